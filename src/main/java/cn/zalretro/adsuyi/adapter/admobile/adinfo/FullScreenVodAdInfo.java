/*
 * Ad info binding the full-screen video listener type to the SDK's native reward ad type. It adds
 * no state beyond the placement id.
 */
package cn.zalretro.adsuyi.adapter.admobile.adinfo;

import admsdk.library.ad.model.IAdmNativeRewardAd;

import cn.zalretro.adsuyi.ad.data.ADSuyiBaseAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiFullScreenVodAdListener;

public class FullScreenVodAdInfo extends ADSuyiBaseAdInfo<ADSuyiFullScreenVodAdListener, IAdmNativeRewardAd> {
    public FullScreenVodAdInfo(String placementId) {
        super(placementId);
    }
}
