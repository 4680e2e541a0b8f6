package dorvidor.app.pureweather.database.room.dao;

import a.a.b_2;
import a.a.n;
import a.a.u;

import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.model.Weather;

import java.util.List;

/**
 * Same contract as CityWeatherRepository; the repository implementation forwards to it one to one.
 */
public interface CityWeatherDao {

    b_2 saveCityWeather(CityWeather cityWeather);

    b_2 updateWeather(String cityId, Weather weather);

    b_2 updateAlias(String cityId, String alias);

    b_2 deleteCityWeather(CityWeather cityWeather);

    u<List<CityWeather>> loadAll();

    u<CityWeather> findByCityId(String cityId);

    /**
     * Synchronous lookup, unlike the wrapped finders around it.
     */
    CityWeather findCityWeatherById(String cityId);

    u<Long> countByCityId(String cityId);

    u<CityWeather> findSelectedWeather();

    n<List<CityWeather>> observeAll();

    n<List<CityWeather>> observeSelectedList();

    b_2 setAllUnselected();

    b_2 deleteAll();

    b_2 clearAll();

}
