package admsdk.library.ad.model;

/**
 * Stand-in for the admobile ad client's reward (and full screen) video ad.
 */
public interface IAdmNativeRewardAd extends IAdmNativeVideoAd {
}
