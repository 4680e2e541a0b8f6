/*
 * Read-only ad settings: one global switch plus one integer per ad slot. The class has only
 * getters and no constructor or setters.
 */
package dorvidor.app.pureweather.model;

/**
 * APP 配置（服务端广告开关与各广告位策略）
 */
public class AppConfig {

    private boolean adStatus;
    private int adSplash;
    private int adFeed1;
    private int adFeed2;
    private int adCp;

    public boolean getAdStatus() {
        return adStatus;
    }

    public int getAdSplash() {
        return adSplash;
    }

    public int getAdFeed1() {
        return adFeed1;
    }

    public int getAdFeed2() {
        return adFeed2;
    }

    public int getAdCp() {
        return adCp;
    }
}
