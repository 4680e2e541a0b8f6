package admsdk.library.ad.model;

import android.view.View;

/**
 * Stand-in for the admobile ad client's native ad.
 */
public interface IAdmNativeAd {
    String getTitle();

    String getContent();

    String getImageUrl();

    void readyTouch(View view);
}
