/*
 * Event carrying the new state of the auto-locate switch.
 */
package dorvidor.app.pureweather.model.event;

/**
 * 自动定位开关变化
 */
public class AutoLocateSwitchChangedEvent {

    public final boolean enable;

    public AutoLocateSwitchChangedEvent(boolean enable) {
        this.enable = enable;
    }
}
