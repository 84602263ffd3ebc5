/*
 * Gathers screen, device, app-version and Android ID values into public static fields that other
 * code reads once the init methods have run. initScreen is the broad entry point: it fills the
 * display metrics and then calls initDevice, initVersion and readAndroidId in turn.
 * initStatusBarHeight needs an Activity and is not called by initScreen. Each init method logs
 * what it found through AudioLog, and md5 is a separate hashing helper.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceInfo {
    public static final String TAG = "e.b.a.h.w";
    public static float density;
    public static float densityDpi;
    public static int screenWidth;
    public static int screenHeight;
    public static String manufacturer = "";
    public static String model = "";
    public static String imei = "";
    public static String deviceSerial = "";
    public static String androidId = "";
    public static String osVersion = "";
    public static int sdkVersion;
    public static String versionName = "";
    public static int versionCode;
    public static String appName = "";
    /**
     * Zero means not yet measured, which initStatusBarHeight relies on.
     */
    public static int statusBarHeight;

    public static void initStatusBarHeight(Activity activity) {
        // A call before layout that finds a frame top of 0 leaves the field at 0, so a later call
        // measures again.
        if (statusBarHeight == 0) {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // The visible frame's top edge is the height the status bar takes above the window
            // content.
            statusBarHeight = rect.top;
            AudioLog.g(TAG, "ScreenStatusHeight=" + statusBarHeight);
        }
    }

    public static void initVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AudioLog.c(TAG, "versionName=" + versionName + ",versionCode=" + versionCode);
    }

    public static void initScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        densityDpi = dm.densityDpi;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        initDevice(context);
        initVersion(context);
        androidId = readAndroidId(context);
        AudioLog.g(TAG, "ScreenWidth=" + screenWidth + ",ScreenHeight=" + screenHeight + ",density=" + density + ",densityDpi=" + densityDpi);
    }

    public static void initDevice(Context context) {
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        sdkVersion = Build.VERSION.SDK_INT;
        AudioLog.a(TAG, "imei=" + imei + ",model=" + model + ",productor=" + manufacturer + ",platform_version=" + osVersion + ",sdk_version=" + sdkVersion);
    }

    /**
     * Refreshes only width and height, leaving density and the device fields as initScreen set
     * them.
     */
    public static void updateScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        AudioLog.g(TAG, "ScreenWidth=" + screenWidth + ",ScreenHeight=" + screenHeight);
    }

    public static String readAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    /**
     * Produces 32 uppercase hex digits; bytes up to 0xF get a leading zero, so 0x0A becomes "0A".
     */
    public static String md5(String str) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        digest.update(str.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        byte[] hash = digest.digest();
        String result = new String();
        int temp;
        for (int i = 0; i < hash.length; i++) {
            // The mask maps the signed byte to 0 to 255; without it, byte 0xFF would widen to -1
            // and print as ffffffff.
            temp = hash[i] & 0xFF;
            if (temp <= 0xF) {
                result += "0";
            }
            // Example: byte 0xB3 gives temp 179, which is above 0xF, so no zero is added and b3 is
            // appended, later uppercased to B3.
            result += Integer.toHexString(temp);
        }
        return result.toUpperCase();
    }
}
