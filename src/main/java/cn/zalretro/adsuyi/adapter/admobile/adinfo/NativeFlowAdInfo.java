/*
 * Feed ad info over the native ad whose express flag, fixed at construction, is what
 * isNativeExpress returns.
 */
package cn.zalretro.adsuyi.adapter.admobile.adinfo;

import admsdk.library.ad.model.IAdmNativeAd;

import cn.zalretro.adsuyi.ad.data.ADSuyiBaseAdInfo;
import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;

public class NativeFlowAdInfo extends ADSuyiBaseAdInfo<ADSuyiNativeAdListener, IAdmNativeAd> implements ADSuyiNativeAdInfo {
    /**
     * Final, so one instance never switches mode after it is built.
     */
    private final boolean expressMode;

    public NativeFlowAdInfo(String placementId, boolean expressMode) {
        super(placementId);
        this.expressMode = expressMode;
    }

    @Override
    public boolean isNativeExpress() {
        return expressMode;
    }
}
