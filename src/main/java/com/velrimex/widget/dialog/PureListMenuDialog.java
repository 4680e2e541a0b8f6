/*
 * Builds the menu rows on demand: each addMenuItem call inflates one row into the items container,
 * in call order, and binds it to that item's text, start icon and callback. The dialog is passed
 * to the callback and is not dismissed here, so each callback must close it itself.
 */
package com.velrimex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrimex.widget.model.ListMenuItem;

import dorvidor.app.pureweather.R;

/**
 * 列表菜单对话框，点击菜单项时把对话框交给该项的回调
 */
public class PureListMenuDialog extends Dialog {

  private final LinearLayout itemsLayout;

  public PureListMenuDialog(Context context) {
    super(context, R.style.VelrimexDialog);
    setContentView(R.layout.velrimex_dialog);
    itemsLayout = findViewById(R.id.velrimex_dialog_items);
  }

  public void addMenuItem(ListMenuItem item) {
    TextView itemTv = (TextView) LayoutInflater.from(getContext())
        .inflate(R.layout.velrimex_dialog_item, itemsLayout, false);
    itemTv.setText(item.getText());
    itemTv.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
    itemTv.setOnClickListener(v -> item.getOnClickListener().onClick(this));
    itemsLayout.addView(itemTv);
  }

}
