package cn.zalretro.adsuyi.ad.data;

/**
 * Stand-in for the ADSuyi ad SDK's native (feed) ad info type.
 */
public interface ADSuyiNativeAdInfo extends ADSuyiAdInfo {
    boolean isNativeExpress();
}
