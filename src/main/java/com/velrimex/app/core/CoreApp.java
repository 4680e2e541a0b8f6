/*
 * init stores the application context in App.context, which stays null until init runs.
 */
package com.velrimex.app.core;

import android.app.Application;

/**
 * 框架初始化入口
 */
public class CoreApp {

  public static void init(Application app) {
    App.context = app.getApplicationContext();
  }

}
