/*
 * Registers the saved cities with the push server for this device. The code first asks the push
 * client for the registration id. With a platform returned, it loads all stored cities and builds
 * one entry per area id, with push flags taken from app settings, then posts the list with
 * override set. Only the selected city can get the morning and evening flags, while every entry
 * gets the alarm flag. The request tag and loading callback are handed to the response observer
 * for the upload.
 */
package dorvidor.app.pureweather.worker;

import com.velrimex.app.core.callback.LoadingCallback;
import com.velrimex.app.core.common.utils.Logger;
import com.velrimex.app.network.model.BaseResponse;
import com.velrimex.app.network.observer.ResponseObserver;
import com.velrimex.app.network.subscription.RequestTag;
import com.velrimex.app.network.transformer.ResponseTransformers;
import com.mixpush.core.GetRegisterIdCallback;
import com.mixpush.core.MixPushClient;
import com.mixpush.core.MixPushPlatform;


import dorvidor.app.pureweather.App;
import dorvidor.app.pureweather.api.ApiFactory;
import dorvidor.app.pureweather.database.repository.CityWeatherDaoFactory;
import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.model.RegisterCitiesBody;
import dorvidor.app.pureweather.support.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class PushRegistrar {

  public static void registerPushCities(final RequestTag requestTag,
                                        final LoadingCallback loadingCallback) {
    MixPushClient.getInstance().getRegisterId(App.instance, new GetRegisterIdCallback() {
      @Override
      public void callback(MixPushPlatform platform) {
        // With a null platform there is no registration id; nothing is loaded or uploaded, and the
        // loading callback is never used.
        if (platform == null) {
          return;
        }
        CityWeatherDaoFactory.getRepository()
                .loadAll()
                .compose(ResponseTransformers.singleTransformer())
                .subscribe(cityWeathers -> registerCities(platform, requestTag, loadingCallback, cityWeathers));
      }

      private void registerCities(MixPushPlatform platform,
                                  RequestTag requestTag,
                                  LoadingCallback loadingCallback,
                                  List<CityWeather> cityWeathers) throws Exception {
        RegisterCitiesBody body = new RegisterCitiesBody();
        body.regId = platform.getRegId();
        body.override = true;
        body.cities = new ArrayList<>();
        for (int i = 0; i < cityWeathers.size(); i++) {
          CityWeather cityWeather = cityWeathers.get(i);
          RegisterCitiesBody.City city = new RegisterCitiesBody.City();
          // Entries are keyed by the id after extractRealId, so two stored cities can produce the
          // same area.
          city.areaId = CityWeather.extractRealId(cityWeather.cityId);
          city.alarmPush = AppSettings.isAlarmSwitch();
          // For an unselected city both daily flags are false, whatever the settings say.
          city.morningPush = cityWeather.selected && AppSettings.isMorningSwitch();
          city.eveningPush = cityWeather.selected && AppSettings.isEveningSwitch();
          // Duplicates are found through City's equals. The first entry for an area stays unless a
          // later one is selected; then the old entry is removed and the selected one is appended.
          // For example, unselected A and selected B with the same area leave one entry carrying
          // B's morning and evening flags.
          if (!body.cities.contains(city)) {
            body.cities.add(city);
          } else if (cityWeather.selected) {
            body.cities.remove(city);
            body.cities.add(city);
          }
        }
        // The upload runs through the scheduler transformer. Success only logs, and showToast is
        // overridden empty, so failures show no toast.
        ApiFactory.getPushApi()
                .registerCities(body)
                .compose(ResponseTransformers.schedulersTransformer())
                .subscribe(new ResponseObserver<BaseResponse<Object>>(requestTag, loadingCallback) {
                  @Override
                  public void onSuccess(BaseResponse<Object> t) {
                    Logger.d("推送配置信息上传成功");
                  }

                  @Override
                  public void showToast(String msg) {
                    // do nothing
                  }
                });
      }
    });
  }
}
