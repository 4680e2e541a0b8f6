/*
 * Immutable result of one location fix: coordinates plus the district, city and province names.
 * The coordinates are wrapped in a nested LatLng whose constructor is private, so only Location
 * creates them. Callers read lat and lng through getLatLng().
 */
package dorvidor.app.pureweather.model.locate;

/**
 * 一次定位结果：经纬度与逆地理得到的区县、城市、省份
 */
public class Location {

    private final LatLng latLng;
    private final String district;
    private final String city;
    private final String province;

    public Location(double lat, double lng, String district, String city, String province) {
        this.latLng = new LatLng(lat, lng);
        this.district = district;
        this.city = city;
        this.province = province;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getDistrict() {
        return district;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public static class LatLng {
        private final double lat;
        private final double lng;

        private LatLng(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
