/*
 * Requests one inner-notice ad, wraps it as an InnerNoticeAdInfo bound to the listener, and
 * reports it through onAdReceive followed directly by onAdReady.
 */
package cn.zalretro.adsuyi.adapter.admobile.loader;

import admsdk.library.ad.model.IAdmNativeAd;

import cn.zalretro.adsuyi.ad.listener.ADSuyiInnerNoticeAdListener;
import cn.zalretro.adsuyi.adapter.admobile.adinfo.InnerNoticeAdInfo;

import java.util.List;

public class InnerNoticeLoader extends BaseAdLoader<InnerNoticeAdInfo, ADSuyiInnerNoticeAdListener> {

    public InnerNoticeLoader(String placementId, boolean needCache, boolean needVideoCache, String extraData,
                             ADSuyiInnerNoticeAdListener listener) {
        // With the count fixed at 1, the first callback completes the load, so onAdsLoaded reads
        // only index 0.
        super(placementId, 1, needCache, needVideoCache, extraData, "innernoticead", listener);
    }

    @Override
    protected InnerNoticeAdInfo buildAdInfo(IAdmNativeAd ad, String placementId) {
       return createAdInfo(ad,placementId);
    }

    @Override
    protected void onAdsLoaded(List<InnerNoticeAdInfo> adInfos) {
        if (listener != null) {
            // The base class calls this only with a non-empty list, so index 0 always exists.
            InnerNoticeAdInfo adInfo = adInfos.get(0);
            listener.onAdReceive(adInfo);
            listener.onAdReady(adInfo);
        }
    }

    protected InnerNoticeAdInfo createAdInfo(IAdmNativeAd ad, String placementId) {
        InnerNoticeAdInfo adInfo = new InnerNoticeAdInfo(placementId);
        adInfo.setAdapterAdInfo(ad);
        adInfo.setAdListener(listener);
        return adInfo;
    }
}
