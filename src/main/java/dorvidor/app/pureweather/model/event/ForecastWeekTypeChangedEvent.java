package dorvidor.app.pureweather.model.event;

/**
 * 预报星期显示类型变化
 */
public class ForecastWeekTypeChangedEvent {
}
