/*
 * Inflates its fixed layout into itself, finds the four child views, then applies the attributes
 * once. The title is set, unset right icons are hidden, and one content colour tints the title and
 * the three icons. Later setters change the title, title icon and click listeners, and the back
 * arrow's visibility follows its listener.
 */
package com.velrimex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorvidor.app.pureweather.R;

/**
 * 顶部栏：返回箭头、标题 (可带前置图标)、右侧两个操作图标。
 * 布局属性：ptb_title、ptb_rightIcon、ptb_rightSecondaryIcon、ptb_contentColor (文字与图标颜色)
 */
public class PureTopBar extends LinearLayout {

  private final ImageView backIv;
  private final TextView titleTv;
  private final ImageView rightSecondaryIv;
  private final ImageView rightIv;

  public PureTopBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    // 56 dp in pixels; for example, density 3 gives 168 px.
    setMinimumHeight((int) (56 * getResources().getDisplayMetrics().density));
    // Attaches the layout's children to this bar. The layout must hold the four ids, or the fields
    // below are null.
    inflate(context, R.layout.velrimex_top_bar, this);
    backIv = findViewById(R.id.velrimex_top_bar_back);
    titleTv = findViewById(R.id.velrimex_top_bar_title);
    rightSecondaryIv = findViewById(R.id.velrimex_top_bar_right_secondary);
    rightIv = findViewById(R.id.velrimex_top_bar_right);

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PureTopBar);
    // An unset title reads as null and leaves the text empty.
    titleTv.setText(a.getText(R.styleable.PureTopBar_ptb_title));
    setIcon(rightIv, a.getResourceId(R.styleable.PureTopBar_ptb_rightIcon, 0));
    setIcon(rightSecondaryIv, a.getResourceId(R.styleable.PureTopBar_ptb_rightSecondaryIcon, 0));
    int color = a.getColor(R.styleable.PureTopBar_ptb_contentColor,
        getResources().getColor(R.color.velrimex_text_primary));
    // Recycled only after every attribute has been read.
    a.recycle();
    titleTv.setTextColor(color);
    // The start icon that setTitleStartIcon sets later is a compound drawable and gets no tint.
    backIv.setColorFilter(color);
    rightSecondaryIv.setColorFilter(color);
    rightIv.setColorFilter(color);
  }

  private static void setIcon(ImageView imageView, int resId) {
    imageView.setImageResource(resId);
    // Id 0 clears the image and hides the view.
    imageView.setVisibility(resId == 0 ? GONE : VISIBLE);
  }

  public void setTitleText(CharSequence title) {
    titleTv.setText(title);
  }

  /** 标题前的图标，0 表示不显示 */
  public void setTitleStartIcon(int resId) {
    titleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
  }

  /**
   * A hidden right icon stays hidden, since setting a listener does not show it.
   */
  public void setOnRightClickListener(OnClickListener listener) {
    rightIv.setOnClickListener(listener);
  }

  public void setOnRightSecondaryClickListener(OnClickListener listener) {
    rightSecondaryIv.setOnClickListener(listener);
  }

  /** 设置后显示返回箭头，null 隐藏 */
  public void setOnBackClickListener(OnClickListener listener) {
    backIv.setOnClickListener(listener);
    backIv.setVisibility(listener == null ? GONE : VISIBLE);
  }

}
