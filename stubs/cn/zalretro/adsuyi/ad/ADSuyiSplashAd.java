package cn.zalretro.adsuyi.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiSplashAdListener;

/**
 * Stand-in for the ADSuyi ad SDK's splash ad. No ad network is behind it: every load answers, on the
 * main thread, through the listener that no ad is available, so nothing is put into the container.
 */
public class ADSuyiSplashAd {
    private String platform = "adsuyi";
    private ADSuyiSplashAdListener listener;

    public ADSuyiSplashAd(Activity activity, ViewGroup container) {
    }

    public void setImmersive(boolean immersive) {
    }

    public void setOnlySupportPlatform(String platform) {
        this.platform = platform;
    }

    public void setListener(ADSuyiSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String posId) {
        Log.d("ADSuyi", "splash ad " + posId + ": no ad available");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailed(ADSuyiError.createErrorDesc(platform, posId, -1, "no ad available"));
            }
        });
    }
}
