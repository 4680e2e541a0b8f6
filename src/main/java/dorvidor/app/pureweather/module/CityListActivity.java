/*
 * City management screen in a view-presenter split: the presenter owns the city list and the edit
 * state, and this activity draws them and forwards clicks. The adapter is built on the presenter's
 * own list object, so the presenter changes that list and then calls one of the notify methods
 * here. Adding a located city goes through a permission request, a one-shot location fix and a
 * presenter call posted back to the UI thread.
 */
package dorvidor.app.pureweather.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velrimex.widget.dialog.PureListMenuDialog;
import com.velrimex.widget.model.ListMenuItem;
import com.velrimex.widget.recyclerview.adapter.common.CommonAdapter;
import com.velrimex.widget.recyclerview.adapter.common.ViewHolder;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.model.locate.Location;
import dorvidor.app.pureweather.support.locate.ALocationClientImpl;
import dorvidor.app.pureweather.support.locate.LocationClient;
import dorvidor.app.pureweather.support.locate.LocationPermissionHelper;

/**
 * 城市管理：点选切换城市，编辑模式下删除、改名，添加定位城市
 */
public class CityListActivity extends BaseActivity implements CityListContract.View {

  @BindView(R.id.rv_cities)
  RecyclerView mCitiesRv;
  @BindView(R.id.tv_add_city_tip)
  TextView mAddCityTipTv;
  @BindView(R.id.tv_edit)
  TextView mEditTv;
  @BindView(R.id.tv_done)
  TextView mDoneTv;

  private CityListContract.Presenter presenter;
  private CommonAdapter<CityWeather> cityAdapter;
  private LocationPermissionHelper locationPermissionHelper;

  public static void start(Context context) {
    context.startActivity(new Intent(context, CityListActivity.class));
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_city_list;
  }

  @Override
  protected boolean isBackEnabled() {
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The presenter must exist before the adapter, which reads getCityWeathers() when it is built.
    presenter = new CityListPresenterImpl(this);
    // startLocating is given to the helper as its callback, so the helper decides when locating
    // begins.
    locationPermissionHelper = new LocationPermissionHelper(this, this, this::startLocating);
    mCitiesRv.setLayoutManager(new LinearLayoutManager(this));
    cityAdapter = new CommonAdapter<CityWeather>(this, R.layout.item_city_list, presenter.getCityWeathers()) {
      @Override
      public void convert(ViewHolder holder, CityWeather cityWeather) {
        bindCity(holder, cityWeather);
      }
    };
    mCitiesRv.setAdapter(cityAdapter);
    mAddCityTipTv.setOnClickListener(v -> addLocatedCity());
    mEditTv.setOnClickListener(v -> presenter.onDoneClick());
    mDoneTv.setOnClickListener(v -> presenter.onDoneClick());
    presenter.loadCities(false, true);
  }

  private void bindCity(ViewHolder holder, CityWeather cityWeather) {
    holder.setText(R.id.tv_city_name, cityWeather.getShowName());
    holder.setText(R.id.tv_city_weather, cityWeather.weather == null ? ""
        : cityWeather.weather.realtime.weather + "  " + cityWeather.weather.realtime.temp + "°");
    holder.getView(R.id.iv_selected).setVisibility(cityWeather.selected ? View.VISIBLE : View.INVISIBLE);
    // Rename and remove controls show only in select mode. When the mode changes, refreshList
    // rebinds every row through notifyDataSetChanged.
    int editVisibility = presenter.isSelectMode() ? View.VISIBLE : View.GONE;
    holder.getView(R.id.tv_rename).setVisibility(editVisibility);
    holder.getView(R.id.tv_remove).setVisibility(editVisibility);
    View.OnClickListener selectListener = v -> {
      // The position is read at click time rather than captured at bind time, so it stays correct
      // after rows are removed. NO_POSITION occurs while the row is being removed or is not yet
      // laid out. A tap selects the city only outside select mode.
      int position = holder.getAdapterPosition();
      if (!presenter.isSelectMode() && position != RecyclerView.NO_POSITION) {
        presenter.selectCity(position);
      }
    };
    holder.itemView.setOnClickListener(selectListener);
    holder.getView(R.id.tv_city_name).setOnClickListener(selectListener);
    // Rename captures the bound row object directly, because it needs the entity rather than an
    // index.
    holder.getView(R.id.tv_rename).setOnClickListener(v -> showRenameDialog(cityWeather));
    holder.getView(R.id.tv_remove).setOnClickListener(v -> {
      int position = holder.getAdapterPosition();
      if (position != RecyclerView.NO_POSITION) {
        presenter.removeCity(position);
      }
    });
  }

  private void showRenameDialog(CityWeather cityWeather) {
    EditText aliasEt = new EditText(this);
    aliasEt.setSingleLine();
    // The hint shows the city's own name, and the field starts with the current alias.
    aliasEt.setHint(cityWeather.name);
    aliasEt.setText(cityWeather.alias);
    // 清空别名即恢复城市原名
    new AlertDialog.Builder(this)
        .setTitle("修改城市名称")
        .setView(aliasEt)
        .setPositiveButton("确定", (dialog, which) -> presenter.updateAlias(cityWeather, aliasEt.getText().toString().trim()))
        .setNegativeButton("取消", null)
        .show();
  }

  private void addLocatedCity() {
    locationPermissionHelper.requestLocationPermission();
  }

  private void startLocating() {
    showToast("正在定位...");
    LocationClient client = new ALocationClientImpl(this, this);
    // Each fix is passed to onLocated together with this client, so the client can be stopped
    // there.
    client.registerLocationListener(location -> onLocated(client, location));
    client.start();
  }

  /**
   * 只取第一个定位结果
   */
  private void onLocated(LocationClient client, Location location) {
    client.stop();
    // The presenter call is posted to the decor view so that it runs on the UI thread, whatever
    // thread the location listener was called on.
    getWindow().getDecorView().post(() -> presenter.addLocatedCity(location));
  }

  @Override
  public void notifyCitiesChanged(boolean scrollToSelected) {
    cityAdapter.notifyDataSetChanged();
    // This method only ever hides the tip; showing it is left to showAddCityTip.
    if (!presenter.getCityWeathers().isEmpty()) {
      mAddCityTipTv.setVisibility(View.GONE);
    }
    if (scrollToSelected) {
      // Scrolls to the first selected row; when no row is selected, nothing scrolls.
      for (int i = 0; i < presenter.getCityWeathers().size(); i++) {
        if (presenter.getCityWeathers().get(i).selected) {
          mCitiesRv.scrollToPosition(i);
          break;
        }
      }
    }
  }

  @Override
  public void notifyCityRemoved(int position) {
    // getItemCount reads the list that is already shorter, so the range covers every remaining
    // row. Example: removing index 1 of 4 rebinds rows 0 to 2.
    cityAdapter.notifyItemRemoved(position);
    // 选中标记可能转移到了其他城市
    cityAdapter.notifyItemRangeChanged(0, cityAdapter.getItemCount());
  }

  @Override
  public void refreshList() {
    cityAdapter.notifyDataSetChanged();
    // The done action follows the mode, so it is visible only while select mode is on.
    mDoneTv.setVisibility(presenter.isSelectMode() ? View.VISIBLE : View.GONE);
  }

  @Override
  public void showEditAction() {
    mEditTv.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideEditAction() {
    mEditTv.setVisibility(View.GONE);
  }

  @Override
  public void showEditOptions() {
    PureListMenuDialog dialog = new PureListMenuDialog(this);
    // Each menu callback dismisses the dialog itself, because PureListMenuDialog never closes on a
    // click.
    dialog.addMenuItem(new ListMenuItem("编辑城市", R.drawable.screens_ic_edit, menuDialog -> {
      presenter.toggleEditMode();
      menuDialog.dismiss();
    }));
    dialog.addMenuItem(new ListMenuItem("添加定位城市", R.drawable.screens_ic_locate, menuDialog -> {
      addLocatedCity();
      menuDialog.dismiss();
    }));
    dialog.show();
  }

  @Override
  public void showAddCityTip() {
    mAddCityTipTv.setVisibility(View.VISIBLE);
  }

  @Override
  public void showKeepOneCityTip() {
    showToast("至少保留一个城市");
  }

  @Override
  public void finishDelayed(long delayMillis) {
    // finish is posted on the decor view, so it runs on the UI thread once delayMillis has passed
    // instead of right away.
    getWindow().getDecorView().postDelayed(this::finish, delayMillis);
  }

}
