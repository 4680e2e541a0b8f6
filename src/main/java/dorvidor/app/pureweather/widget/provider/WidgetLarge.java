/*
 * Large widget: base fields plus an air-quality label and today's low–high range from the first
 * forecast entry, which is empty text when no forecasts exist.
 */
package dorvidor.app.pureweather.widget.provider;

import android.content.Context;
import android.widget.RemoteViews;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.database.room.entity.CityWeather;

/**
 * 大号小部件：城市、温度、天气、空气质量、今日气温范围
 */
public class WidgetLarge extends BaseWidgetProvider {

    private static final WidgetLarge INSTANCE = new WidgetLarge();

    public static WidgetLarge getInstance() {
        return INSTANCE;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_large;
    }

    @Override
    protected void fillViews(Context context, RemoteViews views, CityWeather cityWeather) {
        super.fillViews(context, views, cityWeather);
        setText(views, R.id.widget_aqi, getAqiText(context, cityWeather));
        setText(views, R.id.widget_range, getTodayRangeText(cityWeather));
    }
}
