/*
 * Base for animated weather backgrounds. Subclasses supply a background drawable, a navigation-bar
 * color, the particle count, a base size and a per-frame velocity, and decide only how one
 * particle looks. setSize must run before drawing, because it sets the drawable bounds and
 * scatters the particles; until then every particle sits at the origin with size zero. Each draw
 * paints the background, then draws, moves and wraps every particle, counting frames as it goes.
 */
package dorvidor.app.pureweather.widget.dynamic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.Random;

/**
 * 动态天气背景：背景图加上一组移动的粒子 (雨滴、雪花、云、雾……)，由 DynamicWeatherView 逐帧绘制。
 */
public abstract class DynamicWeatherType {

  protected final boolean isDay;
  protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  protected final float density;
  protected int width;
  protected int height;
  /** 已绘制的帧数，用于闪烁等随时间变化的效果 */
  protected long frame;

  private final Random random = new Random();
  private final int backgroundImageRes;
  private final Drawable background;
  private final int navigationBarColor;
  /** 每个粒子：x, y, 大小 (px), 速度倍率 */
  private final float[][] particles;
  private final float sizeDp;
  /**
   * Speeds are in dp per frame; movement multiplies them by density and by each particle's own
   * multiplier.
   */
  private final float speedX;
  private final float speedY;

  /**
   * @param sizeDp 粒子的基准大小 (dp)
   * @param speedX 每帧横向移动 (dp)
   * @param speedY 每帧纵向移动 (dp)
   */
  protected DynamicWeatherType(Context context, boolean isDay, int backgroundImageRes, int colorRes,
                               int particleCount, float sizeDp, float speedX, float speedY) {
    this.isDay = isDay;
    this.backgroundImageRes = backgroundImageRes;
    this.background = ContextCompat.getDrawable(context, backgroundImageRes);
    this.navigationBarColor = ContextCompat.getColor(context, colorRes);
    this.density = context.getResources().getDisplayMetrics().density;
    this.particles = new float[particleCount][4];
    this.sizeDp = sizeDp;
    this.speedX = speedX;
    this.speedY = speedY;
  }

  /** 设置绘制区域大小，并把粒子随机撒在区域内 */
  public void setSize(int width, int height) {
    this.width = width;
    this.height = height;
    // The background stretches to the full area on every size change.
    background.setBounds(0, 0, width, height);
    for (float[] particle : particles) {
      particle[0] = random.nextFloat() * width;
      particle[1] = random.nextFloat() * height;
      // Size ranges from 0.5 to 1.5 times the base size in px; a 10 dp base at density 2 gives 10
      // to 30 px.
      particle[2] = sizeDp * density * (0.5f + random.nextFloat());
      // The speed multiplier ranges from 0.6 to 1.4, so particles of one type move at different
      // rates.
      particle[3] = 0.6f + random.nextFloat() * 0.8f;
    }
  }

  public int getNavigationBarColor() {
    return navigationBarColor;
  }

  public int getBackgroundImageRes() {
    return backgroundImageRes;
  }

  /** 画一帧：背景，再画出每个粒子并按速度移动，移出边界的从另一侧回来 */
  public void draw(Canvas canvas) {
    background.draw(canvas);
    // Incremented before particles are drawn, so subclasses see a count that starts at 1 on the
    // first frame.
    frame++;
    for (float[] particle : particles) {
      drawParticle(canvas, particle[0], particle[1], particle[2]);
      // A margin of four sizes lets a particle leave the view fully before it reappears at the
      // opposite edge; a 10 px particle in a 400 px wide view wraps once x passes 440 and restarts
      // at -40.
      float margin = particle[2] * 4;
      particle[0] += speedX * particle[3] * density;
      particle[1] += speedY * particle[3] * density;
      if (particle[0] > width + margin) {
        particle[0] = -margin;
      } else if (particle[0] < -margin) {
        particle[0] = width + margin;
      }
      if (particle[1] > height + margin) {
        particle[1] = -margin;
      } else if (particle[1] < -margin) {
        particle[1] = height + margin;
      }
    }
  }

  /** 粒子是否属于较大的一半，用于同一种天气里画两种粒子 */
  protected boolean isLarge(float size) {
    // The threshold is the base size in px, the midpoint of the 0.5 to 1.5 range set in setSize,
    // so roughly half the particles count as large.
    return size > sizeDp * density;
  }

  /**
   * A cloud is three overlapping filled circles: a main one plus smaller ones to its right and
   * left, each shifted slightly down.
   */
  protected void drawCloud(Canvas canvas, float x, float y, float size, int color) {
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(color);
    canvas.drawCircle(x, y, size, paint);
    canvas.drawCircle(x + size * 0.9f, y + size * 0.25f, size * 0.75f, paint);
    canvas.drawCircle(x - size * 0.9f, y + size * 0.3f, size * 0.65f, paint);
  }

  protected abstract void drawParticle(Canvas canvas, float x, float y, float size);
}
