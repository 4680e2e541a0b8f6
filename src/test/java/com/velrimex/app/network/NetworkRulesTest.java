/*
 * Exercises the app's request pipeline against TestBackend. Each call is composed with
 * ResponseTransformers.schedulersTransformer and observed by a ResponseObserver whose
 * LoadingCallback counts show and hide calls. Successes land in `results`, and the other outcomes
 * are read back as the latest toast. The static block touches TestBackend.REQUESTS so that
 * TestBackend's class initialisation runs before any test. The tests cover the success code, other
 * server codes, HTTP and body errors, and cancelling by RequestTag.
 */
package com.velrimex.app.network;

import android.os.Looper;

import com.velrimex.app.core.callback.LoadingCallback;
import com.velrimex.app.network.model.BaseResponse;
import com.velrimex.app.network.observer.ResponseObserver;
import com.velrimex.app.network.subscription.RequestTag;
import com.velrimex.app.network.subscription.SubscriptionManager;
import com.velrimex.app.network.transformer.ResponseTransformers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import dorvidor.app.pureweather.TestBackend;
import dorvidor.app.pureweather.api.ApiFactory;
import dorvidor.app.pureweather.model.Weather;
import dorvidor.app.pureweather.repository.WeatherRepository;
import io.reactivex.Observable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

    static { TestBackend.REQUESTS.size(); }

    /**
     * Values passed to onSuccess, in arrival order, across all requests of one test.
     */
    private final List<Object> results = new ArrayList<>();
    private int shown, hidden;
    /**
     * Sticky flag: once any onSuccess runs off the main looper, it stays true for the rest of the
     * test.
     */
    private boolean offMain;

    /**
     * A null tag subscribes the request without any RequestTag, so SubscriptionManager
     * cancellation cannot target it.
     */
    private <T> void request(Observable<T> call, RequestTag tag) {
        call.compose(ResponseTransformers.schedulersTransformer()).subscribe(new ResponseObserver<T>(tag, new LoadingCallback() {
            @Override
            public void showLoading() { shown++; }

            @Override
            public void hideLoading() { hidden++; }
        }) {
            @Override
            public void onSuccess(T result) {
                offMain |= Looper.myLooper() != Looper.getMainLooper();
                results.add(result);
            }
        });
    }

    /**
     * Each round idles the main looper for 100 ms of virtual time and then sleeps 20 ms so
     * background threads can progress. For example, 25 rounds take at most 2.5 s virtual and 0.5 s
     * real time. On timeout it returns silently, and the callers assert afterwards.
     */
    private static void await(BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Resets hidden so the wait ends at this request's hideLoading. Returns the latest toast text,
     * or null if no toast was shown.
     */
    private String toastAfter(Observable<?> call) throws InterruptedException {
        hidden = 0;
        request(call, null);
        await(() -> hidden > 0, 100);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void successCodeReachesOnSuccessOnMainThread() throws Exception {
        TestBackend.answer("/weather/city", 1, "ok", "{\"realtime\":{\"temp\":21,\"weather\":\"晴\"}}");
        request(ApiFactory.getWeatherApi().getWeather("PL_101", "main"), null);
        // One successful request is expected to produce two hideLoading calls but only one
        // showLoading, as checked below.
        await(() -> hidden == 2, 100);
        assertEquals(1, results.size());
        assertFalse(offMain);
        Weather weather = ((BaseResponse<Weather>) results.get(0)).data;
        assertEquals(21, weather.realtime.temp);
        assertTrue(weather.updateTimeStamp > 0);
        // The city id is passed as "PL_101", and the backend is expected to receive "101" as the
        // id query parameter.
        assertEquals("101", TestBackend.last("/weather/city").getRequestUrl().queryParameter("id"));
        assertEquals(1, shown);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherCodesShowTheServerMessage() throws Exception {
        // Codes 0 and 2 both count as failures: the server's message is shown as a toast and
        // onSuccess is never called.
        TestBackend.answer("/weather/city", 0, "城市不存在", "null");
        assertEquals("城市不存在", toastAfter(ApiFactory.getWeatherApi().getWeather("999", "main")));
        TestBackend.answer("/weather/version/latest", 2, "无新版本", "null");
        assertEquals("无新版本", toastAfter(ApiFactory.getConfigApi().getLatestVersion()));
        assertTrue(results.isEmpty());
    }

    @Test
    public void httpAndBodyErrorsShowTheirOwnText() throws Exception {
        // An HTTP error toasts a fixed text followed by the status code. Unreadable bodies add the
        // parser's message, here "EOF" for truncated JSON and MalformedJsonException for a bare
        // "]".
        assertEquals("服务器开小差啦 > <! 404", toastAfter(ApiFactory.getConfigApi().getDonateConfig()));
        TestBackend.answer("/weather/config/app", 1, "ok", "{\"adStatus\":true");
        assertEquals("暂无数据 EOF", toastAfter(ApiFactory.getConfigApi().getAppConfig()));
        TestBackend.answer("/weather/config/access-text", 1, "ok", "]");
        assertTrue(toastAfter(ApiFactory.getConfigApi().getAccessText()).contains("MalformedJsonException"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void cancelDisposesOnlyThatTagsRequests() throws Exception {
        TestBackend.answer("/weather/city", 1, "ok", "{}");
        TestBackend.answer("/weather/city/hot", 1, "ok", "[]");
        RequestTag cancelled = new RequestTag() {}, kept = new RequestTag() {};
        WeatherRepository api = ApiFactory.getWeatherApi();
        request(api.getHotCities(), cancelled);
        request(api.getWeather("101", "main"), kept);
        // Cancels right after subscribing, before the looper runs. Cancelling a tag that owns no
        // requests must leave the kept request alone.
        SubscriptionManager.getInstance().cancel(cancelled);
        SubscriptionManager.getInstance().cancel(new RequestTag() {});
        // Waits for a second result that should never arrive, then checks that only the kept
        // weather response came back.
        await(() -> results.size() == 2, 25);
        assertEquals(1, results.size());
        assertTrue(((BaseResponse<?>) results.get(0)).data instanceof Weather);
        // A tag that was cancelled can still be used for new requests.
        request(api.getHotCities(), cancelled);
        await(() -> results.size() == 2, 100);
        assertTrue(((BaseResponse<?>) results.get(1)).data instanceof List);
    }
}
