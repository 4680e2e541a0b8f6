/*
 * Loads one interstitial ad per instance and shows it as soon as the ad SDK reports it ready.
 * showIfAllowed creates an instance only when the ad config allows the slot. The constructor
 * creates the SDK ad object with its listener and starts loading at once. The listener releases
 * the ad on failure, on close, or 1.5 seconds after a click. A click is also recorded with the ad
 * config and, unless the user has already confirmed it, a hint dialog appears; confirming saves a
 * setting that stops the hint from showing again.
 */
package dorvidor.app.pureweather.widget.ad;

import android.app.Activity;
import android.app.Dialog;

import cn.zalretro.adsuyi.ad.ADSuyiInterstitialAd;
import cn.zalretro.adsuyi.ad.data.ADSuyiInterstitialAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiInterstitialAdListener;
import cn.zalretro.adsuyi.util.ADSuyiAdUtil;

import com.velrimex.app.core.common.utils.Logger;
import com.velrimex.widget.dialog.PureAlertDialog;

import dorvidor.app.pureweather.support.AdConfig;
import dorvidor.app.pureweather.support.AppSettings;
import dorvidor.app.pureweather.support.ad.AdSlot;

public class InterstitialAdManager {

  private ADSuyiInterstitialAd interstitialAd;
  private ADSuyiInterstitialAdInfo adInfo;
  private Activity activity;

  /**
   * Private: instances come only from showIfAllowed. The caller keeps no reference, and the
   * listener holds the activity and ad object until a callback releases them.
   */
  private InterstitialAdManager(Activity activity) {
    this.activity = activity;
    // setupAdListener creates the ad object, so it must run before loadAd uses it.
    setupAdListener();
    loadAd();
  }

  private void setupAdListener() {
    interstitialAd = new ADSuyiInterstitialAd(activity);
    interstitialAd.setListener(new ADSuyiInterstitialAdListener() {
      @Override
      public void onAdFailed(ADSuyiError error) {
        // Only the log depends on a non-null error; the ad is released either way.
        if (error != null) {
          Logger.d("t: onAdFailed...");
        }
        interstitialAd.release();
      }

      @Override
      public void onAdReady(ADSuyiInterstitialAdInfo interstitialAdInfo) {
        Logger.d("t: onAdReady...");
        // Shows immediately with the info from this callback, with no extra check.
        ADSuyiAdUtil.showInterstitialAdConvenient(activity, interstitialAdInfo);
      }

      @Override
      public void onAdExpose(ADSuyiInterstitialAdInfo interstitialAdInfo) {

      }

      @Override
      public void onAdClick(ADSuyiInterstitialAdInfo interstitialAdInfo) {
        // The click is counted at once, before the delayed release and hint.
        AdConfig.recordCpAdClick();
        // 延迟后释放广告并提示用户
        activity.getWindow()
                .getDecorView()
                .postDelayed(this::showHintDialog, 1500);
      }

      private void showHintDialog() {
        // Released whether or not the hint dialog is shown.
        interstitialAd.release();
        // After the user confirms once, the saved flag is true and this dialog is skipped on every
        // later click.
        if (!AppSettings.isAdClickTips()) {
          new PureAlertDialog(activity)
                  .cancelable(false)
                  .title("\u63d0\u793a")
                  .message("\u70b9\u51fb\u4e00\u6b21\u5e7f\u544a\u540e\uff0c\u5f53\u65e5\u5219\u4e0d\u518d\u663e\u793a\u8be5\u5e7f\u544a\u3002")
                  .positiveButton("\u6211\u77e5\u9053\u4e86")
                  .onPositiveClick(this::onHintConfirmed)
                  .negativeButton(null)
                  .show();
        }
      }

      private void onHintConfirmed(Dialog d) {
        AppSettings.setAdClickTips(true);
        d.dismiss();
      }

      @Override
      public void onAdClose(ADSuyiInterstitialAdInfo interstitialAdInfo) {
        // Closing the ad also frees it, so each instance shows at most one ad.
        interstitialAd.release();
      }

      @Override
      public void onAdReceive(ADSuyiInterstitialAdInfo interstitialAdInfo) {
        adInfo = interstitialAdInfo;
      }
    });
  }

  private void loadAd() {
    interstitialAd.loadAd("YOUR_INTERSTITIAL_AD_ID");
  }

  public static void showIfAllowed(Activity activity) {
    // Checked on every call; when the slot is not allowed, no ad object is created or loaded.
    if (AdConfig.canShowAd(AdSlot.CP)) {
      new InterstitialAdManager(activity);
    }
  }

}
