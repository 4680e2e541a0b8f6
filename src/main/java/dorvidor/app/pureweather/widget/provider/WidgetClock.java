/*
 * Clock widget: base fields plus a recoloring of the time and date views so they follow the widget
 * text color setting. This code sets no text on those two views, only their color.
 */
package dorvidor.app.pureweather.widget.provider;

import android.content.Context;
import android.widget.RemoteViews;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.support.AppSettings;

/**
 * 时钟小部件：时间、日期（TextClock），城市、温度、天气
 */
public class WidgetClock extends BaseWidgetProvider {

    private static final WidgetClock INSTANCE = new WidgetClock();

    public static WidgetClock getInstance() {
        return INSTANCE;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_clock;
    }

    @Override
    protected void fillViews(Context context, RemoteViews views, CityWeather cityWeather) {
        super.fillViews(context, views, cityWeather);
        views.setTextColor(R.id.widget_time, AppSettings.getWidgetTextColor());
        views.setTextColor(R.id.widget_date, AppSettings.getWidgetTextColor());
    }
}
