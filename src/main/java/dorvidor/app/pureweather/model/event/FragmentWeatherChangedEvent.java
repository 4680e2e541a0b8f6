/*
 * Event carrying the city row whose page weather changed; the field cannot be replaced once the
 * event is built.
 */
package dorvidor.app.pureweather.model.event;

import dorvidor.app.pureweather.database.room.entity.CityWeather;

/**
 * 某城市页的天气变化
 */
public class FragmentWeatherChangedEvent {

    public final CityWeather cityWeather;

    public FragmentWeatherChangedEvent(CityWeather cityWeather) {
        this.cityWeather = cityWeather;
    }
}
