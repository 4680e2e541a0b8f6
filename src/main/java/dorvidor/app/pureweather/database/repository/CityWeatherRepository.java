package dorvidor.app.pureweather.database.repository;

import a.a.b_2;
import a.a.n;
import a.a.u;

import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.model.Weather;

import java.util.List;

/**
 * 地区天气 Repository
 */
public interface CityWeatherRepository {
    /**
     * Each write returns a deferred operation that does nothing until subscribed.
     */
    b_2 saveCityWeather(CityWeather cityWeather);

    b_2 updateWeather(String cityId, Weather weather);

    b_2 updateAlias(String cityId, String alias);

    u<CityWeather> findByCityId(String cityId);

    b_2 deleteCityWeather(CityWeather cityWeather);

    u<List<CityWeather>> loadAll();

    u<Long> countByCityId(String cityId);

    u<CityWeather> findSelectedWeather();

    /**
     * Unlike findByCityId, this returns the entity directly, so it must not be called on the main
     * thread if the backing store blocks.
     */
    CityWeather findCityWeatherById(String cityId);

    /**
     * Emits again on every change to the table rather than once.
     */
    n<List<CityWeather>> observeAll();

    n<List<CityWeather>> observeSelectedList();

    b_2 setAllUnselected();

    b_2 deleteAll();

    b_2 clearAll();
}
