package cn.zalretro.adsuyi.ad.listener;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;

/**
 * Stand-in for the ADSuyi ad SDK's reward video ad listener.
 */
public interface ADSuyiRewardVodAdListener extends ADSuyiAdListener<ADSuyiAdInfo> {
    void onVideoCache(ADSuyiAdInfo adInfo);
}
