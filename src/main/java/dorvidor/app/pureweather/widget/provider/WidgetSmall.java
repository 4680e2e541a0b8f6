/*
 * Small widget: only its layout differs; content comes from the base fill.
 */
package dorvidor.app.pureweather.widget.provider;

import dorvidor.app.pureweather.R;

/**
 * 小号小部件：城市、温度、天气
 */
public class WidgetSmall extends BaseWidgetProvider {

    private static final WidgetSmall INSTANCE = new WidgetSmall();

    public static WidgetSmall getInstance() {
        return INSTANCE;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_small;
    }
}
