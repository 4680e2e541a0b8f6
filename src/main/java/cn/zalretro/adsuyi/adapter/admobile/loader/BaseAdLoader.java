/*
 * Wraps the admobile ad client so that one placement can request several ads and report only once.
 * load() sets up the client and sends adCount separate loadAd requests with this object as the
 * callback. Each onSuccess or onFailed goes into handleAd, and after adCount callbacks the
 * collected ad infos go to the subclass hook onAdsLoaded, or a failure goes to the listener.
 * Subclasses supply buildAdInfo and onAdsLoaded, and video types override getSkipTime and
 * getVodDirection. release() drops the listener, client and list.
 */
package cn.zalretro.adsuyi.adapter.admobile.loader;

import admsdk.library.ad.IAdmobileAdClient;
import admsdk.library.ad.listener.AdLoadListener;
import admsdk.library.ad.model.IAdmNativeAd;
import admsdk.library.business.AdmobileAdClient;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiAdListener;
import cn.zalretro.adsuyi.util.ADSuyiAdUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdLoader<T extends ADSuyiAdInfo, R extends ADSuyiAdListener> implements AdLoadListener {
    private final String placementId;
    private final int adCount;
    private final boolean needCache;
    private final boolean needVideoCache;
    private final String extraData;
    private final String adType;
    protected R listener;
    /**
     * Counts callbacks of both kinds; handleAd compares it with adCount to tell when every request
     * has returned.
     */
    private int loadedCount = 0;
    private IAdmobileAdClient adClient = AdmobileAdClient.getInstance().getAdmobileAdClient();
    private List<T> adInfos = new ArrayList<>();
    //广告宽高
    private int adWidth, adHeight;

    public BaseAdLoader(String placementId, int adCount, boolean needCache, boolean needVideoCache, String extraData, String msgAdType, R listener) {
        this.placementId = placementId;
        this.adCount = adCount;
        this.needCache = needCache;
        this.needVideoCache = needVideoCache;
        this.extraData = extraData;
        this.adType = mapAdType(msgAdType);
        this.listener = listener;
    }

    /**
     * Turns the caller's message type into the client's ad type string. Interstitial shares
     * STARTUP with splash, and an unrecognised value yields null, which load() passes on
     * unchanged.
     */
    private String mapAdType(String msgAdType) {
        if ("splashad".equals(msgAdType)) {
            return "STARTUP";
        } else if ("banner".equals(msgAdType)) {
            return "BANNER";
        } else if ("flow".equals(msgAdType)) {
            return "INFORMATION";
        } else if ("rewardvod".equals(msgAdType)) {
            return "REWARD_VIDEO";
        } else if ("fullscreenvod".equals(msgAdType)) {
            return "FULL_SCREEN_VIDEO";
        } else if ("interstitial".equals(msgAdType)) {
            return "STARTUP";
        }else if ("innernoticead".equals(msgAdType)) {
            return "INNER_NOTICE";
        }
        return null;
    }

    private void notifyFailed(int errorCode, String errorMsg) {
        if (listener != null)
            listener.onAdFailed(ADSuyiError.createErrorDesc("admobile", placementId, errorCode, errorMsg));
    }

    protected abstract T buildAdInfo(IAdmNativeAd ad, String placementId);

    @Override
    public void onFailed(String errorMsg) {
        handleAd(null, errorMsg);
    }

    @Override
    public void onSuccess(IAdmNativeAd iAdmNativeAd) {
        handleAd(iAdmNativeAd, null);
    }

    /**
     * A callback with an ad adds the built info unless buildAdInfo returns null or release has
     * cleared the list; a failure only advances the count. Example: adCount 3 with two successes
     * and one failure delivers a list of two after the third callback. Three failures report
     * -10002 with the message of the latest callback, and a null message becomes the text null.
     */
    private void handleAd(IAdmNativeAd ad, String errorMsg) {
        if (ad != null) {
            if (adInfos != null) {
                T adInfo = buildAdInfo(ad, placementId);
                if (adInfo != null) {
                    adInfos.add(adInfo);
                }
            }
        }
        // 所有请求都返回后再统一回调
        loadedCount++;
        if (loadedCount >= adCount) {
            if (adInfos != null && adInfos.size() > 0) {
                onAdsLoaded(adInfos);
            } else {
                notifyFailed(-10002, errorMsg + "");
            }
        }
    }

    protected abstract void onAdsLoaded(List<T> adInfos);

    public void load() {
        // A non-positive count, or a client cleared by release, fails at once with -10001 and
        // sends no request.
        if (adCount <= 0 || adClient == null) {
            notifyFailed(-10001, "");
            return;
        }
        // Both video types push the subclass skip time and orientation onto the client before any
        // request is sent.
        if ("REWARD_VIDEO".equals(this.adType)) {
            adClient.setRewardVodSkipTime(getSkipTime());
            adClient.setRewardVodDirection(getVodDirection());
        } else if ("FULL_SCREEN_VIDEO".equals(this.adType)) {
            adClient.setRewardVodSkipTime(getSkipTime());
            adClient.setRewardVodDirection(getVodDirection());
        }
        adClient.setAdSize(adWidth, adHeight);
        for (int i = 0; i < adCount; i++) {
            adClient.loadAd(needCache, needVideoCache, adType, placementId, extraData, this);
        }
    }

    protected int getSkipTime() {
        return 0;
    }

    protected boolean getVodDirection() {
        return false;
    }

    public void release() {
        listener = null;
        if (adClient != null) {
            adClient.release();
            adClient = null;
        }
        ADSuyiAdUtil.releaseList(adInfos);
        adInfos = null;
    }
}
