/*
 * Medium widget: base fields plus today's low–high range from the first forecast entry, shown as
 * empty text when there are no forecasts.
 */
package dorvidor.app.pureweather.widget.provider;

import android.content.Context;
import android.widget.RemoteViews;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.database.room.entity.CityWeather;

/**
 * 中号小部件：城市、温度、天气、今日气温范围
 */
public class WidgetMedium extends BaseWidgetProvider {

    private static final WidgetMedium INSTANCE = new WidgetMedium();

    public static WidgetMedium getInstance() {
        return INSTANCE;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_medium;
    }

    @Override
    protected void fillViews(Context context, RemoteViews views, CityWeather cityWeather) {
        super.fillViews(context, views, cityWeather);
        setText(views, R.id.widget_range, getTodayRangeText(cityWeather));
    }
}
