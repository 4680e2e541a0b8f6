package dorvidor.app.pureweather.model.event;

/**
 * 天气折线类型变化
 */
public class WeatherLineTypeChangedEvent {
}
