/*
 * Single-choice dialog, generic over the value type each ChoiceMenuItem carries. setChoices adds
 * one row per item, in list order. Each row calls the choice listener field as it is at click
 * time, passing the dialog and that row's item, and nothing is dismissed automatically. The title
 * and the bottom action view keep the state the layout gives them until their text setters make
 * them visible.
 */
package com.velrimex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrimex.widget.model.ChoiceMenuItem;

import dorvidor.app.pureweather.R;

import java.util.List;

/**
 * 单选对话框：选中某项时把对话框和该项交给回调，底部可有一个操作按钮
 */
public class PureSingleChoiceDialog<T> extends Dialog {

  /**
   * Receives the dialog and the clicked item, so the handler can read the item's value and close
   * the dialog.
   */
  public interface OnChoiceListener<T> {
    void onChoice(Dialog dialog, ChoiceMenuItem<T> item);
  }

  private final TextView titleTv;
  private final TextView actionTv;
  private final LinearLayout itemsLayout;
  private OnChoiceListener<T> onChoiceListener;
  private OnDialogClickListener onActionListener;

  public PureSingleChoiceDialog(Context context) {
    super(context, R.style.VelrimexDialog);
    setContentView(R.layout.velrimex_dialog);
    titleTv = findViewById(R.id.velrimex_dialog_title);
    // The action reuses the layout's positive button view.
    actionTv = findViewById(R.id.velrimex_dialog_positive);
    itemsLayout = findViewById(R.id.velrimex_dialog_items);
    actionTv.setOnClickListener(v -> onActionListener.onClick(this));
  }

  public PureSingleChoiceDialog<T> setTitleText(CharSequence title) {
    titleTv.setText(title);
    titleTv.setVisibility(View.VISIBLE);
    return this;
  }

  /**
   * Appends rather than replaces: calling it twice lists both sets of rows.
   */
  public PureSingleChoiceDialog<T> setChoices(List<ChoiceMenuItem<T>> choices) {
    for (ChoiceMenuItem<T> choice : choices) {
      TextView itemTv = (TextView) LayoutInflater.from(getContext())
          .inflate(R.layout.velrimex_dialog_item, itemsLayout, false);
      itemTv.setText(choice.getName());
      itemTv.setOnClickListener(v -> onChoiceListener.onChoice(this, choice));
      itemsLayout.addView(itemTv);
    }
    return this;
  }

  public PureSingleChoiceDialog<T> setOnChoiceListener(OnChoiceListener<T> listener) {
    onChoiceListener = listener;
    return this;
  }

  public PureSingleChoiceDialog<T> setActionText(CharSequence text) {
    actionTv.setText(text);
    actionTv.setVisibility(View.VISIBLE);
    return this;
  }

  public PureSingleChoiceDialog<T> setOnActionListener(OnDialogClickListener listener) {
    onActionListener = listener;
    return this;
  }

}
