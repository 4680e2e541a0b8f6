package cn.zalretro.adsuyi.adapter.admobile.interstitial;

import android.view.ViewGroup;

/**
 * A 16:9 card: the picture is the video's cover, and the content view is where the video goes.
 */
public class VideoInterstitialView extends PicInterstitialView {
    public VideoInterstitialView(ViewGroup parent) {
        super(parent);
    }

    @Override
    public void initLayout() {
        super.initLayout();
        // Same 16:9 override as TopPicInterstitialView, so an 810 px card gives a 455 px picture.
        image.getLayoutParams().height = contentRoot.getLayoutParams().width * 9 / 16;
    }
}
