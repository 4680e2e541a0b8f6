/*
 * Haze: forty small tan translucent dots drift right and slightly upward. The negative vertical
 * speed makes dots that leave the top re-enter from below the bottom edge.
 */
package dorvidor.app.pureweather.widget.dynamic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import dorvidor.app.pureweather.R;

/**
 * 霾：缓慢浮动的浑浊颗粒
 */
public class HazeWeatherType extends DynamicWeatherType {

  public HazeWeatherType(Context context, boolean isDay) {
    super(context, isDay,
        isDay ? R.drawable.main_bg_weather_haze_day : R.drawable.main_bg_weather_haze_night,
        isDay ? R.color.main_weather_haze_day : R.color.main_weather_haze_night,
        40, 3f, 0.2f, -0.1f);
  }

  @Override
  protected void drawParticle(Canvas canvas, float x, float y, float size) {
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(0x66D7C29E);
    canvas.drawCircle(x, y, size, paint);
  }
}
