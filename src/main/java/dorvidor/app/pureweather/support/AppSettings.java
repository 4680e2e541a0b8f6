/*
 * Reads and writes user settings in the "app_config" preference store, which AdConfig also uses,
 * so keys in both classes share one namespace. Plain switches and numbers are read directly with
 * per-key defaults. Choice settings store only a value, and their getters map it back to an entry
 * of a static option list filled in the static block, falling back to a fixed index when nothing
 * matches. Location and the three widget hotspots are kept as JSON strings and rebuilt on read,
 * each with its own empty-store result.
 */
package dorvidor.app.pureweather.support;

import android.text.TextUtils;
import androidx.appcompat.app.AppCompatDelegate;

import com.velrimex.app.core.common.utils.JsonUtils;
import com.velrimex.app.core.common.utils.SpHelper;
import com.velrimex.widget.model.AppInfo;
import com.velrimex.widget.model.ChoiceMenuItem;

import dorvidor.app.pureweather.App;
import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.model.LatestLocation;

import java.util.ArrayList;
import java.util.List;

public class AppSettings {

    /**
     * Shares its store with AdConfig, so a key name reused in either class would overwrite the
     * other's value.
     */
    private static SpHelper prefs = SpHelper.of(App.instance, "app_config");

    /**
     * 配置项开始 ---------------------------------------------------------------------------------------------------------------------------------
     */
    private static final String KEY_APP_LAUNCH_TIMES = "key_app_launch_times"; // 应用启动次数
    /**
     * Launch times is stored as an int by increaseAppLaunchTimes, while open count is stored as a
     * long by increaseOpenAppCount; they are separate counters.
     */
    private static final String KEY_OPEN_APP_COUNT = "key_open_app_count"; // 开启应用次数
    /**
     * AdConfig.canShowAd reads this flag, and no ad slot shows while it is false.
     */
    private static final String KEY_APP_FIRST_TIPS = "key_app_first_tips"; // 应用首次提示标记
    private static final String KEY_AD_CLICK_TIPS = "key_ad_click_tips"; // 用户点击广告提示
    private static final String KEY_PRIVACY_AGREED = "key_privacy_agreed"; // 是否同意了隐私协议
    private static final String KEY_AUTO_LOCATE = "key_auto_locate"; // 是否开启了自动定位
    private static final String KEY_LATEST_LOCATION = "key_latest_location"; // 最近一次定位
    private static final String KEY_HOME_WALLPAPER_SWITCH = "key_home_wallpaper_switch"; // 是否开启主页壁纸
    private static final String KEY_HOME_WALLPAPER_COVER = "key_home_wallpaper_cover"; // 主页壁纸遮罩层
    private static final String KEY_HOME_WALLPAPER_BLUR = "key_home_wallpaper_blur"; // 主页壁纸高斯模糊
    private static final String KEY_COLORFUL_ICON_SWITCH = "key_colorful_icon_switch"; // 是否开启彩色图标
    private static final String KEY_UI_MODE = "key_ui_mode"; // App 主题风格
    private static final String KEY_WALLPAPER_FOLLOW_CURRENT = "key_wallpaper_follow_current"; // 壁纸是否跟随当前天气
    private static final String KEY_WALLPAPER_SPEC_TYPE = "key_wallpaper_spec_type"; // 壁纸指定天气类型
    private static final String KEY_AUTO_CHECK_APP_UPDATE_SWITCH = "key_auto_check_app_update_switch"; // 是否检查应用更新
    private static final String KEY_AUTO_UPDATE_SWITCH = "key_auto_update_switch"; // 是否自动更新
    /**
     * Stored in minutes, matching the values in AUTO_UPDATE_INTERVALS.
     */
    private static final String KEY_AUTO_UPDATE_INTERVAL = "key_auto_update_interval"; // 自动更新间隔，单位：分钟
    private static final String KEY_ALARM_SWITCH = "key_alarm_switch"; // 是否开启预警
    private static final String KEY_MORNING_SWITCH = "key_morning_switch"; // 是否开启晨间提醒
    private static final String KEY_EVENING_SWITCH = "key_evening_switch"; // 是否开启晚间提醒
    private static final String KEY_LOCK_SCREEN_WEATHER_SWITCH = "key_lock_screen_weather_switch"; // 是否开启锁屏天气
    private static final String KEY_NOTIFICATION_WEATHER_SWITCH = "key_notification_weather_switch"; // 是否开启通知栏天气
    private static final String KEY_NOTIFICATION_STYLE = "key_notification_style"; // 通知栏天气样式
    private static final String KEY_NOTIFICATION_SMALL_ICON = "key_notification_small_icon"; // 通知栏天气图标样式
    private static final String KEY_WIDGET_TEXT_COLOR = "key_widget_text_color"; // 小部件字体颜色
    private static final String KEY_WIDGET_BACKGROUND_COLOR = "key_widget_background_color"; // 小部件背景颜色
    private static final String KEY_WIDGET_HOTSPOT_TIME = "key_widget_hotspot_time";
    private static final String KEY_WIDGET_HOTSPOT_DATE = "key_widget_hotspot_date";
    private static final String KEY_WIDGET_HOTSPOT_OTHER = "key_widget_hotspot_other";
    private static final String KEY_FORECAST_WEEK_TYPE = "key_forecast_week_type";
    private static final String KEY_WEATHER_LINE_TYPE = "key_weather_line_type";

    // 自动更新间隔选项
    public static final List<ChoiceMenuItem<Integer>> AUTO_UPDATE_INTERVALS = new ArrayList<>();
    public static final List<ChoiceMenuItem<Integer>> NOTIFICATION_STYLES; // 通知栏样式列表
    public static final List<ChoiceMenuItem<Integer>> NOTIFICATION_SMALL_ICONS; // 通知栏小图标列表
    public static final List<ChoiceMenuItem<String>> WALLPAPER_SPEC_TYPES; // 壁纸指定天气类型
    public static final List<ChoiceMenuItem<Integer>> LINE_TYPES; // 折线类型列表
    public static final List<ChoiceMenuItem<Integer>> WEEK_TYPES; // 周类型列表
    public static final List<ChoiceMenuItem<Integer>> UI_MODES; // 主题风格列表

    // 初始化相关静态配置项
    static {
        // Values are minutes; index 1, 60 minutes, is the default and fallback in
        // getAutoUpdateInterval.
        AUTO_UPDATE_INTERVALS.add(new ChoiceMenuItem<>("30 分钟左右", 30));
        AUTO_UPDATE_INTERVALS.add(new ChoiceMenuItem<>("1 小时左右", 60));
        AUTO_UPDATE_INTERVALS.add(new ChoiceMenuItem<>("2 小时左右", 120));
        AUTO_UPDATE_INTERVALS.add(new ChoiceMenuItem<>("5 小时左右", 300));

        NOTIFICATION_SMALL_ICONS = new ArrayList<>();
        NOTIFICATION_SMALL_ICONS.add(new ChoiceMenuItem<>("应用图标", 0));
        NOTIFICATION_SMALL_ICONS.add(new ChoiceMenuItem<>("天气类型", 1));
        NOTIFICATION_SMALL_ICONS.add(new ChoiceMenuItem<>("温度数字", 2));

        NOTIFICATION_STYLES = new ArrayList<>();
        // Index 2, value 2, is what getNotificationStyle returns when nothing valid is stored.
        NOTIFICATION_STYLES.add(new ChoiceMenuItem<>("系统默认", 0));
        NOTIFICATION_STYLES.add(new ChoiceMenuItem<>("应用风格 ( 简略 )", 1));
        NOTIFICATION_STYLES.add(new ChoiceMenuItem<>("应用风格 ( 详细 )", 2));

        WALLPAPER_SPEC_TYPES = new ArrayList<>();
        // The first entry is the default and fallback in getWallpaperSpecType.
        WALLPAPER_SPEC_TYPES.add(new ChoiceMenuItem<>("晴 (昼)", "d00"));
        WALLPAPER_SPEC_TYPES.add(new ChoiceMenuItem<>("晴 (夜)", "n00"));
        WALLPAPER_SPEC_TYPES.add(new ChoiceMenuItem<>("多云 (昼)", "d01"));
        WALLPAPER_SPEC_TYPES.add(new ChoiceMenuItem<>("多云 (夜)", "n01"));
        WALLPAPER_SPEC_TYPES.add(new ChoiceMenuItem<>("阴 (昼)", "d02"));
        WALLPAPER_SPEC_TYPES.add(new ChoiceMenuItem<>("阴 (夜)", "n02"));
        WALLPAPER_SPEC_TYPES.add(new ChoiceMenuItem<>("雾 (昼)", "d18"));
        WALLPAPER_SPEC_TYPES.add(new ChoiceMenuItem<>("雾 (夜)", "n18"));
        WALLPAPER_SPEC_TYPES.add(new ChoiceMenuItem<>("雨 (昼)", "d03"));
        WALLPAPER_SPEC_TYPES.add(new ChoiceMenuItem<>("雨 (夜)", "n03"));
        WALLPAPER_SPEC_TYPES.add(new ChoiceMenuItem<>("雨夹雪 (昼)", "d06"));
        WALLPAPER_SPEC_TYPES.add(new ChoiceMenuItem<>("雨夹雪 (夜)", "n06"));
        WALLPAPER_SPEC_TYPES.add(new ChoiceMenuItem<>("雪 (昼)", "d13"));
        WALLPAPER_SPEC_TYPES.add(new ChoiceMenuItem<>("雪 (夜)", "n13"));
        WALLPAPER_SPEC_TYPES.add(new ChoiceMenuItem<>("霾 (昼)", "d20"));
        WALLPAPER_SPEC_TYPES.add(new ChoiceMenuItem<>("霾 (夜)", "n20"));

        LINE_TYPES = new ArrayList<>();
        LINE_TYPES.add(new ChoiceMenuItem<>("曲线", 0));
        LINE_TYPES.add(new ChoiceMenuItem<>("折线", 1));

        WEEK_TYPES = new ArrayList<>();
        WEEK_TYPES.add(new ChoiceMenuItem<>("星期", 0));
        WEEK_TYPES.add(new ChoiceMenuItem<>("日期", 1));

        UI_MODES = new ArrayList<>();
        // MODE_NIGHT_FOLLOW_SYSTEM comes first so that index 0, the default, follows the system setting.
        UI_MODES.add(new ChoiceMenuItem<>("跟随系统", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM));
        UI_MODES.add(new ChoiceMenuItem<>("浅色模式", AppCompatDelegate.MODE_NIGHT_NO));
        UI_MODES.add(new ChoiceMenuItem<>("深色模式", AppCompatDelegate.MODE_NIGHT_YES));
    }

    /**
     * 配置项结束 ---------------------------------------------------------------------------------------------------------------------------------
     */

    public static boolean isAppFirstTips() {
        // Defaults to false, which keeps AdConfig.canShowAd returning false until
        // setAppFirstTips(true) runs.
        return prefs.get(KEY_APP_FIRST_TIPS, false);
    }

    public static boolean isEveningSwitch() {
        return prefs.get(KEY_EVENING_SWITCH, true);
    }

    // 读取检查更新开关
    public static boolean isAutoCheckAppUpdateSwitch() {
        return prefs.get(KEY_AUTO_CHECK_APP_UPDATE_SWITCH, true);
    }

    public static boolean isNotificationWeatherSwitch() {
        return prefs.get(KEY_NOTIFICATION_WEATHER_SWITCH, true);
    }

    public static boolean isLockScreenWeatherSwitch() {
        return prefs.get(KEY_LOCK_SCREEN_WEATHER_SWITCH, true);
    }

    public static boolean isWallpaperFollowCurrent() {
        return prefs.get(KEY_WALLPAPER_FOLLOW_CURRENT, true);
    }

    public static boolean isAdClickTips() {
        return prefs.get(KEY_AD_CLICK_TIPS, false);
    }

    public static boolean isAlarmSwitch() {
        return prefs.get(KEY_ALARM_SWITCH, true);
    }

    public static boolean isAutoUpdateSwitch() {
        return prefs.get(KEY_AUTO_UPDATE_SWITCH, true);
    }

    public static boolean isPrivacyAgreed() {
        // False until setPrivacyAgreed(true) has been stored.
        return prefs.get(KEY_PRIVACY_AGREED, false);
    }

    public static void setPrivacyAgreed(boolean agreed) {
        prefs.put(KEY_PRIVACY_AGREED, agreed);
    }

    public static void resetWidgetBackgroundColor() {
        // Writes the same value that getWidgetBackgroundColor uses as its default, so a reset
        // setting reads the same as one never set; resetWidgetTextColor does likewise with -1.
        prefs.put(KEY_WIDGET_BACKGROUND_COLOR, 0);
    }

    public static void resetWidgetTextColor() {
        prefs.put(KEY_WIDGET_TEXT_COLOR, -1);
    }

    public static void setWallpaperFollowCurrent(boolean enable) {
        prefs.put(KEY_WALLPAPER_FOLLOW_CURRENT, enable);
    }

    public static void setAutoCheckAppUpdateSwitch(boolean enable) {
        prefs.put(KEY_AUTO_CHECK_APP_UPDATE_SWITCH, enable);
    }

    public static void setAutoLocate(boolean autoLocate) {
        prefs.put(KEY_AUTO_LOCATE, autoLocate);
    }

    public static boolean isAutoLocate() {
        return prefs.get(KEY_AUTO_LOCATE, true);
    }

    public static void setWallpaperSpecType(String specType) {
        prefs.put(KEY_WALLPAPER_SPEC_TYPE, specType);
    }

    public static void setAutoUpdateSwitch(boolean enable) {
        prefs.put(KEY_AUTO_UPDATE_SWITCH, enable);
    }

    public static void setAutoUpdateInterval(int interval) {
        prefs.put(KEY_AUTO_UPDATE_INTERVAL, interval);
    }

    public static void setMorningSwitch(boolean enable) {
        prefs.put(KEY_MORNING_SWITCH, enable);
    }

    public static void setEveningSwitch(boolean enable) {
        prefs.put(KEY_EVENING_SWITCH, enable);
    }

    public static void setAlarmSwitch(boolean enable) {
        prefs.put(KEY_ALARM_SWITCH, enable);
    }

    public static void setLockScreenWeatherSwitch(boolean enable) {
        prefs.put(KEY_LOCK_SCREEN_WEATHER_SWITCH, enable);
    }

    public static void setNotificationWeatherSwitch(boolean enable) {
        prefs.put(KEY_NOTIFICATION_WEATHER_SWITCH, enable);
    }

    public static void setNotificationSmallIcon(int icon) {
        prefs.put(KEY_NOTIFICATION_SMALL_ICON, icon);
    }

    public static void setNotificationStyle(int style) {
        prefs.put(KEY_NOTIFICATION_STYLE, style);
    }

    public static void setForecastWeekType(int weekType) {
        prefs.put(KEY_FORECAST_WEEK_TYPE, weekType);
    }

    public static void setAdClickTips(boolean isAdClickTips) {
        prefs.put(KEY_AD_CLICK_TIPS, isAdClickTips);
    }

    public static void setAppFirstTips(boolean isAppFirstTips) {
        prefs.put(KEY_APP_FIRST_TIPS, isAppFirstTips);
    }

    public static ChoiceMenuItem<Integer> getForecastWeekType() {
        // Each choice getter follows the same pattern: read the stored value with the first
        // entry's value as default, then find the matching entry. For example, a stored 1 returns
        // the second entry, while a stored 5 finds nothing and falls back to index 0.
        int weekType = SpHelper.of(App.instance, "app_config").get(KEY_FORECAST_WEEK_TYPE, WEEK_TYPES.get(0).getValue());
        // indexOf compares by ChoiceMenuItem.equals, so a stored value is found only if that
        // equality is decided by the wrapped value rather than the label.
        int index = WEEK_TYPES.indexOf(new ChoiceMenuItem<>(weekType));
        return WEEK_TYPES.get(index != -1 ? index : 0);
    }

    public static ChoiceMenuItem<Integer> getWeatherLineType() {
        int lineType = SpHelper.of(App.instance, "app_config").get(KEY_WEATHER_LINE_TYPE, LINE_TYPES.get(0).getValue());
        int index = LINE_TYPES.indexOf(new ChoiceMenuItem<>(lineType));
        return LINE_TYPES.get(index != -1 ? index : 0);
    }

    public static void setWeatherLineType(int lineType) {
        prefs.put(KEY_WEATHER_LINE_TYPE, lineType);
    }

    public static void setHomeWallpaperSwitch(boolean isHomeWallpaper) {
        prefs.put(KEY_HOME_WALLPAPER_SWITCH, isHomeWallpaper);
    }

    public static boolean isHomeWallpaperSwitch() {
        return prefs.get(KEY_HOME_WALLPAPER_SWITCH, false);
    }

    public static void setHomeWallpaperCover(int homeWallpaperCover) {
        prefs.put(KEY_HOME_WALLPAPER_COVER, homeWallpaperCover);
    }

    public static int getHomeWallpaperCover() {
        return prefs.get(KEY_HOME_WALLPAPER_COVER, 0);
    }

    public static void setHomeWallpaperBlur(int homeWallpaperBlur) {
        prefs.put(KEY_HOME_WALLPAPER_BLUR, homeWallpaperBlur);
    }

    public static int getHomeWallpaperBlur() {
        // Returns 14 when no blur level has been stored.
        return prefs.get(KEY_HOME_WALLPAPER_BLUR, 14);
    }

    public static void setColorfulIconSwitch(boolean isColorfulIcon) {
        prefs.put(KEY_COLORFUL_ICON_SWITCH, isColorfulIcon);
    }

    public static boolean isColorfulIconSwitch() {
        return prefs.get(KEY_COLORFUL_ICON_SWITCH, true);
    }

    public static void setUiMode(int uiMode) {
        prefs.put(KEY_UI_MODE, uiMode);
    }

    public static ChoiceMenuItem<Integer> getUiMode() {
        // The default is index 0, MODE_NIGHT_FOLLOW_SYSTEM; then MODE_NIGHT_NO and MODE_NIGHT_YES.
        int uiMode = SpHelper.of(App.instance, "app_config").get(KEY_UI_MODE, UI_MODES.get(0).getValue());
        int index = UI_MODES.indexOf(new ChoiceMenuItem<>(uiMode));
        return UI_MODES.get(index != -1 ? index : 0);
    }

    public static void setWidgetTextColor(int color) {
        prefs.put(KEY_WIDGET_TEXT_COLOR, color);
    }

    public static int getWidgetTextColor() {
        return prefs.get(KEY_WIDGET_TEXT_COLOR, -1);
    }

    public static void setWidgetBackgroundColor(int color) {
        prefs.put(KEY_WIDGET_BACKGROUND_COLOR, color);
    }

    public static int getWidgetBackgroundColor() {
        return prefs.get(KEY_WIDGET_BACKGROUND_COLOR, 0);
    }

    public static AppInfo getDefaultClockInfo() {
        // The default clock hotspot has an empty package name, unlike getDefaultAppInfo, which
        // carries this app's own package.
        return new AppInfo("时钟", "");
    }

    public static AppInfo getDefaultAppInfo() {
        // Takes the label from the app_name string resource and the package from the running
        // application.
        return new AppInfo(App.instance.getString(R.string.app_name), App.instance.getPackageName());
    }

    public static boolean isMorningSwitch() {
        return prefs.get(KEY_MORNING_SWITCH, true);
    }

    public static ChoiceMenuItem<String> getWallpaperSpecType() {
        String specType = SpHelper.of(App.instance, "app_config").get(KEY_WALLPAPER_SPEC_TYPE, WALLPAPER_SPEC_TYPES.get(0).getValue());
        int index = WALLPAPER_SPEC_TYPES.indexOf(new ChoiceMenuItem<>(specType));
        return WALLPAPER_SPEC_TYPES.get(index != -1 ? index : 0);
    }

    public static ChoiceMenuItem<Integer> getAutoUpdateInterval() {
        // Unset gives index 1's value, 60; a stored 120 maps to index 2; a stored 45 matches no
        // entry, so indexOf returns -1 and the result falls back to index 1, the 60-minute entry.
        int autoUpdateInterval = SpHelper.of(App.instance, "app_config").get(KEY_AUTO_UPDATE_INTERVAL, AUTO_UPDATE_INTERVALS.get(1).getValue());
        int index = AUTO_UPDATE_INTERVALS.indexOf(new ChoiceMenuItem<>(autoUpdateInterval));
        return AUTO_UPDATE_INTERVALS.get(index != -1 ? index : 1);
    }

    public static ChoiceMenuItem<Integer> getNotificationStyle() {
        // Unlike the other choice getters, both the default and the fallback are index 2 here.
        int style = SpHelper.of(App.instance, "app_config").get(KEY_NOTIFICATION_STYLE, NOTIFICATION_STYLES.get(2).getValue());
        int index = NOTIFICATION_STYLES.indexOf(new ChoiceMenuItem<>(style));
        return NOTIFICATION_STYLES.get(index != -1 ? index : 2);
    }

    public static ChoiceMenuItem<Integer> getNotificationSmallIcon() {
        int icon = SpHelper.of(App.instance, "app_config").get(KEY_NOTIFICATION_SMALL_ICON, NOTIFICATION_SMALL_ICONS.get(0).getValue());
        int index = NOTIFICATION_SMALL_ICONS.indexOf(new ChoiceMenuItem<>(icon));
        return NOTIFICATION_SMALL_ICONS.get(index != -1 ? index : 0);
    }

    public static LatestLocation getLatestLocation() {
        // Returns null when no location has been stored, so callers must handle null; otherwise
        // the JSON is parsed into a LatestLocation.
        String locationStr = prefs.get(KEY_LATEST_LOCATION, "");
        if (TextUtils.isEmpty(locationStr)) {
            return null;
        }
        return JsonUtils.fromJson(locationStr, LatestLocation.class);
    }

    public static void setLatestLocation(LatestLocation latestLocation) {
        // Stored as a JSON string and parsed back with the same class in getLatestLocation.
        prefs.put(KEY_LATEST_LOCATION, JsonUtils.toJson(latestLocation));
    }

    public static void increaseAppLaunchTimes() {
        // Reads and then writes the count plus one, so the first call stores 1, the value at which
        // AdConfig withholds the interstitial.
        int appLaunchTimes = getAppLaunchTimes();
        prefs.put(KEY_APP_LAUNCH_TIMES, appLaunchTimes + 1);
    }

    public static int getAppLaunchTimes() {
        return prefs.get(KEY_APP_LAUNCH_TIMES, 0);
    }

    public static long increaseOpenAppCount() {
        // Returns the new count: with 4 stored, it writes 5 and returns 5.
        long openAppCount = getOpenAppCount();
        prefs.put(KEY_OPEN_APP_COUNT, openAppCount + 1);
        return openAppCount + 1;
    }

    public static long getOpenAppCount() {
        // Stored and read as a long with default 0L, separate from the int launch counter.
        return prefs.get(KEY_OPEN_APP_COUNT, 0L);
    }

    public static void setWidgetHotspotTime(AppInfo appInfo) {
        String value = JsonUtils.toJson(appInfo);
        prefs.put(KEY_WIDGET_HOTSPOT_TIME, value);
    }

    public static AppInfo getWidgetHotspotTime() {
        // An empty value means no time hotspot was chosen yet, so the clock default is returned
        // instead of parsing.
        String value = prefs.get(KEY_WIDGET_HOTSPOT_TIME, "");
        if (TextUtils.isEmpty(value)) {
            return getDefaultClockInfo();
        }
        return JsonUtils.fromJson(value, AppInfo.class);
    }

    public static void setWidgetHotspotOther(AppInfo appInfo) {
        String value = JsonUtils.toJson(appInfo);
        prefs.put(KEY_WIDGET_HOTSPOT_OTHER, value);
    }

    public static AppInfo getWidgetHotspotOther() {
        String value = prefs.get(KEY_WIDGET_HOTSPOT_OTHER, "");
        if (TextUtils.isEmpty(value)) {
            // With nothing stored, this falls back to this app's own info.
            return getDefaultAppInfo();
        }
        return JsonUtils.fromJson(value, AppInfo.class);
    }

    public static void setWidgetHotspotDate(AppInfo appInfo) {
        String value = JsonUtils.toJson(appInfo);
        prefs.put(KEY_WIDGET_HOTSPOT_DATE, value);
    }

    public static AppInfo getWidgetHotspotDate() {
        String value = prefs.get(KEY_WIDGET_HOTSPOT_DATE, "");
        if (TextUtils.isEmpty(value)) {
            // With nothing stored, this also falls back to this app's own info, not the clock
            // default used by the time hotspot.
            return getDefaultAppInfo();
        }
        return JsonUtils.fromJson(value, AppInfo.class);
    }

}
