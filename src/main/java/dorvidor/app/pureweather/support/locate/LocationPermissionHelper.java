/*
 * Requests fine location permission, then checks that a GPS or network location provider is on
 * before calling the callback. A refusal shows a non-cancellable dialog that opens app settings,
 * and providers being off shows one that opens location settings. Each dialog sets a flag when its
 * settings screen opens. Because the constructor registers the helper as a lifecycle observer, the
 * next onResume clears that flag and runs the whole request again. As only one permission name is
 * passed to requestEach, each request produces one call to onPermissionResult.
 */
package dorvidor.app.pureweather.support.locate;


import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.velrimex.app.core.common.utils.AppIntents;
import com.velrimex.widget.dialog.PureAlertDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 定位权限申请流程：
 *
 * 1.请求 ACCESS_FINE_LOCATION 权限
 * 2.判断是否打开 GPS 或网络定位
 * 3.回调成功
 */
public class LocationPermissionHelper implements DefaultLifecycleObserver {

  private FragmentActivity activity;
  private LocationGrantedCallback grantedCallback;
  /**
   * True only between a successful open of app settings from the denied dialog and the next
   * onResume, which clears it.
   */
  private boolean locationGrantedFromSettings;
  /**
   * Same as the flag above, but set when location settings were opened from the GPS dialog.
   */
  private boolean gpsEnabledFromSettings;

  public LocationPermissionHelper(FragmentActivity activity,
                                  LifecycleOwner lifecycleOwner,
                                  LocationGrantedCallback grantedCallback) {
    this.activity = activity;
    this.grantedCallback = grantedCallback;
    // onResume then runs on every resume of the owner, not only after settings; the flags keep the
    // other resumes from asking again.
    lifecycleOwner.getLifecycle().addObserver(this);
  }

  /**
   * Can be called repeatedly; each call builds a new RxPermissions on the activity, and the single
   * result arrives in onPermissionResult.
   */
  public void requestLocationPermission() {
    new RxPermissions(activity)
            .requestEach(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
            .subscribe(this::onPermissionResult);
  }

  private void onPermissionResult(Permission permission) throws Exception {
    // Only the granted branch goes on to the callback. Both other branches show the same dialog.
    if (permission.granted) {
      // A grant alone is not enough: with both providers off, the GPS dialog is shown instead, and
      // success waits until the request is rerun after settings.
      if (isGpsOrNetworkEnabled()) {
        // A null callback is allowed, so the flow can finish with no one notified.
        if (grantedCallback != null) {
          grantedCallback.onSuccess();
        }
      } else {
        showGpsDisabledDialog();
      }
    } else if (permission.shouldShowRequestPermissionRationale) {
      showPermissionDeniedDialog();
    } else {
      showPermissionDeniedDialog();
    }
  }

  /**
   * 判断 GPS 或者网络定位是否开启
   */
  private boolean isGpsOrNetworkEnabled() {
    LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    // Either provider is enough; for example, GPS off with network location on still counts as
    // enabled.
    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
  }

  /**
   * 提示权限被拒绝的对话框
   */
  private void showPermissionDeniedDialog() {
    new PureAlertDialog(activity)
            .title("\u5b9a\u4f4d\u6743\u9650")
            .message("\u68c0\u6d4b\u5230\u6ca1\u6709\u6388\u4e88\u5b9a\u4f4d\u6743\u9650\uff0c\u5c06\u65e0\u6cd5\u4f7f\u7528\u5b9a\u4f4d\u76f8\u5173\u529f\u80fd\u3002")
            .cancelable(false)
            .positiveButton("\u8bbe\u7f6e")
            .onPositiveClick(this::onPermissionDialogConfirmed)
            .show();
  }

  private void onPermissionDialogConfirmed(Dialog dialog) {
    // The flag is set only when openAppSettings returns true; otherwise the dialog just closes and
    // no later resume asks again.
    if (AppIntents.openAppSettings(activity)) {
      locationGrantedFromSettings = true;
    }
    // The dialog is not cancellable, so this dismiss is the only way it closes.
    dialog.dismiss();
  }

  /**
   * 提示未打开 GPS 的对话框
   */
  private void showGpsDisabledDialog() {
    new PureAlertDialog(activity)
            .title("\u4f4d\u7f6e\u5f00\u5173")
            .message("\u68c0\u6d4b\u5230\u8bbe\u5907\u6ca1\u6709\u6253\u5f00 GPS \u5f00\u5173")
            .cancelable(false)
            .positiveButton("\u6253\u5f00")
            .onPositiveClick(this::onGpsDialogConfirmed)
            .show();
  }

  private void onGpsDialogConfirmed(Dialog dialog) {
    if (AppIntents.openLocationSettings(activity)) {
      gpsEnabledFromSettings = true;
    }
    dialog.dismiss();
  }

  @Override
  public void onResume(LifecycleOwner owner) {
    // At most one flag is consumed per resume, and both paths restart from the permission request,
    // so the provider check also runs again.
    if (locationGrantedFromSettings) {
      locationGrantedFromSettings = false;
      requestLocationPermission();
    } else if (gpsEnabledFromSettings) {
      gpsEnabledFromSettings = false;
      requestLocationPermission();
    }
  }

  @Override
  public void onDestroy(LifecycleOwner owner) {

  }

  /**
   * Called only after the permission is granted and at least one location provider is enabled.
   */
  public interface LocationGrantedCallback {

    void onSuccess();

  }

}
