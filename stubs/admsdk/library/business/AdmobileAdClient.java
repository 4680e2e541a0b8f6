package admsdk.library.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import admsdk.library.ad.IAdmobileAdClient;
import admsdk.library.ad.listener.AdLoadListener;
import admsdk.library.ad.model.IAdmNativeAd;
import admsdk.library.ad.model.IAdmNativeRewardAd;

/**
 * Stand-in for the admobile ad client (no ad network behind it). Each load answers on the main thread
 * with one placeholder ad of the type asked: a title, a text and a placeholder image url, and for the
 * video types (REWARD_VIDEO, FULL_SCREEN_VIDEO) a reward video ad whose video is a plain view; an empty
 * placement id fails. Sizes and skip times are not used by the placeholder. After release a client
 * reports nothing.
 */
public class AdmobileAdClient {
    private static final AdmobileAdClient INSTANCE = new AdmobileAdClient();

    public static AdmobileAdClient getInstance() {
        return INSTANCE;
    }

    public IAdmobileAdClient getAdmobileAdClient() {
        return new Client();
    }

    private static class Client implements IAdmobileAdClient {
        private boolean released;

        @Override
        public void setRewardVodSkipTime(int skipTime) {
        }

        @Override
        public void setRewardVodDirection(boolean vertical) {
        }

        @Override
        public void setAdSize(int width, int height) {
        }

        @Override
        public void loadAd(boolean needCache, boolean needVideoCache, String adType, String placementId, String extraData, AdLoadListener listener) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (released) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    listener.onFailed("empty placement id");
                } else if ("REWARD_VIDEO".equals(adType) || "FULL_SCREEN_VIDEO".equals(adType)) {
                    listener.onSuccess(new VideoAd(adType));
                } else {
                    listener.onSuccess(new NativeAd(adType));
                }
            });
        }

        @Override
        public void release() {
            released = true;
        }
    }

    private static class NativeAd implements IAdmNativeAd {
        private final String adType;

        NativeAd(String adType) {
            this.adType = adType;
        }

        @Override
        public String getTitle() {
            return "admobile " + adType + " ad";
        }

        @Override
        public String getContent() {
            return "A placeholder ad of the admobile stand-in.";
        }

        @Override
        public String getImageUrl() {
            return "placeholder://admobile/" + adType;
        }

        @Override
        public void readyTouch(View view) {
            // The stand-in tracks no touches.
        }
    }

    private static class VideoAd extends NativeAd implements IAdmNativeRewardAd {
        private View adView;

        VideoAd(String adType) {
            super(adType);
        }

        @Override
        public View getAdView(Context context) {
            if (adView == null) {
                adView = new View(context);
                adView.setBackgroundColor(0xFF263238);
            }
            return adView;
        }
    }
}
