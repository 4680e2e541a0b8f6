package cn.zalretro.adsuyi.listener;

/**
 * Stand-in for the ADSuyi ad SDK's image loading callback; the project only passes it on.
 */
public interface ADSuyiImageLoaderCallback {
}
