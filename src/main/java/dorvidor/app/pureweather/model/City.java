/*
 * City or district record: area id, names, parent city and province, with coordinates in a nested
 * position.
 */
package dorvidor.app.pureweather.model;

/**
 * 城市（区县）
 */
public class City {

    public String areaId;
    public String name;
    public String pinyin;
    public String city;
    public String province;
    public Position position;

    public static class Position {
        public double lat;
        public double lng;
    }
}
