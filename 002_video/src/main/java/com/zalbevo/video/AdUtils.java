/*
 * Groups static helpers used across the SDK: device and app identifiers and the request-body
 * strings built from them, MD5 hashing of a file, installing and launching apps through intents,
 * splitting a URL query, and reading app icons as drawables, bitmaps or resource ids.
 * getSetupParam and markSetupInitialized work as a pair: the first reports "1" until the second
 * stores a non-empty value under the installed-app key. Several helpers turn a failure into a
 * neutral result ("", null or 0) instead of throwing it.
 */
package com.zalbevo.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备、请求参数、文件与应用的工具方法
 */
final class AdUtils {

    static int dpToPx(Context context, float dp) {
        // Adds 0.5 before the int cast to round to nearest: 10 dp at density 2.75 gives 27.5 +
        // 0.5, which yields 28 px rather than 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    static int dpToPxDefault(float dp) {
        // Uses the system resources' density rather than a Context's, so it needs no Context; the
        // rounding is the same half-up rule as dpToPx.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** The package name, sent as the "package_name" header. */
    static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The device id, sent as the "device_id" header. */
    static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The common start of every request body; it ends in '&'. */
    static String buildRequestParams(Context context, String placementId) {
        // With app_id "app1" and no placement the result is "app_id=app1&device_id=<id>&", and
        // callers append their own key=value pairs right after the final '&'. Values are not
        // URL-encoded here.
        String prefix = "app_id=" + FileUtils.getPreference(context, "app_id", "") + "&device_id="
            + getDeviceId(context) + "&";
        if (!TextUtils.isEmpty(placementId)) {
            prefix += "placement_id=" + placementId + "&";
        }
        return prefix;
    }

    /** "1" until an init with it has been answered (first init after install), then "". */
    static String getSetupParam(Context context) {
        return TextUtils.isEmpty(FileUtils.getPreference(context, Constants.installedAppKey, "")) ? "1" : "";
    }

    static void markSetupInitialized(Context context, String setup) {
        // An empty value, which getSetupParam returns once the flag is stored, leaves the stored
        // flag untouched, so the flag cannot be cleared through this method.
        if (!TextUtils.isEmpty(setup)) {
            FileUtils.putPreference(context, Constants.installedAppKey, setup);
        }
    }

    /** Device and system properties as "k=v&k=v". */
    static String getCommonParams() {
        // Brand, model and release are URL-encoded because they may contain spaces or '&'; sdk_int
        // is numeric and goes in raw.
        return "os_version=" + Uri.encode(Build.VERSION.RELEASE) + "&sdk_int=" + Build.VERSION.SDK_INT
            + "&brand=" + Uri.encode(Build.BRAND) + "&model=" + Uri.encode(Build.MODEL);
    }

    /**
     * Broadcasts the action with data under the "data" extra; setPackage limits delivery to
     * receivers in this app's own package.
     */
    static void dispatchAction(Context context, String action, String data) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("data", data);
        context.sendBroadcast(intent);
    }

    /** Lower-case hex MD5 of the file, "" when it cannot be read. */
    static String getFileMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Reads in 8 KB chunks, so a large APK is hashed without being loaded into memory
            // whole.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x keeps each byte's leading zero, so an MD5 always becomes 32 hex characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing file, a read error or an unavailable algorithm all collapse into "", which
            // never equals a real hash.
            return "";
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }
    }

    static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the context may be a Service or Application rather than an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(getApkUri(context, file), "application/vnd.android.package-archive");
        // Grants the installer read access to the content uri used from API 24 on; without the
        // grant the installer cannot open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // A missing installer activity or a rejected uri is only logged, and the caller gets
            // no signal of it.
            e.printStackTrace();
        }
    }

    /**
     * The APK as the installer reads it: from API 24 on, a content uri of the FileProvider that the
     * manifest declares under the package name + ".fileprovider"; before, the installer takes only a
     * file uri.
     */
    static Uri getApkUri(Context context, File file) {
        if (Build.VERSION.SDK_INT < 24) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** auto_open: launches the newly installed app. */
    static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package with no launcher activity yields null, and nothing is started.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** The query of the url as raw (not decoded) key/value pairs. */
    static Map parseUrlParams(String url) {
        Map<String, String> params = new HashMap<String, String>();
        // Everything after the first '?' counts as the query; a '#' fragment is not stripped and
        // stays in the last value.
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        for (String pair : url.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 drops pairs with no '=' and pairs with an empty key; a later duplicate key
            // overwrites an earlier one. Example: "a?x=1&y&=2&x=3" gives {x=3}.
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    static Drawable getAppIconDrawable(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned as it is, not copied.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size reports -1, and max(1, ...) keeps createBitmap from
        // getting a non-positive dimension.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
            Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    static int getAppIconResource(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).icon;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 is never a valid resource id, so it marks an unknown package.
            return 0;
        }
    }
}
