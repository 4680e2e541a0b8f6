/*
 * Shows the app's about screen and handles donation. onCreate fills in the version label and hides
 * the remove-ad row when AdConfig says ads are hidden; the click handlers open a social profile,
 * the privacy page or the activation screen. The static donate method fetches a remote
 * DonateConfig, and its way value picks between opening a payment QR code and copying an account
 * and then opening the payment app. Any path that ends without a successful launch falls back to
 * copyAlipayAccount, so the user always ends up with the account on the clipboard.
 */
package dorvidor.app.pureweather.module;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velrimex.app.core.common.utils.AppIntents;
import com.velrimex.app.core.common.utils.AppInfo;
import com.velrimex.app.network.subscription.RequestTag;
import com.velrimex.app.network.observer.ResponseObserver;
import com.velrimex.app.network.transformer.ResponseTransformers;
import com.velrimex.app.network.model.BaseResponse;

import dorvidor.app.pureweather.api.ApiFactory;
import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.model.DonateConfig;
import dorvidor.app.pureweather.support.AdConfig;

import java.net.URLEncoder;

public class InfoActivity extends BaseActivity {

  /**
   * Launches this screen from any Context; a non-activity context would need
   * FLAG_ACTIVITY_NEW_TASK, which is not added here.
   */
  public static void open(Context context) {
    context.startActivity(new Intent(context, InfoActivity.class));
  }

  /**
   * The context is cast to RequestTag, so callers must pass a context that implements it or the
   * cast throws ClassCastException; tip, when not null, is shown only for the QR-code way.
   */
  public static void donate(Context context, String tip) {
    ApiFactory.getConfigApi().getDonateConfig().compose(ResponseTransformers.schedulersTransformer())
        .subscribe(new ResponseObserver<BaseResponse<DonateConfig>>((RequestTag) context) {
          @Override
          public void showToast(String message) {
            super.showToast(message);
            copyAlipayAccount(context);
          }

          @Override
          public void onSuccess(BaseResponse<DonateConfig> response) {
            boolean success = false;
            switch (response.data.getWay()) {
              case 0:
                success = openAlipayQrCode(context, "HTTPS://QR.ALIPAY.COM/YOUR_PAYMENT_CODE");
                if (tip != null) {
                  Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
                }
                break;
              case 1:
                success = copyAndOpenAlipay(context, "donate@mail.example");
                break;
            }
            // After copyAndOpenAlipay fails, the clipboard already holds the account, so this
            // copies it again and shows a second toast.
            if (!success) {
              copyAlipayAccount(context);
            }
          }
        });
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_info;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViews();
  }

  /**
   * Builds a label such as "v1.2（build 12）" from the version name and code.
   */
  private void initViews() {
    ((TextView) findViewById(R.id.tv_version_name)).setText("v" //
        + AppInfo.getVersionName(this) //
        + "（build " //
        + AppInfo.getVersionCode(this) //
        + "）");
    if (AdConfig.shouldHideAds()) {
      findViewById(R.id.item_remove_ad).setVisibility(View.GONE);
    }

    findViewById(R.id.tvAlipay).setVisibility(View.VISIBLE);
  }

  public void onWeiboClick(View view) {
    // Tries the app's own URI scheme first; startActivity throws when no app handles it, which
    // sends control to the web URL, and a toast is the last resort.
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse("sinaweibo://userinfo?uid=1000000000"));
      startActivity(intent);
    } catch (Exception ignore) {
      try {
        AppIntents.openUrl(this, "http://www.weibo.com/sample_user");
      } catch (Exception ignore2) {
        Toast.makeText(this, "未安装浏览器", Toast.LENGTH_SHORT).show();
      }
    }
  }

  public void onAlipayClick(View view) {
    donate(this, null);
  }

  /**
   * Requires a Context that can supply CLIPBOARD_SERVICE; this uses the older
   * ClipboardManager.setText call.
   */
  private static void copyAlipayAccount(Context context) {
    ClipboardManager cm = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
    String alipayAccount = "donate@mail.example";
    cm.setText(alipayAccount);
    Toast.makeText(context, "支付宝账号已复制到剪贴板", Toast.LENGTH_SHORT).show();
  }

  private static boolean openAlipayQrCode(Context context, String codeUrl) {
    try {
      String BASE_URL = "alipayqr://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=";
      // The payment code is URL-encoded and sent as the qrcode parameter, and the current millis
      // are appended as _t, so each launch URI differs.
      String intentFullUrl = BASE_URL + URLEncoder.encode(codeUrl, "utf-8") + "%3F_s%3Dweb-other&_t=" + System.currentTimeMillis();
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intentFullUrl)));
      // Reaching this line means startActivity did not throw, for example with no
      // ActivityNotFoundException; whether the payment app actually handled the URI is not
      // checked.
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  private static boolean copyAndOpenAlipay(Context context, String alipayAccount) {
    try {
      // Copies the account before launching so that it stays on the clipboard even when the launch
      // below throws.
      ClipboardManager cm = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
      cm.setText(alipayAccount);
      Toast.makeText(context, "已复制支付宝账号 " + alipayAccount + " 到剪贴板，点击\"转账到支付宝账户\"进行打赏。", Toast.LENGTH_LONG).show();

      String alipayScheme = "alipayqr://platformapi/startapp?saId=20000116";
      Intent alipay = new Intent(Intent.ACTION_VIEW, Uri.parse(alipayScheme));
      context.startActivity(alipay);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  public void onAppPrivacyClick(View view) {
    SimpleWebViewActivity.start(this, "https://weather.example/weather/public/app-privacy");
  }

  public void onRemoveAdClick(View view) {
    ActivationActivity.start(getActivity());
  }

}
