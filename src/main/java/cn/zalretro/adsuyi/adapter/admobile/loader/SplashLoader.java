/*
 * Requests one splash ad and, once it arrives, builds a SplashAdPresenter over the given
 * container, starts it, and only then reports the ad through onAdReceive. The presenter is kept in
 * a field so that release() can shut it down along with the base client and ad list.
 */
package cn.zalretro.adsuyi.adapter.admobile.loader;

import admsdk.library.ad.model.IAdmNativeAd;

import cn.zalretro.adsuyi.ad.listener.ADSuyiSplashAdListener;
import cn.zalretro.adsuyi.ad.widget.ADSuyiSplashAdContainer;
import cn.zalretro.adsuyi.adapter.admobile.adinfo.SplashAdInfo;
import cn.zalretro.adsuyi.adapter.admobile.presenter.SplashAdPresenter;

import java.util.List;

public class SplashLoader extends BaseAdLoader<SplashAdInfo, ADSuyiSplashAdListener> {
    private ADSuyiSplashAdContainer container;
    private SplashAdPresenter splashPresenter;

    public SplashLoader(ADSuyiSplashAdContainer container, boolean volumeOn, String placementId, boolean needCache, boolean needVideoCache, String extraData, ADSuyiSplashAdListener listener) {
        super(placementId, 1, needCache, needVideoCache, extraData, "splashad", listener);
        this.container = container;
    }

    private void releasePresenter() {
        if (splashPresenter != null) {
            splashPresenter.release();
            splashPresenter = null;
        }
    }

    @Override
    protected SplashAdInfo buildAdInfo(IAdmNativeAd ad, String placementId) {
        return createAdInfo(ad, placementId);
    }

    @Override
    protected void onAdsLoaded(List<SplashAdInfo> adInfos) {
        // Without a container, or after release has cleared the listener, the ad stays in the list
        // but is neither shown nor reported.
        if (container == null || listener == null) {
            return;
        }
        SplashAdInfo adInfo = adInfos.get(0);
        splashPresenter = new SplashAdPresenter(container, adInfo, listener);
        splashPresenter.start();
        listener.onAdReceive(adInfo);
    }

    protected SplashAdInfo<ADSuyiSplashAdListener, IAdmNativeAd> createAdInfo(IAdmNativeAd ad, String placementId) {
        SplashAdInfo<ADSuyiSplashAdListener, IAdmNativeAd> adInfo = new SplashAdInfo<>(placementId);
        adInfo.setAdapterAdInfo(ad);
        adInfo.setAdListener(listener);
        return adInfo;
    }

    @Override
    public void release() {
        listener = null;
        releasePresenter();
        super.release();
    }
}
