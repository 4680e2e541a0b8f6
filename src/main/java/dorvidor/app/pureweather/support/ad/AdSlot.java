package dorvidor.app.pureweather.support.ad;

/**
 * The app's ad slots, each with its own strategy in AdConfig: splash, interstitial (CP) and the two feed ads.
 */
public enum AdSlot {
    /**
     * Adding or reordering constants changes their ordinal values.
     */
    SPLASH, CP, FEED1, FEED2
}
