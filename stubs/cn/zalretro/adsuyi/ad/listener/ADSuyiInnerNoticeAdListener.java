package cn.zalretro.adsuyi.ad.listener;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;

/**
 * Stand-in for the ADSuyi ad SDK's in-app notice ad listener.
 */
public interface ADSuyiInnerNoticeAdListener extends ADSuyiAdListener<ADSuyiAdInfo> {
    void onAdReady(ADSuyiAdInfo adInfo);
}
