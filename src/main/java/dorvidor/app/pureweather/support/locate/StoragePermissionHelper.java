/*
 * Requests read access to external storage and calls the callback once it is granted. A refusal
 * shows a non-cancellable dialog whose button opens app settings. When settings actually open, a
 * flag is set. Because the constructor registers the helper with the given lifecycle, the next
 * onResume clears the flag and requests again, so the permission is checked again when the user
 * returns from settings.
 */
package dorvidor.app.pureweather.support.locate;


import android.Manifest;
import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.velrimex.app.core.common.utils.AppIntents;
import com.velrimex.widget.dialog.PureAlertDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class StoragePermissionHelper implements DefaultLifecycleObserver {

  private FragmentActivity activity;
  private StorageGrantedCallback grantedCallback;
  /**
   * True only from a successful open of app settings until the next onResume.
   */
  private boolean grantedFromSettings;

  public StoragePermissionHelper(FragmentActivity activity,
                                  LifecycleOwner lifecycleOwner,
                                  StorageGrantedCallback grantedCallback) {
    this.activity = activity;
    this.grantedCallback = grantedCallback;
    // Every resume of the owner reaches onResume, but only the one after settings triggers a new
    // request.
    lifecycleOwner.getLifecycle().addObserver(this);
  }

  /**
   * Only one permission name is passed, so onPermissionResult runs once per call.
   */
  public void requestStoragePermission() {
    new RxPermissions(activity)
            .requestEach(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
            .subscribe(this::onPermissionResult);
  }

  private void onPermissionResult(Permission permission) throws Exception {
    // Only the granted case reaches the callback. Either denial shows the dialog again, and its
    // button is the only way on because the dialog cannot be
    // cancelled.
    if (permission.granted) {
      if (grantedCallback != null) {
        grantedCallback.onSuccess();
      }
    } else if (permission.shouldShowRequestPermissionRationale) {
      showPermissionDeniedDialog();
    } else {
      showPermissionDeniedDialog();
    }
  }

  /**
   * 提示权限被拒绝的对话框
   */
  private void showPermissionDeniedDialog() {
    new PureAlertDialog(activity)
            .title("\u5b58\u50a8\u6743\u9650")
            .message("\u68c0\u6d4b\u5230\u6ca1\u6709\u6388\u4e88\u5b58\u50a8\u6743\u9650\uff0c\u5c06\u65e0\u6cd5\u4f7f\u7528\u56fe\u7247\u9009\u53d6\u88c1\u526a\u76f8\u5173\u529f\u80fd\u3002")
            .cancelable(false)
            .positiveButton("\u8bbe\u7f6e")
            .onPositiveClick(this::onPermissionDialogConfirmed)
            .show();
  }

  private void onPermissionDialogConfirmed(Dialog dialog) {
    // Set only when openAppSettings returns true; if settings did not open, returning to the
    // screen does not ask again.
    if (AppIntents.openAppSettings(activity)) {
      grantedFromSettings = true;
    }
    dialog.dismiss();
  }

  @Override
  public void onResume(LifecycleOwner owner) {
    // The flag is cleared before requesting, so a later resume does not start another request
    // unless settings were opened again.
    if (grantedFromSettings) {
      grantedFromSettings = false;
      requestStoragePermission();
    }
  }

  @Override
  public void onDestroy(LifecycleOwner owner) {

  }

  /**
   * Invoked only on the granted branch, and not at all if the callback passed in was null.
   */
  public interface StorageGrantedCallback {

    void onSuccess();

  }

}
