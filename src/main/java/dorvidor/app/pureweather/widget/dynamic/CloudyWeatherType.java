/*
 * Cloudy background: five large clouds drift slowly rightward with no vertical motion. They use
 * the shared three-circle cloud shape in a translucent white, dimmer at night than by day.
 */
package dorvidor.app.pureweather.widget.dynamic;

import android.content.Context;
import android.graphics.Canvas;

import dorvidor.app.pureweather.R;

/**
 * 多云：几朵缓慢飘过的白云
 */
public class CloudyWeatherType extends DynamicWeatherType {

  public CloudyWeatherType(Context context, boolean isDay) {
    super(context, isDay,
        isDay ? R.drawable.main_bg_weather_cloudy_day : R.drawable.main_bg_weather_cloudy_night,
        isDay ? R.color.main_weather_cloudy_day : R.color.main_weather_cloudy_night,
        5, 36f, 0.5f, 0f);
  }

  @Override
  protected void drawParticle(Canvas canvas, float x, float y, float size) {
    drawCloud(canvas, x, y, size, isDay ? 0x66FFFFFF : 0x40FFFFFF);
  }
}
