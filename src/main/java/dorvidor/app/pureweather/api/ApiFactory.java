/*
 * Static entry points that return repository instances grouped by area. Weather and city calls
 * come from CityRepositoryImpl. Config, donation and push calls all return
 * AppRepositoryImpl.getInstance() typed as ConfigApi, so the split only shows what the caller
 * intends.
 */
package dorvidor.app.pureweather.api;

import dorvidor.app.pureweather.repository.ConfigApi;
import dorvidor.app.pureweather.repository.WeatherRepository;
import dorvidor.app.pureweather.repository.impl.AppRepositoryImpl;
import dorvidor.app.pureweather.repository.impl.CityRepositoryImpl;

/**
 * 各业务 Api 的入口
 */
public class ApiFactory {

    /**
     * 天气、城市
     */
    public static WeatherRepository getWeatherApi() {
        return CityRepositoryImpl.getInstance();
    }

    /**
     * APP 配置、版本
     */
    public static ConfigApi getConfigApi() {
        return AppRepositoryImpl.getInstance();
    }

    /**
     * 捐助、激活
     */
    public static ConfigApi getDonateApi() {
        return AppRepositoryImpl.getInstance();
    }

    /**
     * 推送注册
     */
    public static ConfigApi getPushApi() {
        return AppRepositoryImpl.getInstance();
    }
}
