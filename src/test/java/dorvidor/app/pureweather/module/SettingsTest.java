/*
 * Exercises the settings screen under Robolectric. Toggles and choice dialogs must persist through
 * AppSettings, post EventBus events, schedule or cancel the auto update work, switch night mode
 * and pass a picked wallpaper to the main screen. The test instance itself subscribes to three
 * event types and records them in order; open registers it, and it is unregistered after each
 * test. The last test writes raw values into the shared preferences to check how each getter
 * treats stored values outside its list.
 */
package dorvidor.app.pureweather.module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import dorvidor.app.pureweather.App;
import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.TestBackend;
import dorvidor.app.pureweather.model.event.AutoLocateSwitchChangedEvent;
import dorvidor.app.pureweather.model.event.ForecastWeekTypeChangedEvent;
import dorvidor.app.pureweather.model.event.WeatherLineTypeChangedEvent;
import dorvidor.app.pureweather.module.main.MainActivity;
import dorvidor.app.pureweather.support.AppSettings;
import dorvidor.app.pureweather.worker.AutoUpdateWorker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static {
        // Touches TestBackend first so that its server and base url property are set before any
        // activity is built.
        TestBackend.REQUESTS.size();
    }

    /**
     * Filled by the handlers below in posting order, so tests can check both the type and the
     * position of each event.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(AutoLocateSwitchChangedEvent e) {
        events.add(e);
    }

    @Subscribe
    public void on(WeatherLineTypeChangedEvent e) {
        events.add(e);
    }

    @Subscribe
    public void on(ForecastWeekTypeChangedEvent e) {
        events.add(e);
    }

    /**
     * Unregistering keeps a finished test's instance from collecting events posted by later tests
     * on the shared default bus.
     */
    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Registers before the activity is created, so no event from the screen can be missed.
     */
    private SettingsActivity open() {
        EventBus.getDefault().register(this);
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Clicks the row holding the value text to open its dialog, then clicks item index in the
     * dialog's item container. It returns the value text shown afterwards.
     */
    private static String choose(SettingsActivity a, int valueId, int index) {
        TextView value = a.findViewById(valueId);
        ((View) value.getParent()).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.velrimex_dialog_items)).getChildAt(index).performClick();
        return value.getText().toString();
    }

    /**
     * Reads the color of the first view under the content frame; the cast throws if that
     * background is not a plain color.
     */
    private static int background(Activity activity) {
        return ((ColorDrawable) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getBackground()).getColor();
    }

    /**
     * True when the unique work named work_auto_update has an unfinished entry tagged with the
     * worker's class name, a tag WorkManager adds by default.
     */
    private static boolean scheduled() throws Exception {
        for (WorkInfo w : WorkManager.getInstance(App.instance).getWorkInfosForUniqueWork("work_auto_update").get()) {
            if (!w.getState().isFinished() && w.getTags().contains(AutoUpdateWorker.class.getName())) return true;
        }
        return false;
    }

    /**
     * Clicking the row around the switch flips it, saves the setting and posts the new state.
     * Choosing index 1 in the line and week dialogs then posts one event each, three in all.
     */
    @Test
    public void autoLocateLineAndWeekPostTheirEvents() {
        SettingsActivity a = open();
        Switch locate = a.findViewById(R.id.sw_auto_locate);
        boolean was = locate.isChecked();
        ((View) locate.getParent()).performClick();
        assertEquals(!was, ((AutoLocateSwitchChangedEvent) events.get(0)).enable);
        assertEquals(!was, AppSettings.isAutoLocate());
        assertEquals("折线", choose(a, R.id.tv_line_type, 1));
        assertTrue(events.get(1) instanceof WeatherLineTypeChangedEvent);
        assertEquals("日期", choose(a, R.id.tv_week_type, 1));
        assertTrue(events.get(2) instanceof ForecastWeekTypeChangedEvent);
        assertEquals(3, events.size());
    }

    @Test
    public void autoUpdateSwitchSchedulesAndCancelsWork() throws Exception {
        // The switch is stored as on before the screen opens, so the first click turns it off and
        // cancels the work, and the second click schedules it again.
        AppSettings.setAutoUpdateSwitch(true);
        Switch update = open().findViewById(R.id.sw_auto_update);
        update.performClick();
        assertFalse(AppSettings.isAutoUpdateSwitch());
        assertFalse(scheduled());
        update.performClick();
        assertTrue(AppSettings.isAutoUpdateSwitch());
        assertTrue(scheduled());
    }

    @Test
    public void uiModeAppliesNightMode() {
        SettingsActivity a = open();
        // Index 2 picks dark mode, and an activity built after that gets the dark background;
        // after index 1 a new activity gets the light one, and index 0 returns to following the
        // system.
        assertEquals("深色模式", choose(a, R.id.tv_ui_mode, 2));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(0xFF121212, background(Robolectric.buildActivity(InfoActivity.class).setup().get()));
        assertEquals("浅色模式", choose(a, R.id.tv_ui_mode, 1));
        assertEquals(0xFFF5F5F5, background(Robolectric.buildActivity(InfoActivity.class).setup().get()));
        assertEquals("跟随系统", choose(a, R.id.tv_ui_mode, 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void pickedWallpaperShowsBehindMainScreen() throws Exception {
        // An 8 by 8 PNG in the cache dir serves as the picked image, which is later read back
        // through its file uri.
        File picture = new File(App.instance.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granted up front so that picking is not held back by a permission request.
        shadowOf(App.instance).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingsActivity a = open();
        a.findViewById(R.id.sw_home_wallpaper).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Delivering the result with the file uri turns the switch on, and a main screen built
        // afterwards shows the bitmap.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(AppSettings.isHomeWallpaperSwitch());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView wallpaper = main.findViewById(R.id.backgroundIv);
        assertEquals(View.VISIBLE, wallpaper.getVisibility());
        assertTrue(wallpaper.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void unknownStoredChoicesFallBack() {
        // Writes raw values straight into app_config, using commit so they are stored before the
        // getters read them. Values outside each list fall back to that getter's own default:
        // index 0 for line type, ui mode, small icon and wallpaper spec, index 1 for the update
        // interval and index 2 for notification style. The valid week type 1 is kept, and
        // assertSame shows the getters return the list entries themselves.
        App.instance.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putInt("key_weather_line_type", 9)
                .putInt("key_forecast_week_type", 1).putInt("key_ui_mode", 9).putInt("key_notification_small_icon", 9)
                .putString("key_wallpaper_spec_type", "x").putInt("key_auto_update_interval", 9)
                .putInt("key_notification_style", 9).commit();
        assertSame(AppSettings.LINE_TYPES.get(0), AppSettings.getWeatherLineType());
        assertSame(AppSettings.WEEK_TYPES.get(1), AppSettings.getForecastWeekType());
        assertSame(AppSettings.UI_MODES.get(0), AppSettings.getUiMode());
        assertSame(AppSettings.NOTIFICATION_SMALL_ICONS.get(0), AppSettings.getNotificationSmallIcon());
        assertSame(AppSettings.WALLPAPER_SPEC_TYPES.get(0), AppSettings.getWallpaperSpecType());
        assertSame(AppSettings.AUTO_UPDATE_INTERVALS.get(1), AppSettings.getAutoUpdateInterval());
        assertSame(AppSettings.NOTIFICATION_STYLES.get(2), AppSettings.getNotificationStyle());
    }
}
