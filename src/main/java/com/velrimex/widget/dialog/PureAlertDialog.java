/*
 * Builds a dialog with a title, a message and two buttons, using chained setters that each return
 * the same instance. The constructor looks up the four text views once and sends both button
 * clicks to one dispatcher. The dispatcher reads the listener field at click time, so listeners
 * may be set before or after show. A button with no listener just dismisses the dialog. A button
 * with a listener leaves the dialog open, so that listener must dismiss it if it should close.
 */
package com.velrimex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import dorvidor.app.pureweather.R;

/**
 * 提示对话框。按钮点击时把对话框交给对应的回调，未设置回调的按钮直接关闭对话框
 */
public class PureAlertDialog extends Dialog {

  private final TextView titleTv;
  private final TextView messageTv;
  private final TextView positiveTv;
  private final TextView negativeTv;
  private OnDialogClickListener onPositiveClick;
  private OnDialogClickListener onNegativeClick;

  public PureAlertDialog(Context context) {
    super(context, R.style.VelrimexDialog);
    setContentView(R.layout.velrimex_dialog);
    titleTv = findViewById(R.id.velrimex_dialog_title);
    messageTv = findViewById(R.id.velrimex_dialog_message);
    positiveTv = findViewById(R.id.velrimex_dialog_positive);
    negativeTv = findViewById(R.id.velrimex_dialog_negative);
    // Links in the message (ClickableSpan) only react with a movement method.
    messageTv.setMovementMethod(LinkMovementMethod.getInstance());
    positiveTv.setOnClickListener(v -> click(onPositiveClick));
    negativeTv.setOnClickListener(v -> click(onNegativeClick));
  }

  /**
   * Reads the field when the click happens, so onPositiveClick(null) brings back the default close
   * behaviour for that button.
   */
  private void click(OnDialogClickListener listener) {
    if (listener != null) {
      listener.onClick(this);
    } else {
      dismiss();
    }
  }

  /**
   * Shared by the title, the message and both buttons. A null text hides the view with GONE, so it
   * takes no layout space: positiveButton(null) leaves only the negative button. Any non-null
   * text, even an empty one, makes the view visible.
   */
  private PureAlertDialog setText(TextView textView, CharSequence text) {
    textView.setText(text);
    textView.setVisibility(text == null ? View.GONE : View.VISIBLE);
    return this;
  }

  public PureAlertDialog cancelable(boolean cancelable) {
    setCancelable(cancelable);
    return this;
  }

  public PureAlertDialog title(CharSequence title) {
    return setText(titleTv, title);
  }

  public PureAlertDialog message(CharSequence message) {
    return setText(messageTv, message);
  }

  /** 文字为 null 时不显示该按钮 */
  public PureAlertDialog positiveButton(String text) {
    return setText(positiveTv, text);
  }

  public PureAlertDialog negativeButton(String text) {
    return setText(negativeTv, text);
  }

  public PureAlertDialog onPositiveClick(OnDialogClickListener listener) {
    onPositiveClick = listener;
    return this;
  }

  public PureAlertDialog onNegativeClick(OnDialogClickListener listener) {
    onNegativeClick = listener;
    return this;
  }

}
