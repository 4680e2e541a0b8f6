/*
 * Requests one interstitial ad, which the base class sends to the client under the STARTUP type,
 * and reports it through onAdReceive and then onAdReady. Each wrapped ad carries the close time
 * given to the constructor.
 */
package cn.zalretro.adsuyi.adapter.admobile.loader;

import admsdk.library.ad.model.IAdmNativeAd;

import cn.zalretro.adsuyi.ad.listener.ADSuyiInterstitialAdListener;
import cn.zalretro.adsuyi.adapter.admobile.adinfo.InterstitialAdInfo;

import java.util.List;

public class InterstitialLoader extends BaseAdLoader<InterstitialAdInfo, ADSuyiInterstitialAdListener> {
    private int closeTime;

    public InterstitialLoader(String placementId, boolean needCache, boolean needVideoCache, String extraData, ADSuyiInterstitialAdListener listener,
                              int closeTime) {
        // With the count fixed at 1, a single callback decides success or failure.
        super(placementId, 1, needCache, needVideoCache, extraData, "interstitial", listener);
        this.closeTime = closeTime;
    }

    @Override
    protected InterstitialAdInfo buildAdInfo(IAdmNativeAd ad, String placementId) {
        return createAdInfo(ad, placementId);
    }

    @Override
    protected void onAdsLoaded(List<InterstitialAdInfo> adInfos) {
        if (listener != null) {
            InterstitialAdInfo adInfo = adInfos.get(0);
            listener.onAdReceive(adInfo);
            listener.onAdReady(adInfo);
        }
    }

    protected InterstitialAdInfo createAdInfo(IAdmNativeAd ad, String placementId) {
        InterstitialAdInfo adInfo = new InterstitialAdInfo(placementId);
        adInfo.setAdapterAdInfo(ad);
        // The close time is copied onto the ad info exactly as passed; no default is applied here.
        adInfo.setCloseTime(closeTime);
        adInfo.setAdListener(listener);
        return adInfo;
    }
}
