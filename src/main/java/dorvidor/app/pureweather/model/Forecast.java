/*
 * One day of forecast with its minimum and maximum temperature. Value equality over the date and
 * both temperatures lets Weather.equals compare whole forecast lists.
 */
package dorvidor.app.pureweather.model;

import java.util.Objects;

/**
 * 逐日预报
 */
public class Forecast {

    /**
     * 日期，格式 yyyy-MM-dd
     */
    public String date;
    public int tempMin;
    public int tempMax;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Forecast)) return false;
        Forecast that = (Forecast) o;
        return tempMin == that.tempMin && tempMax == that.tempMax && Objects.equals(date, that.date);
    }

    @Override
    public int hashCode() {
        return Objects.hash(date, tempMin, tempMax);
    }
}
