package cn.zalretro.adsuyi.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ADSuyi ad SDK's view helper: detaching a view, the platform badge (bottom left) and
 * the close icon (top right).
 */
public class ADSuyiViewUtil {
    public static void removeSelfFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void addDefaultAdTargetView(int drawableRes, RelativeLayout parent) {
        ImageView target = new ImageView(parent.getContext());
        target.setImageResource(drawableRes);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parent.addView(target, params);
    }

    public static ImageView getDefaultCloseView(Context context) {
        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        return close;
    }

    public static void addDefaultCloseIcon(ImageView closeIcon, RelativeLayout parent) {
        int size = (int) (24 * parent.getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMargins(size / 3, size / 3, size / 3, size / 3);
        parent.addView(closeIcon, params);
    }
}
