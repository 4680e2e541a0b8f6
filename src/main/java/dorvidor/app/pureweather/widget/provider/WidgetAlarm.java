/*
 * Alarm widget: after the base fields, shows the first alarm as type, level and publish time, with
 * a background picked from its level. When there are no alarms, it shows a fixed no-alarm text on
 * a neutral background. getInstance returns a shared instance for app-triggered updates.
 */
package dorvidor.app.pureweather.widget.provider;

import android.content.Context;
import android.widget.RemoteViews;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.model.Alarm;
import dorvidor.app.pureweather.support.WeatherUtils;

import java.util.List;

/**
 * 预警小部件：城市、温度、天气与最新一条预警
 */
public class WidgetAlarm extends BaseWidgetProvider {

    private static final WidgetAlarm INSTANCE = new WidgetAlarm();

    public static WidgetAlarm getInstance() {
        return INSTANCE;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_alarm;
    }

    @Override
    protected void fillViews(Context context, RemoteViews views, CityWeather cityWeather) {
        super.fillViews(context, views, cityWeather);
        List<Alarm> alarms = cityWeather.weather.alarms;
        if (alarms == null || alarms.isEmpty()) {
            setText(views, R.id.widget_alarm, context.getString(R.string.widget_no_alarm));
            views.setInt(R.id.widget_alarm, "setBackgroundResource", R.drawable.widget_alarm_none);
            return;
        }
        // Only the first alarm in the list is shown; any others are ignored.
        Alarm alarm = alarms.get(0);
        setText(views, R.id.widget_alarm, alarm.type + alarm.level + "预警  " + alarm.publicTime + " 发布");
        views.setInt(R.id.widget_alarm, "setBackgroundResource", WeatherUtils.getAlarmBackground(alarm.level));
    }
}
