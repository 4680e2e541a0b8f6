/*
 * Overcast: eight clouds, larger and slower than in the cloudy type, drawn with the shared cloud
 * shape in gray tones that are lighter by day than at night.
 */
package dorvidor.app.pureweather.widget.dynamic;

import android.content.Context;
import android.graphics.Canvas;

import dorvidor.app.pureweather.R;

/**
 * 阴：更多、更暗的云层
 */
public class OvercastWeatherType extends DynamicWeatherType {

  public OvercastWeatherType(Context context, boolean isDay) {
    super(context, isDay,
        isDay ? R.drawable.main_bg_weather_overcast_day : R.drawable.main_bg_weather_overcast_night,
        isDay ? R.color.main_weather_overcast_day : R.color.main_weather_overcast_night,
        8, 48f, 0.3f, 0f);
  }

  @Override
  protected void drawParticle(Canvas canvas, float x, float y, float size) {
    drawCloud(canvas, x, y, size, isDay ? 0x55E0E0E0 : 0x40BDBDBD);
  }
}
