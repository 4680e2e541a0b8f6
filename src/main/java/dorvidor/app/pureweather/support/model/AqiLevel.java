/*
 * Air-quality levels, each with an inclusive upper AQI bound and a label string resource. The
 * bounds rise in declaration order, and SEVERE uses Integer.MAX_VALUE so that it caps every int
 * value.
 */
package dorvidor.app.pureweather.support.model;

import dorvidor.app.pureweather.R;

/**
 * 空气质量等级 (按 AQI 分级)
 */
public enum AqiLevel {

  EXCELLENT(50, R.string.main_aqi_excellent),
  GOOD(100, R.string.main_aqi_good),
  LIGHT(150, R.string.main_aqi_light),
  MODERATE(200, R.string.main_aqi_moderate),
  HEAVY(300, R.string.main_aqi_heavy),
  SEVERE(Integer.MAX_VALUE, R.string.main_aqi_severe);

  /** 该等级的 AQI 上限 (含) */
  public final int maxAqi;
  private final int nameRes;

  AqiLevel(int maxAqi, int nameRes) {
    this.maxAqi = maxAqi;
    this.nameRes = nameRes;
  }

  public int getNameRes() {
    return nameRes;
  }
}
