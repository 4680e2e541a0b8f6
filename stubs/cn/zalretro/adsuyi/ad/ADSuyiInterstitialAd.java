package cn.zalretro.adsuyi.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiInterstitialAdListener;

/**
 * Stand-in for the ADSuyi ad SDK's interstitial ad. No ad network is behind it: every load answers, on
 * the main thread, through the listener that no ad is available; after release nothing is reported.
 */
public class ADSuyiInterstitialAd {
    private ADSuyiInterstitialAdListener listener;

    public ADSuyiInterstitialAd(Activity activity) {
    }

    public void setListener(ADSuyiInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String posId) {
        Log.d("ADSuyi", "interstitial ad " + posId + ": no ad available");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailed(ADSuyiError.createErrorDesc("adsuyi", posId, -1, "no ad available"));
            }
        });
    }

    public void release() {
        listener = null;
    }
}
