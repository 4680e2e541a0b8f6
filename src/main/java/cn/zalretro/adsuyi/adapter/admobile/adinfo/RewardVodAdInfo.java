/*
 * Ad info binding the reward video listener type to the native reward ad type, in the same shape
 * as the full-screen one.
 */
package cn.zalretro.adsuyi.adapter.admobile.adinfo;

import admsdk.library.ad.model.IAdmNativeRewardAd;

import cn.zalretro.adsuyi.ad.data.ADSuyiBaseAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiRewardVodAdListener;

public class RewardVodAdInfo extends ADSuyiBaseAdInfo<ADSuyiRewardVodAdListener, IAdmNativeRewardAd> {
    public RewardVodAdInfo(String placementId) {
        super(placementId);
    }
}
