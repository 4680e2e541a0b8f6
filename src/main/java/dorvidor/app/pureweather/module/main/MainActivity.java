/*
 * Runs the main weather screen: one page per city in a ViewPager2, an animated weather background,
 * an optional wallpaper, and a top-bar menu with dialogs for sharing, previewing backgrounds and
 * settings. The activity is the view for a MainContract presenter created in onCreate. The pager
 * adapter reads presenter.getCityWeathers() on every call, and the presenter pushes changes back
 * through updatePageCount, updateToolbar, updateWeatherBackground and setCurrentItem. Page
 * selections are sent back to the presenter by a callback that is registered once. When locating
 * is enabled, one location fix is taken per request and forwarded to the presenter on the UI
 * thread.
 */
package dorvidor.app.pureweather.module.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.velrimex.app.core.common.utils.AppIntents;
import com.velrimex.app.core.common.utils.DateUtils;
import com.velrimex.app.core.common.utils.Logger;
import com.velrimex.app.core.support.utils.statusbar.StatusBarUtils;
import com.velrimex.widget.PureTopBar;
import com.velrimex.widget.dialog.PureAlertDialog;
import com.velrimex.widget.dialog.PureListMenuDialog;
import com.velrimex.widget.dialog.PureSingleChoiceDialog;
import com.velrimex.widget.model.ChoiceMenuItem;
import com.velrimex.widget.model.ListMenuItem;
import com.tbruyelle.rxpermissions2.RxPermissions;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.model.Forecast;
import dorvidor.app.pureweather.model.LatestVersionInfo;
import dorvidor.app.pureweather.model.Weather;
import dorvidor.app.pureweather.model.locate.Location;
import dorvidor.app.pureweather.module.BaseActivity;
import dorvidor.app.pureweather.module.CityListActivity;
import dorvidor.app.pureweather.module.InfoActivity;
import dorvidor.app.pureweather.module.SettingsActivity;
import dorvidor.app.pureweather.support.AppSettings;
import dorvidor.app.pureweather.support.SecurityManager;
import dorvidor.app.pureweather.support.ShareImageUtils;
import dorvidor.app.pureweather.support.WeatherUtils;
import dorvidor.app.pureweather.support.locate.ALocationClientImpl;
import dorvidor.app.pureweather.support.locate.LocationClient;
import dorvidor.app.pureweather.support.model.AqiLevel;
import dorvidor.app.pureweather.widget.ad.InterstitialAdManager;
import dorvidor.app.pureweather.widget.dynamic.CloudyWeatherType;
import dorvidor.app.pureweather.widget.dynamic.DynamicWeatherType;
import dorvidor.app.pureweather.widget.dynamic.DynamicWeatherView;
import dorvidor.app.pureweather.widget.dynamic.FoggyWeatherType;
import dorvidor.app.pureweather.widget.dynamic.HazeWeatherType;
import dorvidor.app.pureweather.widget.dynamic.OvercastWeatherType;
import dorvidor.app.pureweather.widget.dynamic.RainWeatherType;
import dorvidor.app.pureweather.widget.dynamic.SleetWeatherType;
import dorvidor.app.pureweather.widget.dynamic.SnowWeatherType;
import dorvidor.app.pureweather.widget.dynamic.SunnyWeatherType;
import dorvidor.app.pureweather.widget.view.IndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description: 主页
 */
public class MainActivity extends BaseActivity implements MainContract.View {

  @BindView(R.id.backgroundCoverView) View mBackgroundCoverView;
  @BindView(R.id.backgroundIv) ImageView mBackgroundIv;
  @BindView(R.id.topBar) PureTopBar mTopBar;
  @BindView(R.id.viewPager) ViewPager2 mViewPager;
  @BindView(R.id.indicatorView) IndicatorView mIndicatorView;
  /**
   * Animated background. Both updateWeatherBackground and applyDynamicWeather size their type from
   * this view's current width and height.
   */
  @BindView(R.id.dynamicWeatherView) DynamicWeatherView mDynamicWeatherView;

  private MainContract.Presenter presenter;
  private FragmentStateAdapter pagerAdapter;

  /**
   * Set by the first updatePageCount call so that later calls don't add another page callback;
   * otherwise each data update would make onWeatherPageSelected fire once more per swipe.
   */
  private boolean pageListenerAdded = false;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_new;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtils.setTranslucentOrLightStatusBar(this, false);
    AppSettings.increaseAppLaunchTimes();
    // Must come before initViewPager, which calls presenter.getLatestWeatherCode and installs an
    // adapter whose callbacks all read presenter.getCityWeathers().
    presenter = new MainPresenterImpl(this);
    initViewPager();
    // With force set to true, locating starts only if ACCESS_FINE_LOCATION is already granted; no
    // permission is requested here.
    checkLocationPermission(true);
    // The pager and its adapter are created before loadAppConfig and registerPush, so anything the
    // presenter pushes to the view has a pager to update.
    presenter.loadAppConfig();
    presenter.registerPush();
    // One second after creation, the process is killed if SecurityManager reports this context as
    // unsupported.
    getWindow().getDecorView().postDelayed(this::killIfInsecure, 1000);
  }

  private void killIfInsecure() {
    if (!SecurityManager.getInstance().isSupported(getContext())) {
      Process.killProcess(Process.myPid());
    }
  }

  private void initViewPager() {
    // ViewPager2's first child is its internal RecyclerView; turning off its overscroll removes
    // the edge glow.
    mViewPager.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
    updateWallpaper();
    // Restores the background from the code last stored via saveLatestWeatherCode, before the city
    // list is loaded.
    updateWeatherBackground(presenter.getLatestWeatherCode());
    mTopBar.setOnRightSecondaryClickListener(this::openCityList);
    mTopBar.setOnRightClickListener(this::showMenu);
    pagerAdapter =
        new FragmentStateAdapter(this) {
          // FragmentStateAdapter uses containsItem to decide which saved fragments are still
          // valid, so it must match the ids from getItemId. The check is a linear scan of the
          // presenter's list.
          @Override
          public boolean containsItem(long itemId) {
            // 由于 getItemId 重写了，这里记得也对应写
            for (CityWeather weather : presenter.getCityWeathers()) {
              // Ids are the cityId String hashCode widened to long, so two cityIds with equal
              // hashes get the same id.
              if (itemId == weather.cityId.hashCode()) {
                return true;
              }
            }
            return false;
          }

          @NonNull
          @Override
          public Fragment createFragment(int position) {
            // Position indexes the presenter's list as it is at call time, so the list must match
            // getItemCount until notifyDataSetChanged is called.
            return WeatherFragment.newInstance(presenter.getCityWeathers().get(position));
          }

          @Override
          public int getItemCount() {
            return presenter.getCityWeathers().size();
          }

          @Override
          public long getItemId(int position) {
            // 重写 getItemId 并返回对象值的 hashCode，实现在替换数据后自动刷新 ViewPager
            return presenter.getCityWeathers().get(position).cityId.hashCode();
          }
        };
    mViewPager.setAdapter(pagerAdapter);
    // 切换动画
    mViewPager.setPageTransformer((page, position) -> applyFadeTransform(page, position));
    // Runs after setAdapter, so when the presenter answers through updatePageCount, pagerAdapter
    // is already non-null for notifyDataSetChanged.
    presenter.loadWeatherList();
  }

  private void startLocating() {
    // A new client is created on each call, and its listener stops it at the first fix, so each
    // startLocating yields at most one location.
    LocationClient client = new ALocationClientImpl(this, this);
    client.registerLocationListener(location -> onLocated(client, location));
    client.start();
  }

  private void onLocated(LocationClient client, Location location) {
    client.stop();
    // Posting to the decor view hands the result to the presenter on the UI thread, whatever
    // thread the listener ran on.
    getWindow().getDecorView().post(() -> updateLocation(location));
  }

  private void updateLocation(Location location) {
    // 分发给 Presenter
    presenter.onLocationChanged(location);
  }

  private void openCityListPage() {
    CityListActivity.start(getContext());
  }

  /**
   * Set by showAdDelayed, which limits this activity instance to at most one interstitial request.
   */
  boolean adShown = false;

  private void showAd() {
    InterstitialAdManager.showIfAllowed(this);
  }

  private void showMenu(View view) {
    PureListMenuDialog dialog = new PureListMenuDialog(getContext());
    dialog.addMenuItem(
        new ListMenuItem(
            "分享天气", R.drawable.ic_menu_share, menuDialog -> MainActivity.this.requestShare(menuDialog)));
    dialog.addMenuItem(new ListMenuItem("动态背景预览", R.drawable.ic_menu_preview, this::showBackgroundChoices));
    dialog.addMenuItem(new ListMenuItem("设置", R.drawable.ic_menu_settings, this::openSettings));
    dialog.show();
  }

  /**
   * Offers sixteen previews, a day and a night version of eight weather types. The menu dialog
   * passed in is dismissed once the choice dialog is shown.
   */
  private void showBackgroundChoices(Dialog dialog) {
    List<ChoiceMenuItem<DynamicWeatherType>> weatherTypes = new ArrayList<>();
    weatherTypes.add(
        new ChoiceMenuItem<>("晴 (昼)", new SunnyWeatherType(getContext(), true)));
    weatherTypes.add(
        new ChoiceMenuItem<>("晴 (夜)", new SunnyWeatherType(getContext(), false)));
    weatherTypes.add(
        new ChoiceMenuItem<>("多云 (昼)", new CloudyWeatherType(getContext(), true)));
    weatherTypes.add(
        new ChoiceMenuItem<>("多云 (夜)", new CloudyWeatherType(getContext(), false)));
    weatherTypes.add(
        new ChoiceMenuItem<>("阴 (昼)", new OvercastWeatherType(getContext(), true)));
    weatherTypes.add(
        new ChoiceMenuItem<>("阴 (夜)", new OvercastWeatherType(getContext(), false)));
    weatherTypes.add(
        new ChoiceMenuItem<>("雾 (昼)", new FoggyWeatherType(getContext(), true)));
    weatherTypes.add(
        new ChoiceMenuItem<>("雾 (夜)", new FoggyWeatherType(getContext(), false)));
    weatherTypes.add(
        new ChoiceMenuItem<>("雨 (昼)", new RainWeatherType(getContext(), true)));
    weatherTypes.add(
        new ChoiceMenuItem<>("雨 (夜)", new RainWeatherType(getContext(), false)));
    weatherTypes.add(
        new ChoiceMenuItem<>("雨夹雪 (昼)", new SleetWeatherType(getContext(), true)));
    weatherTypes.add(
        new ChoiceMenuItem<>("雨夹雪 (夜)", new SleetWeatherType(getContext(), false)));
    weatherTypes.add(
        new ChoiceMenuItem<>("雪 (昼)", new SnowWeatherType(getContext(), true)));
    weatherTypes.add(
        new ChoiceMenuItem<>("雪 (夜)", new SnowWeatherType(getContext(), false)));
    weatherTypes.add(
        new ChoiceMenuItem<>("霾 (昼)", new HazeWeatherType(getContext(), true)));
    weatherTypes.add(
        new ChoiceMenuItem<>("霾 (夜)", new HazeWeatherType(getContext(), false)));
    // Picking an entry previews it through applyDynamicWeather. The action button calls
    // resetBackground, which hands control back to presenter.refreshWeatherCode.
    new PureSingleChoiceDialog<DynamicWeatherType>(getContext())
        .setTitleText("预览")
        .setChoices(weatherTypes)
        .setOnChoiceListener(this::applyDynamicWeather)
        .setActionText("恢复")
        .setOnActionListener(this::resetBackground)
        .show();
    dialog.dismiss();
  }

  private void requestShare(Dialog dialog) {
    presenter.shareSelectedWeather();
    dialog.dismiss();
  }

  private void openCityList(View view) {
    CityListActivity.start(getContext());
  }

  private void resetBackground(Dialog dialog) {
    presenter.refreshWeatherCode();
    dialog.dismiss();
  }

  private void applyDynamicWeather(Dialog dialog, ChoiceMenuItem<DynamicWeatherType> item) {
    // The size is set before setType so the type draws at the view's current dimensions; these are
    // zero before layout.
    item.getValue().setSize(mDynamicWeatherView.getWidth(), mDynamicWeatherView.getHeight());
    mDynamicWeatherView.setType(item.getValue());
    getWindow().setNavigationBarColor(item.getValue().getNavigationBarColor());
    dialog.dismiss();
  }

  private void openSettings(Dialog dialog) {
    SettingsActivity.start(getContext());
    dialog.dismiss();
  }

  private void switchToPage(int page, boolean smoothScroll) {
    mViewPager.setCurrentItem(page, smoothScroll);
  }

  /**
   * Both branches set alpha to 1 minus the absolute offset. For example, -0.25 gives 0.75 and 0.6
   * gives 0.4; pages beyond one width away keep their alpha.
   */
  private static void applyFadeTransform(View page, float position) {
    if (position >= -1 && position < 0) {
      page.setAlpha(1.0f - Math.abs(position));
    } else if (position >= 0 && position <= 1) {
      page.setAlpha(1.0f - (position));
    }
  }

  @Override
  public void updatePageCount(int size) {
    if (!pageListenerAdded) {
      mViewPager.registerOnPageChangeCallback(
          new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
              Logger.d("onPageSelected: " + position);
              presenter.onWeatherPageSelected(position);
            }
          });
      pageListenerAdded = true;
    }

    // The adapter is refreshed first, so the indicator is bound to a pager that already reflects
    // the new list.
    pagerAdapter.notifyDataSetChanged();
    // The indicator appears only with two or more cities. For example, size 3 binds it once and
    // sets the count to 3, while size 0 or 1 unbinds it and hides it with INVISIBLE, which keeps
    // its layout space.
    if (size > 1) {
      if (!mIndicatorView.isBound()) {
        mIndicatorView.bind(mViewPager, true);
        mIndicatorView.setVisibility(View.VISIBLE);
      }
      mIndicatorView.setCount(size);
    } else {
      mIndicatorView.unbind(mViewPager);
      mIndicatorView.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void updateWallpaper() {
    if (AppSettings.isHomeWallpaperSwitch()) {
      // The wallpaper has a fixed file name in the app's external pictures directory.
      // BitmapFactory.decodeFile returns null when the file is missing or unreadable, which leaves
      // the image empty.
      File wallpaperFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "home_wallpaper.png");
      mBackgroundIv.setImageBitmap(BitmapFactory.decodeFile(wallpaperFile.getPath()));
      mBackgroundIv.setVisibility(View.VISIBLE);
      mBackgroundCoverView.setVisibility(View.VISIBLE);
      int alpha = AppSettings.getHomeWallpaperCover();
      // The cover setting is read as a percentage, so 40 gives a cover alpha of 0.4.
      mBackgroundCoverView.setAlpha(((float) alpha) / 100f);
      // A translucent navigation bar lets the wallpaper extend behind it; the else branch clears
      // the flag again.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    } else {
      mBackgroundIv.setVisibility(View.GONE);
      mBackgroundCoverView.setVisibility(View.GONE);
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }
  }

  @Override
  public void hideLoading() {
  }

  @Override
  public void shareWeatherImage(CityWeather data) {
    CardView rootView = ShareImageUtils.createCardView(this);
    LinearLayout parent = ShareImageUtils.getContentLayout(rootView);

    Weather weather = data.weather;

    // Inflated with no root because it is attached by hand through parent.addView below, which
    // then supplies its layout params.
    @SuppressLint("InflateParams") View shareLayout = LayoutInflater.from(this).inflate(R.layout.layout_share_weather, null);
    // 背景视图
    ((ImageView) shareLayout.findViewById(R.id.iv_weather_background))
        .setImageResource(
            WeatherUtils.getDynamicWeatherType(getContext(), weather.realtime.weatherCode).getBackgroundImageRes());
    // 背景视图结束

    // 城市
    ((TextView) shareLayout.findViewById(R.id.tv_city_name)).setText(data.getShowName(false));

    // 当前气温
    ((TextView) shareLayout.findViewById(R.id.tv_temp)).setText(weather.realtime.temp + "°");

    // 空气质量
    AqiLevel aqiLevel = WeatherUtils.getAqiLevel(weather.realtime.aqi);
    ((TextView) shareLayout.findViewById(R.id.tv_aqi)).setText("空气" + getString(aqiLevel.getNameRes()));

    // 日期与星期
    Forecast todayForecast = weather.forecasts.get(0);
    // The first forecast is taken as today, so an empty forecasts list throws here. Its date
    // string is parsed with the forecast pattern, then reformatted for display and followed by the
    // weekday.
    Date date = DateUtils.parse(todayForecast.date, DateUtils.FORECAST_DATE_PATTERN);
    ((TextView) shareLayout.findViewById(R.id.tv_date))
        .setText(DateUtils.format(date, DateUtils.DISPLAY_DATE_PATTERN) + "  " + DateUtils.getWeekday(date));

    // 最高气温、最低气温、天气
    ((TextView) shareLayout.findViewById(R.id.tv_weather))
        .setText(
            weather.realtime.weather
                + "  "
                + todayForecast.tempMin
                + "°/"
                + todayForecast.tempMax
                + "°");

    // The filled layout must sit in the card before the card is rendered and shared as
    // weather.png.
    parent.addView(shareLayout);
    AppIntents.shareViewAsImage(this, rootView, "pure_image", "weather.png", "dorvidor.app.pureweather.fileProvider");
  }

  @Override
  public void refreshWeather() {
    // Same presenter call that the preview dialog's restore action uses.
    presenter.refreshWeatherCode();
  }

  @Override
  public void updateToolbar(CityWeather data) {
    mTopBar.setTitleText(data.getShowName());
    // Located cities get the locate icon; other cities pass 0.
    mTopBar.setTitleStartIcon(data.locate ? R.drawable.ic_bar_locate_city : 0);
  }

  private void downloadUpdate(LatestVersionInfo data, Dialog dialog) {
    dialog.dismiss();
    AppIntents.openUrl(getContext(), data.downloadUrl);
  }

  @Override
  public void showUpdateInfo(LatestVersionInfo data) {
    new PureAlertDialog(getContext())
        .title("发现新版本")
        .message("纯净天气有新版本了，是否前往下载？")
        .positiveButton("下载")
        .onPositiveClick(dialog -> downloadUpdate(data, dialog))
        .negativeButton("以后再说")
        .show();
  }

  @Override
  public void showPromotionDialog() {
    new PureAlertDialog(getContext())
        .title("支持一下")
        .message((CharSequence) "如果纯净天气对你有帮助，欢迎打赏支持开发者，让它变得更好~")
        .positiveButton("去支持")
        .onPositiveClick(this::donate)
        .negativeButton("下次吧")
        .show();
  }

  private void donate(Dialog dialog) {
    dialog.dismiss();
    InfoActivity.donate(this, null);
  }

  @Override
  public void showIntroduction() {
    // Not cancelable, so the button is the only way to close it, and that button is where
    // setIntroductionShown is recorded.
    new PureAlertDialog(getContext())
        .cancelable(false)
        .title("使用帮助")
        .message("左右滑动切换城市，下拉刷新天气；点击右上角可管理城市、分享天气、预览动态背景和进入设置。")
        .positiveButton("我知道了")
        .onPositiveClick(this::onIntroductionConfirmed)
        .show();
  }

  private void onIntroductionConfirmed(Dialog dialog) {
    presenter.setIntroductionShown();
    dialog.dismiss();
  }

  @Override
  public void openCityListDelayed() {
    // The city list opens 350 ms later, posted on the decor view.
    getWindow().getDecorView().postDelayed(this::openCityListPage, 350);
  }

  @Override
  public void showAdDelayed() {
    // Only the first call posts anything; adShown stays true for the life of this instance.
    if (adShown) {
      return;
    }
    adShown = true;
    getWindow().getDecorView().postDelayed(this::showAd, 100);
  }

  @Override
  public void setCurrentItem(int page, boolean smoothScroll, boolean delay) {
    Logger.d("setCurrentItem(): " + page);
    // When delayed, the switch is posted to the pager's queue so it runs after work already queued
    // there, such as layout following a data change.
    if (delay) {
      mViewPager.post(() -> switchToPage(page, smoothScroll));
    } else {
      mViewPager.setCurrentItem(page, smoothScroll);
    }
  }

  @Override
  public int getCurrentPage() {
    return mViewPager.getCurrentItem();
  }

  @Override
  public void updateWeatherBackground(String weatherCode) {
    // Builds the type for this code, sizes it, colors the navigation bar to match, shows it, then
    // stores the code with the presenter so the next launch and refreshWeatherCode can restore it.
    DynamicWeatherType dynamicWeatherType =
        WeatherUtils.getDynamicWeatherType(this, weatherCode);
    dynamicWeatherType.setSize(mDynamicWeatherView.getWidth(), mDynamicWeatherView.getHeight());
    getWindow().setNavigationBarColor(dynamicWeatherType.getNavigationBarColor());
    mDynamicWeatherView.setType(dynamicWeatherType);
    presenter.saveLatestWeatherCode(weatherCode);
    presenter.setWeatherCode(weatherCode);
  }

  @Override
  public void checkLocationPermission(boolean force) {
    // Nothing happens when locating is disabled. With force set to false, locating starts without
    // a permission check here.
    if (!presenter.isLocateEnabled()) {
      return;
    }
    if (force) {
      RxPermissions rxPermissions = new RxPermissions(this);
      if (!rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
        return;
      }
    }
    startLocating();
  }
}
