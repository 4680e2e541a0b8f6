/*
 * Banner widget: the base city, temperature and weather text, plus an air-quality label derived
 * from the realtime AQI. getInstance returns a shared instance for app-triggered refreshes.
 */
package dorvidor.app.pureweather.widget.provider;

import android.content.Context;
import android.widget.RemoteViews;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.database.room.entity.CityWeather;

/**
 * 横幅小部件：城市、天气、温度、空气质量排成横条
 */
public class WidgetBanner extends BaseWidgetProvider {

    private static final WidgetBanner INSTANCE = new WidgetBanner();

    public static WidgetBanner getInstance() {
        return INSTANCE;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_banner;
    }

    @Override
    protected void fillViews(Context context, RemoteViews views, CityWeather cityWeather) {
        super.fillViews(context, views, cityWeather);
        setText(views, R.id.widget_aqi, getAqiText(context, cityWeather));
    }
}
