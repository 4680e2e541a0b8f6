package cn.zalretro.adsuyi;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import cn.zalretro.adsuyi.config.ADSuyiInitConfig;
import cn.zalretro.adsuyi.listener.ADSuyiImageLoaderCallback;
import cn.zalretro.adsuyi.util.ADSuyiLogUtil;

/**
 * Stand-in for the ADSuyi ad SDK's entry point (no ad network behind it): keeps the init config and
 * serves an image loader that fetches nothing.
 */
public class ADSuyiSdk {
    private static final ADSuyiSdk INSTANCE = new ADSuyiSdk();
    private final ImageLoader imageLoader = new ImageLoader();

    public static ADSuyiSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ADSuyiInitConfig config) {
        ADSuyiLogUtil.setDebug(config.isDebug());
        ADSuyiLogUtil.d("init appId=" + config.getAppId());
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /** Shows a solid placeholder colour in place of the image at any url. */
    public static class ImageLoader {
        public void loadImage(Context context, String url, ImageView imageView, ADSuyiImageLoaderCallback callback) {
            imageView.setImageDrawable(new ColorDrawable(0xFF90A4AE));
        }
    }
}
