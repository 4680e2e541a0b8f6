/*
 * Compact widget: only its own layout differs, and all content comes from the base fill of city,
 * temperature and weather.
 */
package dorvidor.app.pureweather.widget.provider;

import dorvidor.app.pureweather.R;

/**
 * 紧凑小部件：城市、天气、温度排成一行
 */
public class WidgetCompact extends BaseWidgetProvider {

    private static final WidgetCompact INSTANCE = new WidgetCompact();

    public static WidgetCompact getInstance() {
        return INSTANCE;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_compact;
    }
}
