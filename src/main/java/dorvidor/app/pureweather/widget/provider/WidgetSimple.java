/*
 * Simple widget: only its layout differs; content comes entirely from the base fill.
 */
package dorvidor.app.pureweather.widget.provider;

import dorvidor.app.pureweather.R;

/**
 * 简约小部件：大号温度，城市与天气
 */
public class WidgetSimple extends BaseWidgetProvider {

    private static final WidgetSimple INSTANCE = new WidgetSimple();

    public static WidgetSimple getInstance() {
        return INSTANCE;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_simple;
    }
}
