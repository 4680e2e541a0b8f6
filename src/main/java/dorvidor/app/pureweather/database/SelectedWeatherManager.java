/*
 * Keeps one process-wide copy of the selected city's weather and pushes it out when it changes.
 * loadSelectedWeather subscribes to the repository's stream of selected rows, and each emitted
 * list goes to onWeatherListLoaded. That method takes the first row and compares it with the
 * cached one by city id, weather and display name. Only when one of these differs does it replace
 * the cache, refresh each of the ten widget providers that has placed instances, and post a
 * SelectedChangedEvent on the default EventBus. getSelectedWeather returns the cache, and stream
 * errors go to onError.
 */
package dorvidor.app.pureweather.database;

import android.text.TextUtils;

import com.velrimex.app.core.common.utils.Logger;
import com.velrimex.app.network.transformer.ResponseTransformers;

import dorvidor.app.pureweather.database.repository.CityWeatherDaoFactory;
import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.model.event.SelectedChangedEvent;
import dorvidor.app.pureweather.widget.provider.WidgetAlarm;
import dorvidor.app.pureweather.widget.provider.WidgetBanner;
import dorvidor.app.pureweather.widget.provider.WidgetClock;
import dorvidor.app.pureweather.widget.provider.WidgetCompact;
import dorvidor.app.pureweather.widget.provider.WidgetForecast;
import dorvidor.app.pureweather.widget.provider.WidgetIcon;
import dorvidor.app.pureweather.widget.provider.WidgetLarge;
import dorvidor.app.pureweather.widget.provider.WidgetMedium;
import dorvidor.app.pureweather.widget.provider.WidgetSimple;
import dorvidor.app.pureweather.widget.provider.WidgetSmall;


import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选中内容数据管理 - 单例
 */
public class SelectedWeatherManager {

    /**
     * Cached copy of the selected row from the last list emission; stays null until a non-empty
     * list arrives.
     */
    private CityWeather selectedWeather;

    /**
     * Holder idiom: the JVM initialises this nested class on the first getInstance() call, and
     * class initialisation runs once, so every caller gets the same instance.
     */
    private static class InstanceHolder {
        private static final SelectedWeatherManager INSTANCE = new SelectedWeatherManager();
    }

    private SelectedWeatherManager() {
    }

    public static SelectedWeatherManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The Disposable returned by subscribe is not kept, so the subscription lasts as long as the
     * stream. A second call adds a second subscriber, but its identical lists are dropped by the
     * equality check in onWeatherListLoaded because both subscribers share the cached field.
     */
    public void loadSelectedWeather() {
        CityWeatherDaoFactory.getRepository()
                .observeSelectedList()
                .compose(ResponseTransformers.schedulersTransformer())
                .subscribe(this::onWeatherListLoaded, SelectedWeatherManager::onError);
    }

    private void onWeatherListLoaded(List<CityWeather> cityWeathers) throws Exception {
        // No selected row (an empty table, or between clearing and setting the selection) keeps
        // the previous selection rather than clearing it to null.
        if (cityWeathers.size() == 0) {
            return;
        }
        // The list holds the rows marked selected; the first is the selected city.
        CityWeather newest = cityWeathers.get(0);
        // All three must match to skip. A weather refresh for the same city fails the
        // Weather.equals check, and an alias change fails the show-name check; either one is
        // dispatched. For example, the same cityId and weather with a new alias still triggers the
        // widgets and the event.
        if (selectedWeather != null && TextUtils.equals(selectedWeather.cityId, newest.cityId)
                && selectedWeather.weather.equals(newest.weather) && TextUtils.equals(selectedWeather.getShowName(), newest.getShowName())) {
            return;
        }
        // The cache is replaced before dispatching because dispatchToAppWidgets and the posted
        // event both read the field, not the local variable.
        selectedWeather = newest;
        dispatchToAppWidgets();
        EventBus.getDefault().post(new SelectedChangedEvent(selectedWeather));
    }

    public CityWeather getSelectedWeather() {
        return selectedWeather;
    }

    /**
     * Public so callers can push the current selection again without a data change. It does
     * nothing until a selection has been cached, and it updates each provider only when
     * hasWidgets() reports placed instances.
     */
    public void dispatchToAppWidgets() {
        Logger.d("dispatchToAppWidgets()!!");
        if (selectedWeather == null) {
            return;
        }
        if (WidgetLarge.getInstance().hasWidgets()) {
            WidgetLarge.getInstance().updateWidgets(selectedWeather);
        }
        if (WidgetMedium.getInstance().hasWidgets()) {
            WidgetMedium.getInstance().updateWidgets(selectedWeather);
        }
        if (WidgetSmall.getInstance().hasWidgets()) {
            WidgetSmall.getInstance().updateWidgets(selectedWeather);
        }
        if (WidgetCompact.getInstance().hasWidgets()) {
            WidgetCompact.getInstance().updateWidgets(selectedWeather);
        }
        if (WidgetClock.getInstance().hasWidgets()) {
            WidgetClock.getInstance().updateWidgets(selectedWeather);
        }
        if (WidgetSimple.getInstance().hasWidgets()) {
            WidgetSimple.getInstance().updateWidgets(selectedWeather);
        }
        if (WidgetAlarm.getInstance().hasWidgets()) {
            WidgetAlarm.getInstance().updateWidgets(selectedWeather);
        }
        if (WidgetForecast.getInstance().hasWidgets()) {
            WidgetForecast.getInstance().updateWidgets(selectedWeather);
        }
        if (WidgetIcon.getInstance().hasWidgets()) {
            WidgetIcon.getInstance().updateWidgets(selectedWeather);
        }
        if (WidgetBanner.getInstance().hasWidgets()) {
            WidgetBanner.getInstance().updateWidgets(selectedWeather);
        }
    }

    private static void onError(Throwable throwable) throws Exception {
        // 忽略加载错误
    }

}
