/*
 * Drives the city list, alarm, info, activation, donation and web screens under Robolectric. The
 * database is seeded through the repository, and server replies are scripted through TestBackend.
 * Screens load data away from the test's direct control, so each test waits with until, which
 * advances the main looper and sleeps in turns, before it asserts on views, toasts, stored rows or
 * recorded requests.
 */
package dorvidor.app.pureweather.module;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import dorvidor.app.pureweather.App;
import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.TestBackend;
import dorvidor.app.pureweather.database.AppDatabase;
import dorvidor.app.pureweather.database.repository.CityWeatherDaoFactory;
import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.model.Weather;
import dorvidor.app.pureweather.support.AdConfig;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    static {
        // Touches TestBackend so that its static initializer starts the mock server and sets the
        // pureweather.baseUrl property before any screen here sends a request.
        TestBackend.REQUESTS.size();
    }

    /**
     * Up to 50 rounds of advancing the main looper by 100 ms and sleeping 20 ms. It returns
     * silently on timeout, so each caller asserts afterwards.
     */
    static void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Runs the action on the io scheduler and blocks until it finishes, which keeps database work
     * off the test thread.
     */
    private static void io(Action action) {
        Completable.fromAction(action).subscribeOn(Schedulers.io()).blockingAwait();
    }

    private static List<CityWeather> stored() {
        return CityWeatherDaoFactory.getRepository().loadAll().subscribeOn(Schedulers.io()).blockingGet();
    }

    /**
     * Rows get ids 100, 101 and so on, with createTime equal to their index so the list keeps
     * argument order; only the first row is selected. A null weatherJson makes Gson return null,
     * which leaves the weather empty.
     */
    private static void seed(String weatherJson, String... names) {
        io(() -> AppDatabase.getInstance(App.instance).clearAllTables());
        for (int i = 0; i < names.length; i++) {
            CityWeather c = CityWeather.newInstance("10" + i, false);
            c.name = names[i];
            c.createTime = i;
            c.selected = i == 0;
            c.weather = new Gson().fromJson(weatherJson, Weather.class);
            // Blocking inside io makes each save finish before the next row is written or the
            // screen is built.
            io(() -> CityWeatherDaoFactory.getRepository().saveCityWeather(c).blockingAwait());
        }
    }

    private static RecyclerView cityList(String... names) throws Exception {
        seed(null, names);
        RecyclerView rv = Robolectric.buildActivity(CityListActivity.class).setup().get().findViewById(R.id.rv_cities);
        // Waiting for the last position means every row is bound before the test clicks.
        until(() -> rv.findViewHolderForAdapterPosition(names.length - 1) != null);
        return rv;
    }

    /**
     * position is an adapter position, and id picks the child view inside that row to click.
     */
    private static void click(RecyclerView rv, int position, int id) throws Exception {
        until(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    private static String selected() {
        for (CityWeather c : stored()) if (c.selected) return c.name;
        return null;
    }

    @Test
    public void tappingCitySelectsItAndCloses() throws Exception {
        // After seeding A and B, position 1 is B; tapping its name should make B the selected row
        // and finish the list.
        RecyclerView rv = cityList("A", "B");
        CityListActivity a = (CityListActivity) rv.getContext();
        click(rv, 1, R.id.tv_city_name);
        until(a::isFinishing);
        assertTrue(a.isFinishing());
        assertEquals("B", selected());
    }

    @Test
    public void removeKeepsOneCityAndMovesSelection() throws Exception {
        // Removing the selected A moves selection to B without closing the list. Removing the last
        // remaining city is refused with a toast, and the row stays.
        RecyclerView rv = cityList("A", "B");
        click(rv, 0, R.id.tv_remove);
        until(() -> stored().size() == 1 && "B".equals(selected()));
        assertEquals("B", selected());
        assertFalse(((CityListActivity) rv.getContext()).isFinishing());
        click(rv, 0, R.id.tv_remove);
        assertEquals("至少保留一个城市", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored().size());
    }

    @Test
    public void renameStoresAndShowsAlias() throws Exception {
        // The entry is padded with spaces, so the stored alias 家 shows that it is trimmed; the row
        // then shows the alias in place of the name.
        RecyclerView rv = cityList("A");
        click(rv, 0, R.id.tv_rename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(" 家 ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> "家".equals(stored().get(0).alias));
        assertEquals("家", stored().get(0).alias);
        TextView name = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_city_name);
        until(() -> "家".contentEquals(name.getText()));
        assertEquals("家", name.getText().toString());
    }

    @Test
    public void emptyCityListOffersAddingALocatedCity() throws Exception {
        // Calling seed with no names only clears the tables, so the list starts empty.
        seed(null);
        CityListActivity a = Robolectric.buildActivity(CityListActivity.class).setup().get();
        View tip = a.findViewById(R.id.tv_add_city_tip);
        until(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_edit).getVisibility());
    }

    @Test
    public void alarmDetailsListsStoredAlarms() throws Exception {
        // Seeds one city, id 100, whose weather carries one alarm. The item title joins the
        // alarm's type and level, and the bar title starts with the city name.
        seed("{realtime:{weather:'雨',temp:20},alarms:[{type:'暴雨',level:'蓝色',body:'注意防范',publicTime:'2024-06-01 07:00:00'}]}", "杭州");
        AlarmDetailsActivity a = Robolectric.buildActivity(AlarmDetailsActivity.class,
                AlarmDetailsActivity.createIntent(App.instance, "100")).setup().get();
        RecyclerView rv = a.findViewById(R.id.alarmRv);
        until(() -> rv.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, rv.getAdapter().getItemCount());
        View item = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("暴雨蓝色预警", ((TextView) item.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("注意防范", ((TextView) item.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("杭州天气预警", ((TextView) a.findViewById(R.id.velrimex_top_bar_title)).getText().toString());
    }

    @Test
    public void donateWithoutPaymentAppCopiesAccount() throws Exception {
        // The server replies with way 0. With checkActivities on, no payment app can handle the
        // intent, so the screen copies an account to the clipboard and shows a toast instead of
        // starting any activity.
        TestBackend.answer("/weather/config/donate", 1, "ok", "{\"way\":0}");
        shadowOf(App.instance).checkActivities(true);
        InfoActivity a = Robolectric.buildActivity(InfoActivity.class).setup().get();
        a.onAlipayClick(null);
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        until(cm::hasText);
        assertEquals("donate@mail.example", String.valueOf(cm.getText()));
        assertEquals("支付宝账号已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void weiboWithoutAppOrBrowserSaysSo() {
        // No activity can open the link, so the screen shows a toast saying that no browser is
        // installed.
        shadowOf(App.instance).checkActivities(true);
        InfoActivity a = Robolectric.buildActivity(InfoActivity.class).setup().get();
        a.onWeiboClick(null);
        assertEquals("未安装浏览器", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activationIsRefused() throws Exception {
        // An empty code is refused locally, before any request is sent.
        ActivationActivity a = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        a.onRemoveAdClick(null);
        assertEquals("请输入激活码", ShadowToast.getTextOfLatestToast());
        // The server answers with code 0 and its msg, which the screen shows as a toast. The
        // padded code is sent trimmed and quoted, ad status stays on, and the screen stays open.
        TestBackend.answer("/weather/ac/active", 0, "激活码无效或已被使用", "null");
        ((EditText) a.findViewById(R.id.et)).setText(" CODE42 ");
        a.onRemoveAdClick(null);
        until(() -> "激活码无效或已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("激活码无效或已被使用", ShadowToast.getTextOfLatestToast());
        assertTrue(TestBackend.last("/weather/ac/active").getBody().readUtf8().contains("\"CODE42\""));
        assertTrue(AdConfig.isClientAdStatus());
        assertFalse(a.isFinishing());
    }

    @Test
    public void donationQueryShowsStatusAndRemembersOrder() throws Exception {
        // Starts with no remembered order, unlike the next test.
        AdConfig.setDonateOrderNo("");
        TestBackend.answer("/weather/config/access-text", 1, "ok", "{\"tips\":\"捐助说明\",\"price\":5}");
        // Status 2 should show its own status text. The trimmed order number is remembered and
        // sent in the request body.
        TestBackend.answer("/weather/ac/apply", 1, "ok", "{\"status\":2,\"orderNo\":\"2024001\"}");
        AccessCodeActivity a = Robolectric.buildActivity(AccessCodeActivity.class).setup().get();
        a.onQueryClick(null);
        assertEquals("请输入支付宝订单号", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et)).setText("2024001 ");
        a.onQueryClick(null);
        View info = a.findViewById(R.id.infoView);
        until(() -> info.getVisibility() == View.VISIBLE);
        assertEquals("未查询到支付", ((TextView) a.findViewById(R.id.statusTv)).getText().toString());
        assertEquals("2024001", AdConfig.getDonateOrderNo());
        assertTrue(TestBackend.last("/weather/ac/apply").getBody().readUtf8().contains("\"2024001\""));
        assertEquals("捐助说明", ((TextView) a.findViewById(R.id.tipsTv)).getText().toString());
    }

    @Test
    public void rememberedOrderIsQueriedOnOpenAndUnknownStatusIgnored() throws Exception {
        // The remembered order 77 is queried as soon as the screen opens, which fills the field,
        // the status text for 1 and the code K1.
        AdConfig.setDonateOrderNo("77");
        TestBackend.answer("/weather/config/access-text", 1, "ok", "{\"tips\":\"t\"}");
        TestBackend.answer("/weather/ac/apply", 1, "ok", "{\"status\":1,\"orderNo\":\"77\",\"code\":\"K1\"}");
        AccessCodeActivity a = Robolectric.buildActivity(AccessCodeActivity.class).setup().get();
        TextView code = a.findViewById(R.id.codeTv);
        until(() -> "K1".contentEquals(code.getText()));
        assertEquals("77", ((EditText) a.findViewById(R.id.et)).getText().toString());
        assertEquals("审核通过", ((TextView) a.findViewById(R.id.statusTv)).getText().toString());
        assertEquals("K1", code.getText().toString());
        // An unknown status 9 for a new order must change nothing.
        TestBackend.answer("/weather/ac/apply", 1, "ok", "{\"status\":9,\"orderNo\":\"88\"}");
        ((EditText) a.findViewById(R.id.et)).setText("88");
        int sent = TestBackend.REQUESTS.size();
        a.onQueryClick(null);
        // Waits for the new request to arrive, then until(() -> false) runs all 50 rounds so that
        // a late reply has time to be handled before the test asserts that nothing changed.
        until(() -> TestBackend.REQUESTS.size() > sent);
        until(() -> false);
        assertEquals("K1", code.getText().toString());
        assertEquals("77", AdConfig.getDonateOrderNo());
    }

    @Test
    public void webViewerLoadsUrlAndShowsTitle() throws Exception {
        // The url travels in the extra keyed dorvidor.app.pureweather.url and is loaded during
        // setup.
        String url = "https://weather.example/page";
        SimpleWebViewActivity a = Robolectric.buildActivity(SimpleWebViewActivity.class,
                new Intent(App.instance, SimpleWebViewActivity.class).putExtra("dorvidor.app.pureweather.url", url)).setup().get();
        WebView web = a.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        WebViewClient client = shadow.getWebViewClient();
        TextView title = a.findViewById(R.id.velrimex_top_bar_title);
        // The title shows a loading text while the page starts and shows the url once the page
        // finishes. The client returns true even for a null request.
        client.onPageStarted(web, url, null);
        assertEquals("正在加载...", title.getText().toString());
        client.onPageFinished(web, url);
        assertEquals(url, title.getText().toString());
        assertTrue(client.shouldOverrideUrlLoading(web, (WebResourceRequest) null));
    }
}
