package admsdk.library.ad.listener;

import admsdk.library.ad.model.IAdmNativeAd;

/**
 * Stand-in for the admobile ad client's load listener.
 */
public interface AdLoadListener {
    void onSuccess(IAdmNativeAd ad);

    void onFailed(String errorMsg);
}
