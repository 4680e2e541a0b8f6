/*
 * Requests a single full-screen video ad and, once it arrives, reports it to the listener as
 * received and then as cached in the same step. Only ads that implement the reward-ad interface
 * are kept; any other ad is logged and dropped, and the base class turns that into a -10002
 * failure. Skip time and orientation reach the client through the base hooks before the request.
 */
package cn.zalretro.adsuyi.adapter.admobile.loader;

import admsdk.library.ad.model.IAdmNativeAd;
import admsdk.library.ad.model.IAdmNativeRewardAd;

import cn.zalretro.adsuyi.ad.listener.ADSuyiFullScreenVodAdListener;
import cn.zalretro.adsuyi.adapter.admobile.adinfo.FullScreenVodAdInfo;
import cn.zalretro.adsuyi.util.ADSuyiLogUtil;

import java.util.List;

public class FullScreenVodLoader extends BaseAdLoader<FullScreenVodAdInfo, ADSuyiFullScreenVodAdListener> {
    private int skipTime;
    private final boolean vertical;

    public FullScreenVodLoader(int orientation, String placementId, boolean needCache, boolean needVideoCache, String extraData, int skipTime, ADSuyiFullScreenVodAdListener listener) {
        super(placementId, 1, needCache, needVideoCache, extraData, "fullscreenvod", listener);
        this.skipTime = skipTime;
        // Orientation 2 means vertical; any other value is horizontal.
        this.vertical = 2 == orientation;
    }

    @Override
    protected FullScreenVodAdInfo buildAdInfo(IAdmNativeAd ad, String placementId) {
        return createAdInfo(ad, placementId);
    }

    @Override
    protected void onAdsLoaded(List<FullScreenVodAdInfo> adInfos) {
        if (listener != null) {
            FullScreenVodAdInfo adInfo = adInfos.get(0);
            listener.onAdReceive(adInfo);
            listener.onVideoCache(adInfo);
        }
    }

    @Override
    protected int getSkipTime() {
        // -1 selects a default of 5 seconds; any other value, such as 10, passes through
        // unchanged.
        return skipTime == -1 ? 5 : skipTime;
    }

    protected FullScreenVodAdInfo createAdInfo(IAdmNativeAd ad, String placementId) {
        if (ad instanceof IAdmNativeRewardAd) {
            FullScreenVodAdInfo adInfo = new FullScreenVodAdInfo(placementId);
            adInfo.setAdapterAdInfo((IAdmNativeRewardAd) ad);
            adInfo.setAdListener(listener);
            return adInfo;
        } else {
            ADSuyiLogUtil.d("当前广告对象不是激励视频");
        }
        return null;
    }

    @Override
    public boolean getVodDirection() {
        return vertical;
    }
}
