/*
 * One city's page in the main pager. The CityWeather travels as JSON in the fragment arguments and
 * is parsed again each time the view is created. It is then handed to a WeatherPresenterImpl bound
 * to the view's lifecycle owner. The presenter calls back into the WeatherContract.View methods to
 * fill in current conditions, air quality, the alert banner and ForecastView, switch the chart
 * style, and stop the refresh spinner. ForecastView draws the daily highs and lows as two lines on
 * one shared vertical scale.
 */
package dorvidor.app.pureweather.module.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velrimex.app.core.common.utils.DateUtils;
import com.velrimex.app.core.common.utils.JsonUtils;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.model.Alarm;
import dorvidor.app.pureweather.model.Forecast;
import dorvidor.app.pureweather.model.Weather;
import dorvidor.app.pureweather.module.AlarmDetailsActivity;
import dorvidor.app.pureweather.support.AppSettings;
import dorvidor.app.pureweather.support.WeatherUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 主页中一个城市的天气页：实况、空气质量、预警入口、逐日预报的最高/最低温度曲线，下拉刷新
 */
public class WeatherFragment extends Fragment implements WeatherContract.View {

  private static final String KEY_CITY_WEATHER = "city_weather";

  private WeatherContract.Presenter presenter;
  private CityWeather cityWeather;

  private SwipeRefreshLayout swipeRefreshLayout;
  private TextView tempTv;
  private TextView weatherTv;
  private TextView aqiTv;
  private TextView updateTimeTv;
  private TextView alarmTv;
  private ForecastView forecastView;

  public static WeatherFragment newInstance(CityWeather cityWeather) {
    WeatherFragment fragment = new WeatherFragment();
    Bundle args = new Bundle();
    // Stored as a JSON string because the arguments Bundle is kept and restored with the fragment.
    args.putString(KEY_CITY_WEATHER, JsonUtils.toJson(cityWeather));
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_weather, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
    tempTv = view.findViewById(R.id.tv_temp);
    weatherTv = view.findViewById(R.id.tv_weather);
    aqiTv = view.findViewById(R.id.tv_aqi);
    updateTimeTv = view.findViewById(R.id.tv_update_time);
    alarmTv = view.findViewById(R.id.tv_alarm);
    forecastView = view.findViewById(R.id.forecastView);

    // Parsed again on every view creation, so a recreated view starts from the argument copy
    // rather than from data passed to showWeather afterwards.
    cityWeather = JsonUtils.fromJson(requireArguments().getString(KEY_CITY_WEATHER), CityWeather.class);
    // 跟随视图的生命周期：视图创建后展示天气，视图销毁时停止计时
    presenter = new WeatherPresenterImpl(this, getViewLifecycleOwner());
    presenter.setCityWeather(cityWeather);
    swipeRefreshLayout.setOnRefreshListener(() -> presenter.updateWeather("refresh"));
    alarmTv.setOnClickListener(v -> presenter.openAlarms());
  }

  @Override
  public void showWeather(CityWeather cityWeather) {
    this.cityWeather = cityWeather;
    Weather weather = cityWeather.weather;
    tempTv.setText(weather.realtime.temp + "°");
    weatherTv.setText(weather.realtime.weather);
    // The level's name resource and the number go into one label, for example "空气" + level name +
    // " " + aqi.
    int aqiName = WeatherUtils.getAqiLevel(weather.realtime.aqi).getNameRes();
    aqiTv.setText("空气" + getString(aqiName) + " " + weather.realtime.aqi);
    // weather.alarms must not be null. With no alarms, getAlarmBackground(null) returns the
    // default background.
    if (weather.alarms.isEmpty()) {
      alarmTv.setText("暂无预警");
      alarmTv.setBackgroundResource(WeatherUtils.getAlarmBackground(null));
    } else {
      Alarm alarm = weather.alarms.get(0);
      // Only the first alarm is named. Three alarms add the suffix " 等 3 条", and a single alarm
      // adds nothing.
      String more = weather.alarms.size() > 1 ? " 等 " + weather.alarms.size() + " 条" : "";
      alarmTv.setText(alarm.type + alarm.level + "预警" + more);
      alarmTv.setBackgroundResource(WeatherUtils.getAlarmBackground(alarm.level));
    }
    forecastView.setForecasts(weather.forecasts);
    // Fills in the update-time label straight away instead of waiting for the first timer tick.
    refreshTime(0L);
  }

  @Override
  public void setSmoothLine(boolean smooth) {
    forecastView.setSmooth(smooth);
  }

  @Override
  public void showWeekForecast(boolean week) {
    forecastView.setWeek(week);
  }

  @Override
  public void refreshTime(long tick) {
    // The tick is ignored; the text is rebuilt from updateTimeStamp. cityWeather must already be
    // set, which onViewCreated guarantees.
    updateTimeTv.setText(DateUtils.toDisplayTime(new Date(cityWeather.weather.updateTimeStamp)) + "更新");
  }

  @Override
  public void showAlarms(String cityId) {
    AlarmDetailsActivity.start(requireContext(), cityId);
  }

  @Override
  public void showNoAlarm() {
    Toast.makeText(requireContext(), "当前没有天气预警", Toast.LENGTH_SHORT).show();
  }

  @Override
  public void finishRefresh() {
    swipeRefreshLayout.setRefreshing(false);
  }

  /**
   * 逐日预报：每天一列，顶部为星期或日期，下方为最高温 (暖色) 与最低温 (冷色) 两条曲线或折线
   */
  public static class ForecastView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private List<Forecast> forecasts = new ArrayList<>();
    /**
     * Curves are the default until the presenter calls setSmooth.
     */
    private boolean smooth = true;
    /**
     * The initial label style comes from the stored setting: 0 means weekday labels, and any other
     * value means month/day labels.
     */
    private boolean week = AppSettings.getForecastWeekType().getValue() == 0;

    public ForecastView(Context context, AttributeSet attrs) {
      super(context, attrs);
      density = getResources().getDisplayMetrics().density;
      linePaint.setStyle(Paint.Style.STROKE);
      linePaint.setStrokeWidth(2 * density);
      textPaint.setColor(0xFFFFFFFF);
      textPaint.setTextSize(13 * density);
      textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setForecasts(List<Forecast> forecasts) {
      // The list is stored as given and must not be null, because onDraw calls size() on it.
      this.forecasts = forecasts;
      invalidate();
    }

    public void setSmooth(boolean smooth) {
      this.smooth = smooth;
      invalidate();
    }

    public void setWeek(boolean week) {
      this.week = week;
      invalidate();
    }

    private String getLabel(Forecast forecast) {
      // If the date cannot be parsed, the raw date string is used as the label. Otherwise the
      // label is the weekday or an unpadded month/day.
      Date date = DateUtils.parse(forecast.date, DateUtils.FORECAST_DATE_PATTERN);
      if (date == null) {
        return forecast.date;
      }
      return week ? DateUtils.getWeekday(date) : DateUtils.format(date, "M/d");
    }

    @Override
    protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      int count = forecasts.size();
      // Returning on an empty list also guarantees that drawLine always has at least one point to
      // move to.
      if (count == 0) {
        return;
      }
      // Both lines share one scale, from the highest high down to the lowest low across all days.
      int max = Integer.MIN_VALUE;
      int min = Integer.MAX_VALUE;
      for (Forecast forecast : forecasts) {
        max = Math.max(max, forecast.tempMax);
        min = Math.min(min, forecast.tempMin);
      }
      // Each day gets an equal column and its point sits at the column centre. With a width of
      // 700px and 7 days, the columns are 100px wide and the centres fall at 50, 150, and so on.
      float columnWidth = getWidth() / (float) count;
      float top = 56 * density;
      // The chart occupies the area from 56dp below the top to 28dp above the bottom, leaving room
      // for the day labels and the low-temperature labels.
      float chartHeight = getHeight() - top - 28 * density;
      // The range is clamped to 1 so that equal highs and lows do not divide by zero.
      float range = Math.max(max - min, 1);
      float[] xs = new float[count];
      float[] maxYs = new float[count];
      float[] minYs = new float[count];
      for (int i = 0; i < count; i++) {
        Forecast forecast = forecasts.get(i);
        xs[i] = columnWidth * (i + 0.5f);
        // Higher temperatures sit nearer the top. With max 30, min 20 and a chart height of 200px,
        // 30° maps to top, 25° to top+100, and 20° to top+200.
        maxYs[i] = top + (max - forecast.tempMax) / range * chartHeight;
        minYs[i] = top + (max - forecast.tempMin) / range * chartHeight;
        // Day labels sit on a baseline 20dp from the top. Each high label is drawn 10dp above its
        // point and each low label 22dp below its point.
        canvas.drawText(getLabel(forecast), xs[i], 20 * density, textPaint);
        canvas.drawText(forecast.tempMax + "°", xs[i], maxYs[i] - 10 * density, textPaint);
        canvas.drawText(forecast.tempMin + "°", xs[i], minYs[i] + 22 * density, textPaint);
      }
      drawLine(canvas, xs, maxYs, 0xFFFFB74D);
      drawLine(canvas, xs, minYs, 0xFF4FC3F7);
    }

    private void drawLine(Canvas canvas, float[] xs, float[] ys, int color) {
      Path path = new Path();
      path.moveTo(xs[0], ys[0]);
      for (int i = 1; i < xs.length; i++) {
        if (smooth) {
          float midX = (xs[i - 1] + xs[i]) / 2;
          // Both control points sit at the horizontal midpoint, at the previous and the next
          // heights. Each segment therefore leaves and enters its points horizontally. Going from
          // x=50 to x=150, both control points sit at x=100.
          path.cubicTo(midX, ys[i - 1], midX, ys[i], xs[i], ys[i]);
        } else {
          path.lineTo(xs[i], ys[i]);
        }
      }
      // The style is reset to stroke on each call because the dot loop below leaves the paint set
      // to FILL. Without the reset, the second line would be drawn as a filled shape.
      linePaint.setStyle(Paint.Style.STROKE);
      linePaint.setColor(color);
      canvas.drawPath(path, linePaint);
      linePaint.setStyle(Paint.Style.FILL);
      for (int i = 0; i < xs.length; i++) {
        canvas.drawCircle(xs[i], ys[i], 3 * density, linePaint);
      }
    }
  }
}
