/*
 * Declares the contract for the selected city's weather page. All of the behaviour is in the View;
 * the Presenter adds nothing to the base presenter.
 */
package dorvidor.app.pureweather.module;

import com.velrimex.app.mvp.BaseContract;

import dorvidor.app.pureweather.model.LatestVersionInfo;
import dorvidor.app.pureweather.model.Weather;

/**
 * 选中城市的天气主页
 */
public interface PureContract {

  interface View extends BaseContract.View {

    /**
     * The second argument tells the view whether the weather code differs from the previous one.
     */
    void showWeather(Weather weather, boolean weatherCodeChanged);

    void showWeatherLineType(boolean smooth);

    void onTimerTick(long tick);

    void showLoadError();

    void hideRefreshing();

    void showNewVersion(LatestVersionInfo versionInfo);

    void showDonateDialog();

    void showFirstUseHelp();

    void refreshWallpaper();
  }

  interface Presenter extends BaseContract.Presenter {
  }

}
