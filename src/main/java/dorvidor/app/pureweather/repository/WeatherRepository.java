package dorvidor.app.pureweather.repository;

import io.reactivex.Observable;

import com.velrimex.app.network.model.BaseResponse;

import dorvidor.app.pureweather.model.City;
import dorvidor.app.pureweather.model.Weather;
import dorvidor.app.pureweather.model.locate.Location;

import java.util.List;

/**
 * 天气、城市 API
 *
 */
public interface WeatherRepository {

    /**
     * 获取热门城市
     *
     * @return 城市列表
     */
    Observable<BaseResponse<List<City>>> getHotCities();

    /**
     * 搜索城市
     *
     * @param query 关键词
     * @return 城市列表
     */
    Observable<BaseResponse<List<City>>> searchCities(String query);

    /**
     * 根据经纬度定位城市
     *
     * @param location 经纬度
     * @return 城市
     */
    Observable<BaseResponse<City>> locateCity(Location location);

    /**
     * 获取天气
     *
     * @param id   城市 id
     * @param from 来源
     * @return 天气
     */
    Observable<BaseResponse<Weather>> getWeather(String id, String from);

}
