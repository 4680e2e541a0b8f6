/*
 * Builds the white, rounded card used for share images. createCardView puts a single vertical
 * LinearLayout inside the card, and getContentLayout returns it so callers can add rows in order.
 */
package dorvidor.app.pureweather.support;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

/**
 * 分享图片的卡片：白底圆角卡片，内容按竖直方向依次加入 getContentLayout
 */
public class ShareImageUtils {

  public static CardView createCardView(Context context) {
    float density = context.getResources().getDisplayMetrics().density;
    CardView cardView = new CardView(context);
    cardView.setCardBackgroundColor(Color.WHITE);
    cardView.setRadius(8 * density);
    // Zero elevation means the card casts no shadow in the exported image.
    cardView.setCardElevation(0);
    LinearLayout contentLayout = new LinearLayout(context);
    contentLayout.setOrientation(LinearLayout.VERTICAL);
    // 12dp of padding on every side; at density 3 that is 36px.
    int padding = (int) (12 * density);
    contentLayout.setPadding(padding, padding, padding, padding);
    cardView.addView(contentLayout, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return cardView;
  }

  public static LinearLayout getContentLayout(CardView cardView) {
    // Depends on the structure built by createCardView, where child 0 is the LinearLayout. A card
    // built some other way fails this cast or returns null.
    return (LinearLayout) cardView.getChildAt(0);
  }
}
