package dorvidor.app.pureweather.api;

import io.reactivex.Observable;

import com.velrimex.app.network.model.BaseResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import dorvidor.app.pureweather.model.AccessTextInfo;
import dorvidor.app.pureweather.model.ActiveBody;
import dorvidor.app.pureweather.model.AppConfig;
import dorvidor.app.pureweather.model.City;
import dorvidor.app.pureweather.model.CreateApplyBody;
import dorvidor.app.pureweather.model.DonateApply;
import dorvidor.app.pureweather.model.DonateConfig;
import dorvidor.app.pureweather.model.LatestVersionInfo;
import dorvidor.app.pureweather.model.PushRegisterBody;
import dorvidor.app.pureweather.model.RegisterCitiesBody;
import dorvidor.app.pureweather.model.Weather;

import java.util.List;

/**
 * 天气、城市 API
 *
 */
public interface WeatherApi {

    /**
     * 根据经纬度定位城市
     *
     * @param lat      纬度
     * @param lng      经度
     * @param district 区县
     * @param city     城市
     * @param province 省份
     * @return 城市
     */
    @GET("weather/city/v2/locate")
    Observable<BaseResponse<City>> locateCity(@Query("lat") double lat,
                                     @Query("lng") double lng,
                                     @Query("district") String district,
                                     @Query("city") String city,
                                     @Query("province") String province);

    /**
     * 获取热门城市
     *
     * @return 城市列表
     */
    @GET("weather/city/hot")
    Observable<BaseResponse<List<City>>> getHotCities();

    /**
     * 激活
     *
     * @param body 激活 body
     * @return 事件源
     */
    @POST("weather/ac/active")
    Observable<BaseResponse<Object>> activate(@Body ActiveBody body);

    /**
     * 创建或获取捐助申请
     *
     * @param body body
     * @return 事件源
     */
    @POST("weather/ac/apply")
    Observable<BaseResponse<DonateApply>> createDonateApply(@Body CreateApplyBody body);

    /**
     * 更新或注册推送 token
     *
     * @param body body
     * @return 事件源
     */
    @POST("weather/push/register")
    Observable<BaseResponse<Object>> registerPush(@Body PushRegisterBody body);

    /**
     * 注册下本地城市，用于消息推送服务
     *
     * @param body body
     * @return 事件源
     */
    @POST("weather/push/cities")
    Observable<BaseResponse<Object>> registerCities(@Body RegisterCitiesBody body);

    /**
     * 搜索城市
     *
     * @param word 关键词
     * @return 城市列表
     */
    @GET("weather/city/search")
    Observable<BaseResponse<List<City>>> searchCities(@Query("word") String word);

    /**
     * 获取天气
     *
     * @param id   城市 id
     * @param from 来源
     * @return 天气
     */
    @GET("weather/city")
    Observable<BaseResponse<Weather>> getWeather(@Query("id") String id, @Query("from") String from);

    /**
     * 获取捐助配置
     *
     * @return 捐助配置
     */
    @GET("weather/config/donate")
    Observable<BaseResponse<DonateConfig>> getDonateConfig();

    /**
     * 获取 APP 最新版本信息
     *
     * @param channel 渠道
     * @return 最新版本信息
     */
    @GET("weather/version/latest")
    Observable<BaseResponse<LatestVersionInfo>> getLatestVersion(@Query("type") String channel);

    /**
     * 获取 APP 配置
     *
     * @return 配置
     */
    @GET("weather/config/app")
    Observable<BaseResponse<AppConfig>> getAppConfig();

    /**
     * 获取接入文本
     *
     * @return 接入文本
     */
    @GET("weather/config/access-text")
    Observable<BaseResponse<AccessTextInfo>> getAccessText();

}
