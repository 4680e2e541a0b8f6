package cn.zalretro.adsuyi.util;

import android.app.Activity;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.data.ADSuyiInterstitialAdInfo;

import java.util.List;

/**
 * Stand-in for the ADSuyi ad SDK's ad helper.
 */
public class ADSuyiAdUtil {
    public static void showInterstitialAdConvenient(Activity activity, ADSuyiInterstitialAdInfo adInfo) {
        if (activity != null && !activity.isFinishing() && adInfo != null) {
            adInfo.showInterstitial(activity);
        }
    }

    public static void releaseList(List<? extends ADSuyiAdInfo> adInfos) {
        if (adInfos != null) {
            for (ADSuyiAdInfo adInfo : adInfos) {
                adInfo.release();
            }
        }
    }
}
