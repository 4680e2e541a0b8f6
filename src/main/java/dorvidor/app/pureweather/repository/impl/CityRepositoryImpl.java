/*
 * Singleton WeatherRepository implementation for city lookups and weather fetches. Hot cities,
 * search and location go straight to WeatherApi through the shared response transformer.
 * getWeather first converts the city id with CityWeather.extractRealId, then stamps each emitted
 * response with the time it was mapped. A CityWeather repository from CityWeatherDaoFactory is
 * obtained once when the singleton is built.
 */
package dorvidor.app.pureweather.repository.impl;

import io.reactivex.Observable;

import com.velrimex.app.network.ServiceCreator;
import com.velrimex.app.network.model.BaseResponse;
import com.velrimex.app.network.transformer.ResponseTransformers;

import dorvidor.app.pureweather.api.WeatherApi;
import dorvidor.app.pureweather.database.repository.CityWeatherDaoFactory;
import dorvidor.app.pureweather.database.repository.CityWeatherRepository;
import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.model.City;
import dorvidor.app.pureweather.model.Weather;
import dorvidor.app.pureweather.model.locate.Location;
import dorvidor.app.pureweather.repository.WeatherRepository;

import java.util.Date;
import java.util.List;

/**
 * 城市相关操作实现类
 *
 */
public class CityRepositoryImpl implements WeatherRepository {
    private static class Holder {
        private static final CityRepositoryImpl INSTANCE = new CityRepositoryImpl();
    }

    public static CityRepositoryImpl getInstance() {
        return CityRepositoryImpl.Holder.INSTANCE;
    }

    /**
     * Set once in the private constructor from CityWeatherDaoFactory.
     */
    private CityWeatherRepository dao;

    private CityRepositoryImpl() {
        dao = CityWeatherDaoFactory.getRepository();
    }

    /**
     * Writes the current epoch milliseconds into the weather data, so the stamp marks when the
     * response reached this map step, not when it was requested. Mutates and returns the same
     * response object.
     */
    private static BaseResponse<Weather> updateTimestamp(BaseResponse<Weather> response) throws Exception {
        response.data.updateTimeStamp = (new Date()).getTime();
        return response;
    }

    @Override
    public Observable<BaseResponse<List<City>>> getHotCities() {
        return ServiceCreator.create(WeatherApi.class)
                .getHotCities()
                .compose(ResponseTransformers.responseTransformer());
    }

    @Override
    public Observable<BaseResponse<List<City>>> searchCities(String word) {
        return ServiceCreator.create(WeatherApi.class)
                .searchCities(word)
                .compose(ResponseTransformers.responseTransformer());
    }

    @Override
    public Observable<BaseResponse<City>> locateCity(Location location) {
        // Location is split into lat, lng, district, city and province query parameters; location
        // and its LatLng must be non-null here.
        return ServiceCreator.create(WeatherApi.class)
                .locateCity(
                        location.getLatLng().getLat(),
                        location.getLatLng().getLng(),
                        location.getDistrict(),
                        location.getCity(),
                        location.getProvince()
                )
                .compose(ResponseTransformers.responseTransformer());
    }

    @Override
    public Observable<BaseResponse<Weather>> getWeather(String id, String from) {
        // The server receives the id returned by extractRealId, not the id as passed in.
        String realId = CityWeather.extractRealId(id);
        // map comes after the transformer, so only responses the transformer emits get a
        // timestamp.
        return ServiceCreator.create(WeatherApi.class)
                .getWeather(realId, from)
                .compose(ResponseTransformers.responseTransformer())
                .map(CityRepositoryImpl::updateTimestamp);
    }


}
