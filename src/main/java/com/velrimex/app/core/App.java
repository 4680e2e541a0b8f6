package com.velrimex.app.core;

import android.content.Context;

/**
 * 框架持有的全局 Context，由 {@link CoreApp#init} 设置
 */
public class App {

  /**
   * Null until CoreApp.init runs, and then holds the application context.
   */
  public static Context context;

}
