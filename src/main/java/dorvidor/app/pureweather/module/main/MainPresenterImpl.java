/*
 * Keeps the main screen in step with the stored list of city weathers, and handles location,
 * startup and push tasks. loadWeatherList compares each database emission with the in-memory copy
 * in cityWeathers. From that comparison it decides whether the pager must be rebuilt, posts
 * FragmentWeatherChangedEvent for cities whose weather changed, and applies the selected city to
 * the page, toolbar and background. onLocationChanged compares the resolved district, city and
 * province with the saved LatestLocation. If they differ, it locates the city and fetches its
 * weather over the network. If they match, it reuses the stored record by cityId. Both paths end
 * by saving the cityId back into AppSettings. Page selection writes the selected flag to the
 * database and posts sticky expiry events, which the per-city page presenters filter by city and
 * use to refresh stale data.
 */
package dorvidor.app.pureweather.module.main;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.velrimex.app.core.common.utils.AppInfo;
import com.velrimex.app.core.common.utils.Logger;
import com.velrimex.app.core.common.utils.SpHelper;
import com.velrimex.app.mvp.BasePresenter;
import com.velrimex.app.network.model.BaseResponse;
import com.velrimex.app.network.observer.ResponseObserver;
import com.velrimex.app.network.transformer.ResponseTransformers;
import com.mixpush.core.GetRegisterIdCallback;
import com.mixpush.core.MixPushClient;
import com.mixpush.core.MixPushPlatform;

import dorvidor.app.pureweather.App;
import dorvidor.app.pureweather.api.ApiFactory;
import dorvidor.app.pureweather.repository.ConfigApi;
import dorvidor.app.pureweather.repository.WeatherRepository;
import dorvidor.app.pureweather.database.AppDatabase;
import dorvidor.app.pureweather.database.repository.CityWeatherDaoFactory;
import dorvidor.app.pureweather.database.repository.CityWeatherRepository;
import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.model.AppConfig;
import dorvidor.app.pureweather.model.City;
import dorvidor.app.pureweather.model.LatestLocation;
import dorvidor.app.pureweather.model.LatestVersionInfo;
import dorvidor.app.pureweather.model.Weather;
import dorvidor.app.pureweather.model.event.AutoLocateSwitchChangedEvent;
import dorvidor.app.pureweather.model.event.FragmentWeatherChangedEvent;
import dorvidor.app.pureweather.model.event.FragmentWeatherExpiredEvent;
import dorvidor.app.pureweather.model.event.HomeWallpaperSwitchChangedEvent;
import dorvidor.app.pureweather.model.locate.Location;
import dorvidor.app.pureweather.support.AdConfig;
import dorvidor.app.pureweather.support.AppSettings;
import dorvidor.app.pureweather.worker.PushRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPresenterImpl extends BasePresenter<MainContract.View> implements MainContract.Presenter {

  /**
   * In-memory copy of the list last emitted by the repository. It is cleared and refilled on every
   * emission, so the reference returned by getCityWeathers stays the same object.
   */
  private List<CityWeather> cityWeathers;
  /**
   * Last weather code the view handed over through setWeatherCode; nothing else in this class
   * changes it. It stays null until then, so the first comparison with a city's code always
   * differs, and refreshWeatherCode does nothing.
   */
  private String weatherCode;

  /**
   * Repository used for every local read and write of CityWeather rows, including the selected and
   * locate flags.
   */
  private CityWeatherRepository cityWeatherDao;

  private WeatherRepository weatherApi;
  private ConfigApi configApi;

  public MainPresenterImpl(MainContract.View view) {
    super(view);
    // Starts empty, so the first non-empty emission in loadWeatherList is treated as a first load
    // (existOld is false).
    cityWeathers = new ArrayList<>();
    cityWeatherDao = CityWeatherDaoFactory.getRepository();
    weatherApi = ApiFactory.getWeatherApi();
    configApi = ApiFactory.getConfigApi();
  }

  @Override
  public void loadWeatherList() {
    // onSuccess runs once for each list the repository emits, so the diff below is repeated
    // against whatever cityWeathers held after the previous emission.
    cityWeatherDao.observeAll().compose(ResponseTransformers.schedulersTransformer()).subscribe(new ResponseObserver<List<CityWeather>>(this) {
      @Override
      public void onSuccess(List<CityWeather> newCityWeathers) {
        // On an empty list cityWeathers is left untouched, so the in-memory copy keeps the last
        // non-empty list.
        if (newCityWeathers.isEmpty()) {
          getView().openCityListDelayed();
          return;
        }
        getView().showAdDelayed();
        Logger.d("------------ START ------------");
        for (CityWeather cw : newCityWeathers) {
          Logger.d("cw: " + cw.getShowName(false));
        }
        // The pager is rebuilt when the count changes, when a city is new (indexOf gives -1), or
        // when a city has moved. A city that only changed its weather gets an event, so its page
        // updates in place.
        boolean needRefreshViewPager = cityWeathers.size() != newCityWeathers.size();
        // 信息是否有变化
        for (int index = 0; index < newCityWeathers.size(); index++) {
          CityWeather newCityWeather = newCityWeathers.get(index);
          // indexOf matches through CityWeather.equals, and the weather field is then compared on
          // its own. Example: old [A, B] and new [B, A] with the same sizes; at index 0, B is
          // found at oldIndex 1, so the pager is rebuilt.
          int oldIndex = cityWeathers.indexOf(newCityWeather);
          if (oldIndex == -1) {
            needRefreshViewPager = true;
            continue;
          }
          // Changed weather is sent to that city's page. A reorder is detected whether or not the
          // weather changed.
          if (!newCityWeather.weather.equals(cityWeathers.get(oldIndex).weather)) {
            // Every subscribed page receives this event; WeatherPresenterImpl.onWeatherChanged
            // ignores it unless the city equals its own.
            FragmentWeatherChangedEvent event = new FragmentWeatherChangedEvent(newCityWeather);
            EventBus.getDefault().post(event);
          }
          // 判断排序是否变动
          if (oldIndex != index) {
            needRefreshViewPager = true;
          }
        }
        // Must be read before the clear below. It tells setCurrentItem whether this is the first load
        // or a later update.
        boolean existOld = !cityWeathers.isEmpty();
        cityWeathers.clear();
        cityWeathers.addAll(newCityWeathers);

        if (needRefreshViewPager) {
          Logger.d("needRefreshViewPager()");
          getView().updatePageCount(cityWeathers.size());
        }

        // 更新selected
        for (int index = 0; index < cityWeathers.size(); index++) {
          CityWeather cityWeather = cityWeathers.get(index);
          // Only the first city with selected set is applied, because of the break below. If no
          // city is selected, the page, toolbar and background are left as they were.
          if (!cityWeather.selected) {
            continue;
          }
          Logger.d("选中: " + cityWeather.getShowName(false));
          getView().setCurrentItem(index, existOld, false);
          // 刷新 Toolbar 数据
          getView().updateToolbar(cityWeather);
          // 更新天气背景
          String newWeatherCode = cityWeather.weather.realtime.weatherCode;
          // weatherCode is not assigned here, so the background redraws whenever the city's code
          // differs from the last value set through setWeatherCode.
          if (!TextUtils.equals(weatherCode, newWeatherCode)) {
            getView().updateWeatherBackground(newWeatherCode);
          }
          break;
        }
        Logger.d("------------ END ------------");
      }
    });
  }

  /**
   * 保存选中城市
   */
  @Override
  public void onWeatherPageSelected(int position) {
    // position is used directly as an index into cityWeathers, whose size also set the pager's
    // page count, so it must lie within that list.
    CityWeather cityWeather = cityWeathers.get(position);

    // 更新天气背景
    String newWeatherCode = cityWeather.weather.realtime.weatherCode;
    if (!TextUtils.equals(weatherCode, newWeatherCode)) {
      getView().updateWeatherBackground(newWeatherCode);
    }

    // 刷新 Toolbar 数据
    getView().updateToolbar(cityWeather);

    // An already selected city only gets an expiry event, so its page can refresh if the data is
    // old. Otherwise the flag is moved to this city in the database first, and the event is posted
    // once the write completes.
    if (cityWeather.selected) {
      expireWeather(cityWeather);
    } else {
      // 更新为已选中状态
      cityWeather.selected = true;
      // Clearing every selected flag before saving is what leaves this city as the one selected.
      // Saving first and clearing afterwards would unselect it again.
      cityWeatherDao.setAllUnselected().andThen(cityWeatherDao.saveCityWeather(cityWeather))
          .compose(ResponseTransformers.completableTransformer())
          .subscribe(() -> {
            selectWeather(cityWeather);
          });
    }
  }

  public void expireWeather(CityWeather cityWeather) {
    // A sticky post stays in EventBus, so a page whose presenter subscribes later still receives
    // the latest expiry event of this type.
    EventBus.getDefault().postSticky(new FragmentWeatherExpiredEvent(cityWeather));
  }

  private void selectWeather(CityWeather cityWeather) throws Exception {
    expireWeather(cityWeather);
  }

  @Override
  public void onLocationChanged(Location location) {
    // The cityId is filled in later, once a CityWeather is known. The comparison with the saved
    // value is done through LatestLocation.equals.
    final LatestLocation latestLocation = new LatestLocation(location.getDistrict(), location.getCity(), location.getProvince());
    final LatestLocation oldLatestLocation = AppSettings.getLatestLocation();
    boolean same = latestLocation.equals(oldLatestLocation);
    if (!same) {
      Logger.d("不一致");
      // 请求天气
      fetchWeatherForLocation(location).compose(ResponseTransformers.schedulersTransformer()).subscribe(new Observer() {
        public void saveLatestLocation(CityWeather cityWeather) {
          Logger.d("处理完成 1");
          // Stores the resolved cityId with the new location so that the next call with the same
          // place can take the database branch. On error nothing is saved, and the previous
          // location stays.
          latestLocation.setCityId(cityWeather.cityId);
          AppSettings.setLatestLocation(latestLocation);
        }

        @Override
        public void onNext(Object t) {
          saveLatestLocation((CityWeather) t);
        }

        @Override
        public void onSubscribe(Disposable disposable) {
          Logger.d("开始处理 1");
        }

        @Override
        public void onComplete() {
          Logger.d("处理onComplete 1");
        }

        @Override
        public void onError(Throwable e) {
          Logger.d("处理失败 1: " + e);
        }
      });
    } else {
      Logger.d("一致");
      // Wrapping the saved cityId in just and flatMap lets the database lookup in
      // handleLocateWeather run inside the stream, under the same transformer as the network path.
      Observable.just(oldLatestLocation.getCityId())
          .flatMap((Function) ((Function<String, ObservableSource>) cityId -> {
            return handleLocateWeather(location, cityId);
          }))
          .compose(ResponseTransformers.schedulersTransformer())
          .subscribe(new Observer() {
            public void saveLatestLocation(CityWeather cityWeather) {
              Logger.d("处理完成 2");
              latestLocation.setCityId(cityWeather.cityId);
              AppSettings.setLatestLocation(latestLocation);
            }

            @Override
            public void onNext(Object t) {
              saveLatestLocation((CityWeather) t);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
              Logger.d("开始处理 2");
            }

            @Override
            public void onComplete() {
              Logger.d("处理onComplete 2");
            }

            @Override
            public void onError(Throwable e) {
              Logger.d("处理失败 2: " + e);
            }
          });
    }
  }

  /**
   * Chain: locate the city, take the City from response.data, fetch its weather with the "locate"
   * option, and build a selected CityWeather. doOnNext stores that record before the item reaches
   * the subscriber.
   */
  private Observable<CityWeather> fetchWeatherForLocation(Location location) {
    return weatherApi.locateCity(location)
        .map(MainPresenterImpl::extractCity)
        .flatMap((Function) ((Function<City, ObservableSource>) this::fetchWeatherForCity))
        .doOnNext((Consumer<CityWeather>) this::saveWeatherInBackground);
  }

  private void saveWeatherInBackground(CityWeather cityWeather) throws Exception {
    // Completable.fromRunnable runs its task on subscribe, and no scheduler is given here, so the
    // store runs on the thread that emits the item, before onNext continues.
    Completable.fromRunnable(() -> storeWeatherInTransaction(cityWeather))
        .subscribe();
  }

  /**
   * Casts the untyped response payload; a payload of another type fails with ClassCastException
   * inside the stream and arrives at onError.
   */
  private static City extractCity(BaseResponse response) throws Exception {
    return (City) response.data;
  }

  private ObservableSource fetchWeatherForCity(City city) throws Exception {
    return Observable.just(city)
        .map(MainPresenterImpl::getAreaId)
        .flatMap((Function) ((Function<String, ObservableSource>) this::fetchLocateWeather))
        .map(weather -> toCityWeather(city, (Weather) weather));
  }

  private static CityWeather toCityWeather(City city, Weather weather) throws Exception {
    // The record is marked selected so that it becomes the current page once saved. createTime
    // holds epoch milliseconds.
    CityWeather cityWeather = CityWeather.newInstance(city.areaId, true);
    cityWeather.createTime = System.currentTimeMillis();
    cityWeather.name = city.name;
    cityWeather.pinyin = city.pinyin;
    cityWeather.city = city.city;
    cityWeather.province = city.province;
    cityWeather.lat = city.position.lat;
    cityWeather.lng = city.position.lng;
    cityWeather.selected = true;
    cityWeather.weather = weather;
    return cityWeather;
  }

  private static String getAreaId(City city) throws Exception {
    return city.areaId;
  }

  private static Weather extractWeather(BaseResponse response) throws Exception {
    return (Weather) response.data;
  }

  private void storeWeatherInTransaction(CityWeather cityWeather) {
    // Room's runInTransaction runs the given block inside one database transaction on the calling
    // thread.
    AppDatabase.getInstance(App.instance).runInTransaction(() -> persistSelectedWeather(cityWeather));
  }

  private void persistSelectedWeather(CityWeather cityWeather) {
    // Order matters: all rows are unselected, the earlier located row is deleted, and then the new
    // row is saved. This leaves the new located city as the selected one.
    cityWeatherDao.setAllUnselected()
        .andThen(cityWeatherDao.deleteLocated())
        .andThen(cityWeatherDao.saveCityWeather(cityWeather))
        .subscribe();
  }

  private ObservableSource fetchLocateWeather(String areaId) throws Exception {
    // The second argument marks this request as coming from location; WeatherPresenterImpl passes
    // its own options, such as "expired".
    return weatherApi.getWeather(areaId, "locate")
        .map(MainPresenterImpl::extractWeather);
  }

  private ObservableSource handleLocateWeather(Location location, String cityId) throws Exception {
    // Three cases. If the id is not stored, the full network path runs. If the stored row is
    // already located, it is emitted as it is. Otherwise it is flagged as located and saved, then
    // emitted.
    CityWeather cityWeather = cityWeatherDao.findCityWeatherById(cityId);
    if (cityWeather == null) {
      Logger.d("不在库中 -> 请求");
      return fetchWeatherForLocation(location);
    }
    if (cityWeather.locate) {
      Logger.d("在库中 -> already locate");
      return Observable.just(cityWeather);
    }
    Logger.d("在库中 -> mark as locate");
    cityWeather.locate = true;
    return Observable.just(cityWeather)
        .doOnNext(this::storeLocateWeatherInBackground);
  }

  private void storeLocateWeatherInBackground(CityWeather cityWeather) throws Exception {
    Completable.fromRunnable(() -> storeLocateWeatherInTransaction(cityWeather))
        .subscribe();
  }

  private void storeLocateWeatherInTransaction(CityWeather cityWeather) {
    AppDatabase.getInstance(App.instance).runInTransaction(() -> persistWeatherUpdate(cityWeather));
  }

  private void persistWeatherUpdate(CityWeather cityWeather) {
    // Every row is unlocated before the save, so the locate flag ends up on this row alone.
    cityWeatherDao.setAllUnlocated()
        .andThen(cityWeatherDao.saveCityWeather(cityWeather))
        .subscribe();
  }

  @Override
  public void shareSelectedWeather() {
    if (cityWeathers.isEmpty()) {
      return;
    }
    // getCurrentPage is used as an index into cityWeathers; the empty check above covers the case
    // where no list has loaded yet.
    CityWeather cityWeather = cityWeathers.get(getView().getCurrentPage());
    getView().shareWeatherImage(cityWeather);
  }

  @Override
  public void setWeatherCode(String weatherCode) {
    this.weatherCode = weatherCode;
  }

  @Override
  public List<CityWeather> getCityWeathers() {
    return cityWeathers;
  }

  @Override
  public String getLatestWeatherCode() {
    // The given default is returned when no code has been saved under this key yet.
    return SpHelper.of(App.instance, "app_config").getString("key_latest_weather_code", "d01");
  }

  @Override
  public void saveLatestWeatherCode(String weatherCode) {
    SpHelper.of(App.instance, "app_config").putString("key_latest_weather_code", weatherCode);
  }

  @Override
  public void setIntroductionShown() {
    AppSettings.setAppFirstTips(true);
  }

  /**
   * 按当前天气代码刷新天气背景
   */
  @Override
  public void refreshWeatherCode() {
    if (weatherCode != null) {
      getView().updateWeatherBackground(weatherCode);
    }
  }

  @Override
  public boolean isLocateEnabled() {
    return AppSettings.isAutoLocate();
  }

  private void fetchLatestVersion() {
    if (!AppSettings.isAutoCheckAppUpdateSwitch()) {
      return;
    }
    // Runs only when update checks are enabled. Error toasts are suppressed.
    ApiFactory.getConfigApi().getLatestVersion()
        .compose(ResponseTransformers.schedulersTransformer())
        .subscribe(new ResponseObserver<BaseResponse<LatestVersionInfo>>(this) {
          @Override
          public void onSuccess(BaseResponse<LatestVersionInfo> response) {
            // The dialog appears only when the server's versionCode is strictly greater than the
            // installed one; an equal or lower value does nothing.
            if (response.data.versionCode > AppInfo.getVersionCode(App.instance)) {
              getView().showUpdateInfo(response.data);
            }
          }

          @Override
          public void showToast(String message) {
            // ignore
          }
        });
  }

  private void checkAppStatus() {
    // Example: launch count 8 matches the first test, and 30, 60 and 90 match the modulo. A count
    // of 0 would also match, since 0 % 30 is 0.
    long usedCount = AppSettings.getAppLaunchTimes();
    // 第 8 次使用时及每使用 30 次弹一次窗
    if (usedCount == 8 || (usedCount % 30 == 0)) {
      // 仅非 VIP 用户
      if (!AdConfig.shouldHideAds()) {
        getView().showPromotionDialog();
      }
    }
    // The introduction is shown on every creation until setIntroductionShown stores the flag.
    if (!AppSettings.isAppFirstTips()) {
      getView().showIntroduction();
    }
  }

  @Override
  public void loadAppConfig() {
    configApi.getAppConfig()
        .compose(ResponseTransformers.schedulersTransformer())
        .subscribe(new ResponseObserver<BaseResponse<AppConfig>>(this) {
          @Override
          public void onSuccess(BaseResponse<AppConfig> response) {
            Logger.d(response.data.toString());
            // All five ad settings are copied from the same response. On failure onSuccess is not
            // called, so AdConfig keeps whatever values it had.
            AdConfig.setServerAdStatus(response.data.getAdStatus());
            AdConfig.setSplashAdStrategy(response.data.getAdSplash());
            AdConfig.setFeed1AdStrategy(response.data.getAdFeed1());
            AdConfig.setFeed2AdStrategy(response.data.getAdFeed2());
            AdConfig.setCpAdStrategy(response.data.getAdCp());
          }

          @Override
          public void showToast(String message) {
            // ignore
          }
        });
  }

  @Override
  public void registerPush() {
    // PushRegistrar.registerPushCities is called right after this request returns, without waiting
    // for the callback.
    MixPushClient.getInstance().getRegisterId(App.instance, new GetRegisterIdCallback() {
      @Override
      public void callback(MixPushPlatform mixPushPlatform) {
        // mixPushPlatform 可能为 null
        if (mixPushPlatform != null) {
          Logger.d(mixPushPlatform.toString());
          ApiFactory.getConfigApi().registerPush(mixPushPlatform.getRegId(), mixPushPlatform.getPlatformName())
              .compose(ResponseTransformers.schedulersTransformer())
              .subscribe(new ResponseObserver<BaseResponse<Object>>(MainPresenterImpl.this) {
                @Override
                public void onSuccess(BaseResponse<Object> response) {
                  Logger.d("推送信息上传成功");
                }

                @Override
                public void showToast(String message) {
                  // ignore
                }
              });
        }
      }
    });
    PushRegistrar.registerPushCities(this, null);
  }

  // EventBus start

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAutoLocateSwitchChanged(AutoLocateSwitchChangedEvent event) {
    // Turning location on only asks the view to check permission; turning it off removes the
    // located city from storage.
    if (event.enable) {
      // 自动定位开启了
      getView().checkLocationPermission(false);
    } else {
      cityWeatherDao.loadAll()
          .flatMapCompletable(selectedCityWeathers -> saveSelectedWeather(selectedCityWeathers))
          .compose(ResponseTransformers.completableTransformer())
          .subscribe();
    }
  }

  /**
   * Finds the first located row. With none, it completes at once. If that row is the only one, it
   * is deleted. Otherwise it is deleted, and the last row in the list is marked selected and
   * saved. Example: [L, A, B] deletes L and saves B as selected.
   */
  private CompletableSource saveSelectedWeather(List<CityWeather> selectedCityWeathers) throws Exception {
    CityWeather locateCityWeather = null;
    for (CityWeather cityWeather : selectedCityWeathers) {
      if (cityWeather.locate) {
        locateCityWeather = cityWeather;
        break;
      }
    }
    if (locateCityWeather == null) {
      return Completable.complete();
    }
    if (selectedCityWeathers.size() == 1) {
      return cityWeatherDao.deleteCityWeather(locateCityWeather);
    }
    CityWeather newLocateCity = selectedCityWeathers.get(selectedCityWeathers.size() - 1);
    newLocateCity.selected = true;
    return cityWeatherDao.deleteCityWeather(locateCityWeather).andThen(cityWeatherDao.saveCityWeather(newLocateCity));
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onHomeWallpaperSwitchChanged(HomeWallpaperSwitchChangedEvent event) {
    getView().updateWallpaper();
  }

  // EventBus end

  // LifecycleObserver start

  @Override
  public void onCreate(LifecycleOwner owner) {
    // The base lifecycle runs first. Then the update check, promotion dialog and introduction run
    // on each creation of the owner.
    super.onCreate(owner);
    fetchLatestVersion();
    checkAppStatus();
  }

  // LifecycleObserver end

}
