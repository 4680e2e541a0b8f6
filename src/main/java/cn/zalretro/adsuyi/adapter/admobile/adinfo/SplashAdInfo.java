/*
 * Splash ad info whose listener and ad types stay generic, bounded by the splash listener and the
 * native ad, so callers can narrow both.
 */
package cn.zalretro.adsuyi.adapter.admobile.adinfo;

import admsdk.library.ad.model.IAdmNativeAd;

import cn.zalretro.adsuyi.ad.data.ADSuyiBaseAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiSplashAdListener;

public class SplashAdInfo<L extends ADSuyiSplashAdListener, A extends IAdmNativeAd> extends ADSuyiBaseAdInfo<L, A> {
    public SplashAdInfo(String placementId) {
        super(placementId);
    }
}
