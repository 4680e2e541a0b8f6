/*
 * Ad info binding the inner notice listener type to the SDK's plain native ad type. It holds only
 * the placement id.
 */
package cn.zalretro.adsuyi.adapter.admobile.adinfo;

import admsdk.library.ad.model.IAdmNativeAd;

import cn.zalretro.adsuyi.ad.data.ADSuyiBaseAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiInnerNoticeAdListener;

public class InnerNoticeAdInfo extends ADSuyiBaseAdInfo<ADSuyiInnerNoticeAdListener, IAdmNativeAd> {
    public InnerNoticeAdInfo(String placementId) {
        super(placementId);
    }
}
