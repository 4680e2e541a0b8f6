/*
 * Application class whose onCreate prepares app-wide services before any screen runs, then loads
 * the selected weather. initApp runs in a fixed order: night mode from stored preferences, runtime
 * settings, the core framework, turning logging off, Umeng analytics, an OkHttp customizer, ads,
 * push and WorkManager. Ads and full analytics start only after the privacy agreement. The static
 * instance is assigned before initApp, which reads it.
 */
package dorvidor.app.pureweather;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.velrimex.app.core.common.utils.AppInfo;
import com.velrimex.app.core.common.utils.Logger;
import com.velrimex.app.core.common.utils.SpHelper;
import com.mixpush.core.MixPushClient;
import com.mixpush.core.MixPushLogger;
import com.umeng.commonsdk.UMConfigure;

import dorvidor.app.pureweather.database.SelectedWeatherManager;
import dorvidor.app.pureweather.receiver.PushReceiver;
import dorvidor.app.pureweather.support.AdConfig;
import dorvidor.app.pureweather.support.RuntimeSettings;
import dorvidor.app.pureweather.support.AppSettings;
import dorvidor.app.pureweather.worker.AutoUpdateWorker;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class App extends MultiDexApplication {

    /**
     * Rebuilds each outgoing request with every entry from SecurityManager's buildStatusParams
     * plus an AppVersion header taken from the version name. addHeader appends, so a header
     * already on the request with the same name is kept alongside the new one.
     */
    private Response addAppHeaders(Interceptor.Chain chain) throws IOException {
        Request originRequest = chain.request();
        Request.Builder requestBuilder = originRequest.newBuilder();
        Map<String, String> headers = dorvidor.app.pureweather.support.SecurityManager.getInstance().buildStatusParams();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
        }
        requestBuilder.addHeader("AppVersion", AppInfo.getVersionName(this));
        return chain.proceed(requestBuilder.build());
    }

    /** 初始化 App */
    private void initApp() {
        // A stored "key_ui_mode" int in "app_config" wins; AppSettings.getUiMode() is only the
        // fallback when nothing is stored. Needs App.instance, which onCreate sets before calling
        // initApp.
        AppCompatDelegate.setDefaultNightMode(SpHelper.of(App.instance, "app_config")
                .getInt("key_ui_mode", AppSettings.getUiMode().getValue()));
        // 开启全局生效的运行时设置
        RuntimeSettings.setActive(true);
        // 框架初始化
        initCore();
        // 关闭日志
        disableDebugLog();
        // 初始化友盟
        initUmeng();
        // 修改 OkHttp Client，添加公共请求头
        com.velrimex.app.network.NetworkConfig.setOkHttpCustomizer(this::addInterceptor);
        // 初始化广告
        if (AppSettings.isPrivacyAgreed() && !AdConfig.shouldHideAds()) {
            // Runs only when privacy is agreed and ads are not hidden; otherwise ads are never
            // initialised in this process.
            AdConfig.init(this);
        }
        // 推送初始化
        initPush();
        // 初始化 WorkManager 与自动更新
        initWork();
    }

    /**
     * No manifest-merger provider starts WorkManager here, so the app initialises it; a second
     * initialise (the singleton outlives the Application) throws and is ignored.
     */
    private void initWork() {
        try {
            WorkManager.initialize(this, new Configuration.Builder().build());
        } catch (IllegalStateException ignore) {
            // 已初始化
        }
        // Nothing is scheduled while the switch is off, and the interval's value is passed as is.
        if (AppSettings.isAutoUpdateSwitch()) {
            AutoUpdateWorker.scheduleAutoUpdate(this, AppSettings.getAutoUpdateInterval().getValue());
        }
    }

    private void addInterceptor(OkHttpClient.Builder builder) {
        // Installed through NetworkConfig.setOkHttpCustomizer, so every client built with that
        // customizer sends the headers from addAppHeaders.
        builder.addInterceptor(this::addAppHeaders);
    }

    /** 初始化友盟统计 */
    private void initUmeng() {
        // preInit runs on every launch; full init below waits for the privacy agreement.
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", "");
        if (AppSettings.isPrivacyAgreed()) {
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        }
    }

    /** 初始化 */
    private void initCore() {
        com.velrimex.app.core.CoreApp.init(this);
    }

    /** 禁止调试模式 */
    private void disableDebugLog() {
        Logger.setEnabled(false);
    }

    /**
     * 推送初始化
     */
    private void initPush() {
        // Both overloads forward only the message to Logger; the tag and the throwable are
        // dropped.
        MixPushClient.getInstance().setLogger(new MixPushLogger() {
            @Override
            public void log(String tag, String msg) {
                Logger.log(msg);
            }

            @Override
            public void log(String tag, String msg, Throwable e) {
                Logger.log(msg);
            }
        });
        MixPushClient.getInstance().setPushReceiver(new PushReceiver());
        // The logger and receiver are set before register is called.
        MixPushClient.getInstance().register(this);
    }

    /**
     * Null until onCreate runs; set once per process.
     */
    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must precede initApp, because initApp reads App.instance when reading the stored UI
        // mode.
        instance = this;
        Logger.startTiming();
        initApp();
        SelectedWeatherManager.getInstance().loadSelectedWeather();
        Logger.logElapsed("初始化耗时");
    }
}
