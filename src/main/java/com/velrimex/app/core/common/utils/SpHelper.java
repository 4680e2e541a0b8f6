/*
 * Wraps one private preferences file. get and put pick the typed accessor from the runtime type of
 * the default or the value, falling back to String for any other type.
 */
package com.velrimex.app.core.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写 SharedPreferences，值的类型由默认值决定
 */
public class SpHelper {

  private final SharedPreferences prefs;

  private SpHelper(SharedPreferences prefs) {
    this.prefs = prefs;
  }

  public static SpHelper of(Context context, String name) {
    return new SpHelper(context.getSharedPreferences(name, Context.MODE_PRIVATE));
  }

  @SuppressWarnings("unchecked")
  public <T> T get(String key, T defValue) {
    Object value;
    // A null default falls through to getString, and a stored value of another type makes the
    // getter throw ClassCastException.
    if (defValue instanceof Boolean) {
      value = prefs.getBoolean(key, (Boolean) defValue);
    } else if (defValue instanceof Integer) {
      value = prefs.getInt(key, (Integer) defValue);
    } else if (defValue instanceof Long) {
      value = prefs.getLong(key, (Long) defValue);
    } else {
      value = prefs.getString(key, (String) defValue);
    }
    // Unchecked cast: T follows the default, so 0 reads an int and 0L reads a long.
    return (T) value;
  }

  public void put(String key, Object value) {
    SharedPreferences.Editor editor = prefs.edit();
    if (value instanceof Boolean) {
      editor.putBoolean(key, (Boolean) value);
    } else if (value instanceof Integer) {
      editor.putInt(key, (Integer) value);
    } else if (value instanceof Long) {
      editor.putLong(key, (Long) value);
    } else {
      // Any other type, such as Float, fails this cast, and a null value removes the key.
      editor.putString(key, (String) value);
    }
    editor.apply();
  }

  public String getString(String key, String defValue) {
    return prefs.getString(key, defValue);
  }

  public void putString(String key, String value) {
    put(key, value);
  }

  public int getInt(String key, int defValue) {
    return prefs.getInt(key, defValue);
  }

}
