/*
 * Shows and updates one system notification for a download, keyed by the request code passed in,
 * so every repost replaces the same entry. The constructor builds it with the app's icon and a
 * waiting text and posts it. updateContentText rewrites the text through the notification's extras
 * and reposts. showInstallPrompt points the tap action at the APK file through the package
 * installer and sets auto-cancel.
 */
package com.zalbevo.video;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 下载进度通知
 */
public final class DownloadNotification {

    private NotificationManager notificationManager;

    private Notification notification;

    private Context context;

    private int notificationId;

    private String title;

    private int requestCode = 0;

    public DownloadNotification(Context context, String title, int requestCode) {
        this.context = context;
        this.title = title;
        this.requestCode = requestCode;
        // The id keeps the initial request code while requestCode itself is incremented later, so
        // updates replace this notification instead of adding new ones.
        this.notificationId = requestCode;
        this.notificationManager = ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE));

        String waitingText = "正在等待下载";
        Intent intent = new Intent();

        //初始化通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context);

        // If no drawable is found, largeIcon stays null and the notification has no large icon.
        Drawable appIcon = AdUtils.getAppIconDrawable(this.context, this.context.getPackageName());

        Bitmap largeIcon = null;
        if (appIcon != null) {
            largeIcon = AdUtils.drawableToBitmap(appIcon);
        }

        builder.setAutoCancel(true)
            .setLargeIcon(largeIcon)
            .setSmallIcon(AdUtils.getAppIconResource(this.context, this.context.getPackageName()))
            .setContentTitle(title)
            .setContentText(waitingText)
            .setContentIntent(PendingIntent.getActivity(this.context, this.requestCode, intent, PendingIntent.FLAG_IMMUTABLE));

        notification = builder.build();
        notificationManager.notify(notificationId, notification);

        // This repeats the waiting text just set, and in doing so advances requestCode past the
        // value the builder used.
        updateContentText("正在等待下载");
    }


    public void updateContentText(String contentText) {

        // The text is written straight into the built Notification's extras rather than rebuilt
        // through the builder, so only EXTRA_TEXT changes.
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, contentText);

        Intent intent = new Intent();

        // Post-increment uses the current code, then advances it. Starting at 5, the constructor's
        // call uses 5 and the next update uses 6, so each update gets a new request code.
        notification.contentIntent = PendingIntent.getActivity(context, requestCode++, intent, PendingIntent.FLAG_IMMUTABLE);

        notificationManager.notify(notificationId, notification);
    }

    /**
     * 通过反射读取资源 id，失败时返回 0
     */
    private static int getResourceId(String className, String fieldname){
        // Reads a public static field by reflection; for a static field the argument to get is
        // ignored. A missing class or field, or a value that does not parse as an integer, yields
        // 0.
        int resourceId = 0;
        try{
            Class cls = Class.forName(className);
            Field field = cls.getField(fieldname);
            String value = field.get(field.getName()).toString();
            resourceId = Integer.parseInt(value);
        }catch(Exception e){
            return 0;
        }
        return resourceId;
    }


    public void showInstallPrompt(File file) {

        Intent intent = new Intent();

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.setAction(Intent.ACTION_VIEW);

        intent.setDataAndType(AdUtils.getApkUri(context, file),
            "application/vnd.android.package-archive");

        // Lets the installer activity read the file URI it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Request code 0 is used here whatever the counter holds.
        notification.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);


        notification.extras.putCharSequence(Notification.EXTRA_TEXT, "点击安装");

        // Plain assignment replaces all flags the notification had, rather than adding auto-cancel
        // to them.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(notificationId, notification);
    }



}
