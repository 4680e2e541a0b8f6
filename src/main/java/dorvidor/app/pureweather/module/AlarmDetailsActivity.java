/*
 * Shows the weather alerts of one city and lets the user share them as an image. createIntent puts
 * the city id in an extra, and onCreate reads it back after wiring a list adapter over the alarms
 * field. loadWeather fetches the row by that id, and onWeatherLoaded sets the title, refills the
 * same list and notifies the adapter. The top bar's right button builds a card with one inflated
 * entry per alarm and passes it to AppIntents.shareViewAsImage. Load errors are ignored, leaving
 * the list empty and the title unset.
 */
package dorvidor.app.pureweather.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velrimex.app.core.common.utils.AppIntents;
import com.velrimex.app.core.common.utils.DateUtils;
import com.velrimex.app.network.transformer.ResponseTransformers;
import com.velrimex.widget.PureTopBar;
import com.velrimex.widget.recyclerview.adapter.common.CommonAdapter;
import com.velrimex.widget.recyclerview.adapter.common.ViewHolder;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.database.repository.CityWeatherDaoFactory;
import dorvidor.app.pureweather.database.repository.CityWeatherRepository;
import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.model.Alarm;
import dorvidor.app.pureweather.support.ShareImageUtils;
import dorvidor.app.pureweather.support.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

public class AlarmDetailsActivity extends BaseActivity {

    @BindView(R.id.alarmRv)
    RecyclerView mAlarmRv;
    @BindView(R.id.topBar)
    PureTopBar mTopBar;

    private CommonAdapter<Alarm> alarmAdapter;

    /**
     * Shared by the adapter and shareAlarmImage. onWeatherLoaded refills it in place and then
     * notifies the adapter.
     */
    private List<Alarm> alarms = new ArrayList<>();
    private CityWeatherRepository weatherRepository;

    public static void start(Context context, String cityId) {
        context.startActivity(createIntent(context, cityId));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alarm_details;
    }

    @Override
    protected boolean isBackEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weatherRepository = CityWeatherDaoFactory.getRepository();
        mAlarmRv.setLayoutManager(new LinearLayoutManager(getContext()));
        alarmAdapter = new CommonAdapter<Alarm>(getContext(), R.layout.item_alarm, alarms) {
            @Override
            public void convert(ViewHolder holder, Alarm alarm) {
                // Type and level are joined with no separator before the 预警 suffix.
                holder.setText(R.id.tv_type, alarm.type + alarm.level + "预警");
                holder.setText(R.id.tv_content, alarm.body);
                // publicTime is parsed with DATE_TIME_FORMAT and reformatted for display, whereas
                // the shared image prints the raw string.
                holder.setText(R.id.tv_time, DateUtils.toDisplayTime(DateUtils.parse(alarm.publicTime, DateUtils.DATE_TIME_FORMAT)) + "发布");
                // The background comes from the alarm level through WeatherUtils, the same mapping
                // shareAlarmImage uses.
                holder.setBackgroundRes(R.id.clRoot, WeatherUtils.getAlarmBackground(alarm.level));
            }
        };
        mAlarmRv.setAdapter(alarmAdapter);
        mTopBar.setOnRightClickListener(this::onShareClick);
        loadWeather(getIntent().getStringExtra("dorvidor.app.pureweather.city_id"));
    }

    private void onShareClick(View v) {
        shareAlarmImage();
    }

    private void onWeatherLoaded(CityWeather cityWeather) throws Exception {
        mTopBar.setTitleText(cityWeather.getShowName(false) + "天气预警");
        alarms.clear();
        // The list is cleared first, so reloading the same city replaces the entries instead of
        // duplicating them.
        alarms.addAll(cityWeather.weather.alarms);
        alarmAdapter.notifyDataSetChanged();
    }

    private static void onError(Throwable throwable) throws Exception {
        // 忽略加载错误
    }

    private void loadWeather(String cityId) {
        weatherRepository.findByCityId(cityId)
                .compose(ResponseTransformers.singleTransformer())
                .subscribe(this::onWeatherLoaded, AlarmDetailsActivity::onError);
    }

    /**
     * This extra key must match the literal read in onCreate; both places spell it out.
     */
    public static Intent createIntent(Context context, String cityId) {
        Intent intent = new Intent(context, AlarmDetailsActivity.class);
        intent.putExtra("dorvidor.app.pureweather.city_id", cityId);
        return intent;
    }

    private void shareAlarmImage() {
        // There is nothing to share before the load succeeds or when the city has no alerts.
        if (alarms.isEmpty()) {
            return;
        }
        CardView rootView = ShareImageUtils.createCardView(this);
        LinearLayout parent = ShareImageUtils.getContentLayout(rootView);
        for (Alarm alarm : alarms) {
            // Inflated without a parent; addView below attaches each entry to the card's content
            // layout in list order.
            View itemView = LayoutInflater.from(this).inflate(R.layout.layout_share_alarm, null);
            ((TextView) itemView.findViewById(R.id.tv_type)).setText(alarm.type + alarm.level + "预警");
            ((TextView) itemView.findViewById(R.id.tv_content)).setText(alarm.body);
            ((TextView) itemView.findViewById(R.id.tv_time)).setText(alarm.publicTime + " 发布");
            itemView.findViewById(R.id.clRoot).setBackgroundResource(WeatherUtils.getAlarmBackground(alarm.level));
            parent.addView(itemView);
        }
        // The image is written as alarm.png under pure_image, with the last argument passed as the
        // file provider authority.
        AppIntents.shareViewAsImage(this, rootView, "pure_image", "alarm.png", "dorvidor.app.pureweather.fileProvider");
    }

}
