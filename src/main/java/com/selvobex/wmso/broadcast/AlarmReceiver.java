/*
 * Handles a broadcast by posting one reminder notification. On Android 8.0 and later it first
 * registers the "weigh_remind" channel. It then builds a notification on that channel with the
 * launcher icon, the current time and the default sound, and posts it under the fixed id 10.
 */
package com.selvobex.wmso.broadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.selvobex.wmso.R;
import com.selvobex.wmso.util.L;

// 模拟定时器外发推送通知
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        L.e("周期闹钟");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8.0 起通知须属于一个渠道，否则不显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an id that already exists does not add a second channel, so
            // this can run on every broadcast.
            manager.createNotificationChannel(new NotificationChannel("weigh_remind", "称重提醒", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The channel id here must match the one created above, or nothing is shown on Android 8.0
        // and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "weigh_remind");
        builder.setContentTitle("WMSO") // 标题
                .setContentText("称重提醒") // 内容
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.ic_launcher) // 小图标
                .setWhen(System.currentTimeMillis()) // 发送时间
                .setTicker("是时候称重啦~") // 第一次提示消息的时候显示在通知栏上
                .setDefaults(Notification.DEFAULT_SOUND); // 向通知添加默认声音
        Notification notification = builder.build(); // 构建通知对象
        // The id is fixed, so a later broadcast replaces a notification that is still showing
        // instead of adding another one.
        manager.notify(10, notification); // 发送通知 ,通知的id为10

    }
}
