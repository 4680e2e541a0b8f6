/*
 * Settings screen that saves each row's value into AppSettings as soon as it changes and then
 * tells the part of the app that depends on it. Location, chart line, forecast labels and
 * wallpaper send EventBus events. Auto update is rescheduled or cancelled, the three push switches
 * re-register push cities, and the theme goes to the night-mode delegate. setupSwitch and
 * setupChoice bind each row once in onCreate from its stored value, and setRowClick makes a whole
 * row behave like its control. The wallpaper switch turns on only after a picked image has been
 * decoded and saved as a PNG; turning it off takes effect at once.
 */
package dorvidor.app.pureweather.module;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.velrimex.widget.dialog.PureSingleChoiceDialog;
import com.velrimex.widget.model.ChoiceMenuItem;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.model.event.AutoLocateSwitchChangedEvent;
import dorvidor.app.pureweather.model.event.ForecastWeekTypeChangedEvent;
import dorvidor.app.pureweather.model.event.HomeWallpaperSwitchChangedEvent;
import dorvidor.app.pureweather.model.event.WeatherLineTypeChangedEvent;
import dorvidor.app.pureweather.support.AppSettings;
import dorvidor.app.pureweather.support.locate.StoragePermissionHelper;
import dorvidor.app.pureweather.worker.AutoUpdateWorker;
import dorvidor.app.pureweather.worker.PushRegistrar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置：每项改动立即保存，并通知关心它的页面或任务
 */
public class SettingsActivity extends BaseActivity {

  /**
   * onActivityResult uses this code to pick out the wallpaper result and ignores every other
   * request code.
   */
  private static final int REQUEST_PICK_WALLPAPER = 2001;

  private Switch wallpaperSwitch;
  /**
   * Built in initWallpaper with pickWallpaper as its callback. Both the wallpaper switch and the
   * pick row go through it before the image chooser opens.
   */
  private StoragePermissionHelper storagePermissionHelper;

  public static void start(Context context) {
    context.startActivity(new Intent(context, SettingsActivity.class));
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_settings;
  }

  @Override
  protected boolean isBackEnabled() {
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // setupSwitch sets the stored state before it attaches the listener, so showing the initial
    // value never saves it again or posts an event.
    setupSwitch(R.id.sw_auto_locate, AppSettings.isAutoLocate(), (v, checked) -> {
      AppSettings.setAutoLocate(checked);
      EventBus.getDefault().post(new AutoLocateSwitchChangedEvent(checked));
    });
    initWallpaper();
    setupChoice(R.id.tv_line_type, "温度曲线", AppSettings.LINE_TYPES,
        AppSettings.getWeatherLineType(), item -> {
          AppSettings.setWeatherLineType(item.getValue());
          EventBus.getDefault().post(new WeatherLineTypeChangedEvent());
        });
    setupChoice(R.id.tv_week_type, "预报显示", AppSettings.WEEK_TYPES,
        AppSettings.getForecastWeekType(), item -> {
          AppSettings.setForecastWeekType(item.getValue());
          EventBus.getDefault().post(new ForecastWeekTypeChangedEvent());
        });
    // The switch and the interval row both save their value first and then call applyAutoUpdate.
    // That method reads the values back from AppSettings, so the save has to come first.
    setupSwitch(R.id.sw_auto_update, AppSettings.isAutoUpdateSwitch(), (v, checked) -> {
      AppSettings.setAutoUpdateSwitch(checked);
      applyAutoUpdate();
    });
    setupChoice(R.id.tv_update_interval, "更新间隔", AppSettings.AUTO_UPDATE_INTERVALS,
        AppSettings.getAutoUpdateInterval(), item -> {
          AppSettings.setAutoUpdateInterval(item.getValue());
          applyAutoUpdate();
        });
    // Each push switch saves its flag before push cities are re-registered, so the registration
    // runs after the new flag is stored.
    setupSwitch(R.id.sw_alarm_push, AppSettings.isAlarmSwitch(), (v, checked) -> {
      AppSettings.setAlarmSwitch(checked);
      PushRegistrar.registerPushCities(this, null);
    });
    setupSwitch(R.id.sw_morning_push, AppSettings.isMorningSwitch(), (v, checked) -> {
      AppSettings.setMorningSwitch(checked);
      PushRegistrar.registerPushCities(this, null);
    });
    setupSwitch(R.id.sw_evening_push, AppSettings.isEveningSwitch(), (v, checked) -> {
      AppSettings.setEveningSwitch(checked);
      PushRegistrar.registerPushCities(this, null);
    });
    setupChoice(R.id.tv_ui_mode, "主题风格", AppSettings.UI_MODES,
        AppSettings.getUiMode(), item -> {
          AppSettings.setUiMode(item.getValue());
          // The stored integer goes straight to AppCompatDelegate, so every value in UI_MODES must
          // be a valid night-mode constant.
          AppCompatDelegate.setDefaultNightMode(item.getValue());
        });
    // This switch only stores its flag; nothing is scheduled or notified.
    setupSwitch(R.id.sw_check_update, AppSettings.isAutoCheckAppUpdateSwitch(),
        (v, checked) -> AppSettings.setAutoCheckAppUpdateSwitch(checked));
    findViewById(R.id.row_about).setOnClickListener(v -> InfoActivity.open(this));
  }

  private void setupSwitch(int switchId, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
    Switch switchView = findViewById(switchId);
    switchView.setChecked(checked);
    switchView.setOnCheckedChangeListener(listener);
    // toggle() fires the OnCheckedChangeListener, so clicking the row saves and notifies exactly
    // like tapping the switch.
    setRowClick(switchView, v -> switchView.toggle());
  }

  /**
   * 点击整行 (包括标题) 与点击该行的控件相同
   */
  private void setRowClick(View rowChild, View.OnClickListener listener) {
    // The control's parent must be a ViewGroup row whose first child is the title view. Any other
    // layout fails on this cast or on the getChildAt call below.
    ViewGroup row = (ViewGroup) rowChild.getParent();
    row.setOnClickListener(listener);
    row.getChildAt(0).setOnClickListener(listener);
  }

  private interface OnChosen {
    void onChosen(ChoiceMenuItem<Integer> item);
  }

  /**
   * 点击该行弹出 AppSettings 中的选项列表，选中后显示其名称
   */
  private void setupChoice(int valueId, String title, List<ChoiceMenuItem<Integer>> choices,
                           ChoiceMenuItem<Integer> current, OnChosen onChosen) {
    TextView valueTv = findViewById(valueId);
    valueTv.setText(current.getName());
    // A new dialog is built on each click. Its listener dismisses it, shows the chosen name, and
    // then runs onChosen, which saves the value and notifies.
    setRowClick(valueTv, v -> new PureSingleChoiceDialog<Integer>(this)
        .setTitleText(title)
        .setChoices(choices)
        .setOnChoiceListener((dialog, item) -> {
          dialog.dismiss();
          valueTv.setText(item.getName());
          onChosen.onChosen(item);
        })
        .show());
  }

  /**
   * Called only after the new switch state or interval has been saved. It schedules with the
   * stored interval value when the switch is on and cancels otherwise.
   */
  private void applyAutoUpdate() {
    if (AppSettings.isAutoUpdateSwitch()) {
      AutoUpdateWorker.scheduleAutoUpdate(this, AppSettings.getAutoUpdateInterval().getValue());
    } else {
      AutoUpdateWorker.cancelAutoUpdate(this);
    }
  }

  // 主页壁纸 start

  private void initWallpaper() {
    storagePermissionHelper = new StoragePermissionHelper(this, this, this::pickWallpaper);
    wallpaperSwitch = findViewById(R.id.sw_home_wallpaper);
    wallpaperSwitch.setChecked(AppSettings.isHomeWallpaperSwitch());
    // A click listener is used here instead of a checked-change listener. The setChecked calls in
    // onWallpaperSwitchClick and setWallpaperEnabled therefore never re-enter this logic.
    wallpaperSwitch.setOnClickListener(v -> onWallpaperSwitchClick());
    // performClick toggles the switch and then runs the same click listener, so tapping the row
    // follows the same path as tapping the switch.
    setRowClick(wallpaperSwitch, v -> wallpaperSwitch.performClick());
    findViewById(R.id.row_wallpaper_pick).setOnClickListener(v -> storagePermissionHelper.requestStoragePermission());

    TextView coverTv = findViewById(R.id.tv_wallpaper_cover);
    SeekBar coverSb = findViewById(R.id.sb_wallpaper_cover);
    // The label shows the progress with a percent sign; a stored cover of 40 shows as "40%".
    coverSb.setProgress(AppSettings.getHomeWallpaperCover());
    coverTv.setText(coverSb.getProgress() + "%");
    coverSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        coverTv.setText(progress + "%");
        // The value is saved on every progress change. The reload event is posted only when
        // dragging stops.
        AppSettings.setHomeWallpaperCover(progress);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // 拖动结束后才通知主页重新加载壁纸
        EventBus.getDefault().post(new HomeWallpaperSwitchChangedEvent());
      }
    });
    // Shows or hides the pick and cover rows according to the stored switch state.
    updateWallpaperRows();
  }

  /**
   * 打开时先选取图片，保存成功后才真正打开
   */
  private void onWallpaperSwitchClick() {
    // By the time onClick runs the Switch has already toggled itself. If it is now checked, the
    // user tried to turn it on, so it is reset to off until a saved image arrives through
    // onActivityResult.
    if (wallpaperSwitch.isChecked()) {
      wallpaperSwitch.setChecked(false);
      storagePermissionHelper.requestStoragePermission();
    } else {
      setWallpaperEnabled(false);
    }
  }

  private void pickWallpaper() {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    try {
      startActivityForResult(intent, REQUEST_PICK_WALLPAPER);
    } catch (ActivityNotFoundException e) {
      showToast("没有可选取图片的应用");
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled pick, another request, or a result with no URI returns here, and the switch
    // stays off.
    if (requestCode != REQUEST_PICK_WALLPAPER || resultCode != RESULT_OK || data == null || data.getData() == null) {
      return;
    }
    if (saveWallpaper(data.getData())) {
      setWallpaperEnabled(true);
    } else {
      showToast("壁纸保存失败");
    }
  }

  /**
   * 保存为主页读取的 home_wallpaper.png
   */
  private boolean saveWallpaper(Uri uri) {
    // Each pick overwrites the same file in the app's external pictures directory.
    File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "home_wallpaper.png");
    try (InputStream in = getContentResolver().openInputStream(uri);
         OutputStream out = new FileOutputStream(file)) {
      Bitmap bitmap = BitmapFactory.decodeStream(in);
      // Returns false when the stream cannot be decoded. The quality argument has no effect on PNG
      // output. try-with-resources closes both streams on every path.
      return bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * The setting must be stored before updateWallpaperRows runs, because that method reads the flag
   * back from AppSettings; the event is posted last.
   */
  private void setWallpaperEnabled(boolean enabled) {
    AppSettings.setHomeWallpaperSwitch(enabled);
    wallpaperSwitch.setChecked(enabled);
    updateWallpaperRows();
    EventBus.getDefault().post(new HomeWallpaperSwitchChangedEvent());
  }

  private void updateWallpaperRows() {
    int visibility = AppSettings.isHomeWallpaperSwitch() ? View.VISIBLE : View.GONE;
    findViewById(R.id.row_wallpaper_pick).setVisibility(visibility);
    findViewById(R.id.row_wallpaper_cover).setVisibility(visibility);
  }

  // 主页壁纸 end

}
