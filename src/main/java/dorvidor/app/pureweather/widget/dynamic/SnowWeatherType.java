/*
 * Snow: fifty white dots, each half the particle size across in radius, fall 2 dp per frame while
 * drifting right, far slower than rain.
 */
package dorvidor.app.pureweather.widget.dynamic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import dorvidor.app.pureweather.R;

/**
 * 雪：缓慢飘落的雪花
 */
public class SnowWeatherType extends DynamicWeatherType {

  public SnowWeatherType(Context context, boolean isDay) {
    super(context, isDay,
        isDay ? R.drawable.main_bg_weather_snow_day : R.drawable.main_bg_weather_snow_night,
        isDay ? R.color.main_weather_snow_day : R.color.main_weather_snow_night,
        50, 4f, 0.3f, 2f);
  }

  @Override
  protected void drawParticle(Canvas canvas, float x, float y, float size) {
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(0xCCFFFFFF);
    canvas.drawCircle(x, y, size / 2, paint);
  }
}
