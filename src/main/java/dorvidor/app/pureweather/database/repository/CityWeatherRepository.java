/*
 * Declares the storage operations on city weather rows that the app uses. Writes return
 * Completable so they can be chained with andThen, single reads return Single, and observeAll and
 * observeSelectedList return Observable streams of whole lists.
 */
package dorvidor.app.pureweather.database.repository;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.model.Weather;

import java.util.List;

/**
 * 地区天气 Repository
 */
public interface CityWeatherRepository {
    Completable saveCityWeather(CityWeather cityWeather);

    Completable updateWeather(String cityId, Weather weather);

    Completable updateAlias(String cityId, String alias);

    Single<CityWeather> findByCityId(String cityId);

    Completable deleteCityWeather(CityWeather cityWeather);

    Single<List<CityWeather>> loadAll();

    Single<Long> countByCityId(String cityId);

    Single<CityWeather> findSelectedWeather();

    /**
     * This is the only method here that returns a plain value rather than an Rx type, so it does
     * its lookup on the caller's thread.
     */
    CityWeather findCityWeatherById(String cityId);

    Observable<List<CityWeather>> observeAll();

    Observable<List<CityWeather>> observeSelectedList();

    Completable setAllUnselected();

    Completable setAllUnlocated();

    Completable deleteLocated();
}
