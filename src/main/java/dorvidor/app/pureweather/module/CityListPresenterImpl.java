/*
 * Presenter behind the city list. It holds an in-memory copy of all stored cities, drives the
 * view's edit mode, and marks one city as selected. loadCities reads every row into cityWeathers
 * and asks the view to redraw, while removeCity, updateAlias and selectCity change that list and
 * the database. addLocatedCity resolves a location to a city, fetches its weather, saves it as the
 * selection and posts CityAddedEvent, which onMessageEvent here answers by reloading. Both
 * selection paths clear every row with setAllUnselected and then save the chosen row with its flag
 * set.
 */
package dorvidor.app.pureweather.module;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.velrimex.app.core.common.utils.Logger;
import com.velrimex.app.mvp.BasePresenter;
import com.velrimex.app.network.model.BaseResponse;
import com.velrimex.app.network.observer.ResponseObserver;
import com.velrimex.app.network.transformer.ResponseTransformers;

import dorvidor.app.pureweather.App;
import dorvidor.app.pureweather.api.ApiFactory;
import dorvidor.app.pureweather.database.AppDatabase;
import dorvidor.app.pureweather.database.repository.CityWeatherDaoFactory;
import dorvidor.app.pureweather.database.repository.CityWeatherRepository;
import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.model.City;
import dorvidor.app.pureweather.model.event.CityAddedEvent;
import dorvidor.app.pureweather.model.locate.Location;
import dorvidor.app.pureweather.repository.WeatherRepository;
import dorvidor.app.pureweather.support.AppSettings;
import dorvidor.app.pureweather.worker.PushRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CityListPresenterImpl extends BasePresenter<CityListContract.View> implements CityListContract.Presenter {

    private CityWeatherRepository weatherRepository;
    private WeatherRepository locationService;

    /**
     * A copy of the last loadAll result. Positions passed in by the view index into this list, so
     * it has to match what the view shows.
     */
    private List<CityWeather> cityWeathers = new ArrayList<>();

    private boolean firstLoad = true;

    private boolean selectMode;

    public CityListPresenterImpl(CityListContract.View view) {
        super(view);
        weatherRepository = CityWeatherDaoFactory.getRepository();
        locationService = ApiFactory.getWeatherApi();
    }

    @Override
    public List<CityWeather> getCityWeathers() {
        return cityWeathers;
    }

    @Override
    public void removeCity(int position) {
        // The last city cannot be removed; the view shows a tip instead. This also ensures at
        // least one city remains for the reselection in onCityRemoved.
        if (cityWeathers.size() == 1) {
            getView().showKeepOneCityTip();
            return;
        }
        CityWeather removed = cityWeathers.get(position);
        // Read before removal, because this flag decides whether another city must be selected
        // afterwards.
        boolean removedIsSelected = removed.selected;
        // cityWeathers.remove(position) drops the entry from memory and also supplies the row to
        // delete, so the list shrinks before the delete completes.
        weatherRepository
                .deleteCityWeather(cityWeathers.remove(position))
                .compose(ResponseTransformers.completableTransformer())
                .subscribe(() -> onCityRemoved(position, removedIsSelected));
    }

    @Override
    public void updateAlias(CityWeather cityWeather, String newAlias) {
        // The database write is not waited for: the in-memory row and the view change immediately.
        weatherRepository.updateAlias(cityWeather.cityId, newAlias)
                .compose(ResponseTransformers.completableTransformer())
                .subscribe();
        cityWeather.alias = newAlias;
        getView().notifyCitiesChanged(false);
    }

    @Override
    public void addLocatedCity(Location location) {
        // locateCity turns the location reply into a city and zips it with its weather. doOnNext
        // then stores the result as the selection, and the subscriber posts CityAddedEvent and
        // closes the screen after 350 ms.
        locationService.locateCity(location)
                .flatMap((Function) ((Function<BaseResponse, ObservableSource>) this::locateCity))
                .doOnNext((Consumer<CityWeather>) this::saveAndSelect)
                .compose(ResponseTransformers.schedulersTransformer())
                .subscribe(new ResponseObserver<CityWeather>(this, getView()) {

                    @Override
                    public void onSuccess(CityWeather cityWeather) {
                        // 成功之后广播出去，添加回调处接收数据
                        EventBus.getDefault().post(new CityAddedEvent());
                        CityListPresenterImpl.this.getView().finishDelayed(350L);
                    }
                });
    }

    private ObservableSource locateCity(BaseResponse response) throws Exception {
        City cityInfo = (City) response.data;
        // The city is wrapped in just() so zip can pair it with the single weather reply in one
        // combiner.
        return Observable.zip(
                Observable.just(cityInfo),
                locationService.getWeather(cityInfo.areaId, "firstLocate"),
                (city, weatherResponse) -> {
                    CityWeather cityWeather = CityWeather.newInstance(city.areaId, AppSettings.isAutoLocate());
                    cityWeather.createTime = System.currentTimeMillis();
                    cityWeather.name = city.name;
                    cityWeather.pinyin = city.pinyin;
                    cityWeather.city = city.city;
                    cityWeather.province = city.province;
                    // Coordinates are read from the outer cityInfo; it is the same object as the
                    // zipped city, since just(cityInfo) supplies that value.
                    cityWeather.lat = cityInfo.position.lat;
                    cityWeather.lng = cityInfo.position.lng;
                    // Marked selected before saving; saveAndSelect clears the other rows' flags
                    // before this row is written.
                    cityWeather.selected = true;
                    cityWeather.weather = weatherResponse.data;
                    return cityWeather;
                }
        );
    }

    @Override
    public void selectCity(int position) {
        selectCity(position, true);
    }

    private void selectCity(int position, boolean finish) {
        CityWeather selectedNew = cityWeathers.get(position);
        // Tapping the city that is already selected skips the database and closes the screen only
        // when finish is true.
        if (selectedNew.selected) { // 和当前是一样的
            if (finish) {
                getView().finish();
            }
            return;
        }
        selectedNew.selected = true;
        weatherRepository.setAllUnselected()
                .andThen(weatherRepository.saveCityWeather(selectedNew))
                .compose(ResponseTransformers.completableTransformer())
                .subscribe(() -> finishIfNeeded(finish));
    }

    private void saveAndSelect(CityWeather weather) throws Exception {
        // fromRunnable defers the work until subscribe. With no scheduler applied here, it runs on
        // the thread that delivers the item to doOnNext.
        Completable.fromRunnable(() -> saveInTransaction(weather)).subscribe();
    }

    private void saveInTransaction(CityWeather weather) {
        AppDatabase.getInstance(App.instance).runInTransaction(() -> selectWeather(weather));
    }

    private void selectWeather(CityWeather weather) {
        weatherRepository.setAllUnselected()
                .andThen(weatherRepository.saveCityWeather(weather))
                .subscribe();
    }

    private void finishIfNeeded(boolean finish) throws Exception {
        if (finish) {
            getView().finish();
        }
    }

    @Override
    public void loadCities(boolean finish, boolean firstLoad) {
        // Push registration is refreshed only on reloads: onMessageEvent passes false, so the
        // first load skips it.
        if (!firstLoad) {
            PushRegistrar.registerPushCities(this, null);
        }
        weatherRepository.loadAll()
                .compose(ResponseTransformers.singleTransformer())
                .subscribe(cityWeathers -> showCityList(finish, cityWeathers));
    }

    /**
     * selectIfFirst carries loadCities' finish argument and is passed unchanged to
     * notifyCitiesChanged.
     */
    private void showCityList(boolean selectIfFirst, List<CityWeather> cityWeathers) throws Exception {
        // The list is cleared and refilled in place, so the reference returned by getCityWeathers
        // stays current.
        this.cityWeathers.clear();
        this.cityWeathers.addAll(cityWeathers);

        for (CityWeather cityWeather : cityWeathers) {
            if (cityWeather.selected) {
                Logger.d("选中的是: " + cityWeather.getShowName(false));
            }
        }

        if (this.cityWeathers.isEmpty()) {
            getView().hideEditAction();
            getView().showAddCityTip();
        } else {
            getView().showEditAction();
        }

        getView().notifyCitiesChanged(selectIfFirst);
    }

    private void onCityRemoved(int position, boolean removedIsSelected) throws Exception {
        // Every removal refreshes push registration.
        PushRegistrar.registerPushCities(this, null);
        getView().notifyCityRemoved(position);
        if (cityWeathers.isEmpty()) {
            updateEditState();
        }
        // The last remaining entry becomes the new selection without closing the screen. For
        // example, with A, B, C and the selected B at position 1 removed, A and C remain, and
        // index size - 1 = 1 selects C.
        if (removedIsSelected) {
            selectCity(cityWeathers.size() - 1, false);
        }
    }

    /**
     * Leaves edit mode and shows the edit action again only if cities remain.
     */
    private void updateEditState() {
        selectMode = false;
        getView().refreshList();
        if (cityWeathers.isEmpty()) {
            getView().hideEditAction();
        } else {
            getView().showEditAction();
        }
    }

    @Override
    public void toggleEditMode() {
        // Entering or leaving edit mode hides the edit action; onDoneClick's path through
        // updateEditState brings it back.
        selectMode = !selectMode;
        getView().refreshList();
        getView().hideEditAction();
    }

    @Override
    public void onDoneClick() {
        if (cityWeathers.isEmpty()) { // 啥都不能操作
            return;
        }
        // In edit mode, Done exits it; otherwise it opens the view's edit options.
        if (selectMode) {
            updateEditState();
        } else {
            getView().showEditOptions();
        }
    }

    @Override
    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Runs on the main thread and reloads with finish true and firstLoad false, so push
     * registration is refreshed and notifyCitiesChanged receives true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CityAddedEvent event) {
        loadCities(true, false);
    }

}
