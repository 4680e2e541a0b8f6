/*
 * Presenter for the main weather screen. It keeps the currently selected CityWeather, pushes it to
 * the view and runs a 6-second tick timer that restarts on each new model. It refreshes silently
 * when the data is older than 20 minutes, saving fresh responses through CityWeatherRepository.
 * onCreate loads the selected city, optionally checks for a newer app version and decides on the
 * donate and first-use dialogs. EventBus handlers replay city, line-type and wallpaper changes
 * into the view on the main thread. onDestroy stops the timer.
 */
package dorvidor.app.pureweather.module;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import android.text.TextUtils;

import com.velrimex.app.core.common.utils.AppInfo;
import com.velrimex.app.core.common.utils.Logger;
import com.velrimex.app.mvp.BasePresenter;
import com.velrimex.app.network.observer.ResponseObserver;
import com.velrimex.app.network.transformer.ResponseTransformers;
import com.velrimex.app.network.model.BaseResponse;

import dorvidor.app.pureweather.App;
import dorvidor.app.pureweather.api.ApiFactory;
import dorvidor.app.pureweather.database.repository.CityWeatherDaoFactory;
import dorvidor.app.pureweather.database.repository.CityWeatherRepository;
import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.model.LatestVersionInfo;
import dorvidor.app.pureweather.model.Weather;
import dorvidor.app.pureweather.model.event.HomeWallpaperSwitchChangedEvent;
import dorvidor.app.pureweather.model.event.SelectedChangedEvent;
import dorvidor.app.pureweather.model.event.WeatherLineTypeChangedEvent;
import dorvidor.app.pureweather.repository.WeatherRepository;
import dorvidor.app.pureweather.support.AppSettings;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PurePresenterImpl extends BasePresenter<PureContract.View> implements PureContract.Presenter {

  private WeatherRepository weatherApi;
  private CityWeatherRepository cityWeatherRepo;

  /**
   * Null until the first model reaches updateWeather; refreshWeather does nothing while it is
   * null.
   */
  private CityWeather cityWeather;
  /**
   * Handle for the tick timer, kept so that stop and restart can dispose it.
   */
  private Disposable refreshSubscription;

  private void saveWeather(BaseResponse response) throws Exception {
    // Runs in doOnNext before the schedulers transformer, so it writes with the cityId of the
    // model current at that moment; the resulting stream is subscribed with no handlers.
    cityWeatherRepo.updateWeather(cityWeather.cityId, (Weather) response.data).subscribe();
  }

  private void updateWeather(CityWeather model) {
    if (model == null) return;
    Logger.d("MAIN UPDATE !!");
    // True on the first model, when there is no previous one to compare against, or when the
    // realtime weather code differs from the previous one.
    boolean weatherCodeChanged = cityWeather == null || !TextUtils.equals(cityWeather.weather.realtime.weatherCode, model.weather.realtime.weatherCode);
    cityWeather = model;
    getView().showWeather(cityWeather.weather, weatherCodeChanged);
    getView().showWeatherLineType(AppSettings.getWeatherLineType().getValue() == 0);
    // Sends tick 1 at once because the interval below waits 6 seconds before its first emission.
    getView().onTimerTick(1L);
    restartRefreshTimer();

    // 判断天气是不是有点过期啦
    long updateTimeStamp = cityWeather.weather.updateTimeStamp;
    long nowTimeStamp = new Date().getTime();
    long intervalTime = nowTimeStamp - updateTimeStamp;
    // 1000 * 60 * 20 = 1,200,000 ms, or 20 minutes; for example, data updated 25 minutes ago gives
    // 1,500,000 and triggers a refresh with reason "expired".
    if (intervalTime > 1000 * 60 * 20) { // 如果过期了，默默刷新一次
      refreshWeather("expired");
    }
  }

  private void onRefreshTick(Long tick) throws Exception {
    getView().onTimerTick(tick);
  }

  private void onRefreshError(Throwable e) throws Exception {
    getView().showLoadError();
  }

  private void startRefreshTimer() {
    // Emits 0, 1, 2… every 6 seconds after a 6-second initial delay; each value goes to the view's
    // onTimerTick.
    refreshSubscription = Observable.interval(6, 6, TimeUnit.SECONDS).compose(ResponseTransformers.schedulersTransformer()).subscribe(this::onRefreshTick);
  }

  private void stopRefreshTimer() {
    if (refreshSubscription != null && !refreshSubscription.isDisposed())
      refreshSubscription.dispose();
  }

  /**
   * Disposes the old subscription first so that only one interval feeds the view at a time.
   */
  private void restartRefreshTimer() {
    stopRefreshTimer();
    startRefreshTimer();
  }

  public void refreshWeather(String reason) {
    if (cityWeather == null) return;
    // Fresh data is saved through saveWeather; onSuccess is empty, so the view changes only
    // through other paths such as onSelectedChanged.
    weatherApi.getWeather(cityWeather.cityId, reason)
        .doOnNext(this::saveWeather)
        .compose(ResponseTransformers.schedulersTransformer())
        .subscribe(new ResponseObserver<BaseResponse<Weather>>(this) {
          @Override
          public void onSuccess(BaseResponse<Weather> response) {
          }

          @Override
          public void hideLoading() {
            PurePresenterImpl.this.getView().hideRefreshing();
          }
        });
  }

  @Override
  public void onCreate(androidx.lifecycle.LifecycleOwner owner) {
    super.onCreate(owner);

    // Loads the selected city from the database; an error shows the load-error state instead.
    CityWeatherDaoFactory.getRepository().findSelectedWeather()
        .compose(ResponseTransformers.singleTransformer())
        .subscribe(this::updateWeather, this::onRefreshError);

    // 检查更新
    if (AppSettings.isAutoCheckAppUpdateSwitch()) {
      // Only runs when auto update checking is enabled; the empty showToast keeps failures of this
      // check silent.
      ApiFactory.getConfigApi().getLatestVersion().compose(ResponseTransformers.schedulersTransformer())
          .subscribe(new ResponseObserver<BaseResponse<LatestVersionInfo>>(this) {
            @Override
            public void showToast(String message) {
            }

            @Override
            public void onSuccess(BaseResponse<LatestVersionInfo> response) {
              LatestVersionInfo versionInfo = response.data;
              int currentVersionCode = AppInfo.getVersionCode(App.instance);
              // Equal or lower version codes mean no update; only a strictly higher code shows the
              // prompt.
              if (versionInfo.versionCode <= currentVersionCode) { // 无新版本更新
                return;
              }
              PurePresenterImpl.this.getView().showNewVersion(versionInfo);
            }
          });
    }

    // 检查是否需要显示打赏
    long totalLaunchTimes = AppSettings.getAppLaunchTimes();
    // Shows the donate dialog at launch 10 and at every multiple of 99 (99, 198, …); a count of 0
    // also satisfies the modulo test.
    if (totalLaunchTimes == 10 || (totalLaunchTimes % 99 == 0)) {
      getView().showDonateDialog();
    }

    // 检查是否显示第一次的使用帮助弹窗
    if (!AppSettings.isAppFirstTips()) {
      getView().showFirstUseHelp();
    }
  }

  @Override
  public void onDestroy(androidx.lifecycle.LifecycleOwner owner) {
    super.onDestroy(owner);
    // Disposes the tick timer so that it stops calling into the view after destruction.
    stopRefreshTimer();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSelectedChanged(SelectedChangedEvent event) {
    updateWeather(event.cityWeather);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onWeatherLineTypeChanged(WeatherLineTypeChangedEvent event) {
    getView().showWeatherLineType(AppSettings.getWeatherLineType().getValue() == 0);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onHomeWallpaperSwitchChanged(HomeWallpaperSwitchChangedEvent event) {
    getView().refreshWallpaper();
  }

  public PurePresenterImpl(PureContract.View view) {
    super(view);
    // Repositories are fetched here, so they are set before onCreate or any refresh uses them.
    weatherApi = ApiFactory.getWeatherApi();
    cityWeatherRepo = CityWeatherDaoFactory.getRepository();
  }

}
