/*
 * Refreshes the selected city's weather in the background through WorkManager. doWork reads the
 * selected city from the local database with a five-second timeout. It skips the city by throwing
 * when its data is recent, and otherwise fetches fresh weather and writes it back under the same
 * city id. An AtomicReference carries that id from the fetch step to the save step. Errors,
 * including the skip, end in onUpdateError. scheduleAutoUpdate enqueues the worker as unique
 * periodic work that needs a network connection, and cancelAutoUpdate removes it by the same name.
 */
package dorvidor.app.pureweather.worker;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.velrimex.app.network.model.BaseResponse;

import io.reactivex.ObservableSource;

import dorvidor.app.pureweather.api.ApiFactory;
import dorvidor.app.pureweather.repository.WeatherRepository;
import dorvidor.app.pureweather.database.repository.CityWeatherDaoFactory;
import dorvidor.app.pureweather.database.repository.CityWeatherRepository;
import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.model.Weather;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 自动更新天气 work
 */
public class AutoUpdateWorker extends Worker {

  private WeatherRepository weatherRepository;
  private CityWeatherRepository cityWeatherDatabase;

  public AutoUpdateWorker(Context context,
                          WorkerParameters workerParameters) {
    super(context, workerParameters);
    weatherRepository = ApiFactory.getWeatherApi();
    cityWeatherDatabase = CityWeatherDaoFactory.getRepository();
  }

  @Override
  public Result doWork() {
    // Lambdas need an effectively final variable, so the id is held in a reference: it is set in
    // fetchCityWeather and read in saveWeather.
    final AtomicReference<String> currentCityIdHolder = new AtomicReference<>();
    cityWeatherDatabase.findSelectedWeather()
            // 查询超时 5 秒
            .timeout(5, TimeUnit.SECONDS)
            .flatMapObservable(cityWeather -> fetchCityWeather(currentCityIdHolder, cityWeather))
            .map(AutoUpdateWorker::extractWeather)
            .doOnNext(weather -> saveWeather(currentCityIdHolder, weather))
            .subscribe(AutoUpdateWorker::onWeatherFetched,
                    AutoUpdateWorker::onUpdateError);
    return Result.success();
  }

  private ObservableSource<BaseResponse<Weather>> fetchCityWeather(AtomicReference<String> currentCityIdHolder, CityWeather cityWeather) throws Exception {
    // 20 分钟内更新过的无需再次更新
    long interval = new Date().getTime() - cityWeather.weather.updateTimeStamp;
    // The limit is 300000 × 4 = 1,200,000 ms. For example, data updated 15 minutes ago gives
    // 900,000, which is not above the limit, so the throw routes the chain to onUpdateError and no
    // request is made.
    if (interval <= 300000 * 4) {
      throw new RuntimeException("No need update");
    }
    // Set only after the age check passes, so a skipped run never fills the holder and never
    // reaches saveWeather.
    currentCityIdHolder.set(cityWeather.cityId);
    return weatherRepository.getWeather(cityWeather.cityId, "worker");
  }

  private static Weather extractWeather(BaseResponse<Weather> weatherResponse) throws Exception {
    // Unwraps the response; later steps see only the Weather payload.
    return weatherResponse.data;
  }

  private void saveWeather(AtomicReference<String> currentCityIdHolder, Weather newWeather) throws Exception {
    // Calling subscribe() runs the update synchronously in the chain, so the save finishes before
    // onWeatherFetched is reached.
    cityWeatherDatabase.updateWeather(currentCityIdHolder.get(), newWeather).subscribe();
  }

  private static void onWeatherFetched(Weather newWeather) throws Exception {
  }

  /**
   * With an error handler given, RxJava does not pass the timeout or the skip exception to its
   * global error handler.
   */
  private static void onUpdateError(Throwable t) throws Exception {
  }

  /**
   * minutes is the repeat interval; WorkManager raises any period below its 15-minute minimum.
   */
  public static void scheduleAutoUpdate(Context context, int minutes) {
    Constraints constraints = new Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build();
    // Linear backoff grows the retry delay by 30 seconds per attempt: 30 s, 60 s, 90 s and so on.
    PeriodicWorkRequest request =
            new PeriodicWorkRequest.Builder(
                    AutoUpdateWorker.class,
                    minutes,
                    TimeUnit.MINUTES
            )
                    .setConstraints(constraints)
                    .setBackoffCriteria(
                            BackoffPolicy.LINEAR,
                            30L,
                            TimeUnit.SECONDS
                    )
                    .build();
    // REPLACE cancels an existing job with this name and enqueues the new one, so rescheduling
    // with a new interval takes effect. The name must match the one in cancelAutoUpdate.
    WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork(
                    "work_auto_update",
                    ExistingPeriodicWorkPolicy.REPLACE,
                    request
            );
  }

  public static void cancelAutoUpdate(Context context) {
    WorkManager.getInstance(context)
            .cancelUniqueWork("work_auto_update");
  }

}
