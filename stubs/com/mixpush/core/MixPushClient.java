// Stand-in for the MixPush SDK's client (com.mixpush.core.MixPushClient): no push service is
// reachable here, so register() hands out a registration id made once and kept in the app's
// preferences, and getRegisterId() answers with it.
package com.mixpush.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MixPushClient {

    private static final String PLATFORM_NAME = "mixpush-local";
    private static final MixPushClient INSTANCE = new MixPushClient();

    private MixPushLogger logger;
    private MixPushReceiver pushReceiver;

    public static MixPushClient getInstance() {
        return INSTANCE;
    }

    public void setLogger(MixPushLogger logger) {
        this.logger = logger;
    }

    public void setPushReceiver(MixPushReceiver pushReceiver) {
        this.pushReceiver = pushReceiver;
    }

    public void register(Context context) {
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString("reg_id", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("reg_id", regId).apply();
        }
        MixPushPlatform platform = new MixPushPlatform(PLATFORM_NAME, regId);
        if (logger != null) {
            logger.log("MixPush", "register succeed: " + platform);
        }
        if (pushReceiver != null) {
            pushReceiver.onRegisterSucceed(context.getApplicationContext(), platform);
        }
    }

    /** Answers null until register() has run once on this install. */
    public void getRegisterId(Context context, GetRegisterIdCallback callback) {
        String regId = prefs(context).getString("reg_id", null);
        callback.callback(regId == null ? null : new MixPushPlatform(PLATFORM_NAME, regId));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mixpush_client", Context.MODE_PRIVATE);
    }
}
