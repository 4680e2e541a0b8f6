package cn.zalretro.adsuyi.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Stand-in for the ADSuyi ad SDK's display helper.
 */
public class ADSuyiDisplayUtil {
    public static boolean activityIsLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
