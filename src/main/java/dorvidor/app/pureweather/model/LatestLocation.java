/*
 * Last located place, plus a city id that is set separately through setCityId. Equality ignores
 * cityId and compares only district, city and province.
 */
package dorvidor.app.pureweather.model;

import android.text.TextUtils;

import java.util.Objects;

/**
 * 最近一次定位的位置及对应的城市 id；位置相同（区县、城市、省份）即视为同一位置，没有地名的位置不算同一位置
 */
public class LatestLocation {

    private String district;
    private String city;
    private String province;
    private String cityId;

    public LatestLocation(String district, String city, String province) {
        this.district = district;
        this.city = city;
        this.province = province;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LatestLocation)) return false;
        // A location with no district, city or province is unequal even to an identical copy,
        // though it still equals itself, so an empty location never matches a stored one. hashCode
        // still hashes the three fields, which is consistent because unequal objects may share a
        // hash.
        if (TextUtils.isEmpty(district) && TextUtils.isEmpty(city) && TextUtils.isEmpty(province)) return false;
        LatestLocation that = (LatestLocation) o;
        return TextUtils.equals(district, that.district) && TextUtils.equals(city, that.city)
                && TextUtils.equals(province, that.province);
    }

    @Override
    public int hashCode() {
        return Objects.hash(district, city, province);
    }
}
