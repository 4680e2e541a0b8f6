/*
 * Builds the view tree of an interstitial ad from a template id and fills it with an image, title
 * and description. The static factory picks a subclass and hands it the image-loader callback.
 * Each constructor then runs initViews, onViewsReady and initLayout in that order, so subclasses
 * create their widgets first and size them last. bindData is called afterwards: it loads the
 * picture through the SDK's shared image loader and sets any text views the subclass created.
 */
package cn.zalretro.adsuyi.adapter.admobile.interstitial;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalretro.adsuyi.ADSuyiSdk;
import cn.zalretro.adsuyi.listener.ADSuyiImageLoaderCallback;

public abstract class InterstitialView {
    protected Context context;
    protected ViewGroup parent;
    protected ViewGroup contentRoot;
    protected ImageView closeButton;
    protected LinearLayout container;
    protected ImageView image;
    protected TextView tagView;
    protected TextView titleView;
    protected TextView descView;

    protected ImageView closeIcon;

    protected String style;

    /**
     * Leaves style null; only the two-argument constructor sets it.
     */
    public InterstitialView(ViewGroup parent) {
        this.parent = parent;
        this.context = parent.getContext();
        // These run from the base constructor, before any field initializer or constructor body of
        // the subclass, so overrides must not rely on subclass state.
        initViews();
        onViewsReady();
        initLayout();
    }

    public InterstitialView(ViewGroup parent, String style) {
        this.parent = parent;
        this.style = style;
        this.context = parent.getContext();
        initViews();
        onViewsReady();
        initLayout();
    }

    // Returns null for an unsupported template id.
    public static InterstitialView create(ViewGroup parent, int templateId, String style, ADSuyiImageLoaderCallback adSuyiImageLoaderCallback) {
        InterstitialView view = null;
        // Only template 2 receives style; for 1 and 4 it is dropped, and 3 yields null.
        switch (templateId) {
            case 1:
                view = new PicInterstitialView(parent);
                break;
            case 2:
                view = new TopPicInterstitialView(parent, style);
                break;
            case 4:
                view = new VideoInterstitialView(parent);
                break;
        }
        if (view != null) {
            view.setImageLoaderCallback(adSuyiImageLoaderCallback);
        }
        return view;
    }

    public abstract void initViews();

    private ADSuyiImageLoaderCallback imageLoaderCallback;

    public void setImageLoaderCallback(ADSuyiImageLoaderCallback imageLoaderCallback) {
        this.imageLoaderCallback = imageLoaderCallback;
    }

    public void bindData(String imageUrl, String title, String description) {
        // image has no null check, so initViews must assign it; titleView and descView may stay
        // null.
        ADSuyiSdk.getInstance().getImageLoader().loadImage(image.getContext(), imageUrl, image, imageLoaderCallback);
        if (titleView != null) {
            titleView.setText(title);
        }
        if (descView != null) {
            descView.setText(description);
        }
    }

    public abstract View getRootView();

    public abstract View getContentView();

    public abstract void initLayout();

    public void onViewsReady() {

    }

    public ImageView getCloseIcon() {
        return closeIcon;
    }

    public void release() {

    }
}
