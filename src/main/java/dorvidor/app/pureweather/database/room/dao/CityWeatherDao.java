/*
 * Lists the database operations on city weather rows that CityWeatherRepositoryImpl forwards to
 * one for one. Its methods mirror CityWeatherRepository in name and Rx return type, so the
 * repository layer needs no conversion.
 */
package dorvidor.app.pureweather.database.room.dao;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.model.Weather;

import java.util.List;

public interface CityWeatherDao {

    Completable saveCityWeather(CityWeather cityWeather);

    Completable updateWeather(String cityId, Weather weather);

    Completable updateAlias(String cityId, String alias);

    Completable deleteCityWeather(CityWeather cityWeather);

    Single<List<CityWeather>> loadAll();

    Single<CityWeather> findByCityId(String cityId);

    CityWeather findCityWeatherById(String cityId);

    Single<Long> countByCityId(String cityId);

    Single<CityWeather> findSelectedWeather();

    Observable<List<CityWeather>> observeAll();

    Observable<List<CityWeather>> observeSelectedList();

    /**
     * Callers pair this with saveCityWeather to move the selection: first clear every row's flag,
     * then save the chosen row with selected set to true.
     */
    Completable setAllUnselected();

    Completable setAllUnlocated();

    Completable deleteLocated();

}
