/*
 * Callback that receives the dialog itself, so the handler can dismiss or reuse it.
 */
package com.velrimex.widget.dialog;

import android.app.Dialog;

/**
 * 对话框中的点击回调，传入所在的对话框
 */
public interface OnDialogClickListener {

  void onClick(Dialog dialog);

}
