/*
 * Launch screen that gates the app behind privacy consent and an optional splash ad. On first use
 * a non-cancelable dialog asks for consent: agreeing initializes analytics and ad config, stores
 * the flag and loads the ad, while refusing finishes the activity. Once consent is stored,
 * onCreate goes straight to loadSplashAd. Ad failure, ad close or a disabled ad slot all lead to
 * goToMain, which starts MainActivity and finishes this screen.
 */
package dorvidor.app.pureweather.module;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.zalretro.adsuyi.ad.ADSuyiSplashAd;
import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiSplashAdListener;

import com.velrimex.app.core.common.utils.PrivacyTextBuilder;
import com.velrimex.widget.dialog.PureAlertDialog;
import com.umeng.commonsdk.UMConfigure;

import dorvidor.app.pureweather.App;
import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.module.main.MainActivity;
import dorvidor.app.pureweather.support.AdConfig;
import dorvidor.app.pureweather.support.AppSettings;
import dorvidor.app.pureweather.support.AnalyticsHelper;
import dorvidor.app.pureweather.support.ad.AdPlatform;
import dorvidor.app.pureweather.support.ad.AdSlot;

public class SplashActivity extends AppCompatActivity {

  private ADSuyiSplashAd splashAd;

  /**
   * Left empty so the back key cannot dismiss the splash or the consent dialog.
   */
  @Override
  public void onBackPressed() {
    // 禁用返回键
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash_ad);

    // 未同意隐私政策则显示隐私政策
    if (!AppSettings.isPrivacyAgreed()) {
      // 创建隐私政策富文本
      SpannableStringBuilder spannableString = PrivacyTextBuilder
          .create("感谢您使用 Pure天气，我们尊重并保护您的个人信息，并在《隐私政策》对相关事项进行了详细说明，包括应用所可能需要的设备敏感权限说明。")
          .append("\n\n在您使用我们的产品前，请您认真阅读")
          .append("《隐私政策》").setForegroundColor(ContextCompat.getColor(this, R.color.widget_colorPrimary))
          .setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
              // Opens the same privacy page that InfoActivity links to, over the pending dialog.
              SimpleWebViewActivity.start(SplashActivity.this, "https://weather.example/weather/public/app-privacy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
              ds.setUnderlineText(false);
            }
          })
          .append("的全部内容。")
          .build();
      // 弹出隐私政策
      new PureAlertDialog(this)
          .cancelable(false)
          .title("隐私政策")
          .message(spannableString)
          .positiveButton("同意并进入").onPositiveClick(this::agreePrivacy)
          .negativeButton("不同意").onNegativeClick(this::dismissAndFinish)
          .show();
    } else {
      loadSplashAd();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only a result for request code 7722 reloads the ad, reusing the splashAd created in
    // loadSplashAd.
    if (7722 == requestCode) {
      // 重新 load 一次广告
      splashAd.loadAd("YOUR_SPLASH_AD_ID");
    }
  }

  private void loadSplashAd() {
    // When the splash slot is disabled, no ad object is created and the user goes straight to the
    // main screen.
    if (!AdConfig.canShowAd(AdSlot.SPLASH)) {
      goToMain();
      return;
    }
    FrameLayout container = findViewById(R.id.flContainer);
    splashAd = new ADSuyiSplashAd(this, container);
    splashAd.setImmersive(false);
    // Limits the ad SDK to the platform set in AdPlatform.SPLASH_PLATFORM.
    splashAd.setOnlySupportPlatform(AdPlatform.SPLASH_PLATFORM);
    splashAd.setListener(new ADSuyiSplashAdListener() {
      @Override
      public void onAdFailed(ADSuyiError error) {
        if (error != null) {
          Log.d("AdLog", "onAdFailed----->" + error.toString());
        }
        // A null error still goes to main; only the log line is skipped.
        goToMain();
      }

      @Override
      public void onAdReceive(ADSuyiAdInfo adInfo) {
      }

      @Override
      public void onAdExpose(ADSuyiAdInfo adInfo) {
      }

      @Override
      public void onAdClick(ADSuyiAdInfo adInfo) {
        // Records the click in AdConfig and sends an analytics event; navigation is left to
        // onAdClose.
        AdConfig.recordSplashAdClick();
        // 上传事件
        AnalyticsHelper.logEvent(App.instance, "ad_click_splash");
      }

      @Override
      public void onAdSkip(ADSuyiAdInfo adInfo) {
      }

      @Override
      public void onAdClose(ADSuyiAdInfo adInfo) {
        goToMain();
      }

      @Override
      public void onADTick(long millisUntilFinished) {
      }
    });
    splashAd.loadAd("YOUR_SPLASH_AD_ID");
  }

  private void agreePrivacy(Dialog dialog) {
    // The analytics SDK and AdConfig are initialized before loadSplashAd, which consults
    // AdConfig.canShowAd; the stored flag makes later launches skip this dialog.
    UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
    AdConfig.init(getApplication());
    AppSettings.setPrivacyAgreed(true);
    loadSplashAd();
    dialog.dismiss();
  }

  private void dismissAndFinish(Dialog dialog) {
    dialog.dismiss();
    finish();
  }

  private void goToMain() {
    startActivity(new Intent(SplashActivity.this, MainActivity.class));
    // Finishing removes the splash from the back stack, so back from MainActivity does not return
    // here.
    finish();
  }

}
