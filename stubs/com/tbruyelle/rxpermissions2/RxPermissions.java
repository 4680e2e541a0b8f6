// Stands in for com.tbruyelle.rxpermissions2.RxPermissions (not served by any registry here): permission
// requests through the activity, answered by the platform's current permission state (Robolectric grants
// permissions through ShadowApplication.grantPermissions).
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Emits one Permission for each name, in order, then completes.
     */
    public Observable<Permission> requestEach(String... permissions) {
        // Unlike RxPermissions, this stub never shows a permission dialog; it only reports the
        // current state.
        return Observable.defer(() -> {
            List<Permission> results = new ArrayList<>();
            for (String name : permissions) {
                results.add(new Permission(isGranted(name),
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, name)));
            }
            return Observable.fromIterable(results);
        });
    }
}
