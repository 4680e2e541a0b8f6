package admsdk.library.ad;

import admsdk.library.ad.listener.AdLoadListener;

/**
 * Stand-in for the admobile ad client's interface (see AdmobileAdClient).
 */
public interface IAdmobileAdClient {
    void setRewardVodSkipTime(int skipTime);

    void setRewardVodDirection(boolean vertical);

    void setAdSize(int width, int height);

    void loadAd(boolean needCache, boolean needVideoCache, String adType, String placementId, String extraData, AdLoadListener listener);

    void release();
}
