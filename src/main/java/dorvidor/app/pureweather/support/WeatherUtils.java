/*
 * Converts weather codes, AQI values and alert levels into what the UI shows: a dynamic background
 * type, an AqiLevel, and an alert background drawable. Each conversion is a standalone static
 * lookup with its own fallback for unknown input.
 */
package dorvidor.app.pureweather.support;

import android.content.Context;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.support.model.AqiLevel;
import dorvidor.app.pureweather.widget.dynamic.CloudyWeatherType;
import dorvidor.app.pureweather.widget.dynamic.DynamicWeatherType;
import dorvidor.app.pureweather.widget.dynamic.FoggyWeatherType;
import dorvidor.app.pureweather.widget.dynamic.HazeWeatherType;
import dorvidor.app.pureweather.widget.dynamic.OvercastWeatherType;
import dorvidor.app.pureweather.widget.dynamic.RainWeatherType;
import dorvidor.app.pureweather.widget.dynamic.SleetWeatherType;
import dorvidor.app.pureweather.widget.dynamic.SnowWeatherType;
import dorvidor.app.pureweather.widget.dynamic.SunnyWeatherType;

/**
 * 天气代码、空气质量、预警等级的换算
 */
public class WeatherUtils {

  /**
   * 天气代码转动态背景。代码为 "d00"/"n00"：昼/夜 + 数字代码。
   */
  public static DynamicWeatherType getDynamicWeatherType(Context context, String weatherCode) {
    // Any code that does not start with "d" is treated as night.
    boolean isDay = weatherCode.startsWith("d");
    // The digits after the first character select the type, so "n07" parses to 7 and gives night
    // rain. A non-numeric suffix throws NumberFormatException.
    switch (Integer.parseInt(weatherCode.substring(1))) {
      case 1:
        return new CloudyWeatherType(context, isDay);
      case 2:
        return new OvercastWeatherType(context, isDay);
      case 3: case 4: case 5: case 7: case 8: case 9: case 10: case 11: case 12: case 19:
      case 21: case 22: case 23: case 24: case 25: case 301:
        return new RainWeatherType(context, isDay);
      case 6:
        return new SleetWeatherType(context, isDay);
      case 13: case 14: case 15: case 16: case 17: case 26: case 27: case 28: case 302:
        return new SnowWeatherType(context, isDay);
      case 18: case 32: case 49: case 57: case 58:
        return new FoggyWeatherType(context, isDay);
      case 20: case 29: case 30: case 31: case 53: case 54: case 55: case 56:
        return new HazeWeatherType(context, isDay);
      default:
        // Every unlisted number, including 0, falls back to sunny.
        return new SunnyWeatherType(context, isDay);
    }
  }

  public static AqiLevel getAqiLevel(int aqi) {
    // The first level whose maxAqi is at least the value wins, so this relies on AqiLevel being
    // declared in ascending maxAqi order. Values above every maximum return SEVERE.
    for (AqiLevel level : AqiLevel.values()) {
      if (aqi <= level.maxAqi) {
        return level;
      }
    }
    return AqiLevel.SEVERE;
  }

  /** 预警等级 (蓝色、黄色、橙色、红色) 对应的背景 */
  public static int getAlarmBackground(String level) {
    if (level == null) {
      return R.drawable.main_bg_alarm_default;
    }
    // Colours are checked from most severe to least, so a level string containing several colours
    // gets the most severe background. A string with no known colour gets the default background.
    if (level.contains("红")) {
      return R.drawable.main_bg_alarm_red;
    } else if (level.contains("橙")) {
      return R.drawable.main_bg_alarm_orange;
    } else if (level.contains("黄")) {
      return R.drawable.main_bg_alarm_yellow;
    } else if (level.contains("蓝")) {
      return R.drawable.main_bg_alarm_blue;
    }
    return R.drawable.main_bg_alarm_default;
  }
}
