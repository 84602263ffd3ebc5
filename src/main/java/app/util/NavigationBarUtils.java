/*
 * Works out how many pixels the on-screen navigation bar takes. getNavigationBarHeight first reads
 * a brand-specific global setting through isNavigationBarMinimized and returns 0 if it reports
 * minimized; otherwise it checks the activity's navigation bar background view and, only when that
 * view is visible, reads the platform's navigation_bar_height dimension. Any step that finds
 * nothing yields 0.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

/**
 * Android 获取设备虚拟按键的隐藏和显示状态
 */
public class NavigationBarUtils {

    /**
     * Build.BRAND is matched case-insensitively; VIVO and OPPO share one key, XIAOMI has its own,
     * and HUAWEI, an empty brand and any other brand use the same default key.
     */
    public static String getNavigationBarSettingKey() {
        String key;
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)) {
            key = "navigationbar_is_min";
        } else {
            if (brand.equalsIgnoreCase("HUAWEI")) {
                key = "navigationbar_is_min";
            } else if (brand.equalsIgnoreCase("XIAOMI")) {
                key = "force_fsg_nav_bar";
            } else if (brand.equalsIgnoreCase("VIVO")) {
                key = "navigation_gesture_on";
            } else if (brand.equalsIgnoreCase("OPPO")) {
                key = "navigation_gesture_on";
            } else {
                key = "navigationbar_is_min";
            }
        }
        return key;
    }

    /**
     * 获取虚拟导航栏高度
     * 
     * @param context context
     * @return 返回导航栏高度的像素值，最小化或不显示时为0
     */
    public static int getNavigationBarHeight(Context context) {
        // The context must be an Activity or the cast below throws ClassCastException; the
        // settings check runs first, so a minimized bar returns 0 without touching any view.
        if (isNavigationBarMinimized(context)) {
            return 0;
        }

        return getVisibleNavigationBarHeight((Activity) context);
    }

    /**
     * 判断虚拟按键栏是否最小化（最小化时，可能是隐藏了）
     *
     * @return 虚拟按键栏是否最小化
     */
    public static boolean isNavigationBarMinimized(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // A missing setting reads as the default 0, meaning not minimized; any nonzero value, e.g.
        // 1 under force_fsg_nav_bar on a XIAOMI device, counts as minimized.
        return Settings.Global.getInt(resolver,
                NavigationBarUtils.getNavigationBarSettingKey(), 0) != 0;
    }

    /**
     * @param activity activity
     * @return 判断虚拟按键是否显示
     */
    public static boolean isNavigationBarVisible(Activity activity) {
        @SuppressWarnings("deprecation")
        View v = activity
                .findViewById(android.R.id.navigationBarBackground);
        /* 获取到的View为null时表示不显示虚拟按键 */
        if (v == null) {
            return false;
        }
        int vis = v.getVisibility();
        // Only VISIBLE counts as shown; GONE and INVISIBLE both give false.
        if (vis == View.GONE || vis == View.INVISIBLE) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * @param activity activity
     * @return 虚拟按键显示时返回导航栏高度，否则返回0
     */
    public static int getVisibleNavigationBarHeight(Activity activity) {
        return !isNavigationBarVisible(activity) ? 0
                : getNavigationBarHeightFromResources(activity);
    }

    /**
     * 从系统资源中读取导航栏高度，找不到时返回0
     */
    public static int getNavigationBarHeightFromResources(Context context) {
        int result = 0;
        @SuppressLint("InternalInsetResource")
        int resourceId = context.getResources().getIdentifier(
                "navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimension is not found, so result keeps its 0 default.
        if (resourceId > 0) {
            result = context.getResources()
                    .getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
