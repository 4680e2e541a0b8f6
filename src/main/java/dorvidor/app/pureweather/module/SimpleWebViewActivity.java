/*
 * Displays a single URL in a WebView, with a top bar showing the page title. start puts the URL
 * into an intent extra that initWebView reads back; the client swaps the title to a loading text
 * and then to the page title. Back navigates WebView history before closing, and onDestroy
 * destroys the WebView.
 */
package dorvidor.app.pureweather.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.velrimex.widget.PureTopBar;

import dorvidor.app.pureweather.R;

public class SimpleWebViewActivity extends BaseActivity {

  public static void start(Context context, String url) {
    Intent starter = new Intent(context, SimpleWebViewActivity.class);
    // This extra key must match the one read in initWebView, or the page loads a null URL.
    starter.putExtra("dorvidor.app.pureweather.url", url);
    context.startActivity(starter);
  }

  @BindView(R.id.topBar)
  PureTopBar mTopBar;

  @BindView(R.id.webView)
  WebView mWebView;

  private WebViewClient webViewClient = new WebViewClient() {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      // Returning true tells the WebView not to load links the user clicks on the page, so the
      // screen stays on the starting URL.
      return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      mTopBar.setTitleText("正在加载...");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // getTitle may fall back to the URL or be empty for pages without a title.
      mTopBar.setTitleText(view.getTitle());
    }
  };

  @Override
  protected int getLayoutId() {
    return R.layout.activity_web_view;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initWebView();
  }

  private void initWebView() {
    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    mWebView.setWebChromeClient(new WebChromeClient());
    mWebView.setWebViewClient(webViewClient);

    String url = getIntent().getStringExtra("dorvidor.app.pureweather.url");
    // Loaded only once in onCreate; activities started without the extra pass null here.
    mWebView.loadUrl(url);
  }

  @Override
  public void onBackPressed() {
    // Steps back through pages the WebView has loaded before leaving the activity.
    if (mWebView.canGoBack()) {
      mWebView.goBack();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mWebView.destroy();
  }
}
