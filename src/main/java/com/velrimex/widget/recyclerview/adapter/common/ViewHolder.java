/*
 * Generic holder that looks up child views by id on every call and offers chained setters. getView
 * does no check: the caller's target type decides the cast, and setText assumes the id belongs to
 * a TextView.
 */
package com.velrimex.widget.recyclerview.adapter.common;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用 ViewHolder，按 id 查找并设置子 View
 */
public class ViewHolder extends RecyclerView.ViewHolder {

  public ViewHolder(View itemView) {
    super(itemView);
  }

  public <V extends View> V getView(int viewId) {
    return itemView.findViewById(viewId);
  }

  public ViewHolder setText(int viewId, CharSequence text) {
    TextView textView = getView(viewId);
    textView.setText(text);
    return this;
  }

  public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
    getView(viewId).setBackgroundResource(backgroundRes);
    return this;
  }

}
