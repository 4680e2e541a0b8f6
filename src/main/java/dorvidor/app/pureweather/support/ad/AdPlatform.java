package dorvidor.app.pureweather.support.ad;

/**
 * Ad platforms the app asks the ad SDK for.
 */
public class AdPlatform {
    /** The splash ad comes only from the admobile platform (the adapter in cn.zalretro.adsuyi.adapter.admobile). */
    public static final String SPLASH_PLATFORM = "admobile";
}
