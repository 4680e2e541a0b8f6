/*
 * Robolectric tests that drive the splash and main weather screens against a cleared database and
 * TestBackend, whose recorded requests the assertions inspect. Each test seeds cities with save
 * and starts activities through start, so that finish can tear them down. It then polls with
 * waitFor, which advances the main looper and sleeps so that io-thread work can post back.
 * Assertions read views, stored rows through stored, and the query parameters of the last request
 * sent to a path. reset runs before every test and turns auto-locate off, so only
 * autoLocateStoresLocatedCity turns it on.
 */
package dorvidor.app.pureweather.module.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;

import dorvidor.app.pureweather.App;
import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.TestBackend;
import dorvidor.app.pureweather.database.AppDatabase;
import dorvidor.app.pureweather.database.repository.CityWeatherDaoFactory;
import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.model.LatestLocation;
import dorvidor.app.pureweather.model.Weather;
import dorvidor.app.pureweather.module.CityListActivity;
import dorvidor.app.pureweather.module.SplashActivity;
import dorvidor.app.pureweather.support.AppSettings;
import dorvidor.app.pureweather.widget.dynamic.SnowWeatherType;
import dorvidor.app.pureweather.widget.dynamic.SunnyWeatherType;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    static { TestBackend.REQUESTS.size(); }

    /**
     * Holds the controllers of every activity started through start, so finish can pause, stop and
     * destroy each one after the test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    private static String weather(int temp, String code, String text) {
        // Builds a response body with the given realtime code, temperature and text, a fixed aqi
        // of 40, one forecast day and no alarms; a city saved with temperature 20 shows "20°" on
        // its page.
        return "{\"realtime\":{\"weatherCode\":\"" + code + "\",\"temp\":" + temp + ",\"aqi\":40,\"weather\":\"" + text
                + "\"},\"forecasts\":[{\"date\":\"2024-05-01\",\"tempMin\":10,\"tempMax\":26}],\"alarms\":[]}";
    }

    /**
     * Creates a city row whose weather is sunny "d00" at the given temperature; createTime sets
     * page order and selected marks the city whose page opens first.
     */
    private static CityWeather city(String id, String name, long createTime, boolean selected, int temp) {
        CityWeather cw = CityWeather.newInstance(id, false);
        cw.name = name;
        cw.createTime = createTime;
        cw.selected = selected;
        cw.weather = new Gson().fromJson(weather(temp, "d00", "晴"), Weather.class);
        // Stamps the weather as updated now; pagesTitleAndSelectionStored moves this back 30
        // minutes to get a row that the screen fetches again with from=expired, while rows left at
        // now are never asked for that way.
        cw.weather.updateTimeStamp = System.currentTimeMillis();
        return cw;
    }

    private static <T> T io(Callable<T> work) {
        // Subscribes on an RxJava io thread and blocks the calling thread until the value arrives,
        // so database work runs off the test thread but is done before the next line.
        return Single.fromCallable(work).subscribeOn(Schedulers.io()).blockingGet();
    }

    private static void save(CityWeather... cities) {
        // Each save completes before the next one starts, so rows are written in argument order.
        for (CityWeather cw : cities) CityWeatherDaoFactory.getRepository().saveCityWeather(cw).subscribeOn(Schedulers.io()).blockingAwait();
    }

    private static CityWeather stored(String id) {
        return io(() -> CityWeatherDaoFactory.getRepository().findByCityId(id).blockingGet());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            // Fails the test once 60 looper rounds (about 6 seconds of looper time) pass without
            // the condition holding, so the condition is checked at most 61 times.
            assertTrue(i < 60);
            idle(1);
        }
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            // Runs the main-looper tasks that fall due within the next 100 ms of the paused clock;
            // the short real sleep after it lets io-thread work finish and post its results for
            // the next round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static int count(String path) {
        // Matches the encoded path exactly, so counting "/weather/city/v2/locate" leaves out
        // "/weather/city" requests, and the other way round.
        return (int) TestBackend.REQUESTS.stream().filter(r -> r.getRequestUrl().encodedPath().equals(path)).count();
    }

    private <A extends Activity> A start(Class<A> type) {
        // setup takes the activity through create, start, resume and visible before returning it.
        ActivityController<A> controller = Robolectric.buildActivity(type).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static String text(FragmentActivity activity, String cityId, int id) {
        // ViewPager2's fragment adapter tags each page "f" plus its item id, so this finds a
        // city's page only while that id is the city id's hash code; it returns null while the
        // page or its view doesn't exist yet, which lets waitFor keep polling.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("f" + cityId.hashCode());
        return f == null || f.getView() == null ? null : ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.velrimex_top_bar_title)).getText().toString();
    }

    /**
     * Clicks the item at the given position in a dialog's list; the tests use menu position 0 to
     * share and position 1 to choose a background.
     */
    private static void clickItem(Dialog dialog, int index) {
        ((ViewGroup) dialog.findViewById(R.id.velrimex_dialog_items)).getChildAt(index).performClick();
    }

    /**
     * Opens the top bar's right-hand menu, which shows as a dialog, and clicks one of its items.
     */
    private static void openMenu(Activity activity, int item) {
        activity.findViewById(R.id.velrimex_top_bar_right).performClick();
        clickItem(ShadowDialog.getLatestDialog(), item);
    }

    @Before
    public void reset() {
        // Clears every table on an io thread so each test starts with no city; sticky EventBus
        // events are dropped as well, so none carries over into the next test.
        io(() -> { AppDatabase.getInstance(App.instance).clearAllTables(); return true; });
        EventBus.getDefault().removeAllStickyEvents();
        AppSettings.setPrivacyAgreed(true);
        AppSettings.setAppFirstTips(true);
        // Privacy is marked as agreed so no consent dialog blocks startup, and auto-locate is off
        // until a test turns it on.
        AppSettings.setAutoLocate(false);
    }

    @After
    public void finish() {
        // Tears each started activity down in lifecycle order so none outlives its test.
        for (ActivityController<?> controller : controllers) controller.pause().stop().destroy();
    }

    @Test
    public void privacyConsentDeclineAndAgree() throws Exception {
        // With consent cleared, the splash shows the privacy dialog.
        AppSettings.setPrivacyAgreed(false);
        SplashActivity splash = start(SplashActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("隐私政策", ((TextView) dialog.findViewById(R.id.velrimex_dialog_title)).getText().toString());
        // Declining finishes the splash and leaves consent unset, so the next launch asks again
        // with a new dialog.
        dialog.findViewById(R.id.velrimex_dialog_negative).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(dialog.isShowing());
        assertFalse(AppSettings.isPrivacyAgreed());

        SplashActivity again = start(SplashActivity.class);
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, second);
        assertTrue(second.isShowing());
        // Agreeing stores consent; the splash then finishes and starts MainActivity, which may
        // happen in a later looper task, hence the wait.
        second.findViewById(R.id.velrimex_dialog_positive).performClick();
        assertTrue(AppSettings.isPrivacyAgreed());
        assertFalse(second.isShowing());
        waitFor(again::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pagesTitleAndSelectionStored() throws Exception {
        CityWeather stale = city("101020100", "上海", 2, false, 18);
        // Moves Shanghai's update stamp 30 minutes back, which makes it the only stale city.
        stale.weather.updateTimeStamp -= 30 * 60 * 1000;
        // Beijing (createTime 1) is selected and comes before Shanghai (createTime 2), so the
        // first page and the title are Beijing's.
        save(city("101010100", "北京", 1, true, 20), stale);
        TestBackend.answer("/weather/city", 1, "ok", weather(16, "d03", "阵雨"));
        MainActivity main = start(MainActivity.class);
        ViewPager2 pager = main.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter().getItemCount() == 2 && "北京".equals(title(main)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.indicatorView).getVisibility());
        // Swiping to Shanghai must select it in storage, deselect Beijing and refresh its stale
        // weather with the 16° answer.
        pager.setCurrentItem(1, false);
        waitFor(() -> stored("101020100").selected && "上海".equals(title(main)) && stored("101020100").weather.realtime.temp == 16);
        assertFalse(stored("101010100").selected);
        // Only the stale city is fetched with from=expired; Beijing, whose weather is fresh, never
        // is.
        assertEquals("expired", TestBackend.last("/weather/city").getRequestUrl().queryParameter("from"));
        assertTrue(TestBackend.REQUESTS.stream().noneMatch(r -> "101010100".equals(r.getRequestUrl().queryParameter("id"))
                && "expired".equals(r.getRequestUrl().queryParameter("from"))));
    }

    @Test
    public void weatherPageShowsAndPullRefreshStores() throws Exception {
        save(city("101010100", "北京", 1, true, 20));
        MainActivity main = start(MainActivity.class);
        // The page renders the stored 20° before any network answer is used.
        waitFor(() -> "20°".equals(text(main, "101010100", R.id.tv_temp)));
        assertEquals("晴", text(main, "101010100", R.id.tv_weather));
        TestBackend.answer("/weather/city", 1, "ok", weather(25, "d01", "多云"));
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
        // Calling setRefreshing(true) alone doesn't call the refresh listener, so the test reads
        // the private listener and calls onRefresh itself, as a pull would.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitFor(() -> "25°".equals(text(main, "101010100", R.id.tv_temp)) && !swipe.isRefreshing());
        assertEquals("多云", stored("101010100").weather.realtime.weather);
        // A pull refresh sends from=refresh together with the page's city id.
        assertEquals("refresh", TestBackend.last("/weather/city").getRequestUrl().queryParameter("from"));
        assertEquals("101010100", TestBackend.last("/weather/city").getRequestUrl().queryParameter("id"));
        // A failing answer (code 0) shows its message as a toast, ends refreshing and leaves the
        // stored 25° in place.
        TestBackend.answer("/weather/city", 0, "城市不存在", "null");
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitFor(() -> "城市不存在".equals(ShadowToast.getTextOfLatestToast()) && !swipe.isRefreshing());
        assertEquals(25, stored("101010100").weather.realtime.temp);
    }

    @Test
    public void autoLocateStoresLocatedCity() throws Exception {
        AppSettings.setAutoLocate(true);
        // Grants location permissions, enables GPS and sets a last known location at 31.23, 121.47
        // for the activity to read.
        shadowOf(App.instance).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) App.instance.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The locate answer maps that location to area 101020100, and the weather answer gives
        // 17°.
        TestBackend.answer("/weather/city/v2/locate", 1, "ok", "{\"areaId\":\"101020100\",\"name\":\"上海\",\"pinyin\":\"shanghai\","
                + "\"city\":\"上海\",\"province\":\"上海\",\"position\":{\"lat\":31.23,\"lng\":121.473}}");
        TestBackend.answer("/weather/city", 1, "ok", weather(17, "d02", "阴"));
        // A selected Beijing row already exists, so locating must add a second row and move the
        // selection to it.
        save(city("101010100", "北京", 1, true, 20));
        MainActivity main = start(MainActivity.class);
        waitFor(() -> io(() -> CityWeatherDaoFactory.getRepository().loadAll().blockingGet()).size() == 2 && "上海".equals(title(main)));
        // The located city is stored under its area id with a PL_ prefix, flagged as located and
        // as selected.
        CityWeather located = stored("PL_101020100");
        assertTrue(located.locate && located.selected);
        assertFalse(stored("101010100").selected);
        // The latitude goes out as the lat query parameter, and the weather fetch for the located
        // city is sent with from=locate.
        assertEquals("31.23", TestBackend.last("/weather/city/v2/locate").getRequestUrl().queryParameter("lat"));
        assertEquals("locate", TestBackend.last("/weather/city").getRequestUrl().queryParameter("from"));
        // Waits until the located page shows 17° and a latest location has been saved.
        waitFor(() -> "17°".equals(text(main, "PL_101020100", R.id.tv_temp)) && AppSettings.getLatestLocation() != null);
        // The host's Geocoder names no place: a fix elsewhere in the same install is located again.
        int asked = count("/weather/city/v2/locate");
        // Moves the device to another city, with a new locate answer for area 101280101.
        fix.setLatitude(23.13);
        fix.setLongitude(113.26);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        TestBackend.answer("/weather/city/v2/locate", 1, "ok", "{\"areaId\":\"101280101\",\"name\":\"广州\",\"pinyin\":\"guangzhou\","
                + "\"city\":\"广州\",\"province\":\"广东\",\"position\":{\"lat\":23.13,\"lng\":113.26}}");
        // A second MainActivity launch must call the locate endpoint exactly once more and end on
        // Guangzhou, stored as PL_101280101.
        MainActivity moved = start(MainActivity.class);
        waitFor(() -> "广州".equals(title(moved)) && "PL_101280101".equals(AppSettings.getLatestLocation().getCityId()));
        assertEquals(asked + 1, count("/weather/city/v2/locate"));
        assertEquals("23.13", TestBackend.last("/weather/city/v2/locate").getRequestUrl().queryParameter("lat"));
    }

    @Test
    public void onlyNamedLocationsAreTheSamePlace() {
        // Locations with the same three names are equal.
        assertEquals(new LatestLocation("黄浦区", "上海市", "上海市"), new LatestLocation("黄浦区", "上海市", "上海市"));
        assertNotEquals(new LatestLocation("黄浦区", "上海市", "上海市"), new LatestLocation("天河区", "广州市", "广东省"));
        // Locations whose names are all null differ even from each other, so a location without
        // names never counts as the same place.
        assertNotEquals(new LatestLocation(null, null, null), new LatestLocation(null, null, null));
    }

    @Test
    public void shareStartsChooserWithProviderUri() throws Exception {
        save(city("101010100", "北京", 1, true, 20));
        MainActivity main = start(MainActivity.class);
        waitFor(() -> "北京".equals(title(main)));
        // The next started activity is a chooser whose wrapped intent carries, as its stream, a
        // content uri from the app's file provider.
        openMenu(main, 0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("dorvidor.app.pureweather.fileProvider", uri.getAuthority());
    }

    @Test
    public void backgroundPreviewAndRestore() throws Exception {
        save(city("101010100", "北京", 1, true, 20));
        MainActivity main = start(MainActivity.class);
        waitFor(() -> "北京".equals(title(main)));
        // The background view's private type field shows which animation runs; the sunny "d00"
        // weather gives SunnyWeatherType.
        Object view = main.findViewById(R.id.dynamicWeatherView);
        assertTrue(ReflectionHelpers.getField(view, "type") instanceof SunnyWeatherType);
        openMenu(main, 1);
        Dialog choices = ShadowDialog.getLatestDialog();
        // Picking item 13 previews snow at once and closes the dialog.
        clickItem(choices, 13);
        assertTrue(ReflectionHelpers.getField(view, "type") instanceof SnowWeatherType);
        assertFalse(choices.isShowing());
        openMenu(main, 1);
        // Reopening the choice and pressing the positive button goes back to the type that matches
        // the weather.
        ShadowDialog.getLatestDialog().findViewById(R.id.velrimex_dialog_positive).performClick();
        assertTrue(ReflectionHelpers.getField(view, "type") instanceof SunnyWeatherType);
    }

    @Test
    public void noCityOpensListAndOnlyNewOrMovedCitiesRebuildPages() throws Exception {
        // With no stored city, the main screen opens the city list.
        MainActivity main = start(MainActivity.class);
        waitFor(() -> { Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(CityListActivity.class.getName()); });
        CityWeather shanghai = city("101020100", "上海", 2, false, 18);
        // Saving while the main screen is alive makes it build two pages without a restart.
        save(city("101010100", "北京", 1, true, 20), shanghai);
        ViewPager2 pager = main.findViewById(R.id.viewPager);
        waitFor(() -> "20°".equals(text(main, "101010100", R.id.tv_temp)) && pager.getAdapter().getItemCount() == 2);
        int[] rebuilds = {0};
        // onChanged fires only on a full notifyDataSetChanged, so rebuilds counts whole-page
        // rebuilds and not item-level updates.
        pager.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rebuilds[0]++;
            }
        });
        Weather warmer = new Gson().fromJson(weather(30, "d00", "晴"), Weather.class);
        // A weather-only update shows 30° without a rebuild.
        CityWeatherDaoFactory.getRepository().updateWeather("101010100", warmer).subscribeOn(Schedulers.io()).blockingAwait();
        waitFor(() -> "30°".equals(text(main, "101010100", R.id.tv_temp)));
        assertEquals(0, rebuilds[0]);
        // Moving Shanghai's createTime before Beijing's reorders the pages: one rebuild, and
        // Beijing, still selected, now sits at position 1.
        shanghai.createTime = 0;
        save(shanghai);
        waitFor(() -> rebuilds[0] == 1 && pager.getCurrentItem() == 1);
        // A new city causes the second rebuild, with three pages, and the title stays on the
        // selected Beijing.
        save(city("101280101", "广州", 3, false, 28));
        waitFor(() -> rebuilds[0] == 2 && pager.getAdapter().getItemCount() == 3);
        assertEquals("北京", title(main));
    }
}
