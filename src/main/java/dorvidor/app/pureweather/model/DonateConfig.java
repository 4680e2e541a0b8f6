package dorvidor.app.pureweather.model;

/**
 * 捐助配置
 */
public class DonateConfig {

    /**
     * 捐助方式：0 支付宝收款码，1 支付宝转账
     */
    private int way;

    /**
     * Read-only; no setter exists in this class.
     */
    public int getWay() {
        return way;
    }
}
