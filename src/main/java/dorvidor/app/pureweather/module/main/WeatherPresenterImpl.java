/*
 * Drives a single city's weather page. It holds the CityWeather given by setCityWeather, shows it
 * in onCreate, and starts a timer that updates the displayed time every six seconds. Network
 * refreshes run on request or when a sticky expiry event arrives for the same city with data older
 * than twenty minutes; the result is written to the database by cityId. setCityWeather has to be
 * called before onCreate or any event, because showCurrentWeather and the event handlers read
 * cityWeather without a null check.
 */
package dorvidor.app.pureweather.module.main;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import androidx.lifecycle.LifecycleOwner;

import com.velrimex.app.mvp.BasePresenter;
import com.velrimex.app.network.model.BaseResponse;
import com.velrimex.app.network.observer.ResponseObserver;
import com.velrimex.app.network.transformer.ResponseTransformers;

import dorvidor.app.pureweather.api.ApiFactory;
import dorvidor.app.pureweather.repository.WeatherRepository;
import dorvidor.app.pureweather.database.repository.CityWeatherDaoFactory;
import dorvidor.app.pureweather.database.repository.CityWeatherRepository;
import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.model.Weather;
import dorvidor.app.pureweather.model.event.ForecastWeekTypeChangedEvent;
import dorvidor.app.pureweather.model.event.FragmentWeatherChangedEvent;
import dorvidor.app.pureweather.model.event.FragmentWeatherExpiredEvent;
import dorvidor.app.pureweather.model.event.WeatherLineTypeChangedEvent;
import dorvidor.app.pureweather.support.AppSettings;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeatherPresenterImpl extends BasePresenter<WeatherContract.View> implements WeatherContract.Presenter {

    /**
     * Null until setCityWeather; openAlarms and updateWeather return early while it is null.
     */
    private CityWeather cityWeather;
    /**
     * Handle of the running time-refresh timer, null before the first start.
     */
    private Disposable refreshDisposable;

    private WeatherRepository weatherApi;
    private CityWeatherRepository cityWeatherDao;

    public WeatherPresenterImpl(WeatherContract.View view, LifecycleOwner owner) {
        super(view, owner);
        weatherApi = ApiFactory.getWeatherApi();
        cityWeatherDao = CityWeatherDaoFactory.getRepository();
    }

    @Override
    public void openAlarms() {
        if (cityWeather == null) {
            return;
        }
        // A non-empty alarm list opens the alarm screen for this cityId; an empty one shows the
        // no-alarm view.
        if (!cityWeather.weather.alarms.isEmpty()) {
            getView().showAlarms(cityWeather.cityId);
        } else {
            getView().showNoAlarm();
        }
    }

    @Override
    public void setCityWeather(CityWeather cityWeather) {
        this.cityWeather = cityWeather;
    }

    @Override
    public void updateWeather(String locateOption) {
        if (cityWeather == null) {
            return;
        }
        // doOnNext stores the new weather before the subscriber sees it. onSuccess is left empty,
        // so this page redraws only through onWeatherChanged.
        weatherApi.getWeather(cityWeather.cityId, locateOption)
                .doOnNext(this::saveWeather)
                .compose(ResponseTransformers.schedulersTransformer())
                .subscribe(new ResponseObserver<BaseResponse<Weather>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<Weather> response) {

                    }

                    @Override
                    public void hideLoading() {
                        // 注意这里使用自己的刷新动画取消
                        getView().finishRefresh();
                    }
                });
    }

    private void saveWeather(BaseResponse response) throws Exception {
        // The write is subscribed with no observer, so its result and any error are not reported
        // back here.
        cityWeatherDao.updateWeather(cityWeather.cityId, (Weather) response.data).subscribe();
    }

    private void showCurrentWeather() {
        getView().showWeather(cityWeather);
        getView().setSmoothLine(AppSettings.getWeatherLineType().getValue() == 0);
        // Shows tick 1 at once. After that, the timer delivers ticks 0, 1, 2 and so on.
        getView().refreshTime(1L);
        restartRefresh();
    }

    private void restartRefresh() {
        // Stopping before starting keeps at most one timer subscription alive across repeated
        // calls.
        stopRefreshing();
        startRefreshTimer();
    }

    // 每 6 秒刷新一次时间
    private void startRefreshTimer() {
        // interval with an initial delay of 6 and a period of 6 first fires after six seconds,
        // then every six seconds.
        refreshDisposable = Observable.interval(6, 6, TimeUnit.SECONDS)
                .compose(ResponseTransformers.schedulersTransformer())
                .subscribe(this::onRefreshTick);
    }

    private void onRefreshTick(Long tick) throws Exception {
        getView().refreshTime(tick);
    }

    private void stopRefreshing() {
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
    }

    // EventBus start

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeatherChanged(FragmentWeatherChangedEvent event) {
        // Every page receives every change event, and equals filters it down to this page's city.
        if (!cityWeather.equals(event.cityWeather)) {
          return;
        }
        cityWeather = event.cityWeather;
        getView().showWeather(event.cityWeather);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onWeatherExpired(FragmentWeatherExpiredEvent event) {
        // Example: the threshold is 20 * 60 * 1000 = 1,200,000 ms. Data 21 minutes old triggers a
        // refresh with option "expired"; data 19 minutes old does nothing.
        if (!cityWeather.equals(event.cityWeather)) {
            return;
        }
        // 超过 20 分钟刷新一次
        if (new Date().getTime() - event.cityWeather.weather.updateTimeStamp > 20 * 60 * 1000) {
          updateWeather("expired");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeatherLineTypeChanged(WeatherLineTypeChangedEvent event) {
        int weatherLineType = AppSettings.getWeatherLineType().getValue();
        // 0 为平滑曲线
        getView().setSmoothLine(weatherLineType == 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForecastWeekTypeChanged(ForecastWeekTypeChangedEvent event) {
        // 0 为星期
        getView().showWeekForecast(AppSettings.getForecastWeekType().getValue() == 0);
    }

    // EventBus end

    // LifecycleObserver start

    @Override
    public void onCreate(LifecycleOwner owner) {
        super.onCreate(owner);

        showCurrentWeather();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        super.onDestroy(owner);

        // Disposing the timer here stops ticks from calling refreshTime after the owner is
        // destroyed.
        stopRefreshing();
    }

    // LifecycleObserver end
}
