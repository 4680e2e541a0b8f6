/*
 * Declares the contract for one city's weather page. The presenter receives a CityWeather and
 * update requests, and the view shows the data, the chart style, alerts and the refresh state.
 */
package dorvidor.app.pureweather.module.main;

import com.velrimex.app.mvp.BaseContract;

import dorvidor.app.pureweather.database.room.entity.CityWeather;

/**
 * 单个城市的天气页
 */
public interface WeatherContract {

  interface View extends BaseContract.View {

    void showWeather(CityWeather cityWeather);

    void setSmoothLine(boolean smooth);

    void showWeekForecast(boolean week);

    /** 每次计时刷新“N 分钟前更新” */
    void refreshTime(long tick);

    void showAlarms(String cityId);

    void showNoAlarm();

    void finishRefresh();
  }

  interface Presenter extends BaseContract.Presenter {

    void setCityWeather(CityWeather cityWeather);

    /**
     * WeatherFragment passes "refresh" when the user pulls down to refresh.
     */
    void updateWeather(String locateOption);

    void openAlarms();
  }
}
