/*
 * Fog: six wide, flat, translucent bands drift right with no vertical motion. Each band is six
 * particle sizes wide and half a size tall with rounded corners; a 40 px particle gives a 240 by
 * 20 px band with a 10 px corner radius.
 */
package dorvidor.app.pureweather.widget.dynamic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import dorvidor.app.pureweather.R;

/**
 * 雾：横向漂移的半透明雾带
 */
public class FoggyWeatherType extends DynamicWeatherType {

  public FoggyWeatherType(Context context, boolean isDay) {
    super(context, isDay,
        isDay ? R.drawable.main_bg_weather_foggy_day : R.drawable.main_bg_weather_foggy_night,
        isDay ? R.color.main_weather_foggy_day : R.color.main_weather_foggy_night,
        6, 40f, 0.4f, 0f);
  }

  @Override
  protected void drawParticle(Canvas canvas, float x, float y, float size) {
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(0x30FFFFFF);
    canvas.drawRoundRect(x - size * 3, y, x + size * 3, y + size * 0.5f, size / 4, size / 4, paint);
  }
}
