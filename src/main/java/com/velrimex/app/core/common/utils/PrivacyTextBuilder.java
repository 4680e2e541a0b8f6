/*
 * Appends text pieces and applies colour or click spans to the piece appended last, which is
 * tracked by its start offset.
 */
package com.velrimex.app.core.common.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 富文本构建，样式作用于最后一次 append 的文字
 */
public class PrivacyTextBuilder {

  private final SpannableStringBuilder builder = new SpannableStringBuilder();
  private int lastStart;

  public static PrivacyTextBuilder create(CharSequence text) {
    return new PrivacyTextBuilder().append(text);
  }

  public PrivacyTextBuilder append(CharSequence text) {
    lastStart = builder.length();
    builder.append(text);
    return this;
  }

  public PrivacyTextBuilder setForegroundColor(int color) {
    return setSpan(new ForegroundColorSpan(color));
  }

  public PrivacyTextBuilder setClickSpan(ClickableSpan span) {
    return setSpan(span);
  }

  private PrivacyTextBuilder setSpan(Object span) {
    // Covers lastStart to the end, and exclusive edges keep later appends out; for example,
    // create("Agree ").append("Terms") spans 6 to 11.
    builder.setSpan(span, lastStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return this;
  }

  public SpannableStringBuilder build() {
    // Returns the live builder, so later appends still change what the caller holds.
    return builder;
  }

}
