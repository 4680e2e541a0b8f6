package dorvidor.app.pureweather.model.event;

/**
 * 首页壁纸开关变化
 */
public class HomeWallpaperSwitchChangedEvent {
}
