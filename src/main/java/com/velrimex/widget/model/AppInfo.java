/*
 * Plain holder that pairs an app's display name with its package name.
 */
package com.velrimex.widget.model;

/**
 * 应用信息：名称与包名
 */
public class AppInfo {

  public String name;
  public String packageName;

  public AppInfo(String name, String packageName) {
    this.name = name;
    this.packageName = packageName;
  }

}
