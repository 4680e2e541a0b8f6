/*
 * RecyclerView adapter for a single row layout: every row inflates layoutId, and subclasses fill
 * it in convert. The list is stored by reference, so the caller changes that list and then calls
 * the matching notify method. Both the item count and the binding read the list live, at the
 * moment they run.
 */
package com.velrimex.widget.recyclerview.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 单一布局的通用 RecyclerView 适配器，数据列表由调用方持有并修改
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

  protected final Context context;
  protected final int layoutId;
  protected final List<T> data;

  public CommonAdapter(Context context, int layoutId, List<T> data) {
    this.context = context;
    this.layoutId = layoutId;
    this.data = data;
  }

  public abstract void convert(ViewHolder holder, T item);

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    convert(holder, data.get(position));
  }

  @Override
  public int getItemCount() {
    return data.size();
  }

}
