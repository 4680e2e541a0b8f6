/*
 * Base screen that inflates the subclass layout, binds its views with ButterKnife and can wire a
 * back arrow. It acts as its own request tag and loading callback. showLoading reuses one progress
 * dialog that cannot be cancelled. onDestroy hides that dialog and cancels the requests registered
 * under this activity before the platform teardown runs.
 */
package dorvidor.app.pureweather.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.velrimex.app.core.callback.LoadingCallback;
import com.velrimex.app.network.subscription.RequestTag;
import com.velrimex.app.network.subscription.SubscriptionManager;
import com.velrimex.widget.PureTopBar;

import dorvidor.app.pureweather.R;

/**
 * 页面基类：布局、ButterKnife 绑定、返回箭头、提示与加载框。页面本身也是请求的 tag，销毁时取消其请求。
 */
public abstract class BaseActivity extends AppCompatActivity implements RequestTag, LoadingCallback {

  private ProgressDialog loadingDialog;

  protected abstract int getLayoutId();

  /**
   * 为 true 时，布局中 id 为 topBar 的 PureTopBar 显示返回箭头
   */
  protected boolean isBackEnabled() {
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutId());
    // Binding must come after setContentView, because ButterKnife finds its views in the inflated
    // layout.
    ButterKnife.bind(this);
    View topBar = findViewById(R.id.topBar);
    // The instanceof check also covers layouts with no topBar, where findViewById returns null.
    if (isBackEnabled() && topBar instanceof PureTopBar) {
      ((PureTopBar) topBar).setOnBackClickListener(v -> onBackPressed());
    }
  }

  public void showToast(String message) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }

  public Context getContext() {
    return this;
  }

  public Activity getActivity() {
    return this;
  }

  @Override
  public void showLoading() {
    // Showing a dialog on an activity that is finishing can fail with a window error, so the call
    // is skipped.
    if (isFinishing()) {
      return;
    }
    if (loadingDialog == null) {
      loadingDialog = new ProgressDialog(this);
      loadingDialog.setMessage("加载中...");
      loadingDialog.setCancelable(false);
    }
    loadingDialog.show();
  }

  @Override
  public void hideLoading() {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
  }

  @Override
  protected void onDestroy() {
    hideLoading();
    SubscriptionManager.getInstance().cancel(this);
    super.onDestroy();
  }

}
