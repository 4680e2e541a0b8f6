package com.velrimex.widget.recyclerview.adapter.common;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用 ViewHolder，缓存按 id 查找到的子 View
 */
public class ViewHolder extends RecyclerView.ViewHolder {

  private final SparseArray<View> views = new SparseArray<>();

  public ViewHolder(View itemView) {
    super(itemView);
  }

  @SuppressWarnings("unchecked")
  public <V extends View> V getView(int viewId) {
    View view = views.get(viewId);
    if (view == null) {
      view = itemView.findViewById(viewId);
      views.put(viewId, view);
    }
    return (V) view;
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
