package cn.zalretro.adsuyi.ad.data;

/**
 * Stand-in for the ADSuyi ad SDK's ad info type.
 */
public interface ADSuyiAdInfo {
    void release();
}
