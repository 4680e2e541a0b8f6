// Stand-in for the MixPush SDK's registration id callback (com.mixpush.core.GetRegisterIdCallback).
package com.mixpush.core;

public interface GetRegisterIdCallback {

    /** platform is null when the device has no registration id. */
    void callback(MixPushPlatform platform);
}
