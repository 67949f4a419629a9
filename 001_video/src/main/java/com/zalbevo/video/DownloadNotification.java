/*
 * Shows and updates one status-bar notification for an app download. The notification is keyed by
 * the id passed in, so every post replaces the same entry. The constructor builds it with a
 * waiting message, updateContentText changes the text as the download moves on, and
 * showInstallPrompt points its tap action at the downloaded package so the user can open the
 * system installer. Each update edits the single built Notification object in place and posts it
 * again.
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
 * The download notification
 */
public final class DownloadNotification {
    private NotificationManager notificationManager;
    /**
     * Starts at the value passed in and is incremented on each text update, so later
     * PendingIntents get new request codes.
     */
    private int requestCode = 0;
    private int notificationId;
    private Notification notification;

    private Context context;

    private String title;

    public DownloadNotification(Context context, String title, int requestCode) {
        this.context = context;
        this.title = title;
        this.requestCode = requestCode;
        this.notificationId = requestCode;

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Must run before updateContentText, which dereferences the notification built here.
        setupNotification("正在等待下载");

        updateContentText("正在等待下载");
    }

    private void setupNotification(String text) {
        Intent intent = new Intent();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Drawable icon = VideoHelper.getAppIcon(context, context.getPackageName());
        Bitmap bitmap = null;
        // A missing app icon leaves the large icon null, and the notification is still built.
        if (icon != null) {
            bitmap = VideoHelper.drawableToBitmap(icon);
        }
        builder.setAutoCancel(true)
                .setLargeIcon(bitmap)
                .setSmallIcon(VideoHelper.getAppIconRes(context, context.getPackageName()))

                .setContentTitle(title)
                .setContentText(text)

                .setContentIntent(PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE));

        notification = builder.build();

        notificationManager.notify(notificationId, notification);
    }

    public final void updateContentText(String text) {
        // The text is changed through the extras bundle instead of being rebuilt, so the title,
        // icons and flags set earlier stay as they were.
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
        Intent intent = new Intent();
        // Post-increment: with requestCode 7, this update uses 7, the same code as setup, and the
        // field then becomes 8.
        notification.contentIntent = PendingIntent.getActivity(context, requestCode++, intent, PendingIntent.FLAG_IMMUTABLE);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Reads a public static int field by reflection, given a class name and field name. It returns
     * 0 when the class or field is missing or any step fails.
     */
    private static int getResourceId(String cls, String name) {
        int v = 0;
        try {
            Class<?> r = Class.forName(cls);
            Field field = r.getField(name);
            // For a static field, the argument passed to get is ignored, so any object works
            // there.
            v = Integer.parseInt(field.get(field.getName()).toString());
        } catch (Exception e) {

        }
        return v;
    }

    public final void showInstallPrompt(final File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(VideoHelper.getApkUri(context, file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Request code 0 is used here, independent of the counter.
        notification.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        int resId = getResourceId("com.android.internal.R$id", "text");
        update("点击安装", resId, Notification.FLAG_AUTO_CANCEL);
    }

    private void update(String text, int id, int flags) {
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
        // Assigning replaces every earlier flag instead of adding to them, so only
        // FLAG_AUTO_CANCEL remains and a tap clears the prompt.
        notification.flags = flags;
        notificationManager.notify(notificationId, notification);
    }
}
