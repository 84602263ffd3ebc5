/*
 * Shows toasts from any thread by re-posting off-main calls to the main looper. A toast goes to
 * the activity last resumed, or to the application instance when there is none. The activity is
 * only tracked once getLifecycleCallbacks() is registered with the Application; until then every
 * toast uses the application instance.
 */
package app.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.welvobex.selsadex.base.BaseApplication
import java.lang.ref.WeakReference

/**
 * Toasts from any thread. They show on the resumed activity when there is one, otherwise on the
 * application context; the lifecycle callbacks keep track of that activity.
 */
object ToastUtils {

    /**
     * Bound to the main looper so that toast() can re-post calls made on other threads.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A weak reference, so a tracked activity is not kept alive after it finishes.
     */
    private var currentActivity: WeakReference<Activity>? = null

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {
            currentActivity = WeakReference(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            // The identity check keeps a late pause of some other activity from clearing the
            // activity resumed after it.
            if (currentActivity?.get() === activity) currentActivity = null
        }

        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    @JvmStatic
    fun getLifecycleCallbacks(): Application.ActivityLifecycleCallbacks = lifecycleCallbacks

    @JvmStatic
    fun show(text: String?) = toast(text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showToast(text: String?) = toast(text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showLongToast(text: String?) = toast(text, Toast.LENGTH_LONG)

    private fun toast(text: String?, duration: Int) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Posts the same call again, and on the main thread it takes the direct path below.
            mainHandler.post { toast(text, duration) }
            return
        }
        // With no activity and no application instance the toast is dropped.
        val context: Context = currentActivity?.get() ?: BaseApplication.getInstance() ?: return
        // A null text shows as an empty toast.
        Toast.makeText(context, text ?: "", duration).show()
    }
}
