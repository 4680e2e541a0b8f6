// Stand-in for the MixPush SDK's receiver base (com.mixpush.core.MixPushReceiver): the app
// subclasses it and hands it to MixPushClient.setPushReceiver.
package com.mixpush.core;

import android.content.Context;

public abstract class MixPushReceiver {

    public abstract void onRegisterSucceed(Context context, MixPushPlatform platform);

    public abstract void onNotificationMessageClicked(Context context, MixPushMessage message);
}
