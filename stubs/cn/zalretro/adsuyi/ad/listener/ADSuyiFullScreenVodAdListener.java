package cn.zalretro.adsuyi.ad.listener;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;

/**
 * Stand-in for the ADSuyi ad SDK's full screen video ad listener.
 */
public interface ADSuyiFullScreenVodAdListener extends ADSuyiAdListener<ADSuyiAdInfo> {
    void onVideoCache(ADSuyiAdInfo adInfo);
}
