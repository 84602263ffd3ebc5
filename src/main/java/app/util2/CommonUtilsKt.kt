/*
 * Helper functions for an Android app: resource lookup, MD5 strings, toasts, process checks,
 * broadcast PendingIntents, activity liveness, reflection lookups, URL and file-type checks, list
 * bounds and naming playback states. Each function stands alone, and none keeps shared state.
 */
package app.util2

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Process
import android.widget.Toast
import java.util.Locale

//获取资源ID
fun Context.getResourceId(name: String, className: String): Int {
    val packageName = applicationContext.packageName
    // The lookup uses the application's own package and returns 0 when no resource matches.
    return applicationContext.resources.getIdentifier(name, className, packageName)
}

fun String.md5(): String {
    return MD5.hexdigest(this)
}

fun Context.showToast(s: String?) {
    Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
}

fun Context.isMainProcess(): Boolean {
    val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val procInfo = am.runningAppProcesses
    // The process list may be null. The loop returns at the first entry whose pid is this process,
    // and false is returned when nothing matches.
    procInfo?.forEach {
        if (it.pid == Process.myPid()) {
            return packageName == it.processName
        }
    }
    return false
}

fun Context.isPatchProcess(): Boolean {
    val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val procInfo = am.runningAppProcesses
    procInfo?.forEach {
        if (it.pid == Process.myPid()) {
            // This matches any process name with that suffix, such as "app:patch".
            return it.processName.endsWith("patch")
        }
    }

    return false
}

@SuppressLint("FlagUpdateCurrent")
fun Context.getPendingIntent(action: String): PendingIntent {
    val packageName = applicationContext.packageName
    // The Intent is scoped to this package, and FLAG_CANCEL_CURRENT with the fixed request code
    // 100 cancels any earlier intent from this call before creating a new one. FLAG_IMMUTABLE is
    // required from Android 12 on; nothing fills in this intent.
    return PendingIntent.getBroadcast(
        this,
        100,
        Intent(action).also {
            it.setPackage(packageName)
        },
        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
}

/**
 * 判断[activity]是否为未结束、未销毁的Activity
 */
fun isActivityAlive(activity: Context?): Boolean =
    activity != null
            && activity is Activity
            && !activity.isFinishing
            && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed)

/**
 * 获取当前的Application
 */
@SuppressLint("PrivateApi")
fun getCurrentApplication(): Application? {
    var application: Application? = null
    try {
        val activityThread =
            Class.forName("android.app.ActivityThread")
        val method =
            activityThread.getDeclaredMethod("currentApplication")
        method.isAccessible = true
        // The method is static, so it is invoked with a null receiver. Any failure, including a
        // null result failing the cast, is caught and gives null.
        application = method.invoke(null) as Application
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return application
}

fun String.isRTMP(): Boolean = this.toLowerCase(Locale.getDefault()).startsWith("rtmp://")
fun String.isFLAC(): Boolean = this.toLowerCase(Locale.getDefault()).endsWith(".flac")
fun <T> isIndexValid(index: Int, list: List<T>?) =
    list != null && index >= 0 && index < list.size

fun getClassByName(className: String?): Class<*>? =
    try {
        // A null or empty name gives null without a lookup. A missing class is caught and also
        // gives null.
        if (className.isNullOrEmpty()) {
            null
        } else {
            Class.forName(className)
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
        null
    }

/**
 * Any code not listed, such as 0 or 1, falls through to "IDEA".
 */
fun getStateName(state: Int) = when (state) {
    2 -> "BUFFERING"
    3 -> "PLAYING"
    4 -> "PAUSE"
    5 -> "STOP"
    6 -> "ERROR"
    else -> "IDEA"
}
