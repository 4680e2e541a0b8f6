/*
 * Builds the picture card in two steps that must run in order. initViews creates a RelativeLayout
 * root holding a vertical column with the picture, then places the tag and close icon over it.
 * initLayout then sizes the root from the screen and sets the picture height. getRootView returns
 * the root and getContentView returns the column.
 */
package cn.zalretro.adsuyi.adapter.admobile.interstitial;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalretro.adsuyi.adapter.admobile.R;
import cn.zalretro.adsuyi.util.ADSuyiViewUtil;

/**
 * A card three quarters of the screen's shorter edge wide: the (square) picture in the content column,
 * the ad tag at its bottom left and the close icon at its top right.
 */
public class PicInterstitialView extends InterstitialView {
    public PicInterstitialView(ViewGroup parent) {
        super(parent);
    }

    protected PicInterstitialView(ViewGroup parent, String style) {
        super(parent, style);
    }

    @Override
    public void initViews() {
        contentRoot = new RelativeLayout(context);
        container = new LinearLayout(context);
        // The generated id lets the tag's ALIGN_BOTTOM rule point at the column.
        container.setId(View.generateViewId());
        container.setOrientation(LinearLayout.VERTICAL);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The WRAP_CONTENT height is a placeholder that initLayout replaces with a fixed pixel
        // height.
        container.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentRoot.addView(container, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tagView = new TextView(context);
        tagView.setText(R.string.adsuyi_admobile_ad_tag);
        tagView.setTextSize(10);
        tagView.setTextColor(Color.WHITE);
        tagView.setBackgroundColor(0x80000000);
        RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Aligns with the column's bottom, which sits under any text a subclass adds below the
        // picture.
        tagParams.addRule(RelativeLayout.ALIGN_BOTTOM, container.getId());
        contentRoot.addView(tagView, tagParams);

        closeIcon = ADSuyiViewUtil.getDefaultCloseView(context);
        ADSuyiViewUtil.addDefaultCloseIcon(closeIcon, (RelativeLayout) contentRoot);
    }

    @Override
    public View getRootView() {
        return contentRoot;
    }

    @Override
    public View getContentView() {
        return container;
    }

    @Override
    public void initLayout() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, a 1080 by 1920 screen gives 1080 * 3 / 4 = 810 px, which is also the plain
        // card's picture height.
        int width = Math.min(dm.widthPixels, dm.heightPixels) * 3 / 4;
        contentRoot.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // getLayoutParams is non-null only because initViews already added the image to the
        // column, so initLayout must run after initViews.
        image.getLayoutParams().height = width;
    }
}
