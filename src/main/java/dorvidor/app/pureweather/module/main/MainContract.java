/*
 * Declares the main screen contract. The View pages through city weather, updates the wallpaper,
 * toolbar and weather background, shows version, promotion and introduction dialogs, and checks
 * location permission. The Presenter loads the city list, follows page changes and location
 * updates, keeps the latest weather code, and loads app config and push registration.
 */
package dorvidor.app.pureweather.module.main;

import com.velrimex.app.mvp.BaseContract;

import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.model.LatestVersionInfo;
import dorvidor.app.pureweather.model.locate.Location;

import java.util.List;

/**
 * 主页：城市天气分页、动态背景、定位
 */
public interface MainContract {

  interface View extends BaseContract.View {

    void updatePageCount(int size);

    void updateWallpaper();

    void shareWeatherImage(CityWeather data);

    void refreshWeather();

    void updateToolbar(CityWeather data);

    void showUpdateInfo(LatestVersionInfo data);

    void showPromotionDialog();

    void showIntroduction();

    void openCityListDelayed();

    void showAdDelayed();

    /**
     * The view moves its pager to the given page; the two flags control smooth scrolling and
     * deferral.
     */
    void setCurrentItem(int page, boolean smoothScroll, boolean delay);

    int getCurrentPage();

    void updateWeatherBackground(String weatherCode);

    void checkLocationPermission(boolean force);
  }

  interface Presenter extends BaseContract.Presenter {

    void loadWeatherList();

    void onWeatherPageSelected(int position);

    void onLocationChanged(Location location);

    void shareSelectedWeather();

    void setWeatherCode(String weatherCode);

    List<CityWeather> getCityWeathers();

    String getLatestWeatherCode();

    /**
     * The presenter has both a getter and a saver for the latest weather code, alongside
     * setWeatherCode and refreshWeatherCode.
     */
    void saveLatestWeatherCode(String weatherCode);

    void setIntroductionShown();

    void refreshWeatherCode();

    boolean isLocateEnabled();

    void loadAppConfig();

    void registerPush();
  }
}
