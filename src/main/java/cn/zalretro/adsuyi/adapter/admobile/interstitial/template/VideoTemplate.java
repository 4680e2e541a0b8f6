/*
 * Builds the video interstitial template in code rather than from a layout: a RelativeLayout holds
 * the ad's own video view centered, a platform mark and a default close icon. The ad must be an
 * IAdmNativeVideoAd, or the cast in initViews fails during construction. Sizing happens in
 * onSizeChanged instead of adjustLayout. bindData does nothing, because the content comes from the
 * ad's view rather than from separate image and text views.
 */
package cn.zalretro.adsuyi.adapter.admobile.interstitial.template;

import admsdk.library.ad.model.IAdmNativeAd;
import admsdk.library.ad.model.IAdmNativeVideoAd;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zalretro.adsuyi.adapter.admobile.R;
import cn.zalretro.adsuyi.util.ADSuyiDisplayUtil;
import cn.zalretro.adsuyi.util.ADSuyiViewUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoTemplate extends InterstitialTemplate {
    public VideoTemplate(ViewGroup parent, IAdmNativeAd ad) {
        super(parent, ad);
    }

    @Override
    public void initViews() {
        rootView = new RelativeLayout(context);
        IAdmNativeVideoAd videoAd = (IAdmNativeVideoAd) ad;
        View videoView = videoAd.getAdView(context);
        if (videoView != null){
            // addView throws IllegalStateException for a view that already has a parent, so this
            // call comes first.
            ADSuyiViewUtil.removeSelfFromParent(videoView);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            rootView.addView(videoView, layoutParams);
        }
        // Touch setup is handed to the ad for the whole root, even when no video view was added.
        ad.readyTouch(rootView);
        ADSuyiViewUtil.addDefaultAdTargetView(R.drawable.adsuyi_admobile_platform_icon, (RelativeLayout) rootView);
        closeIcon = ADSuyiViewUtil.getDefaultCloseView(context);
        ADSuyiViewUtil.addDefaultCloseIcon(closeIcon, (RelativeLayout) rootView);
    }

    // Fits a 16:9 area into the given size, leaving a 64dp margin.
    @Override
    public void onSizeChanged(int w, int h) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (ADSuyiDisplayUtil.activityIsLandscape(context)){
            // Worked case at density 3: in landscape, h 1080 gives a height of 888 and a width of
            // 1578; in portrait, w 1080 gives a width of 888 and a height of 499, with integer
            // division dropping the remainder.
            int rootViewHeight = (int) (h - 64 * dm.density);
            int rootViewWidth = rootViewHeight * 16 / 9;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rootViewWidth, rootViewHeight);
            rootView.setLayoutParams(layoutParams);
        }else {
            int rootViewWidth = (int) (w - 64 * dm.density);
            int rootViewHeight = rootViewWidth * 9 / 16;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rootViewWidth, rootViewHeight);
            rootView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void adjustLayout() {

    }

    @Override
    public ImageView getCloseView() {
        return closeIcon;
    }

    @Override
    public List<View> getClickViews() {
        // The whole root is the only click view, matching getClickArea.
        List<View> list = new ArrayList<>();
        list.add(rootView);
        return list;
    }

    @Override
    public ViewGroup getClickArea() {
        return rootView;
    }

    @Override
    public void bindData() {

    }
}
