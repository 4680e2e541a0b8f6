package cn.zalretro.adsuyi.util;

import android.util.Log;

/**
 * Stand-in for the ADSuyi ad SDK's logger: logs under the tag "ADSuyi" when the SDK runs in debug mode.
 */
public class ADSuyiLogUtil {
    private static boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d("ADSuyi", msg);
        }
    }
}
