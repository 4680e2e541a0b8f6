/*
 * Event carrying the city row whose displayed weather may be outdated.
 */
package dorvidor.app.pureweather.model.event;

import dorvidor.app.pureweather.database.room.entity.CityWeather;

/**
 * 某城市页的天气可能已过期
 */
public class FragmentWeatherExpiredEvent {

    public final CityWeather cityWeather;

    public FragmentWeatherExpiredEvent(CityWeather cityWeather) {
        this.cityWeather = cityWeather;
    }
}
