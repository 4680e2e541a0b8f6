// Stand-in for the Umeng analytics SDK's configuration entry (com.umeng.commonsdk.UMConfigure):
// nothing is sent anywhere; events are logged.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;
    private static boolean initialized;

    public static void preInit(Context context, String key, String channel) {
        appKey = key;
        Log.d("UMConfigure", "preInit " + key + " channel " + channel);
    }

    /**
     * In this stub, init only sets a flag and logs; context and pushSecret are ignored, while the
     * real SDK uses them to start up.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
        initialized = true;
        Log.d("UMConfigure", "init " + appKey + " deviceType " + deviceType);
    }

    public static void onEvent(Context context, String eventId) {
        Log.d("UMConfigure", "event " + eventId + (initialized ? "" : " (before init)"));
    }
}
