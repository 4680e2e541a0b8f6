package cn.zalretro.adsuyi.ad.listener;

import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;

import java.util.List;

/**
 * Stand-in for the ADSuyi ad SDK's native (feed) ad listener: receives the loaded ads as a list.
 */
public interface ADSuyiNativeAdListener extends ADSuyiAdListener<List<ADSuyiNativeAdInfo>> {
}
