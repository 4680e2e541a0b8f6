/*
 * Drives one splash ad from start to close. start fills the container with the ad view, badge and
 * skip button, starts a 5-second countdown that ticks each second, and posts the expose report. A
 * skip click and the end of the countdown both go through close, which captures the listener,
 * releases, then reports onAdClose once. release cancels the timer and drops the listener, so
 * every later callback finds null and reports nothing, while the views stay in the container.
 */
package cn.zalretro.adsuyi.adapter.admobile.presenter;

import admsdk.library.ad.model.IAdmNativeAd;
import admsdk.library.ad.model.IAdmNativeVideoAd;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalretro.adsuyi.ADSuyiSdk;
import cn.zalretro.adsuyi.ad.listener.ADSuyiSplashAdListener;
import cn.zalretro.adsuyi.ad.widget.ADSuyiSplashAdContainer;
import cn.zalretro.adsuyi.adapter.admobile.R;
import cn.zalretro.adsuyi.adapter.admobile.adinfo.SplashAdInfo;
import cn.zalretro.adsuyi.util.ADSuyiViewUtil;

/**
 * Shows a splash ad (its video view, or its picture) in the container with the platform badge and a
 * skip button counting down the seconds left; reports expose, click, skip, every tick and the close
 * (after a skip or when the countdown ends) to the listener.
 */
public class SplashAdPresenter {
    private static final long COUNTDOWN_MILLIS = 5000;

    private ADSuyiSplashAdContainer container;
    private SplashAdInfo<?, ? extends IAdmNativeAd> adInfo;
    /**
     * Set to null by release. Every callback reads it when it runs, so events after release are
     * dropped.
     */
    private ADSuyiSplashAdListener listener;
    private CountDownTimer countDownTimer;

    public SplashAdPresenter(ADSuyiSplashAdContainer container, SplashAdInfo<?, ? extends IAdmNativeAd> adInfo, ADSuyiSplashAdListener listener) {
        this.container = container;
        this.adInfo = adInfo;
        this.listener = listener;
    }

    /**
     * Clears the container before adding views, so the ad view sits below the badge and skip
     * button, which are added and drawn later.
     */
    public void start() {
        Context context = container.getContext();
        IAdmNativeAd ad = adInfo.getAdapterAdInfo();
        View adView;
        if (ad instanceof IAdmNativeVideoAd) {
            adView = ((IAdmNativeVideoAd) ad).getAdView(context);
            // addView throws if the SDK's view still has a parent, so the view is detached first.
            ADSuyiViewUtil.removeSelfFromParent(adView);
        } else {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ADSuyiSdk.getInstance().getImageLoader().loadImage(context, ad.getImageUrl(), imageView, null);
            adView = imageView;
        }
        container.removeAllViews();
        container.addView(adView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ad.readyTouch(adView);
        adView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick(adInfo);
            }
        });
        ADSuyiViewUtil.addDefaultAdTargetView(R.drawable.adsuyi_admobile_platform_icon, container);

        TextView skipView = new TextView(context);
        skipView.setTextColor(Color.WHITE);
        skipView.setBackgroundColor(0x80000000);
        int margin = (int) (16 * context.getResources().getDisplayMetrics().density);
        skipView.setPadding(margin / 2, margin / 4, margin / 2, margin / 4);
        RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        skipParams.setMargins(margin, margin, margin, margin);
        container.addView(skipView, skipParams);
        // A skip reports onAdSkip before close reports onAdClose, whereas the end of the countdown
        // reports only the close.
        skipView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdSkip(adInfo);
            }
            close();
        });

        // The timer's first onTick fires at start with about 5000 ms left, then roughly once per
        // second, and onFinish follows the last tick.
        countDownTimer = new CountDownTimer(COUNTDOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 4987 ms shows 5 and 999 ms shows 1, so the label
                // never reads 0.
                skipView.setText(context.getString(R.string.adsuyi_admobile_skip, (millisUntilFinished + 999) / 1000));
                if (listener != null) {
                    listener.onADTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                close();
            }
        }.start();
        // Exposed once the container is on screen.
        container.post(() -> {
            if (listener != null) {
                listener.onAdExpose(adInfo);
            }
        });
    }

    /**
     * The listener is copied before release sets it to null. A second close, such as a skip after
     * the countdown ends, then finds null and reports nothing.
     */
    private void close() {
        ADSuyiSplashAdListener closeListener = listener;
        release();
        if (closeListener != null) {
            closeListener.onAdClose(adInfo);
        }
    }

    /**
     * Cancelling the timer stops any further tick or finish. Calling release again does nothing
     * more, and the views are left in place.
     */
    public void release() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        listener = null;
    }
}
