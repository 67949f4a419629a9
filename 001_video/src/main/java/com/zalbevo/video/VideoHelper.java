/*
 * Static helpers used across the SDK: dp-to-pixel conversion, screen size, URL query parsing, file
 * MD5, APK install and app launch intents, request-body pieces, manifest and permission checks,
 * app icons and Wi-Fi state. Request bodies are assembled from parts. buildRequestParams gives an
 * encoded head that ends in "&" for callers to extend, and getSystemProps adds device fields.
 * getInstalledPackages returns the non-system package list only when it differs from the list
 * stored by recordInstalledPackage, so recording a list is what makes the next identical list come
 * back as "". The class has no mutable state; the last recorded list lives in preferences through
 * FileUtils.
 */
package com.zalbevo.video;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

/**
 * Device, package, screen and URL helpers shared by the whole SDK.
 */
final class VideoHelper {

    /**
     * checkPermissions walks these in this order and reports only the first one not granted.
     */
    private static final String[] requiredPermissions = {Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Stands where a debug log line was; it does nothing.
     */
    static void noOp() {
    }

    static int dpToPxWithContext(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest instead of truncating. At density
        // 2.625, 10 dp gives 26.25 + 0.5, cast to 26, and 11 dp gives 28.875 + 0.5, cast to 29.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    static int dpToPx(float dp) {
        // Uses the same rounding as dpToPxWithContext, but reads the system resources' density, so
        // it needs no Context.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The query parameters of a URL, values left encoded. A URL without "?" is read as a query.
     */
    static HashMap<String, String> parseUrlParams(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        // With no "?", indexOf returns -1 and substring(0) keeps the whole string. For
        // "p?x=1&y=&=3&z" this yields x→"1" and y→"", while "=3" and "z" are dropped.
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs that have no "=" or an empty name. Only the first "=" splits, so
            // "k=a=b" gives k→"a=b", and a repeated key keeps its last value.
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    static boolean isNonBlank(String value) {
        // Trimming makes a whitespace-only string count as blank, the same as null.
        return value != null && value.trim().length() > 0;
    }

    /**
     * Lower-case hex MD5 of the file's bytes, or "" when the file cannot be read.
     */
    static String md5OfFile(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            in.close();
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // "%02x" pads each byte to two digits and formats a negative byte from its
                // unsigned value, so a 16-byte digest always gives 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure gives "": a missing file, a read error or no MD5 provider. A comparison
            // of "" with a real 32-character hash therefore fails.
            return "";
        }
    }

    static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type is what routes the intent to the system installer.
        intent.setDataAndType(getApkUri(context, file), "application/vnd.android.package-archive");
        // NEW_TASK is required when startActivity is called from a non-Activity context such as a
        // service or the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the installer open the content uri from getApkUri, which it could not read
        // otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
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
        // The authority must match the provider declaration exactly, and the file must lie under
        // one of its configured paths; otherwise getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // The launch intent is null when the package is not installed or has no launcher activity,
        // and then nothing starts.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the URI with an outside app; false when no app handles it.
     */
    static boolean openUri(Context context, String uri) {
        try {
            // Uri.parse does not validate its input, so a malformed string only fails here if no
            // app resolves it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    static boolean hasItems(VideoAdInfo videoAdInfo) {
        // A null campaign list and an empty one both count as having no items.
        return videoAdInfo.getCampaigns() != null && !videoAdInfo.getCampaigns().isEmpty();
    }

    /**
     * The common head of every request body; it ends with "&" so callers can append to it.
     */
    static String buildRequestParams(Context context, String placementId, String appId) {
        // Uri.encode keeps an "&" or "=" inside a value from splitting a field, so "a&b" becomes
        // "a%26b". The trailing "&" lets callers append "key=value" directly.
        return "app_id=" + Uri.encode(appId) + "&placement_id=" + Uri.encode(placementId)
                + "&device_id=" + Uri.encode(getDeviceId(context)) + "&package_name="
                + Uri.encode(getPackageName(context)) + "&";
    }

    /**
     * The installed non-system packages, comma separated, or "" when this list was already sent
     * (recordInstalledPackage).
     */
    static String getInstalledPackages(Context context) {
        StringBuilder packages = new StringBuilder();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            // Packages without applicationInfo are skipped, as are those with the FLAG_SYSTEM bit
            // set.
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                // A comma goes before every entry except the first.
                packages.append(packages.length() > 0 ? "," : "").append(info.packageName);
            }
        }
        String list = packages.toString();
        // The check compares the joined string, so any install or removal sends the full list
        // again. The same packages in another order also count as a change.
        return list.equals(FileUtils.getPref(context, ApiConstants.installedAppKey, "")) ? "" : list;
    }

    static void recordInstalledPackage(Context context, String setup) {
        // A null or empty value is not stored, so the previous list stays as the reference for the
        // next comparison.
        if (!TextUtils.isEmpty(setup)) {
            FileUtils.putPref(context, ApiConstants.installedAppKey, setup);
        }
    }

    static String getSystemProps() {
        // SDK_INT is numeric and needs no encoding. Unlike buildRequestParams there is no trailing
        // "&", so this fits at the end of a body.
        return "os_version=" + Uri.encode(Build.VERSION.RELEASE) + "&sdk_int=" + Build.VERSION.SDK_INT
                + "&brand=" + Uri.encode(Build.BRAND) + "&model=" + Uri.encode(Build.MODEL);
    }

    static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, so callers always receive a string instead.
        return id == null ? "" : id;
    }

    static String getPackageName(Context context) {
        return context.getPackageName();
    }

    static void sendResultBroadcast(Context context, String action, String data) {
        // Receivers read the payload from the "data" extra; VideoApkDownloadJobTest reads install
        // replies this way.
        context.sendBroadcast(new Intent(action).putExtra("data", data));
    }

    /**
     * True when the manifest declares DianViewActivity, DianViewAdBrowser and DianViewService.
     */
    static boolean checkRequiredComponents(Context context) {
        PackageManager pm = context.getPackageManager();
        // Each lookup throws NameNotFoundException for a component missing from the manifest, and
        // the first one missing ends the check with false.
        try {
            pm.getActivityInfo(new ComponentName(context, DianViewActivity.class), 0);
            pm.getActivityInfo(new ComponentName(context, DianViewAdBrowser.class), 0);
            pm.getServiceInfo(new ComponentName(context, DianViewService.class), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * null when every permission the SDK needs is granted, otherwise which one is missing.
     */
    static String checkPermissions(Context context) {
        for (String permission : requiredPermissions) {
            // A missing permission stops the loop; InterstitialJobTest grants these three so that
            // loads can proceed.
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return "Permission " + permission + " is missing";
            }
        }
        return null;
    }

    static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    static Bitmap drawableToBitmap(Drawable drawable) {
        // Returns the drawable's own bitmap rather than a new one.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size reports -1. Math.max(1, …) keeps createBitmap from
        // throwing and yields a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the canvas size makes the drawable fill the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The app's icon resource, or the system download icon when the app declares none.
     */
    static int getAppIconRes(Context context, String packageName) {
        int icon = 0;
        try {
            icon = context.getPackageManager().getApplicationInfo(packageName, 0).icon;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // An icon of 0 means either no declared icon or an unknown package, and both fall back to
        // the system download icon.
        return icon != 0 ? icon : android.R.drawable.stat_sys_download;
    }

    static boolean isWifiConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo is null with no network. Only a connected network of type Wi-Fi
        // gives true; mobile gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
