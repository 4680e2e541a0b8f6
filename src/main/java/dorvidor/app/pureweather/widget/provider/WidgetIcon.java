/*
 * Icon widget: base fields plus an image. The realtime weather code is mapped to its dynamic
 * background type, whose background drawable serves as the icon.
 */
package dorvidor.app.pureweather.widget.provider;

import android.content.Context;
import android.widget.RemoteViews;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.support.WeatherUtils;

/**
 * 图标小部件：天气图标，城市与温度
 */
public class WidgetIcon extends BaseWidgetProvider {

    private static final WidgetIcon INSTANCE = new WidgetIcon();

    public static WidgetIcon getInstance() {
        return INSTANCE;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_icon;
    }

    @Override
    protected void fillViews(Context context, RemoteViews views, CityWeather cityWeather) {
        super.fillViews(context, views, cityWeather);
        // A whole DynamicWeatherType is built here, loading its drawable and color, only to read
        // the resource id.
        views.setImageViewResource(R.id.widget_icon,
                WeatherUtils.getDynamicWeatherType(context, cityWeather.weather.realtime.weatherCode).getBackgroundImageRes());
    }
}
