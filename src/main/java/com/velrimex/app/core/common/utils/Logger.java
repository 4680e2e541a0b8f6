/*
 * Gates every log call on a static enabled flag and measures elapsed time from one shared start
 * mark.
 */
package com.velrimex.app.core.common.utils;

import android.os.SystemClock;
import android.util.Log;

/**
 * 可开关的日志工具，带简单计时
 */
public class Logger {

  private static final String TAG = "PureLog";

  private static boolean enabled = true;
  /**
   * One mark for the whole app: a new startTiming overwrites it. Before any startTiming call it is
   * 0, so logElapsed counts from boot.
   */
  private static long startTime;

  public static void setEnabled(boolean enable) {
    enabled = enable;
  }

  public static void d(String msg) {
    if (enabled) {
      Log.d(TAG, msg);
    }
  }

  public static void log(String msg) {
    if (enabled) {
      Log.i(TAG, msg);
    }
  }

  public static void error(String msg) {
    if (enabled) {
      Log.e(TAG, msg);
    }
  }

  /** 开始计时 */
  public static void startTiming() {
    startTime = SystemClock.elapsedRealtime();
  }

  /** 输出从 startTiming 起经过的毫秒数 */
  public static void logElapsed(String label) {
    d(label + ": " + (SystemClock.elapsedRealtime() - startTime) + "ms");
  }

}
