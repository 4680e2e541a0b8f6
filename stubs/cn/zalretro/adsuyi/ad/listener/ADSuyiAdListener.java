package cn.zalretro.adsuyi.ad.listener;

import cn.zalretro.adsuyi.ad.error.ADSuyiError;

/**
 * Stand-in for the ADSuyi ad SDK's base ad listener.
 */
public interface ADSuyiAdListener<T> {
    void onAdReceive(T adInfo);

    void onAdFailed(ADSuyiError error);
}
