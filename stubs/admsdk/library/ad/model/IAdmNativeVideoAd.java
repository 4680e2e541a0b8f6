package admsdk.library.ad.model;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the admobile ad client's video ad: a native ad that plays in its own view.
 */
public interface IAdmNativeVideoAd extends IAdmNativeAd {
    View getAdView(Context context);
}
