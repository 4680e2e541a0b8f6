package cn.zalretro.adsuyi.ad.widget;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ADSuyi ad SDK's splash container: the view a platform adapter shows its splash ad in.
 */
public class ADSuyiSplashAdContainer extends RelativeLayout {
    public ADSuyiSplashAdContainer(Context context) {
        super(context);
    }
}
