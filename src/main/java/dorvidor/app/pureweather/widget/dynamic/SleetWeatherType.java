/*
 * Sleet: fifty particles fall straight down at 10 dp per frame. isLarge splits them so the larger
 * half render as white dots a quarter of their size, and the rest as vertical rain strokes twice
 * their size long.
 */
package dorvidor.app.pureweather.widget.dynamic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import dorvidor.app.pureweather.R;

/**
 * 雨夹雪：雨丝和雪花一起落下
 */
public class SleetWeatherType extends DynamicWeatherType {

  public SleetWeatherType(Context context, boolean isDay) {
    super(context, isDay,
        isDay ? R.drawable.main_bg_weather_sleet_day : R.drawable.main_bg_weather_sleet_night,
        isDay ? R.color.main_weather_sleet_day : R.color.main_weather_sleet_night,
        50, 8f, 0f, 10f);
  }

  @Override
  protected void drawParticle(Canvas canvas, float x, float y, float size) {
    // With the 8 dp base at density 2, particles larger than 16 px become flakes and the rest
    // become streaks.
    if (isLarge(size)) {
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(0xCCFFFFFF);
      canvas.drawCircle(x, y, size / 4, paint);
    } else {
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(1.5f * density);
      paint.setColor(0x88FFFFFF);
      canvas.drawLine(x, y, x, y + size * 2, paint);
    }
  }
}
