/*
 * Singleton ConfigApi implementation that turns each config, version, push and donation call into
 * a WeatherApi Retrofit request. Every method asks ServiceCreator for a WeatherApi service and
 * returns its observable, usually composed with the shared response transformer. Methods that take
 * plain values first wrap them in the request body object the endpoint expects. Callers subscribe
 * to the returned observable; nothing is sent here until they do.
 */
package dorvidor.app.pureweather.repository.impl;

import io.reactivex.Observable;

import com.velrimex.app.network.ServiceCreator;
import com.velrimex.app.network.model.BaseResponse;
import com.velrimex.app.network.transformer.ResponseTransformers;

import dorvidor.app.pureweather.api.WeatherApi;
import dorvidor.app.pureweather.model.AccessTextInfo;
import dorvidor.app.pureweather.model.ActiveBody;
import dorvidor.app.pureweather.model.AppConfig;
import dorvidor.app.pureweather.model.CreateApplyBody;
import dorvidor.app.pureweather.model.DonateApply;
import dorvidor.app.pureweather.model.DonateConfig;
import dorvidor.app.pureweather.model.LatestVersionInfo;
import dorvidor.app.pureweather.model.PushRegisterBody;
import dorvidor.app.pureweather.model.RegisterCitiesBody;
import dorvidor.app.pureweather.repository.ConfigApi;

public class AppRepositoryImpl implements ConfigApi {

    private AppRepositoryImpl() {}

    /**
     * Holder idiom: INSTANCE is built when Holder is first touched, on the first getInstance call.
     * Class initialization runs once, so every caller gets the same object.
     */
    private static class Holder {
        private static final AppRepositoryImpl INSTANCE = new AppRepositoryImpl();
    }

    public static AppRepositoryImpl getInstance() {
        return AppRepositoryImpl.Holder.INSTANCE;
    }

    @Override
    public Observable<BaseResponse<AppConfig>> getAppConfig() {
        // The service is requested from ServiceCreator on every call rather than stored in a
        // field.
        return ServiceCreator.create(WeatherApi.class)
                .getAppConfig()
                .compose(ResponseTransformers.responseTransformer());
    }

    @Override
    public Observable<BaseResponse<DonateConfig>> getDonateConfig() {
        return ServiceCreator.create(WeatherApi.class)
                .getDonateConfig()
                .compose(ResponseTransformers.responseTransformer());
    }

    @Override
    public Observable<BaseResponse<LatestVersionInfo>> getLatestVersion() {
        // The type query is always "release", and unlike the other methods here no response
        // transformer is composed.
        return ServiceCreator.create(WeatherApi.class)
                .getLatestVersion("release");
    }

    @Override
    public Observable<BaseResponse<AccessTextInfo>> getAccessText() {
        return ServiceCreator.create(WeatherApi.class)
                .getAccessText()
                .compose(ResponseTransformers.responseTransformer());
    }

    @Override
    public Observable<BaseResponse<Object>> registerCities(RegisterCitiesBody body) {
        return ServiceCreator.create(WeatherApi.class)
                .registerCities(body)
                .compose(ResponseTransformers.responseTransformer());
    }

    @Override
    public Observable<BaseResponse<Object>> registerPush(String pushToken, String platform) {
        // Token and platform go into a PushRegisterBody sent as the POST body of
        // weather/push/register.
        PushRegisterBody body = new PushRegisterBody(pushToken, platform);
        return ServiceCreator.create(WeatherApi.class)
                .registerPush(body)
                .compose(ResponseTransformers.responseTransformer());
    }

    @Override
    public Observable<BaseResponse<Object>> activate(String code) {
        // Only the code field of ActiveBody is set before it is posted.
        ActiveBody body = new ActiveBody();
        body.code = code;
        return ServiceCreator.create(WeatherApi.class)
                .activate(body)
                .compose(ResponseTransformers.responseTransformer());
    }

    @Override
    public Observable<BaseResponse<DonateApply>> createDonateApply(String orderNo) {
        // Only orderNo is set; the endpoint returns the matching DonateApply.
        CreateApplyBody body = new CreateApplyBody();
        body.orderNo = orderNo;
        return ServiceCreator.create(WeatherApi.class)
                .createDonateApply(body)
                .compose(ResponseTransformers.responseTransformer());
    }

}
