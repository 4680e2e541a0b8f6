package dorvidor.app.pureweather.database.room.impl;

import a.a.b_2;
import a.a.n;
import a.a.u;

import dorvidor.app.pureweather.App;
import dorvidor.app.pureweather.database.AppDatabase;
import dorvidor.app.pureweather.database.repository.CityWeatherRepository;
import dorvidor.app.pureweather.database.room.dao.CityWeatherDao;
import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.model.Weather;

import java.util.List;

/**
 * Thin pass-through over the database DAO; each method returns the DAO's result unchanged.
 */
public class CityWeatherRepositoryImpl implements CityWeatherRepository {

    private final CityWeatherDao dao;

    private static class InstanceHolder {
        /**
         * Built on first getInstance() call using the application context, so App.instance must be
         * set before any repository access.
         */
        private final static CityWeatherRepositoryImpl INSTANCE = new CityWeatherRepositoryImpl(AppDatabase.getInstance(App.instance).cityWeatherDao());
    }

    /**
     * Private so the holder instance is the only one and every caller shares one DAO.
     */
    private CityWeatherRepositoryImpl(final CityWeatherDao dao) {
        this.dao = dao;
    }

    public static CityWeatherRepositoryImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public b_2 saveCityWeather(CityWeather cityWeather) {
        return dao.saveCityWeather(cityWeather);
    }

    @Override
    public b_2 updateWeather(String cityId, Weather weather) {
        return dao.updateWeather(cityId, weather);
    }

    @Override
    public b_2 updateAlias(String cityId, String alias) {
        return dao.updateAlias(cityId, alias);
    }

    @Override
    public u<CityWeather> findByCityId(String cityId) {
        return dao.findByCityId(cityId);
    }

    @Override
    public b_2 deleteCityWeather(CityWeather cityWeather) {
        return dao.deleteCityWeather(cityWeather);
    }

    @Override
    public u<List<CityWeather>> loadAll() {
        return dao.loadAll();
    }

    @Override
    public u<Long> countByCityId(String cityId) {
        return dao.countByCityId(cityId);
    }

    @Override
    public u<CityWeather> findSelectedWeather() {
        return dao.findSelectedWeather();
    }

    @Override
    public CityWeather findCityWeatherById(String cityId) {
        return dao.findCityWeatherById(cityId);
    }

    @Override
    public n<List<CityWeather>> observeAll() {
        // Continuous stream; SelectedWeatherManager relies on it re-emitting after each write.
        return dao.observeAll();
    }

    @Override
    public n<List<CityWeather>> observeSelectedList() {
        return dao.observeSelectedList();
    }

    @Override
    public b_2 setAllUnselected() {
        return dao.setAllUnselected();
    }

    @Override
    public b_2 deleteAll() {
        return dao.deleteAll();
    }

    @Override
    public b_2 clearAll() {
        return dao.clearAll();
    }

}
