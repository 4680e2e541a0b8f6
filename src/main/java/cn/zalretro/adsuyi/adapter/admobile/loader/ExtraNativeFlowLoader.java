/*
 * Loads a batch of information-flow ads and hands the whole list to the native listener in one
 * onAdReceive call. Each ad is wrapped as a NativeFlowExtraAdInfo that also carries the extra
 * params and custom data given to the constructor.
 */
package cn.zalretro.adsuyi.adapter.admobile.loader;

import admsdk.library.ad.model.IAdmNativeAd;

import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.zalretro.adsuyi.adapter.admobile.adinfo.NativeFlowExtraAdInfo;

import java.util.List;

public class ExtraNativeFlowLoader extends BaseAdLoader<ADSuyiNativeAdInfo, ADSuyiNativeAdListener> {
    private boolean expressMode;
    private ADSuyiExtraParams extraParams;
    private String extraCustomData;

    public ExtraNativeFlowLoader(boolean expressMode, String placementId, int count, boolean needCache, boolean needVideoCache, String extraData, ADSuyiNativeAdListener listener,
                                 ADSuyiExtraParams extraParams, String extraCustomData) {
        // Passes the caller's count through, so load() sends that many requests and the listener
        // receives up to that many ads.
        super(placementId, count, needCache, needVideoCache, extraData, "flow", listener);
        this.expressMode = expressMode;
        this.extraParams = extraParams;
        this.extraCustomData = extraCustomData;
    }

    @Override
    protected ADSuyiNativeAdInfo buildAdInfo(IAdmNativeAd ad, String placementId) {
        return createAdInfo(ad, placementId);
    }

    @Override
    protected void onAdsLoaded(List<ADSuyiNativeAdInfo> adInfos) {
        if (listener != null) {
            listener.onAdReceive(adInfos);
        }
    }

    /**
     * Never returns null, so each successful callback adds exactly one entry to the base list.
     */
    protected ADSuyiNativeAdInfo createAdInfo(IAdmNativeAd ad, String placementId) {
        NativeFlowExtraAdInfo adInfo = new NativeFlowExtraAdInfo(placementId, expressMode, extraParams, extraCustomData);
        adInfo.setAdapterAdInfo(ad);
        adInfo.setAdListener(listener);
        return adInfo;
    }
}
