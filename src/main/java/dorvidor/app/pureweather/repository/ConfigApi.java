package dorvidor.app.pureweather.repository;

import io.reactivex.Observable;

import com.velrimex.app.network.model.BaseResponse;

import dorvidor.app.pureweather.model.AccessTextInfo;
import dorvidor.app.pureweather.model.AppConfig;
import dorvidor.app.pureweather.model.DonateApply;
import dorvidor.app.pureweather.model.DonateConfig;
import dorvidor.app.pureweather.model.LatestVersionInfo;
import dorvidor.app.pureweather.model.RegisterCitiesBody;

/**
 * 配置 & APP 相关 Api
 *
 */
public interface ConfigApi {

    /**
     * 获取 APP 配置
     *
     * @return 配置
     */
    Observable<BaseResponse<AppConfig>> getAppConfig();

    /**
     * 获取捐助配置
     *
     * @return 捐助配置
     */
    Observable<BaseResponse<DonateConfig>> getDonateConfig();

    /**
     * 获取 APP 最新版本信息
     *
     * @return 最新版本信息
     */
    Observable<BaseResponse<LatestVersionInfo>> getLatestVersion();

    /**
     * 获取接入文本
     *
     * @return 接入文本
     */
    Observable<BaseResponse<AccessTextInfo>> getAccessText();

    /**
     * 注册下本地城市，用于消息推送服务
     *
     * @param body body
     * @return 事件源
     */
    Observable<BaseResponse<Object>> registerCities(RegisterCitiesBody body);

    /**
     * 更新或注册推送 token
     *
     * @param pushToken token
     * @param platform  platform
     * @return 事件源
     */
    Observable<BaseResponse<Object>> registerPush(String pushToken, String platform);

    /**
     * 激活
     *
     * @param code code
     * @return 事件源
     */
    Observable<BaseResponse<Object>> activate(String code);

    /**
     * 创建或获取捐助申请
     *
     * @param orderNo orderNo
     * @return 事件源
     */
    Observable<BaseResponse<DonateApply>> createDonateApply(String orderNo);
}
