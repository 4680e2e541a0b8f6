/*
 * Receives push callbacks. Registration success is only logged, and tapping a notification logs it
 * and opens the app at SplashActivity.
 */
package dorvidor.app.pureweather.receiver;

import android.content.Context;
import android.content.Intent;

import com.mixpush.core.MixPushMessage;
import com.mixpush.core.MixPushPlatform;
import com.mixpush.core.MixPushReceiver;
import com.velrimex.app.core.common.utils.Logger;

import dorvidor.app.pureweather.module.SplashActivity;

/**
 * 推送消息接收
 */
public class PushReceiver extends MixPushReceiver {

    @Override
    public void onRegisterSucceed(Context context, MixPushPlatform platform) {
        // token 由主页的 registerPush 上传
        Logger.d("推送注册成功: " + platform);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MixPushMessage message) {
        Logger.d("推送消息点击: " + message.getTitle() + " " + message.getContent());
        // 点击通知打开应用
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK is required because the activity is started from a receiver context, not from
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
