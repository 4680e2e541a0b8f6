/*
 * Lays out the top-picture interstitial template, which adds title and description views to the
 * picture template's set. initViews inflates a portrait or landscape layout and binds its views.
 * adjustLayout registers a pre-draw listener that runs once, sizing the image to 16:9 and, for
 * style 2, stretching the click area over the whole root. Because the listener reads style at draw
 * time, setStyle may be called after construction.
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
import android.widget.TextView;

import cn.zalretro.adsuyi.adapter.admobile.R;
import cn.zalretro.adsuyi.util.ADSuyiDisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class TopPicTemplate extends InterstitialTemplate {
    public TopPicTemplate(ViewGroup parent, IAdmNativeAd ad) {
        super(parent, ad);
    }

    @Override
    public void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (ADSuyiDisplayUtil.activityIsLandscape(context)){
            rootView = (ViewGroup) layoutInflater.inflate(R.layout.adsuyi_admobile_interstitial_template_style_top_pic_landscape, parent, false);
        } else {
            rootView = (ViewGroup) layoutInflater.inflate(R.layout.adsuyi_admobile_interstitial_template_style_top_pic, parent, false);
        }
        clickArea = rootView.findViewById(R.id.adsuyi_admobile_interstitial_fl_click);
        container = rootView.findViewById(R.id.adsuyi_admobile_interstitial_container);
        mainImage = rootView.findViewById(R.id.adsuyi_admobile_interstitial_iv_pic);
        // Both text views are assigned here, so the base bindData fills them from the ad's title
        // and content.
        descView = rootView.findViewById(R.id.adsuyi_admobile_interstitial_tv_desc);
        titleView = rootView.findViewById(R.id.adsuyi_admobile_interstitial_tv_title);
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
                final ViewTreeObserver observer = mainImage.getViewTreeObserver();
                // Removing a listener from a dead observer throws IllegalStateException, so this
                // draw is let through and the listener stays registered.
                if (!observer.isAlive()) {
                    return true;
                }
                observer.removeOnPreDrawListener(this);
                // Unlike the picture template, portrait here makes a wide image: a width of 1600
                // gives a height of 900. Landscape derives width from height, so 450 gives 800.
                if (ADSuyiDisplayUtil.activityIsLandscape(context)){
                    int height = mainImage.getHeight();
                    ViewGroup.LayoutParams layoutParams = mainImage.getLayoutParams();
                    layoutParams.width = height * 16 / 9;
                    mainImage.setLayoutParams(layoutParams);
                } else {
                    int width = mainImage.getWidth();
                    ViewGroup.LayoutParams layoutParams = mainImage.getLayoutParams();
                    layoutParams.height = width * 9 / 16;
                    mainImage.setLayoutParams(layoutParams);
                }
                // Style 2 pins the click area to all four parent edges at full size; other styles
                // keep the size from the layout file.
                if (style == 2){
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) clickArea.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    clickArea.setLayoutParams(layoutParams);
                }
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
        // Clicks go to the click area, which style 2 enlarges to the whole root, rather than to
        // the container used by the picture template.
        list.add(clickArea);
        return list;
    }

    @Override
    public ViewGroup getClickArea() {
        return clickArea;
    }
}
