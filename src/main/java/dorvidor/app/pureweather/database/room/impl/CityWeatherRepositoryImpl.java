/*
 * Implements CityWeatherRepository as a lazily built singleton that wraps the DAO obtained from
 * AppDatabase. Every method passes its arguments to the DAO method of the same name and returns
 * the DAO's Completable, Single, Observable or row unchanged. No scheduling, caching or error
 * handling is added here, so callers apply their own Rx transformers. Any threading behaviour of
 * the DAO reaches them as it is.
 */
package dorvidor.app.pureweather.database.room.impl;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import dorvidor.app.pureweather.App;
import dorvidor.app.pureweather.database.AppDatabase;
import dorvidor.app.pureweather.database.repository.CityWeatherRepository;
import dorvidor.app.pureweather.database.room.dao.CityWeatherDao;
import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.model.Weather;

import java.util.List;

public class CityWeatherRepositoryImpl implements CityWeatherRepository {

    /**
     * The single DAO taken from the app database at construction. It is final, so every repository
     * call goes through that one instance.
     */
    private final CityWeatherDao dao;

    private static class InstanceHolder {
        /**
         * Built on first getInstance() call using the application context, so App.instance must be
         * set before any repository access.
         */
        private final static CityWeatherRepositoryImpl INSTANCE = new CityWeatherRepositoryImpl(AppDatabase.getInstance(App.instance).cityWeatherDao());
    }

    /**
     * Private, so the holder's static field is the only place an instance is created.
     */
    private CityWeatherRepositoryImpl(final CityWeatherDao dao) {
        this.dao = dao;
    }

    public static CityWeatherRepositoryImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public Completable saveCityWeather(CityWeather cityWeather) {
        return dao.saveCityWeather(cityWeather);
    }

    @Override
    public Completable updateWeather(String cityId, Weather weather) {
        return dao.updateWeather(cityId, weather);
    }

    @Override
    public Completable updateAlias(String cityId, String alias) {
        return dao.updateAlias(cityId, alias);
    }

    @Override
    public Single<CityWeather> findByCityId(String cityId) {
        return dao.findByCityId(cityId);
    }

    @Override
    public Completable deleteCityWeather(CityWeather cityWeather) {
        return dao.deleteCityWeather(cityWeather);
    }

    @Override
    public Single<List<CityWeather>> loadAll() {
        return dao.loadAll();
    }

    @Override
    public Single<Long> countByCityId(String cityId) {
        return dao.countByCityId(cityId);
    }

    @Override
    public Single<CityWeather> findSelectedWeather() {
        return dao.findSelectedWeather();
    }

    /**
     * A synchronous pass-through: the DAO hands back the row itself, so the query runs on whatever
     * thread calls this.
     */
    @Override
    public CityWeather findCityWeatherById(String cityId) {
        return dao.findCityWeatherById(cityId);
    }

    @Override
    public Observable<List<CityWeather>> observeAll() {
        // Continuous stream; MainPresenterImpl relies on it re-emitting after each write.
        return dao.observeAll();
    }

    /**
     * Feeds SelectedWeatherManager.loadSelectedWeather, which treats the first element of each
     * emitted list as the current selection.
     */
    @Override
    public Observable<List<CityWeather>> observeSelectedList() {
        return dao.observeSelectedList();
    }

    @Override
    public Completable setAllUnselected() {
        return dao.setAllUnselected();
    }

    @Override
    public Completable setAllUnlocated() {
        return dao.setAllUnlocated();
    }

    @Override
    public Completable deleteLocated() {
        return dao.deleteLocated();
    }

}
