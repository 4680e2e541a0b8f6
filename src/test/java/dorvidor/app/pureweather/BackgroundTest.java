/*
 * Tests the app's background paths on a real Room database that is emptied before each test. One
 * test checks that the small widget follows the selected city. Another checks that
 * AutoUpdateWorker fetches weather only for stale data, and the third that push registration sends
 * the token and per-city flags. Cities are saved through the repository on the io scheduler, and
 * requests are answered and recorded by TestBackend. The polling helper `await` is also used by
 * AdsTest.
 */
package dorvidor.app.pureweather;

import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dorvidor.app.pureweather.database.AppDatabase;
import dorvidor.app.pureweather.database.repository.CityWeatherDaoFactory;
import dorvidor.app.pureweather.database.repository.CityWeatherRepository;
import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.model.Weather;
import dorvidor.app.pureweather.module.main.MainActivity;
import dorvidor.app.pureweather.support.AppSettings;
import dorvidor.app.pureweather.widget.provider.WidgetSmall;
import dorvidor.app.pureweather.worker.AutoUpdateWorker;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    static { TestBackend.REQUESTS.size(); }

    private final CityWeatherRepository repo = CityWeatherDaoFactory.getRepository();

    /**
     * Runs on the io scheduler and blocks until done, so each test starts with empty tables.
     */
    @Before
    public void clear() {
        Completable.fromAction(() -> AppDatabase.getInstance(App.instance).clearAllTables()).subscribeOn(Schedulers.io()).blockingAwait();
    }

    /**
     * Each round idles 100 ms of main-looper virtual time and sleeps 20 ms of real time, for up to
     * 100 rounds. Unlike NetworkRulesTest's helper, it then asserts the condition, so a timeout
     * fails the test.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /**
     * The weather's updateTimeStamp is the current time minus ageMillis. For example, 19 * 60000
     * makes the data 19 minutes old.
     */
    private static CityWeather city(String id, boolean locate, String name, boolean selected, long ageMillis) {
        CityWeather c = CityWeather.newInstance(id, locate);
        c.name = name;
        c.selected = selected;
        c.createTime = System.nanoTime();
        c.weather = new Gson().fromJson("{realtime:{temp:20,weather:'晴',weatherCode:'d00'},forecasts:[],alarms:[],updateTimeStamp:"
                + (System.currentTimeMillis() - ageMillis) + "}", Weather.class);
        return c;
    }

    /**
     * andThen chains the saves, so they run one after another in argument order, all on the io
     * scheduler, and the call blocks until the last one finishes.
     */
    private void save(CityWeather... cities) {
        Completable all = Completable.complete();
        for (CityWeather c : cities) all = all.andThen(repo.saveCityWeather(c));
        all.subscribeOn(Schedulers.io()).blockingAwait();
    }

    /**
     * Counts recorded requests to /weather/city whose id query parameter matches. Requests to
     * other paths or for other ids are ignored.
     */
    private static long requestsFor(String id) {
        return TestBackend.REQUESTS.stream().filter(r -> r.getRequestUrl().encodedPath().equals("/weather/city")
                && id.equals(r.getRequestUrl().queryParameter("id"))).count();
    }

    @Test
    public void widgetShowsNewlySelectedCity() throws Exception {
        save(city("101", false, "北京", true, 0));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(App.instance));
        int id = widgets.createWidget(WidgetSmall.class, R.layout.widget_small);
        // Reads the city name text that the widget currently shows, so await can poll for it after
        // each change.
        Callable<String> shown = () -> ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_city)).getText().toString();
        await(() -> "北京".equals(shown.call()));
        // Unselecting every city and saving the new selected one run as one chain, so no other
        // selected city remains for the widget.
        repo.setAllUnselected().andThen(repo.saveCityWeather(city("102", false, "上海", true, 0)))
                .subscribeOn(Schedulers.io()).blockingAwait();
        await(() -> "上海".equals(shown.call()));
    }

    /**
     * Enqueues a one-time run of the worker and waits until WorkManager reports it SUCCEEDED.
     */
    private void runWorker() throws Exception {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AutoUpdateWorker.class).build();
        WorkManager.getInstance(App.instance).enqueue(request);
        await(() -> WorkManager.getInstance(App.instance).getWorkInfoById(request.getId()).get().getState() == WorkInfo.State.SUCCEEDED);
    }

    @Test
    public void autoUpdateRefreshesOnlyStaleWeather() throws Exception {
        // The app's own auto-update work is cancelled first, so the requests counted below come
        // from the runs this test starts.
        AutoUpdateWorker.cancelAutoUpdate(App.instance);
        TestBackend.answer("/weather/city", 1, "ok", "{\"realtime\":{\"temp\":-3,\"weather\":\"雪\",\"weatherCode\":\"d13\"}}");
        // Data that is 19 minutes old triggers no request, while data that is 21 minutes old
        // triggers exactly one. The saved temperature then becomes the answered -3.
        save(city("201", false, "杭州", true, 19 * 60000));
        runWorker();
        assertEquals(0, requestsFor("201"));
        save(city("201", false, "杭州", true, 21 * 60000));
        runWorker();
        await(() -> repo.findByCityId("201").subscribeOn(Schedulers.io()).blockingGet().weather.realtime.temp == -3);
        assertEquals(1, requestsFor("201"));
    }

    @Test
    public void pushRegistersTokenAndCitiesWithFlags() throws Exception {
        AppSettings.setAlarmSwitch(true);
        AppSettings.setMorningSwitch(true);
        AppSettings.setEveningSwitch(false);
        TestBackend.answer("/weather/push/register", 1, "ok", "null");
        TestBackend.answer("/weather/push/cities", 1, "ok", "2");
        // Cleared so that last() and the assertions see only requests made by this test.
        TestBackend.REQUESTS.clear();
        // City 301 is saved twice, once as located and once as selected, and 302 once. The
        // expected body lists 301 only once. Alarm push is on for both cities, morning push only
        // for 301, and evening push for neither, since that switch is off.
        save(city("301", true, "广州", false, 0), city("301", false, "广州", true, 0), city("302", false, "深圳", false, 0));
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> TestBackend.last("/weather/push/cities") != null && TestBackend.last("/weather/push/register") != null);
        JsonObject register = json(TestBackend.last("/weather/push/register"));
        JsonObject body = json(TestBackend.last("/weather/push/cities"));
        assertEquals("mixpush-local", register.get("platform").getAsString());
        assertEquals(register.get("pushToken").getAsString(), body.get("regId").getAsString());
        assertTrue(body.get("override").getAsBoolean());
        JsonArray cities = body.getAsJsonArray("cities");
        assertEquals("[{\"areaId\":\"301\",\"alarmPush\":true,\"morningPush\":true,\"eveningPush\":false},"
                + "{\"areaId\":\"302\",\"alarmPush\":true,\"morningPush\":false,\"eveningPush\":false}]", cities.toString());
    }

    /**
     * Reads a clone of the recorded body, because reading consumes an Okio buffer and the original
     * would be empty on a second read.
     */
    private static JsonObject json(RecordedRequest request) {
        return new Gson().fromJson(request.getBody().clone().readUtf8(), JsonObject.class);
    }
}
