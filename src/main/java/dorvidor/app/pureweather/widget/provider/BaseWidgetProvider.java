/*
 * Base for home-screen widgets. Every update builds one RemoteViews from the subclass layout,
 * applies the background setting and a tap action that opens the splash screen, fills content when
 * weather data exists, and pushes the same views to every given widget id. The system triggers
 * updates through onUpdate using the selected city; app code triggers them through updateWidgets,
 * which targets all placed instances of the concrete class. Subclasses extend fillViews, call
 * super for the city, temperature and weather text, and set further text through setText, so its
 * color follows the settings.
 */
package dorvidor.app.pureweather.widget.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import dorvidor.app.pureweather.App;
import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.database.SelectedWeatherManager;
import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.module.SplashActivity;
import dorvidor.app.pureweather.support.AppSettings;
import dorvidor.app.pureweather.support.WeatherUtils;

/**
 * 桌面小部件基类：每种小部件给出布局并填充自己的视图，城市、温度、天气由基类填充
 */
public abstract class BaseWidgetProvider extends AppWidgetProvider {

    protected abstract int getLayoutId();

    public boolean hasWidgets() {
        // Works through App.instance rather than a passed context, so a shared instance created by
        // the app, not the system, can query its widgets.
        return getWidgetIds(App.instance).length > 0;
    }

    public void updateWidgets(CityWeather cityWeather) {
        update(App.instance, AppWidgetManager.getInstance(App.instance), getWidgetIds(App.instance), cityWeather);
    }

    /**
     * 新放置的小部件按当前选中城市绘制
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        update(context, appWidgetManager, appWidgetIds, SelectedWeatherManager.getInstance().getSelectedWeather());
    }

    private int[] getWidgetIds(Context context) {
        // The component is built from getClass(), so each subclass finds only its own placed
        // widgets.
        return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, getClass()));
    }

    private void update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, CityWeather cityWeather) {
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
        // 背景颜色为 0 时使用默认背景
        int backgroundColor = AppSettings.getWidgetBackgroundColor();
        if (backgroundColor != 0) {
            views.setInt(R.id.widget_root, "setBackgroundColor", backgroundColor);
        } else {
            views.setInt(R.id.widget_root, "setBackgroundResource", R.drawable.widget_background);
        }
        // 点击打开应用
        Intent intent = new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with an identical intent makes all widgets share one PendingIntent, which
        // FLAG_UPDATE_CURRENT refreshes in place.
        views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // 尚未加载到选中城市时只显示占位内容
        if (cityWeather != null) {
            fillViews(context, views, cityWeather);
        }
        // One views object goes to every id, so all instances of a widget type show the same
        // content.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    protected void fillViews(Context context, RemoteViews views, CityWeather cityWeather) {
        setText(views, R.id.widget_city, cityWeather.getShowName(false));
        setText(views, R.id.widget_temp, cityWeather.weather.realtime.temp + "°");
        setText(views, R.id.widget_weather, cityWeather.weather.realtime.weather);
    }

    /**
     * 设置文字并应用小部件字体颜色
     */
    protected static void setText(RemoteViews views, int viewId, CharSequence text) {
        views.setTextViewText(viewId, text);
        views.setTextColor(viewId, AppSettings.getWidgetTextColor());
    }

    protected static String getAqiText(Context context, CityWeather cityWeather) {
        // Prefixes the label of the level chosen for the realtime AQI value.
        return "空气" + context.getString(WeatherUtils.getAqiLevel(cityWeather.weather.realtime.aqi).getNameRes());
    }

    /**
     * 今日最低 ~ 最高气温，第一条预报即今天
     */
    protected static String getTodayRangeText(CityWeather cityWeather) {
        // Without forecasts, returns empty text, which blanks the range view.
        if (cityWeather.weather.forecasts == null || cityWeather.weather.forecasts.isEmpty()) {
            return "";
        }
        return cityWeather.weather.forecasts.get(0).tempMin + "° ~ " + cityWeather.weather.forecasts.get(0).tempMax + "°";
    }
}
