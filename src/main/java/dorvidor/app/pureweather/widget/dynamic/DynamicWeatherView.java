/*
 * Hosts a DynamicWeatherType and drives its animation by requesting another frame after every
 * draw. With no type, it draws nothing and stops requesting frames.
 */
package dorvidor.app.pureweather.widget.dynamic;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 动态天气背景视图：每帧让当前的 DynamicWeatherType 绘制一次，只在视图可见时持续刷新。
 */
public class DynamicWeatherView extends View {

  private DynamicWeatherType type;

  public DynamicWeatherView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setType(DynamicWeatherType type) {
    this.type = type;
    invalidate();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (type != null) {
      // The type's particles are scattered again on every size change.
      type.setSize(w, h);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (type == null) {
      return;
    }
    type.draw(canvas);
    // Requesting the next frame from onDraw keeps the animation looping; the early return for a
    // null type ends the loop.
    postInvalidateOnAnimation();
  }
}
