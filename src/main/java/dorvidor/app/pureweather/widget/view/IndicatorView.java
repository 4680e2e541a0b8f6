/*
 * Page dots for a ViewPager2: draws count dim dots centered horizontally and one bright dot at the
 * current position. bind registers a page-change callback that updates the position either
 * continuously while scrolling or once per selected page, and unbind removes it. Nothing is drawn
 * until setCount sets a positive count.
 */
package dorvidor.app.pureweather.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * ViewPager2 的页码圆点：绑定后跟随翻页高亮当前页
 */
public class IndicatorView extends View {

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final float radius;
  private final float spacing;
  private int count;
  /** 当前位置，可带翻页偏移的小数部分 */
  private float position;
  /**
   * Kept so unbind can unregister it; isBound reports whether it is set.
   */
  private ViewPager2.OnPageChangeCallback callback;

  public IndicatorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    float density = getResources().getDisplayMetrics().density;
    radius = 3 * density;
    spacing = 10 * density;
  }

  /**
   * @param followScroll true 时高亮点随手指滑动平滑移动，false 时翻页完成后再跳到新页
   */
  public void bind(ViewPager2 viewPager, boolean followScroll) {
    callback = new ViewPager2.OnPageChangeCallback() {
      @Override
      public void onPageScrolled(int page, float offset, int offsetPixels) {
        if (followScroll) {
          // The fractional offset places the bright dot between two dots during a swipe; 1 + 0.5
          // sits halfway between the second and third.
          setPosition(page + offset);
        }
      }

      @Override
      public void onPageSelected(int page) {
        if (!followScroll) {
          setPosition(page);
        }
      }
    };
    viewPager.registerOnPageChangeCallback(callback);
    // Sets the highlight to the current page at once, so it is correct before any page change.
    setPosition(viewPager.getCurrentItem());
  }

  public void unbind(ViewPager2 viewPager) {
    if (callback != null) {
      viewPager.unregisterOnPageChangeCallback(callback);
      callback = null;
    }
  }

  public boolean isBound() {
    return callback != null;
  }

  public void setCount(int count) {
    this.count = count;
    invalidate();
  }

  private void setPosition(float position) {
    this.position = position;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (count <= 0) {
      return;
    }
    // The dots span (count − 1) × spacing and are centered; five dots at density 2 (20 px spacing)
    // in a 200 px wide view start at x = 60.
    float startX = (getWidth() - (count - 1) * spacing) / 2f;
    float y = getHeight() / 2f;
    paint.setColor(0x66FFFFFF);
    for (int i = 0; i < count; i++) {
      canvas.drawCircle(startX + i * spacing, y, radius, paint);
    }
    paint.setColor(0xFFFFFFFF);
    // The position is clamped to the last index so the bright dot never goes past the final dot,
    // for example when count shrinks below the current page.
    canvas.drawCircle(startX + Math.min(position, count - 1) * spacing, y, radius, paint);
  }
}
