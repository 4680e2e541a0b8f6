/*
 * Immutable menu entry: label text, an icon resource id used as the row's start drawable, and the
 * callback that receives the menu dialog when the row is clicked.
 */
package com.velrimex.widget.model;

import com.velrimex.widget.dialog.OnDialogClickListener;

/**
 * 列表菜单项：文字、图标与点击回调
 */
public class ListMenuItem {

  private final String text;
  private final int icon;
  private final OnDialogClickListener onClickListener;

  public ListMenuItem(String text, int icon, OnDialogClickListener onClickListener) {
    this.text = text;
    this.icon = icon;
    this.onClickListener = onClickListener;
  }

  public String getText() {
    return text;
  }

  public int getIcon() {
    return icon;
  }

  public OnDialogClickListener getOnClickListener() {
    return onClickListener;
  }

}
