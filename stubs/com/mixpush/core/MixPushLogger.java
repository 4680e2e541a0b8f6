// Stand-in for the MixPush SDK's logger hook (com.mixpush.core.MixPushLogger).
package com.mixpush.core;

public interface MixPushLogger {

    void log(String tag, String msg);

    void log(String tag, String msg, Throwable e);
}
