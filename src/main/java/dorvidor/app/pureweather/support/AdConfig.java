/*
 * Stores ad switches, per-slot display strategies, last-click times and a donate order number in
 * the "app_config" preference store, and decides per slot whether an ad may be shown. canShowAd
 * checks the server switch, then AppSettings' first-tips flag, then the client switch, and only
 * then the slot's own strategy together with that slot's stored click time. AppSettings opens the
 * same store name, so the two classes share one file and one key space. init passes a fixed
 * configuration to the ad SDK.
 */
package dorvidor.app.pureweather.support;

import android.app.Application;

import cn.zalretro.adsuyi.ADSuyiSdk;
import cn.zalretro.adsuyi.config.ADSuyiInitConfig;

import com.velrimex.app.core.common.utils.DateUtils;
import com.velrimex.app.core.common.utils.SpHelper;

import dorvidor.app.pureweather.App;
import dorvidor.app.pureweather.support.ad.AdSlot;

import java.util.Date;

public class AdConfig {

    /**
     * Opened once when the class initialises, using App.instance, so App.instance must already be
     * set by then.
     */
    private static SpHelper prefs = SpHelper.of(App.instance, "app_config");

    /**
     * 配置项开始 ---------------------------------------------------------------------------------------------------------------------------------
     */
    private static final String KEY_SERVER_AD_STATUS = "key_server_ad_status";
    /**
     * Both status flags read as true when never written, so ads stay allowed until a caller stores
     * false.
     */
    private static final String KEY_CLIENT_AD_STATUS = "key_client_ad_status";

    private static final String KEY_CP_AD_STRATEGY = "key_cp_ad_strategy";
    private static final String KEY_SPLASH_AD_STRATEGY = "KEY_SPLASH_AD_STRATEGY";
    private static final String KEY_FEED1_AD_STRATEGY = "key_feed1_ad_strategy";
    private static final String KEY_FEED2_AD_STRATEGY = "key_feed2_ad_strategy";

    /**
     * 插屏广告点击时间
     */
    private static final String KEY_CP_AD_CLICK_TIME = "key_cp_ad_click_time";

    /**
     * 开屏广告点击时间
     */
    private static final String KEY_SPLASH_AD_CLICK_TIME = "key_splash_ad_click_time";

    /**
     * 信息流广告点击时间
     */
    private static final String KEY_FEED_AD_CLICK_TIME = "key_feed_ad_click_time";

    /**
     * 捐赠订单号
     */
    private static final String KEY_DONATE_ORDER_NO = "key_donate_order_no";
    /**
     * 配置项结束 ---------------------------------------------------------------------------------------------------------------------------------
     */

    private static final int STRATEGY_NO_AD = 1;    // 不显示广告
    /**
     * Any other stored value lets the slot show, including 0, which every strategy getter returns
     * when nothing is stored.
     */
    private static final int STRATEGY_ONLY_ONE_DAY = 2; // 用户如果点击就一天内不显示广告，不点击就每次都会显示广告

    public static void init(Application app) {
        ADSuyiInitConfig initConfig = new ADSuyiInitConfig.Builder()
                .appId("YOUR_ADSUYI_APP_ID") // 广告平台 appId
                .debug(false) // 是否开启调试模式
                .agreePrivacyStrategy(true)  // 用户是否同意隐私策略
                .isCanUseOaid(true) // 是否允许使用 oaid
                .filterThirdQuestion(true) // 是否过滤第三方问题
                .build();
        ADSuyiSdk.getInstance().init(app, initConfig);
    }

    /**
     * True when either switch is off; it ignores the first-tips flag and the slot strategies, so
     * it is not simply the negation of canShowAd.
     */
    public static boolean shouldHideAds() {
        return !isServerAdStatus() || !isClientAdStatus();
    }

    // 是否能展示广告
    public static boolean canShowAd(AdSlot adSlot) {
        if (!isServerAdStatus()) {
            return false;
        }

        // AppSettings.isAppFirstTips defaults to false, so no slot can show until
        // setAppFirstTips(true) has been stored.
        if (!AppSettings.isAppFirstTips()) {
            return false;
        }

        // Ads removed by activation (client switch off) show no slot.
        if (!isClientAdStatus()) {
            return false;
        }

        switch (adSlot) {
            // 插屏广告策略
            case CP: {
                int strategy = getCpAdStrategy();
                // Only a launch count of exactly 1 withholds the interstitial; a count of 0 (never
                // increased) or 2 and above passes on to the strategy check.
                if (AppSettings.getAppLaunchTimes() == 1) {
                    return false;
                }
                if (strategy == STRATEGY_NO_AD) {
                    return false;
                } else if (strategy == STRATEGY_ONLY_ONE_DAY) {
                    // With no recorded click the time is 0, a date in 1970 that is never today, so
                    // the ad shows; after recordCpAdClick it stays hidden until
                    // DateUtils.isSameDay no longer matches today.
                    return DateUtils.isSameDay(new Date(), new Date(getCpAdClickTime())) == false;
                }
                return true;
            }

            // 开屏广告策略
            case SPLASH: {
                int strategy = getSplashAdStrategy();
                if (strategy == STRATEGY_NO_AD) {
                    return false;
                } else if (strategy == STRATEGY_ONLY_ONE_DAY) {
                    return DateUtils.isSameDay(new Date(), new Date(getSplashAdClickTime())) == false;
                }
                return true;
            }

            // 列表广告 1 策略
            case FEED1: {
                int strategy = getFeed1AdStrategy();
                if (strategy == STRATEGY_NO_AD) {
                    return false;
                } else if (strategy == STRATEGY_ONLY_ONE_DAY) {
                    // FEED1 and FEED2 read the same feed click time, so under the one-day strategy
                    // one recordFeedAdClick call hides both feed slots for that day.
                    return DateUtils.isSameDay(new Date(), new Date(getFeedAdClickTime())) == false;
                }
                return true;
            }

            // 列表广告 2 策略
            case FEED2: {
                int strategy = getFeed2AdStrategy();
                if (strategy == STRATEGY_NO_AD) {
                    return false;
                } else if (strategy == STRATEGY_ONLY_ONE_DAY) {
                    return DateUtils.isSameDay(new Date(), new Date(getFeedAdClickTime())) == false;
                }
                return true;
            }

            default:
                break;
        }
        // Reached for any AdSlot value without its own case, which is always allowed once the
        // three switch checks have passed.
        return true;
    }

    public static void setDonateOrderNo(String orderNo) {
        prefs.put(KEY_DONATE_ORDER_NO, orderNo);
    }

    public static String getDonateOrderNo() {
        // Returns an empty string when no order number has been stored.
        return prefs.get(KEY_DONATE_ORDER_NO, "");
    }

    public static void setServerAdStatus(boolean enabled) {
        prefs.put(KEY_SERVER_AD_STATUS, enabled);
    }

    public static boolean isServerAdStatus() {
        return prefs.get(KEY_SERVER_AD_STATUS, true);
    }

    public static void setClientAdStatus(boolean enabled) {
        prefs.put(KEY_CLIENT_AD_STATUS, enabled);
    }

    // 读取客户端广告开关
    public static boolean isClientAdStatus() {
        return prefs.get(KEY_CLIENT_AD_STATUS, true);
    }

    public static void setCpAdStrategy(int strategy) {
        prefs.put(KEY_CP_AD_STRATEGY, strategy);
    }

    public static int getCpAdStrategy() {
        return prefs.get(KEY_CP_AD_STRATEGY, 0);
    }

    public static void recordCpAdClick() {
        // Stores epoch milliseconds; canShowAd compares these with today through
        // DateUtils.isSameDay.
        prefs.put(KEY_CP_AD_CLICK_TIME, new Date().getTime());
    }

    public static long getCpAdClickTime() {
        return prefs.get(KEY_CP_AD_CLICK_TIME, 0L);
    }

    public static void setSplashAdStrategy(int strategy) {
        prefs.put(KEY_SPLASH_AD_STRATEGY, strategy);
    }

    public static int getSplashAdStrategy() {
        return prefs.get(KEY_SPLASH_AD_STRATEGY, 0);
    }

    public static void recordSplashAdClick() {
        prefs.put(KEY_SPLASH_AD_CLICK_TIME, new Date().getTime());
    }

    public static long getSplashAdClickTime() {
        return prefs.get(KEY_SPLASH_AD_CLICK_TIME, 0L);
    }

    public static void setFeed1AdStrategy(int strategy) {
        prefs.put(KEY_FEED1_AD_STRATEGY, strategy);
    }

    public static int getFeed1AdStrategy() {
        return prefs.get(KEY_FEED1_AD_STRATEGY, 0);
    }

    public static void setFeed2AdStrategy(int strategy) {
        prefs.put(KEY_FEED2_AD_STRATEGY, strategy);
    }

    public static int getFeed2AdStrategy() {
        return prefs.get(KEY_FEED2_AD_STRATEGY, 0);
    }

    public static void recordFeedAdClick() {
        prefs.put(KEY_FEED_AD_CLICK_TIME, new Date().getTime());
    }

    public static long getFeedAdClickTime() {
        return prefs.get(KEY_FEED_AD_CLICK_TIME, 0L);
    }
}
