/*
 * launch starts an activity and lets ActivityNotFoundException escape, while start wraps launch,
 * logs the failure and returns false. openUrl uses launch and so can throw; the settings pages and
 * sharing use start. shareViewAsImage renders a view to a PNG in the cache, then shares it through
 * a FileProvider URI in a chooser.
 */
package com.velrimex.app.core.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 常用页面跳转与分享
 */
public class AppIntents {

  /** 启动页面，没有能处理它的应用时抛出 ActivityNotFoundException */
  private static void launch(Context context, Intent intent) {
    // A non-Activity context, such as the application, needs NEW_TASK or startActivity throws.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  /** 启动页面，返回是否成功打开 */
  private static boolean start(Context context, Intent intent) {
    try {
      launch(context, intent);
      return true;
    } catch (ActivityNotFoundException e) {
      Logger.error("start activity failed: " + e);
      return false;
    }
  }

  /** 用浏览器打开链接，没有浏览器时抛出 ActivityNotFoundException */
  public static void openUrl(Context context, String url) {
    // Uri.parse does not check the url, so a link that no app handles throws here.
    launch(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  /** 打开本应用的系统设置页 */
  public static boolean openAppSettings(Context context) {
    // A package: URI carrying this app's name opens its own details page.
    return start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package", context.getPackageName(), null)));
  }

  /** 打开系统定位设置页 */
  public static boolean openLocationSettings(Context context) {
    return start(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
  }

  /**
   * 将 view 绘制为 PNG，保存到 cache 下的 folder/fileName，通过 authority 对应的 FileProvider 分享
   */
  public static boolean shareViewAsImage(Context context, View view, String folder, String fileName,
                                         String authority) {
    // A view built off-screen has no size yet: lay it out at screen width and its own height.
    if (view.getWidth() == 0) {
      int width = context.getResources().getDisplayMetrics().widthPixels;
      view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
    // createBitmap throws if either size is 0, for example for a view that measures to no height.
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    File dir = new File(context.getCacheDir(), folder);
    File file = new File(dir, fileName);
    // The mkdirs result is ignored. If the folder is still missing, opening the stream throws
    // FileNotFoundException, which is caught below and returns false.
    dir.mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    } catch (IOException e) {
      Logger.error("save share image failed: " + e);
      return false;
    } finally {
      // Runs on both paths after compress, since the bitmap is not used again.
      bitmap.recycle();
    }
    // authority must name a FileProvider whose paths cover this cache folder, or getUriForFile
    // throws IllegalArgumentException.
    Uri uri = FileProvider.getUriForFile(context, authority, file);
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("image/png");
    intent.putExtra(Intent.EXTRA_STREAM, uri);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    // The result only tells whether the chooser opened, not whether anything was shared.
    return start(context, Intent.createChooser(intent, "分享"));
  }

}
