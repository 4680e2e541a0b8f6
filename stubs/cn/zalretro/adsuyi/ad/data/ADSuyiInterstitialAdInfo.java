package cn.zalretro.adsuyi.ad.data;

import android.app.Activity;

/**
 * Stand-in for the ADSuyi ad SDK's interstitial ad info type: the platform adapter shows it.
 */
public interface ADSuyiInterstitialAdInfo extends ADSuyiAdInfo {
    void showInterstitial(Activity activity);
}
