package dorvidor.app.pureweather.model.event;

/**
 * 城市已添加
 */
public class CityAddedEvent {
}
