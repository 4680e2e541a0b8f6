/*
 * showInterstitial wraps the stored native ad in a translucent full-screen dialog, where a
 * template sized to the screen is centred on a dimmed root and bound to the ad. Template click
 * views report onAdClick and showing the dialog reports onAdExpose. Every dismissal releases the
 * template before reporting onAdClose, and each call builds a fresh dialog and template.
 */
package cn.zalretro.adsuyi.adapter.admobile.adinfo;

import admsdk.library.ad.model.IAdmNativeAd;
import admsdk.library.ad.model.IAdmNativeVideoAd;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import cn.zalretro.adsuyi.ad.data.ADSuyiBaseAdInfo;
import cn.zalretro.adsuyi.ad.data.ADSuyiInterstitialAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiInterstitialAdListener;
import cn.zalretro.adsuyi.adapter.admobile.interstitial.template.InterstitialTemplate;

/**
 * Shown in a dialog through its template (video for a video ad, picture otherwise); closes on the
 * close icon, or by itself after closeTime seconds when that is positive.
 */
public class InterstitialAdInfo extends ADSuyiBaseAdInfo<ADSuyiInterstitialAdListener, IAdmNativeAd> implements ADSuyiInterstitialAdInfo {
    /**
     * Whole seconds, read once per showInterstitial call. With the default 0, only the close icon
     * or the back key dismisses the dialog.
     */
    private int closeTime;

    public InterstitialAdInfo(String placementId) {
        super(placementId);
    }

    public void setCloseTime(int closeTime) {
        this.closeTime = closeTime;
    }

    @Override
    public void showInterstitial(Activity activity) {
        IAdmNativeAd ad = getAdapterAdInfo();
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        RelativeLayout root = new RelativeLayout(activity);
        root.setBackgroundColor(0x99000000);
        // The same style value goes to both create and setStyle, and it depends only on whether
        // the ad is a video ad.
        int style = ad instanceof IAdmNativeVideoAd ? 4 : 1;
        InterstitialTemplate template = InterstitialTemplate.create(root, style, ad, null);
        template.setStyle(style);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        template.onSizeChanged(dm.widthPixels, dm.heightPixels);
        // Adding the view to the RelativeLayout turns its params into RelativeLayout params, which
        // the cast and the centring rule on the next line need.
        root.addView(template.getRootView());
        ((RelativeLayout.LayoutParams) template.getRootView().getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        template.bindData();
        for (View view : template.getClickViews()) {
            view.setOnClickListener(v -> {
                if (getAdListener() != null) {
                    getAdListener().onAdClick(this);
                }
            });
        }
        // The icon only dismisses the dialog. Close reporting lives in the dismiss listener, so
        // the icon, the timer and the back key all report the close the same way.
        template.getCloseView().setOnClickListener(v -> dialog.dismiss());
        dialog.setOnShowListener(d -> {
            if (getAdListener() != null) {
                getAdListener().onAdExpose(this);
            }
        });
        dialog.setOnDismissListener(d -> {
            template.release();
            if (getAdListener() != null) {
                getAdListener().onAdClose(this);
            }
        });
        dialog.setContentView(root);
        dialog.show();
        if (closeTime > 0) {
            // The long factor keeps the product from int overflow; for example, closeTime 5 posts
            // the dismiss 5000 ms later.
            root.postDelayed(dialog::dismiss, closeTime * 1000L);
        }
    }
}
