/*
 * Holds the shared state of an interstitial template built around a native ad: the inflated root,
 * the clickable area, the close icon, and the image and text views. The factory picks a subclass
 * by style and sets the image-loader callback. The constructor runs initViews and then
 * adjustLayout, so subclasses must create their views before the layout step uses them. Callers
 * then read the root, close and click views, and call bindData to show the ad's image, title and
 * content.
 */
package cn.zalretro.adsuyi.adapter.admobile.interstitial.template;

import admsdk.library.ad.model.IAdmNativeAd;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalretro.adsuyi.ADSuyiSdk;
import cn.zalretro.adsuyi.listener.ADSuyiImageLoaderCallback;

import java.util.List;

public abstract class InterstitialTemplate {
    protected IAdmNativeAd ad;
    protected Context context;
    protected ViewGroup parent;
    protected ViewGroup rootView;
    protected RelativeLayout container;
    protected ViewGroup clickArea;

    protected ImageView mainImage;
    protected ImageView closeIcon;
    protected TextView titleView;
    protected TextView descView;

    /**
     * Starts at 0 and changes only through setStyle; create does not pass its style argument here,
     * so subclasses read it when the first draw happens.
     */
    protected int style;

    public InterstitialTemplate(ViewGroup parent, IAdmNativeAd ad) {
        this.parent = parent;
        this.ad = ad;
        this.context = parent.getContext();
        initViews();
        adjustLayout();
    }

    public abstract void initViews();

    // Unknown styles fall back to the picture template.
    public static InterstitialTemplate create(ViewGroup parent, int style, IAdmNativeAd ad, ADSuyiImageLoaderCallback loaderCallback) {
        InterstitialTemplate template;
        switch (style) {
            case 2:
                template = new TopPicTemplate(parent, ad);
                break;
            case 4:
                template = new VideoTemplate(parent, ad);
                break;
            default:
                template = new PicTemplate(parent, ad);
                break;
        }

        template.setImageLoaderCallback(loaderCallback);
        return template;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Empty by default; only the video template overrides it to resize its root.
     */
    public void onSizeChanged(int width, int height) {

    }

    private ADSuyiImageLoaderCallback imageLoaderCallback;

    public void setImageLoaderCallback(ADSuyiImageLoaderCallback imageLoaderCallback) {
        this.imageLoaderCallback = imageLoaderCallback;
    }

    public abstract View getRootView();

    public abstract void adjustLayout();

    public abstract ImageView getCloseView();

    public abstract List<View> getClickViews();

    public abstract ViewGroup getClickArea();

    public void bindData() {
        // Each piece is skipped when the ad or its view is null, so a template without text views
        // only loads the image.
        if (ad != null && mainImage != null) {
            ADSuyiSdk.getInstance().getImageLoader().loadImage(mainImage.getContext(), ad.getImageUrl(), mainImage, imageLoaderCallback);
        }
        if (ad != null && titleView != null) {
            titleView.setText(ad.getTitle());
        }
        if (ad != null && descView != null) {
            descView.setText(ad.getContent());
        }
    }

    public void release() {

    }
}
