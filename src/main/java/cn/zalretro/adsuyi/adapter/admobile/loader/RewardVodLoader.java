/*
 * Requests a single reward video ad and reports it as received and then as cached once it arrives.
 * An ad that is not a reward-ad instance is logged and yields null, so the base class reports
 * failure -10002 instead. Skip time and orientation reach the client through the base class hooks
 * before the request is sent.
 */
package cn.zalretro.adsuyi.adapter.admobile.loader;

import admsdk.library.ad.model.IAdmNativeAd;
import admsdk.library.ad.model.IAdmNativeRewardAd;

import cn.zalretro.adsuyi.ad.listener.ADSuyiRewardVodAdListener;
import cn.zalretro.adsuyi.adapter.admobile.adinfo.RewardVodAdInfo;
import cn.zalretro.adsuyi.util.ADSuyiLogUtil;

import java.util.List;

public class RewardVodLoader extends BaseAdLoader<RewardVodAdInfo, ADSuyiRewardVodAdListener> {
    private int skipTime;
    private boolean vertical;

    public RewardVodLoader(int orientation, String placementId, boolean needCache, boolean needVideoCache, String extraData, int skipTime, ADSuyiRewardVodAdListener listener) {
        super(placementId, 1, needCache, needVideoCache, extraData, "rewardvod", listener);
        this.skipTime = skipTime;
        // Only orientation 2 counts as vertical.
        this.vertical = 2 == orientation;
    }

    @Override
    protected RewardVodAdInfo buildAdInfo(IAdmNativeAd ad, String placementId) {
        return createAdInfo(ad, placementId);
    }

    @Override
    protected void onAdsLoaded(List<RewardVodAdInfo> adInfos) {
        if (listener != null) {
            RewardVodAdInfo adInfo = adInfos.get(0);
            listener.onAdReceive(adInfo);
            listener.onVideoCache(adInfo);
        }
    }

    @Override
    protected int getSkipTime() {
        // -1 selects the 30-second default; any other value, including 0, passes through
        // unchanged.
        return skipTime == -1 ? 30 : skipTime;
    }

    protected RewardVodAdInfo createAdInfo(IAdmNativeAd ad, String placementId) {
        if (ad instanceof IAdmNativeRewardAd) {
            RewardVodAdInfo adInfo = new RewardVodAdInfo(placementId);
            adInfo.setAdapterAdInfo((IAdmNativeRewardAd) ad);
            adInfo.setAdListener(listener);
            return adInfo;
        } else {
            ADSuyiLogUtil.d("当前广告对象不是激励视频");
        }
        return null;
    }

    @Override
    protected boolean getVodDirection() {
        return vertical;
    }

}
