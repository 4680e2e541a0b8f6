// Stands in for com.tbruyelle.rxpermissions2.Permission (RxPermissions, not served by any registry here):
// the answer for one requested permission.
package com.tbruyelle.rxpermissions2;

public class Permission {

    /**
     * Unlike the library class, this stub has no name field.
     */
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
