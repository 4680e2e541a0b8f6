/*
 * Adds a title and a two-line description under the inherited picture, tints the column in
 * onViewsReady, and reshapes the picture to 16:9 after the parent's square sizing.
 */
package cn.zalretro.adsuyi.adapter.admobile.interstitial;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The picture (16:9) on top with the title and the description below it; style is the colour
 * (#RRGGBB) of the card behind them, white when null.
 */
public class TopPicInterstitialView extends PicInterstitialView {
    public TopPicInterstitialView(ViewGroup parent, String style) {
        super(parent, style);
    }

    @Override
    public void initViews() {
        // Runs first so the column exists, which places the texts after the picture.
        super.initViews();
        // 8 dp in pixels; for example, density 2 gives 16 px.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTextColor(0xFF212121);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setPadding(padding, padding, padding, 0);
        container.addView(titleView);
        descView = new TextView(context);
        descView.setTextSize(13);
        descView.setTextColor(0xFF757575);
        descView.setMaxLines(2);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setPadding(padding, padding / 2, padding, padding * 2);
        container.addView(descView);
    }

    @Override
    public void onViewsReady() {
        // A style string that parseColor cannot read throws IllegalArgumentException.
        container.setBackgroundColor(style == null ? Color.WHITE : Color.parseColor(style));
    }

    @Override
    public void initLayout() {
        super.initLayout();
        // Overrides the parent's square height; for example, width 810 gives 810 * 9 / 16 = 455 px
        // after integer division.
        image.getLayoutParams().height = contentRoot.getLayoutParams().width * 9 / 16;
    }
}
