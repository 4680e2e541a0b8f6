/*
 * Passes a named event straight to the analytics SDK's onEvent.
 */
package dorvidor.app.pureweather.support;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * 统计事件上传
 */
public class AnalyticsHelper {

    public static void logEvent(Context context, String eventName) {
        UMConfigure.onEvent(context, eventName);
    }
}
