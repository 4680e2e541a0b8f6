/*
 * Static accessor that returns the shared city weather repository from
 * CityWeatherRepositoryImpl.getInstance().
 */
package dorvidor.app.pureweather.database.repository;

import dorvidor.app.pureweather.database.room.impl.CityWeatherRepositoryImpl;

/**
 * 地区天气 Repository 的入口
 */
public class CityWeatherDaoFactory {

    public static CityWeatherRepository getRepository() {
        return CityWeatherRepositoryImpl.getInstance();
    }
}
