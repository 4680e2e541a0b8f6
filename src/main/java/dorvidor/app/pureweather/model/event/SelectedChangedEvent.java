/*
 * Event carrying the city row that became selected or whose weather changed.
 */
package dorvidor.app.pureweather.model.event;

import dorvidor.app.pureweather.database.room.entity.CityWeather;

/**
 * 选中城市或其天气变化
 */
public class SelectedChangedEvent {

    public final CityWeather cityWeather;

    public SelectedChangedEvent(CityWeather cityWeather) {
        this.cityWeather = cityWeather;
    }
}
