/*
 * Room row for one saved city together with its cached weather. A located city and a manually
 * added copy of the same area get different keys, because newInstance prefixes located ids.
 * extractRealId strips the prefix again before the id is sent to the server. Identity depends on
 * the key alone, and the weather object is stored as a JSON text column through the nested
 * converter.
 */
package dorvidor.app.pureweather.database.room.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import com.google.gson.Gson;

import dorvidor.app.pureweather.model.Weather;

import java.util.Objects;

/**
 * 本地城市及其天气，表 local_city_weather。定位得到的城市 id 带 "PL_" 前缀，
 * 以便与手动添加的同一城市并存。
 */
@Entity(tableName = "local_city_weather")
public class CityWeather {

    private static final String LOCATE_PREFIX = "PL_";

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "city_id")
    public String cityId;
    public boolean locate;
    @ColumnInfo(name = "create_time")
    public long createTime;
    public String name;
    public String pinyin;
    public String city;
    public String province;
    public double lat;
    public double lng;
    @TypeConverters(WeatherTypeConverter.class)
    public Weather weather;
    /**
     * 用户设置的别名
     */
    public String alias;
    public boolean selected;

    /**
     * Sets only the key and the locate flag; every other field keeps its default until filled in.
     * Example: newInstance("101", true) gives the key "PL_101", and newInstance("101", false)
     * gives "101".
     */
    public static CityWeather newInstance(String cityId, boolean locate) {
        CityWeather cityWeather = new CityWeather();
        cityWeather.cityId = locate ? LOCATE_PREFIX + cityId : cityId;
        cityWeather.locate = locate;
        return cityWeather;
    }

    /**
     * 去掉定位城市 id 的 "PL_" 前缀，得到服务端的城市 id
     */
    public static String extractRealId(String cityId) {
        // Null or unprefixed ids pass through unchanged; "PL_101" becomes "101".
        if (cityId != null && cityId.startsWith(LOCATE_PREFIX)) {
            return cityId.substring(LOCATE_PREFIX.length());
        }
        return cityId;
    }

    public String getShowName() {
        return getShowName(true);
    }

    /**
     * @param useAlias 为 true 且设置了别名时显示别名，否则显示城市名
     */
    public String getShowName(boolean useAlias) {
        // TextUtils.isEmpty treats null and "" alike, so clearing the alias brings back the city
        // name.
        return useAlias && !TextUtils.isEmpty(alias) ? alias : name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CityWeather)) return false;
        // Equality uses only the key, so a row holding new weather still matches the old row in
        // lists.
        return TextUtils.equals(cityId, ((CityWeather) o).cityId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(cityId);
    }

    /**
     * Weather 与 JSON 文本互转
     */
    public static class WeatherTypeConverter {

        private static final Gson GSON = new Gson();

        @TypeConverter
        public String weatherToString(Weather weather) {
            return weather == null ? null : GSON.toJson(weather);
        }

        @TypeConverter
        public Weather stringToWeather(String json) {
            return json == null ? null : GSON.fromJson(json, Weather.class);
        }
    }
}
