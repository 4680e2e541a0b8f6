/*
 * Rain: sixty short streaks fall fast, 18 dp per frame, while drifting left. Each streak is a
 * stroke twice the particle size long, with its bottom end offset left by a tenth of the size, so
 * it slants the way it drifts.
 */
package dorvidor.app.pureweather.widget.dynamic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import dorvidor.app.pureweather.R;

/**
 * 雨：快速斜落的雨丝
 */
public class RainWeatherType extends DynamicWeatherType {

  public RainWeatherType(Context context, boolean isDay) {
    super(context, isDay,
        isDay ? R.drawable.main_bg_weather_rain_day : R.drawable.main_bg_weather_rain_night,
        isDay ? R.color.main_weather_rain_day : R.color.main_weather_rain_night,
        60, 10f, -1f, 18f);
  }

  @Override
  protected void drawParticle(Canvas canvas, float x, float y, float size) {
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(1.5f * density);
    paint.setColor(0x88FFFFFF);
    canvas.drawLine(x, y, x - size * 0.1f, y + size * 2, paint);
  }
}
