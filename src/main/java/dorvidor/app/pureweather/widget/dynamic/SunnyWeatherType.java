/*
 * Clear sky: by day eight faint motes rise slowly, and at night thirty stars stay still and
 * twinkle. draw adds a sun or moon disc after the base frame, so the disc is painted over the
 * particles. It sits at three quarters of the width and 18 percent of the height.
 */
package dorvidor.app.pureweather.widget.dynamic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import dorvidor.app.pureweather.R;

/**
 * 晴：白天是太阳和上升的光点，夜晚是月亮和闪烁的星星
 */
public class SunnyWeatherType extends DynamicWeatherType {

  public SunnyWeatherType(Context context, boolean isDay) {
    super(context, isDay,
        isDay ? R.drawable.main_bg_weather_sunny_day : R.drawable.main_bg_weather_sunny_night,
        isDay ? R.color.main_weather_sunny_day : R.color.main_weather_sunny_night,
        isDay ? 8 : 30, 3f, 0f, isDay ? -0.4f : 0f);
  }

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
    paint.setStyle(Paint.Style.FILL);
    float radius = 36 * density;
    float cx = width * 0.75f;
    float cy = height * 0.18f;
    if (isDay) {
      // 光晕随帧数缓慢呼吸
      float halo = radius * (1.4f + 0.15f * (float) Math.sin(frame / 20.0));
      paint.setColor(0x33FFF59D);
      canvas.drawCircle(cx, cy, halo, paint);
      paint.setColor(0xFFFFEB3B);
    } else {
      paint.setColor(0xFFFFF8E1);
    }
    canvas.drawCircle(cx, cy, radius, paint);
  }

  @Override
  protected void drawParticle(Canvas canvas, float x, float y, float size) {
    paint.setStyle(Paint.Style.FILL);
    // 夜晚的星星按各自位置错开闪烁
    int alpha = isDay ? 0x55 : (int) (0x80 + 0x7F * Math.sin((frame + x) / 15.0));
    paint.setColor(Color.argb(Math.max(alpha, 0x20), 255, 255, 255));
    canvas.drawCircle(x, y, size / 2, paint);
  }
}
