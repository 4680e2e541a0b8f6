/*
 * Cached weather for one city: realtime conditions, daily forecasts, alerts and the local update
 * time. Every nested type defines value equality. Two Weather objects therefore compare equal only
 * when all their content and updateTimeStamp match.
 */
package dorvidor.app.pureweather.model;

import java.util.List;
import java.util.Objects;

/**
 * 天气：实况、预报、预警
 */
public class Weather {

    public Realtime realtime;
    public List<Forecast> forecasts;
    public List<Alarm> alarms;
    /**
     * 本地更新时间戳（毫秒）
     */
    public long updateTimeStamp;

    /**
     * 实况天气
     */
    public static class Realtime {
        /**
         * 天气代码，如 d00、n01
         */
        public String weatherCode;
        public int temp;
        public int aqi;
        public String weather;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Realtime)) return false;
            Realtime that = (Realtime) o;
            return temp == that.temp && aqi == that.aqi
                    && Objects.equals(weatherCode, that.weatherCode) && Objects.equals(weather, that.weather);
        }

        @Override
        public int hashCode() {
            return Objects.hash(weatherCode, temp, aqi, weather);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Weather)) return false;
        Weather that = (Weather) o;
        // Because the timestamp is part of the comparison, the same data fetched at two different
        // moments is unequal. Forecasts and alarms are compared element by element, in list order,
        // through List.equals.
        return updateTimeStamp == that.updateTimeStamp && Objects.equals(realtime, that.realtime)
                && Objects.equals(forecasts, that.forecasts) && Objects.equals(alarms, that.alarms);
    }

    @Override
    public int hashCode() {
        return Objects.hash(realtime, forecasts, alarms, updateTimeStamp);
    }
}
