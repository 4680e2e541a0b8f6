/*
 * Checks the adapter's loaders through recording listener proxies. The first test loads one ad of
 * each kind and checks the delivered info's type, adapter ad and platform position id. It also
 * checks that the same object arrives in onAdReceive and in the later ready or cache callback, and
 * follows the splash ad until it closes. The second test checks the failure codes for an empty
 * placement and a zero count, and that a loader released right after load reports nothing. Both
 * tests rely on the shared call list `calls` and the argument map `got`.
 */
package cn.zalretro.adsuyi.adapter.admobile;

import admsdk.library.ad.model.IAdmNativeRewardAd;

import android.app.Activity;
import android.app.Application;

import cn.zalretro.adsuyi.ad.data.ADSuyiBaseAdInfo;
import cn.zalretro.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.zalretro.adsuyi.ad.listener.ADSuyiFullScreenVodAdListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiInnerNoticeAdListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiInterstitialAdListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiRewardVodAdListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiSplashAdListener;
import cn.zalretro.adsuyi.ad.widget.ADSuyiSplashAdContainer;
import cn.zalretro.adsuyi.adapter.admobile.adinfo.InnerNoticeAdInfo;
import cn.zalretro.adsuyi.adapter.admobile.adinfo.InterstitialAdInfo;
import cn.zalretro.adsuyi.adapter.admobile.adinfo.NativeFlowAdInfo;
import cn.zalretro.adsuyi.adapter.admobile.adinfo.NativeFlowExtraAdInfo;
import cn.zalretro.adsuyi.adapter.admobile.adinfo.SplashAdInfo;
import cn.zalretro.adsuyi.adapter.admobile.loader.ExtraNativeFlowLoader;
import cn.zalretro.adsuyi.adapter.admobile.loader.FullScreenVodLoader;
import cn.zalretro.adsuyi.adapter.admobile.loader.InnerNoticeLoader;
import cn.zalretro.adsuyi.adapter.admobile.loader.InterstitialLoader;
import cn.zalretro.adsuyi.adapter.admobile.loader.NativeFlowLoader;
import cn.zalretro.adsuyi.adapter.admobile.loader.RewardVodLoader;
import cn.zalretro.adsuyi.adapter.admobile.loader.SplashLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadersTest {
    /**
     * Every "name.method" call in arrival order, duplicates included. failuresAndReleaseAreHandled
     * compares the whole list.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * "name.method" mapped to that call's first argument, or to null when there are no arguments.
     * A repeated call overwrites the earlier value.
     */
    private final Map<String, Object> got = new HashMap<>();

    @SuppressWarnings("unchecked")
    private <L> L listener(Class<L> type, String name) {
        // Object methods are answered here and are not recorded: equals compares identity and the
        // others return 0.
        return (L) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class) return "equals".equals(m.getName()) ? proxy == args[0] : (Object) 0;
            calls.add(name + "." + m.getName());
            got.put(name + "." + m.getName(), args == null ? null : args[0]);
            return null;
        });
    }

    /**
     * Fails with the call key as message when nothing of the given type (or no adapter ad) was
     * recorded, since isInstance(null) is false. It then checks that the platform position id
     * equals the one given to the loader.
     */
    private ADSuyiBaseAdInfo<?, ?> info(String call, Class<?> type, String posId) {
        ADSuyiBaseAdInfo<?, ?> info = (ADSuyiBaseAdInfo<?, ?>) got.get(call);
        assertTrue(call, type.isInstance(info) && info.getAdapterAdInfo() != null);
        assertEquals(posId, info.getPlatformPosId());
        return info;
    }

    @Test
    public void eachLoaderAnswersWithAnAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ADSuyiSplashAdContainer container = new ADSuyiSplashAdContainer(activity);
        activity.setContentView(container);
        ADSuyiSplashAdListener splash = listener(ADSuyiSplashAdListener.class, "splash");
        // The splash listener is kept so assertSame can show that the delivered SplashAdInfo
        // carries exactly this listener.
        new SplashLoader(container, false, "s", false, false, null, splash).load();
        new NativeFlowLoader(true, "f", 2, false, false, null, listener(ADSuyiNativeAdListener.class, "flow")).load();
        new ExtraNativeFlowLoader(false, "e", 1, false, false, null, listener(ADSuyiNativeAdListener.class, "extra"),
                new ADSuyiExtraParams(), "custom").load();
        new RewardVodLoader(2, "r", false, false, null, -1, listener(ADSuyiRewardVodAdListener.class, "reward")).load();
        new FullScreenVodLoader(1, "v", false, false, null, -1, listener(ADSuyiFullScreenVodAdListener.class, "full")).load();
        new InterstitialLoader("i", false, false, null, listener(ADSuyiInterstitialAdListener.class, "cp"), 5).load();
        new InnerNoticeLoader("n", false, false, null, listener(ADSuyiInnerNoticeAdListener.class, "notice")).load();
        // All seven loads are queued before a single idle, so every callback checked below must
        // have been posted by then.
        ShadowLooper.idleMainLooper();

        assertSame(splash, info("splash.onAdReceive", SplashAdInfo.class, "s").getAdListener());
        // Showing the splash ad adds a child to the container and fires onAdExpose before any
        // virtual time passes.
        assertTrue(container.getChildCount() > 0 && calls.contains("splash.onAdExpose"));
        List<?> flow = (List<?>) got.get("flow.onAdReceive");
        // A count of 2 gives two ads. The express flag given to the loader (true) shows on the
        // second item as well.
        assertEquals(2, flow.size());
        assertTrue(((NativeFlowAdInfo) flow.get(1)).isNativeExpress());
        NativeFlowExtraAdInfo extra = (NativeFlowExtraAdInfo) ((List<?>) got.get("extra.onAdReceive")).get(0);
        assertEquals("custom", extra.getExtraCustomData());
        // Reward video delivers through onVideoCache, and its adapter ad is a reward ad.
        assertTrue(info("reward.onVideoCache", ADSuyiBaseAdInfo.class, "r").getAdapterAdInfo() instanceof IAdmNativeRewardAd);
        // Full-screen video, interstitial and inner notice must hand the identical info object to
        // both of their callbacks.
        assertSame(got.get("full.onAdReceive"), info("full.onVideoCache", ADSuyiBaseAdInfo.class, "v"));
        assertSame(got.get("cp.onAdReceive"), info("cp.onAdReady", InterstitialAdInfo.class, "i"));
        assertSame(got.get("notice.onAdReceive"), info("notice.onAdReady", InnerNoticeAdInfo.class, "n"));
        assertTrue(calls.stream().noneMatch(c -> c.endsWith("onAdFailed")));

        // After 6 seconds of virtual time the splash ad must have ticked and closed.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(calls.contains("splash.onADTick") && calls.contains("splash.onAdClose"));
    }

    @Test
    public void failuresAndReleaseAreHandled() {
        // No activity is needed here. The empty placement id must fail with code -10002, and a
        // count of 0 must fail with code -10001.
        new InterstitialLoader("", false, false, null, listener(ADSuyiInterstitialAdListener.class, "empty"), 5).load();
        new NativeFlowLoader(false, "f", 0, false, false, null, listener(ADSuyiNativeAdListener.class, "none")).load();
        RewardVodLoader released = new RewardVodLoader(1, "r", false, false, null, 3, listener(ADSuyiRewardVodAdListener.class, "gone"));
        released.load();
        // Released before the looper runs, so the "gone" listener must receive no call at all. The
        // exact list below enforces this.
        released.release();
        ShadowLooper.idleMainLooper();
        // The expected order has the count-zero failure before the empty-placement one, even
        // though the empty placement was loaded first.
        assertEquals("[none.onAdFailed, empty.onAdFailed]", calls.toString());
        assertTrue(got.get("empty.onAdFailed").toString().contains("posId=, code=-10002"));
        assertTrue(got.get("none.onAdFailed").toString().contains("code=-10001"));
    }
}
