/*
 * Lays out the picture interstitial template by inflating a landscape or portrait layout and
 * looking up its views. On the image's first draw it either sizes the image to a 16:9 ratio or
 * stretches the container to fill the root. The base constructor calls initViews before
 * adjustLayout, which only registers a one-shot pre-draw listener, so a style set after
 * construction still decides the branch taken.
 */
package cn.zalretro.adsuyi.adapter.admobile.interstitial.template;

import admsdk.library.ad.model.IAdmNativeAd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zalretro.adsuyi.adapter.admobile.R;
import cn.zalretro.adsuyi.util.ADSuyiDisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class PicTemplate extends InterstitialTemplate {
    public PicTemplate(ViewGroup parent, IAdmNativeAd ad) {
        super(parent, ad);
    }

    @Override
    public void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Orientation is read once here; this object never swaps the inflated layout afterwards.
        if (ADSuyiDisplayUtil.activityIsLandscape(context)) {
            rootView = (ViewGroup) layoutInflater.inflate(R.layout.adsuyi_admobile_interstitial_template_style_pic_landscape, parent, false);
        }else {
            rootView = (ViewGroup) layoutInflater.inflate(R.layout.adsuyi_admobile_interstitial_template_style_pic, parent, false);
        }
        clickArea = rootView.findViewById(R.id.adsuyi_admobile_interstitial_fl_click);
        container = rootView.findViewById(R.id.adsuyi_admobile_interstitial_container);
        mainImage = rootView.findViewById(R.id.adsuyi_admobile_interstitial_iv_pic);
        closeIcon = rootView.findViewById(R.id.adsuyi_admobile_interstitial_iv_close);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void adjustLayout() {
        mainImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The observer is fetched again because one obtained before the view was attached
                // can be replaced; removing a listener from a dead observer throws
                // IllegalStateException.
                final ViewTreeObserver observer = mainImage.getViewTreeObserver();
                if (!observer.isAlive()) {
                    return true;
                }
                observer.removeOnPreDrawListener(this);
                // Style 1 keeps the image at a 16:9 ratio against its measured side: a portrait
                // width of 900 gives a height of 1600, and a landscape height of 450 gives a width
                // of 800.
                if (style == 1){
                    ViewGroup.LayoutParams layoutParams = mainImage.getLayoutParams();
                    if (ADSuyiDisplayUtil.activityIsLandscape(context)){
                        layoutParams.width = mainImage.getHeight() * 16 / 9;
                        mainImage.setLayoutParams(layoutParams);
                    } else {
                        layoutParams.height = mainImage.getWidth() * 16 / 9;
                        mainImage.setLayoutParams(layoutParams);
                    }
                } else {
                    // Any other style, including the default 0, drops the container's margins and
                    // makes it fill its parent.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.topMargin = 0;
                    layoutParams.bottomMargin = 0;
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;
                    container.setLayoutParams(layoutParams);
                }
                // Returning true lets this frame draw; the new layout params cause another layout
                // pass.
                return true;
            }
        });
    }

    @Override
    public ImageView getCloseView() {
        return closeIcon;
    }

    @Override
    public List<View> getClickViews() {
        List<View> list = new ArrayList<>();
        list.add(container);
        return list;
    }

    @Override
    public ViewGroup getClickArea() {
        return clickArea;
    }
}
