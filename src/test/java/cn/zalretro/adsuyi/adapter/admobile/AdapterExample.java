/*
 * Drives every loader of the adapter with printing listeners, then lays out interstitial templates
 * and views with two of the ads those loaders delivered. The map `received` links the two phases.
 * The proxy from `listener` fills it during loading, and `run` later reads its "interstitial" and
 * "rewardVod" entries. So all loads must be idled on the main looper before the layout phase
 * starts. `describe` turns each listener argument into one printed line, and `size` and
 * `newParent` support the layout printouts.
 */
package cn.zalretro.adsuyi.adapter.admobile;

import admsdk.library.ad.model.IAdmNativeAd;
import admsdk.library.ad.model.IAdmNativeVideoAd;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import cn.zalretro.adsuyi.ad.data.ADSuyiBaseAdInfo;
import cn.zalretro.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.zalretro.adsuyi.ad.listener.ADSuyiFullScreenVodAdListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiInnerNoticeAdListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiInterstitialAdListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiRewardVodAdListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiSplashAdListener;
import cn.zalretro.adsuyi.ad.widget.ADSuyiSplashAdContainer;
import cn.zalretro.adsuyi.adapter.admobile.adinfo.NativeFlowAdInfo;
import cn.zalretro.adsuyi.adapter.admobile.adinfo.NativeFlowExtraAdInfo;
import cn.zalretro.adsuyi.adapter.admobile.interstitial.InterstitialView;
import cn.zalretro.adsuyi.adapter.admobile.interstitial.template.InterstitialTemplate;
import cn.zalretro.adsuyi.adapter.admobile.loader.ExtraNativeFlowLoader;
import cn.zalretro.adsuyi.adapter.admobile.loader.FullScreenVodLoader;
import cn.zalretro.adsuyi.adapter.admobile.loader.InnerNoticeLoader;
import cn.zalretro.adsuyi.adapter.admobile.loader.InterstitialLoader;
import cn.zalretro.adsuyi.adapter.admobile.loader.NativeFlowLoader;
import cn.zalretro.adsuyi.adapter.admobile.loader.RewardVodLoader;
import cn.zalretro.adsuyi.adapter.admobile.loader.SplashLoader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Does the part of the ad SDK that drives this adapter (the SDK is not rebuilt here): runs each loader
 * against the admobile stand-in client and prints what its listener receives, then builds each
 * interstitial template and view for such an ad inside an activity, portrait and landscape, and prints
 * its laid-out size. Not a test: its main runs it under Robolectric through JUnitCore.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdapterExample {
    /**
     * Listener name mapped to the last ADSuyiBaseAdInfo passed as a call's first argument. A list
     * argument is not stored, so listeners that only ever receive lists get no entry.
     */
    private final Map<String, Object> received = new HashMap<>();

    /**
     * JUnitCore runs the class through the RobolectricTestRunner named on it. The process exits
     * with 0 only when there are no failures, and with 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AdapterExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILURE: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        // setup() takes the activity through create, start and resume. The splash container is
        // made its content view before loading, so the splash ad has an attached container to go
        // into.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ADSuyiSplashAdContainer splashContainer = new ADSuyiSplashAdContainer(activity);
        activity.setContentView(splashContainer);
        new SplashLoader(splashContainer, false, "splash-1", false, false, null, listener(ADSuyiSplashAdListener.class, "splash")).load();
        // Advances 6 seconds of virtual time on the main looper, so the splash ad's timed
        // callbacks (tick and close, as LoadersTest checks) are delivered and printed here.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // Here the flag is false and the count is 2. In LoadersTest, true with 2 yields a list of
        // two ads whose express flag is true, which describe prints as "express true".
        new NativeFlowLoader(false, "flow-1", 2, false, false, null, listener(ADSuyiNativeAdListener.class, "flow")).load();
        // The extra params object and "custom-data" come back on NativeFlowExtraAdInfo. describe
        // prints them as "extra params true, custom data custom-data".
        new ExtraNativeFlowLoader(true, "flow-2", 1, false, false, null, listener(ADSuyiNativeAdListener.class, "flowExtra"),
                new ADSuyiExtraParams(), "custom-data").load();
        new RewardVodLoader(2, "reward-1", false, false, null, -1, listener(ADSuyiRewardVodAdListener.class, "rewardVod")).load();
        new FullScreenVodLoader(1, "fullscreen-1", false, false, null, -1, listener(ADSuyiFullScreenVodAdListener.class, "fullScreenVod")).load();
        // The ad info this listener receives is saved under "interstitial" and later supplies the
        // picture ad for every template and view.
        new InterstitialLoader("interstitial-1", false, false, null, listener(ADSuyiInterstitialAdListener.class, "interstitial"), 5).load();
        new InnerNoticeLoader("notice-1", false, false, null, listener(ADSuyiInnerNoticeAdListener.class, "innerNotice")).load();
        // An empty placement id is expected to end in onAdFailed, with code -10002 per
        // LoadersTest. It prints a failure and puts nothing into received.
        new InterstitialLoader("", false, false, null, listener(ADSuyiInterstitialAdListener.class, "emptyPlacement"), 5).load();
        // Runs every task already posted, so each loader's callbacks are delivered before received
        // is read below.
        ShadowLooper.idleMainLooper();

        // These casts need both entries to be present, or they throw. Of the two ads, only the
        // reward video one goes to style 4.
        IAdmNativeAd pictureAd = (IAdmNativeAd) ((ADSuyiBaseAdInfo<?, ?>) received.get("interstitial")).getAdapterAdInfo();
        IAdmNativeAd videoAd = (IAdmNativeAd) ((ADSuyiBaseAdInfo<?, ?>) received.get("rewardVod")).getAdapterAdInfo();
        for (String orientation : new String[]{"port", "land"}) {
            // The "+" adds the orientation to the current qualifiers. The host activity is built
            // afterwards, so it and its display metrics use that orientation.
            RuntimeEnvironment.setQualifiers("+" + orientation);
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            DisplayMetrics dm = host.getResources().getDisplayMetrics();
            for (int style : new int[]{1, 2, 4}) {
                // Each template gets a fresh parent that replaces the host's content view, so only
                // one layout is measured at a time.
                RelativeLayout parent = newParent(host);
                InterstitialTemplate template = InterstitialTemplate.create(parent, style, style == 4 ? videoAd : pictureAd, null);
                template.setStyle(style);
                // The template receives the full screen size in pixels before its root is attached
                // and its data bound.
                template.onSizeChanged(dm.widthPixels, dm.heightPixels);
                parent.addView(template.getRootView());
                template.bindData();
                // Lets the posted layout pass run. Without it, size would report 0x0 for views
                // that have not been laid out yet.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                System.out.println(orientation + " " + template.getClass().getSimpleName() + " style " + style + ": root "
                        + size(template.getRootView()) + ", click area " + size(template.getClickArea()) + " in " + size(parent));
            }
            for (int templateId : new int[]{1, 2, 4}) {
                RelativeLayout parent = newParent(host);
                // Only template 2 gets a colour string. Templates 1 and 4 get null in that
                // position.
                InterstitialView view = InterstitialView.create(parent, templateId, templateId == 2 ? "#FFF3E0" : null, null);
                parent.addView(view.getRootView());
                view.bindData(pictureAd.getImageUrl(), pictureAd.getTitle(), pictureAd.getContent());
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                System.out.println(orientation + " " + view.getClass().getSimpleName() + " template " + templateId + ": root "
                        + size(view.getRootView()) + ", content " + size(view.getContentView()) + " in " + size(parent));
            }
        }
    }

    /**
     * Creates an empty RelativeLayout and sets it as the host's whole content, dropping whatever
     * layout was there before.
     */
    private static RelativeLayout newParent(Activity host) {
        RelativeLayout parent = new RelativeLayout(host);
        host.setContentView(parent);
        return parent;
    }

    /**
     * Reports the last laid-out size as "WxH", for example "0x0" before any layout.
     */
    private static String size(View view) {
        return view.getWidth() + "x" + view.getHeight();
    }

    /** A listener of the given type that prints every call and keeps the last ad info it received. */
    @SuppressWarnings("unchecked")
    private <L> L listener(Class<L> type, String name) {
        // Object methods are answered without printing: toString gives the listener name, equals
        // compares identity and hashCode is the identity hash. Every other call is recorded and
        // printed.
        return (L) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return "toString".equals(method.getName()) ? name : "equals".equals(method.getName()) ? proxy == args[0] : (Object) System.identityHashCode(proxy);
            }
            // args is null for methods with no parameters, hence the null check before looking at
            // the first argument.
            if (args != null && args[0] instanceof ADSuyiBaseAdInfo) {
                received.put(name, args[0]);
            }
            System.out.println(name + "." + method.getName() + "(" + (args == null ? "" : describe(args[0])) + ")");
            return null;
        });
    }

    /**
     * Lists are described item by item inside brackets, so two ads print as "[A, B]". Any non-ad
     * value, including null, goes through String.valueOf. An ad info prints as its class, its
     * platform position id, "video" or "picture", and its title.
     */
    private static String describe(Object arg) {
        if (arg instanceof List) {
            StringBuilder builder = new StringBuilder();
            for (Object item : (List<?>) arg) {
                builder.append(builder.length() == 0 ? "" : ", ").append(describe(item));
            }
            return "[" + builder + "]";
        }
        if (!(arg instanceof ADSuyiBaseAdInfo)) {
            return String.valueOf(arg);
        }
        ADSuyiBaseAdInfo<?, ?> info = (ADSuyiBaseAdInfo<?, ?>) arg;
        // Assumes every ad info wraps an IAdmNativeAd. Any other adapter object would throw
        // ClassCastException here.
        IAdmNativeAd ad = (IAdmNativeAd) info.getAdapterAdInfo();
        String text = info.getClass().getSimpleName() + " " + info.getPlatformPosId() + ": "
                + (ad instanceof IAdmNativeVideoAd ? "video" : "picture") + " ad \"" + ad.getTitle() + "\"";
        // The two info types are checked independently, so an info that is both gets both
        // suffixes.
        if (info instanceof NativeFlowAdInfo) {
            text += ", express " + ((NativeFlowAdInfo) info).isNativeExpress();
        }
        if (info instanceof NativeFlowExtraAdInfo) {
            NativeFlowExtraAdInfo extra = (NativeFlowExtraAdInfo) info;
            text += ", extra params " + (extra.getExtraParams() != null) + ", custom data " + extra.getExtraCustomData();
        }
        return text;
    }
}
