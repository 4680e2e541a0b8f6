package dorvidor.app.pureweather;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as Android would: the Application, then the manifest's launcher
 * activity (or -Dlaunch.activity=class), then each activity that gets started. For each screen (and dialog)
 * it prints the visible texts and saves a PNG under target/screens/. -Dlaunch.click=text1,text2 clicks the
 * views showing those texts, in that order, when they appear (e.g. a dialog's button); a view is named by its
 * text, its content description or its id's name, and "name=text" types that text into it. A screen that
 * closes itself (e.g. its back arrow) goes back to the screen below it. -Dlaunch.location=lat,lng grants the
 * location permission and gives the host's GPS that fix (lat,lng;lat,lng: one fix for each start).
 * -Dlaunch.pick=file grants the storage permission and answers the system's picture picker with that file.
 * -Dlaunch.starts=n opens the app n times in the same install. The ad log lines (tag AdLog of the app, ADSuyi
 * of the ad SDK's stand-in) and each new toast are printed before each screen.
 * Not a test: run by `mvn -q test-compile exec:exec@run`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {

    /**
     * Runs this class through JUnit so the Robolectric runner builds the Android host. Each
     * failure's trace is printed, and the exit code is 1 if the run failed.
     */
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(Launcher.class);
        for (Failure f : r.getFailures()) System.out.println("FAILURE: " + f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /**
     * Pending -Dlaunch.click entries, taken strictly from the front. An entry waits until a later
     * screen shows its view.
     */
    private final List<String> clicks = new ArrayList<>();
    /**
     * Dialogs already printed. The latest dialog stays latest across screens, so this keeps it
     * from being shown twice.
     */
    private final Set<Dialog> shown = new HashSet<>();
    /**
     * Toasts already printed, for the same reason.
     */
    private final Set<Toast> toasted = new HashSet<>();
    /**
     * Running number that prefixes each PNG, so the files sort in the order they were taken.
     */
    private int shot;
    /**
     * Count of ShadowLog items already looked at; show() prints only the ones after it.
     */
    private int logged;

    @Test
    public void launch() throws Exception {
        String click = System.getProperty("launch.click", "");
        // The texts are split on commas, so a text can't contain one.
        if (!click.isEmpty()) clicks.addAll(Arrays.asList(click.split(",")));
        if (!System.getProperty("launch.pick", "").isEmpty()) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // the activity shown last: AppCompat recreates an activity when the night mode changes
        Activity[] resumed = new Activity[1];
        // The proxy implements the whole callback interface. Every method but onActivityResumed
        // returns null, which fits because they are all void.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                Launcher.class.getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
                (proxy, method, args) -> method.getName().equals("onActivityResumed") ? resumed[0] = (Activity) args[0] : null));
        String name = System.getProperty("launch.activity", "");
        // Must be a whole number; anything else throws before the app starts.
        int starts = Integer.parseInt(System.getProperty("launch.starts", "1"));
        for (int start = 1; start <= starts; start++) {
            if (start > 1) System.out.println("== start " + start + ": the app opened again in the same install");
            // Start n takes the n-th fix, and the last fix repeats. With "1,2;3,4" and three
            // starts, the fixes are 1,2 then 3,4 then 3,4. An unset property splits into one empty
            // string, which means no fix.
            String[] fixes = System.getProperty("launch.location", "").split(";");
            String location = fixes[Math.min(start, fixes.length) - 1];
            if (!location.isEmpty()) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
                ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
                gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                // Each fix needs both numbers; "lat" alone throws.
                fix.setLatitude(Double.parseDouble(location.split(",")[0]));
                fix.setLongitude(Double.parseDouble(location.split(",")[1]));
                gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
            }
            // Null when the manifest has no launcher activity, and then this start shows nothing.
            Intent intent = name.isEmpty()
                    ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                    : new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
            List<Activity> open = new ArrayList<>();
            Activity activity = null;
            // At most 12 rounds per start, so an app that keeps starting activities still ends.
            for (int i = 0; (intent != null || activity != null) && i < 12; i++) {
                if (intent != null) {
                    // setup() takes the activity through create, start and resume before it
                    // settles.
                    activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                    open.add(activity);
                    settle();
                }
                intent = null;
                // Shows the screen, then either follows a started activity or performs the next
                // click and shows the result. Leaves when a click finds nothing.
                while (intent == null && !activity.isFinishing()) {
                    // A recreated activity (night mode) replaces the destroyed one in place,
                    // keeping its spot in the back stack.
                    if (activity.isDestroyed() && resumed[0] != null) open.set(open.indexOf(activity), activity = resumed[0]);
                    show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    if (dialog != null && dialog.isShowing() && shown.add(dialog)) show(activity.getClass().getSimpleName() + " dialog", dialog.getWindow().getDecorView());
                    intent = next(activity);
                    // A started activity is checked before clicking, so a click never goes to a
                    // screen that is being left.
                    if (intent != null || !clickNext(dialog, activity)) break;
                    settle();
                    intent = next(activity);
                }
                // Activities started with the application's context are recorded on the
                // application, not on the activity.
                if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // An implicit intent (browser, share) has no component to build; it is printed and
                // dropped.
                if (intent != null && intent.getComponent() == null) {
                    System.out.println("== started outside the app: " + intent);
                    intent = null;
                }
                // a screen that closed itself (e.g. its back arrow) goes back to the one below it
                if (activity.isFinishing()) open.remove(activity);
                // If the screen closed and nothing was started, the next round resumes the screen
                // below without building it again. Otherwise the activity becomes null, which ends
                // the loop unless an intent is pending.
                activity = intent == null && activity.isFinishing() && !open.isEmpty() ? open.get(open.size() - 1) : null;
            }
        }
    }

    /**
     * The next activity that the app started. The system's picture picker (ACTION_GET_CONTENT) is answered with
     * the file -Dlaunch.pick names.
     */
    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        String pick = System.getProperty("launch.pick", "");
        // Any other intent comes back unchanged. The picker is answered with RESULT_OK and the
        // file's Uri and yields null, so no activity is built for it.
        if (intent == null || pick.isEmpty() || !Intent.ACTION_GET_CONTENT.equals(intent.getAction())) return intent;
        System.out.println("== picked " + pick);
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(pick))));
        return null;
    }

    /** Lets the main looper and the background threads (network, database) finish their work. */
    private static void settle() throws InterruptedException {
        // 30 rounds give 6 s of looper time (30 x 200 ms) and about 3 s of real time (30 x 100 ms)
        // for the background threads.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
    }

    /**
     * Performs the first pending click or typing. Returns false, keeping the entry, when none is
     * pending or its view isn't shown.
     */
    private boolean clickNext(Dialog dialog, Activity activity) {
        if (clicks.isEmpty()) return false;
        // A showing dialog covers the activity, so the dialog is searched instead.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        // Split at the first "=" only, so the typed text may itself contain "=".
        String[] typed = clicks.get(0).split("=", 2);
        View target = find(root, typed[0]);
        if (target == null) return false;
        System.out.println("== " + (typed.length > 1 ? "type" : "click") + " \"" + clicks.remove(0) + "\"");
        if (typed.length > 1) {
            ((TextView) target).setText(typed[1]);
        } else {
            target.performClick();
        }
        return true;
    }

    private static View find(View view, String text) {
        // Only ids with a nonzero top byte are resource ids with an entry name. Ids from
        // View.generateViewId have a zero top byte and no name, so asking for one would throw.
        boolean named = view.getId() != View.NO_ID && (view.getId() >>> 24) != 0 && text.equals(view.getResources().getResourceEntryName(view.getId()));
        // Only shown views match. The search is depth-first, so the first match in child order
        // wins.
        if ((named || text.equals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && text.equals(((TextView) view).getText().toString())) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Prints the ad log lines and the latest toast that appeared since the last screen, then the
     * texts, then saves a PNG.
     */
    private void show(String title, View root) throws Exception {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : logs.subList(logged, logs.size())) {
            if (item.tag.equals("AdLog") || item.tag.equals("ADSuyi")) System.out.println("   log " + item.tag + ": " + item.msg);
        }
        logged = logs.size();
        // Only the latest toast is checked, so a toast replaced before this call is never printed.
        if (ShadowToast.getLatestToast() != null && toasted.add(ShadowToast.getLatestToast())) System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("== " + title + ": " + String.join(" | ", texts));
        // A view not laid out yet has zero size and gets no PNG; createBitmap rejects a zero width
        // or height.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the third shot, titled "MainActivity dialog", is saved as
        // target/screens/3-MainActivity-dialog.png.
        File file = new File("target/screens/" + (++shot) + "-" + title.replace(' ', '-') + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    private static void collect(View view, List<String> texts) {
        // isShown() is also false when an ancestor is hidden, so a hidden subtree adds nothing.
        if (!view.isShown()) return;
        // Newlines become spaces so each screen stays on one output line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
