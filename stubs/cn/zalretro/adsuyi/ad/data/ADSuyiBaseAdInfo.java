package cn.zalretro.adsuyi.ad.data;

import cn.zalretro.adsuyi.ad.listener.ADSuyiAdListener;

/**
 * Stand-in for the ADSuyi ad SDK's base of a platform adapter's ad info: the placement id, the
 * platform's ad object and the listener to report to.
 */
public abstract class ADSuyiBaseAdInfo<L extends ADSuyiAdListener, A> implements ADSuyiAdInfo {
    private final String platformPosId;
    private A adapterAdInfo;
    private L adListener;

    public ADSuyiBaseAdInfo(String platformPosId) {
        this.platformPosId = platformPosId;
    }

    public String getPlatformPosId() {
        return platformPosId;
    }

    public A getAdapterAdInfo() {
        return adapterAdInfo;
    }

    public void setAdapterAdInfo(A adapterAdInfo) {
        this.adapterAdInfo = adapterAdInfo;
    }

    public L getAdListener() {
        return adListener;
    }

    public void setAdListener(L adListener) {
        this.adListener = adListener;
    }

    @Override
    public void release() {
        adapterAdInfo = null;
        adListener = null;
    }
}
