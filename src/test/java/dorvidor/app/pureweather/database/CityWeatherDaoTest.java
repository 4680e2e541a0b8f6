/*
 * Checks the city weather repository against the Room database under Robolectric. Each test starts
 * from empty tables, writes rows through save and run, and reads them back through await, which
 * waits for the result to arrive on the main looper. Errors come back as values rather than being
 * thrown, so a test detects an empty query by checking for EmptyResultSetException. The last tests
 * watch observeAll emissions and the plain id, name and equality rules of CityWeather.
 */
package dorvidor.app.pureweather.database;

import android.os.Looper;

import androidx.room.EmptyResultSetException;

import com.velrimex.app.network.transformer.ResponseTransformers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import dorvidor.app.pureweather.App;
import dorvidor.app.pureweather.database.repository.CityWeatherDaoFactory;
import dorvidor.app.pureweather.database.repository.CityWeatherRepository;
import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.model.Weather;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CityWeatherDaoTest {

    /**
     * Fetched again before each test, after the tables are cleared.
     */
    private CityWeatherRepository repo;

    @Before
    public void clear() {
        // Clearing runs on the io scheduler and blocks until done, so no test sees rows left by
        // another.
        Completable.fromAction(() -> AppDatabase.getInstance(App.instance).clearAllTables()).subscribeOn(Schedulers.io()).blockingAwait();
        repo = CityWeatherDaoFactory.getRepository();
    }

    /**
     * Subscribes through the app's single transformer and stores either the value or the error in
     * out[0]. A value delivered on any thread but the main looper leaves the slot null, so the
     * assertion below fails.
     */
    private static <T> T await(Single<T> single) throws InterruptedException {
        Object[] out = new Object[1];
        single.compose(ResponseTransformers.singleTransformer())
                .subscribe(v -> out[0] = Looper.myLooper() == Looper.getMainLooper() ? v : null, e -> out[0] = e);
        // Up to 100 rounds, each advancing the main looper by 100 ms and sleeping 20 ms so
        // background work can finish; that is about 2 s of real time at most.
        for (int i = 0; i < 100 && out[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertNotNull(out[0]);
        // The result may be a Throwable rather than a T, so callers that expect an error cast it
        // to Object and test its type.
        return (T) out[0];
    }

    /**
     * Passes only when the write completes and the check chained after it reports the main looper.
     * A failing write surfaces as an error in place of true.
     */
    private static void run(Completable write) throws InterruptedException {
        assertEquals(true, await(write.compose(ResponseTransformers.completableTransformer())
                .andThen(Single.fromCallable(() -> Looper.myLooper() == Looper.getMainLooper()))));
    }

    /**
     * Every saved row gets lat 39.9 and a temperature of 7, which later assertions read back to
     * show that all fields persist.
     */
    private CityWeather save(String id, boolean locate, long time, String name, boolean selected) throws InterruptedException {
        CityWeather city = CityWeather.newInstance(id, locate);
        city.createTime = time;
        city.name = name;
        city.selected = selected;
        city.lat = 39.9;
        city.weather = weather(7);
        run(repo.saveCityWeather(city));
        return city;
    }

    private static Weather weather(int temp) {
        Weather weather = new Weather();
        weather.realtime = new Weather.Realtime();
        weather.realtime.temp = temp;
        return weather;
    }

    private List<String> ids() throws InterruptedException {
        List<String> ids = new ArrayList<>();
        for (CityWeather city : await(repo.loadAll())) ids.add(city.cityId + (city.locate ? "+" : ""));
        return ids;
    }

    /**
     * The lookup returns null when nothing matches, which a Single cannot emit, so null is mapped
     * to the string none.
     */
    private Object byId(String id) throws InterruptedException {
        return await(Single.<Object>fromCallable(() -> {
            CityWeather city = repo.findCityWeatherById(id);
            return city == null ? "none" : city;
        }));
    }

    /**
     * Located rows sort first, then the rest, each group by ascending createTime: PL_101 (2),
     * PL_103 (4), 102 (1), 101 (3). A plain id finds the located row, as 103 returns PL_103.
     * Saving 102 again replaces its row, and deleting by a fresh instance with the same id removes
     * it.
     */
    @Test
    public void queriesMatchIdsAndOrder() throws Exception {
        save("101", false, 3, "北京", true);
        save("102", false, 1, "上海", false);
        save("101", true, 2, "海淀", false);
        save("103", true, 4, "朝阳", false);
        assertEquals(Arrays.asList("PL_101+", "PL_103+", "102", "101"), ids());
        // Index 3 is the plain 101 row, which was saved with createTime 3.
        CityWeather first = await(repo.loadAll()).get(3);
        assertEquals("北京", first.name);
        assertTrue(first.selected);
        assertEquals(39.9, first.lat, 0);
        assertEquals(7, first.weather.realtime.temp);
        assertEquals("朝阳", ((CityWeather) byId("103")).name);
        assertEquals("PL_103", ((CityWeather) byId("103")).cityId);
        assertEquals("上海", ((CityWeather) byId("102")).name);
        assertEquals("none", byId("999"));
        assertEquals(1L, (long) await(repo.countByCityId("PL_101")));
        assertEquals(0L, (long) await(repo.countByCityId("999")));
        assertEquals("海淀", await(repo.findByCityId("PL_101")).name);
        // An empty single-row query fails with EmptyResultSetException, which await hands back as
        // its value.
        assertTrue((Object) await(repo.findByCityId("999")) instanceof EmptyResultSetException);
        assertEquals("101", await(repo.findSelectedWeather()).cityId);
        save("102", false, 1, "上海市", false);
        assertEquals(1L, (long) await(repo.countByCityId("102")));
        assertEquals("上海市", await(repo.findByCityId("102")).name);
        run(repo.deleteCityWeather(CityWeather.newInstance("102", false)));
        assertEquals(0L, (long) await(repo.countByCityId("102")));
    }

    /**
     * updateWeather and updateAlias must touch only row 102, and clearing selection leaves no
     * selected row. setAllUnlocated clears the flag but keeps the PL_ prefix, so PL_101 then sorts
     * by its createTime of 3 after 101 and 102. deleteLocated then removes only the newly saved
     * located 104.
     */
    @Test
    public void writesChangeOnlyTheirRows() throws Exception {
        assertTrue((Object) await(repo.findSelectedWeather()) instanceof EmptyResultSetException);
        assertTrue(await(repo.loadAll()).isEmpty());
        save("101", false, 1, "北京", true);
        save("102", false, 2, "上海", false);
        save("101", true, 3, "海淀", false);
        run(repo.updateWeather("102", weather(30)));
        run(repo.updateAlias("102", "家"));
        CityWeather updated = await(repo.findByCityId("102"));
        assertEquals(30, updated.weather.realtime.temp);
        assertEquals("家", updated.alias);
        assertEquals(7, await(repo.findByCityId("101")).weather.realtime.temp);
        assertNull(await(repo.findByCityId("101")).alias);
        run(repo.setAllUnselected());
        assertTrue((Object) await(repo.findSelectedWeather()) instanceof EmptyResultSetException);
        run(repo.setAllUnlocated());
        assertEquals(Arrays.asList("101", "102", "PL_101"), ids());
        save("104", true, 4, "朝阳", false);
        run(repo.deleteLocated());
        assertEquals(Arrays.asList("101", "102", "PL_101"), ids());
    }

    /**
     * Polls up to 50 times, 100 ms apart, until the newest emission passes the predicate. It then
     * returns the newest emission even if the predicate never held, and the caller's assertion
     * fails.
     */
    private static List<CityWeather> latest(TestObserver<List<CityWeather>> seen, Predicate<List<CityWeather>> wanted) throws Exception {
        for (int i = 0; i < 50 && (seen.values().isEmpty() || !wanted.test(seen.values().get(seen.values().size() - 1))); i++) Thread.sleep(100);
        return seen.values().get(seen.values().size() - 1);
    }

    @Test
    public void observeAllEmitsAgainAfterWrites() throws Exception {
        // Subscribed without the transformer, so latest waits by sleeping rather than by idling
        // the main looper.
        TestObserver<List<CityWeather>> seen = repo.observeAll().test();
        assertEquals(0, latest(seen, List::isEmpty).size());
        save("101", false, 1, "北京", false);
        assertEquals(1, latest(seen, list -> list.size() == 1).size());
        run(repo.updateAlias("101", "家"));
        assertEquals("家", latest(seen, list -> "家".equals(list.get(0).alias)).get(0).alias);
        seen.dispose();
    }

    /**
     * newInstance adds the PL_ prefix only for located cities, and extractRealId strips it,
     * passing null and plain ids through unchanged. An empty alias falls back to the name, and
     * getShowName(false) ignores the alias. Two plain 101 instances are equal and share a
     * hashCode, while the located PL_101 is not equal to them.
     */
    @Test
    public void cityIdsNamesAndEquality() {
        CityWeather located = CityWeather.newInstance("101", true), plain = CityWeather.newInstance("101", false);
        assertEquals("PL_101", located.cityId);
        assertTrue(located.locate);
        assertEquals("101", plain.cityId);
        assertFalse(plain.locate);
        assertEquals("101", CityWeather.extractRealId("PL_101"));
        assertEquals("101", CityWeather.extractRealId("101"));
        assertNull(CityWeather.extractRealId(null));
        plain.name = "北京";
        plain.alias = "";
        assertEquals("北京", plain.getShowName());
        plain.alias = "家";
        assertEquals("家", plain.getShowName());
        assertEquals("北京", plain.getShowName(false));
        CityWeather same = CityWeather.newInstance("101", false);
        assertEquals(plain, same);
        assertEquals(plain.hashCode(), same.hashCode());
        assertNotEquals(plain, located);
    }
}
