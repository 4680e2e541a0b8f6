/*
 * Forecast widget: after the base fields, fills three rows from the first three forecast entries,
 * each showing a weekday and a temperature range such as "day  -2° ~ 5°". Rows with no matching
 * entry are blanked. getInstance gives the shared instance used for app-side refreshes.
 */
package dorvidor.app.pureweather.widget.provider;

import android.content.Context;
import android.widget.RemoteViews;

import com.velrimex.app.core.common.utils.DateUtils;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.model.Forecast;

import java.util.Date;
import java.util.List;

/**
 * 预报小部件：城市、温度、天气与未来三天预报
 */
public class WidgetForecast extends BaseWidgetProvider {

    private static final WidgetForecast INSTANCE = new WidgetForecast();

    public static WidgetForecast getInstance() {
        return INSTANCE;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_forecast;
    }

    @Override
    protected void fillViews(Context context, RemoteViews views, CityWeather cityWeather) {
        super.fillViews(context, views, cityWeather);
        int[] dayIds = {R.id.widget_forecast_1, R.id.widget_forecast_2, R.id.widget_forecast_3};
        List<Forecast> forecasts = cityWeather.weather.forecasts;
        for (int i = 0; i < dayIds.length; i++) {
            // A null list, or fewer than three entries, sets empty text on the leftover rows.
            if (forecasts == null || i >= forecasts.size()) {
                setText(views, dayIds[i], "");
                continue;
            }
            Forecast forecast = forecasts.get(i);
            Date date = DateUtils.parse(forecast.date, DateUtils.FORECAST_DATE_PATTERN);
            // When the date string cannot be parsed, the raw string is shown in place of a
            // weekday.
            String day = date != null ? DateUtils.getWeekday(date) : forecast.date;
            setText(views, dayIds[i], day + "  " + forecast.tempMin + "° ~ " + forecast.tempMax + "°");
        }
    }
}
