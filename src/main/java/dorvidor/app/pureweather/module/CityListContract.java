/*
 * Declares the screen contract for managing cities. The View, which also extends LoadingCallback,
 * redraws the list, shows edit actions and tips, and closes itself. The Presenter holds the
 * CityWeather list and takes the user's actions on it.
 */
package dorvidor.app.pureweather.module;

import com.velrimex.app.core.callback.LoadingCallback;
import com.velrimex.app.mvp.BaseContract;

import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.model.locate.Location;

import java.util.List;

/**
 * 城市管理
 */
public interface CityListContract {

  interface View extends BaseContract.View, LoadingCallback {

    /**
     * @param scrollToSelected 是否滚动到选中的城市
     */
    void notifyCitiesChanged(boolean scrollToSelected);

    /**
     * The position is an index into the list returned by the presenter's getCityWeathers.
     */
    void notifyCityRemoved(int position);

    void refreshList();

    void showEditAction();

    void hideEditAction();

    void showEditOptions();

    void showAddCityTip();

    void showKeepOneCityTip();

    void finish();

    /**
     * The delay is given in milliseconds.
     */
    void finishDelayed(long delayMillis);
  }

  interface Presenter extends BaseContract.Presenter {

    List<CityWeather> getCityWeathers();

    /**
     * Both flags are passed through to the presenter, which decides what to do after the load.
     */
    void loadCities(boolean finish, boolean firstLoad);

    void selectCity(int position);

    void removeCity(int position);

    void updateAlias(CityWeather cityWeather, String newAlias);

    void addLocatedCity(Location location);

    void toggleEditMode();

    void onDoneClick();

    boolean isSelectMode();
  }

}
