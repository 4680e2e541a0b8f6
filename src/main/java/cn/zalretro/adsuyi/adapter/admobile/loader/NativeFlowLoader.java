/*
 * Loads a caller-chosen number of information-flow ads, wraps each as a NativeFlowAdInfo in
 * express or non-express mode, and delivers the collected list in one onAdReceive call once every
 * request has returned.
 */
package cn.zalretro.adsuyi.adapter.admobile.loader;

import admsdk.library.ad.model.IAdmNativeAd;

import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.zalretro.adsuyi.adapter.admobile.adinfo.NativeFlowAdInfo;

import java.util.List;

public class NativeFlowLoader extends BaseAdLoader<ADSuyiNativeAdInfo, ADSuyiNativeAdListener> {
    private boolean expressMode;

    public NativeFlowLoader(boolean expressMode, String placementId, int count, boolean needCache, boolean needVideoCache, String extraData, ADSuyiNativeAdListener listener) {
        super(placementId, count, needCache, needVideoCache, extraData, "flow", listener);
        this.expressMode = expressMode;
    }

    @Override
    protected ADSuyiNativeAdInfo buildAdInfo(IAdmNativeAd ad, String placementId) {
        return createAdInfo(ad, placementId);
    }

    @Override
    protected void onAdsLoaded(List<ADSuyiNativeAdInfo> adInfos) {
        if (listener != null) {
            // Receives only the ads that succeeded; with a count of 4 and one failure, the list
            // holds three ads.
            listener.onAdReceive(adInfos);
        }
    }

    protected ADSuyiNativeAdInfo createAdInfo(IAdmNativeAd ad, String placementId) {
        NativeFlowAdInfo adInfo = new NativeFlowAdInfo(placementId, expressMode);
        adInfo.setAdapterAdInfo(ad);
        adInfo.setAdListener(listener);
        return adInfo;
    }
}
