/*
 * Tracks the app's live activities in one static stack fed by lifecycle callbacks:
 * onActivityCreated and onActivityStarted push an activity once, and onActivityDestroyed removes
 * it. Lookups read the top (the last pushed) or search by exact class. The finish methods take
 * matching activities out of the stack before calling finish() on them. The constructor creates
 * the stack, so getInstance must run before the static lookups use it.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class ActivityStack {
    public static Stack<Activity> activities;
    public static ActivityStack instance;

    public static ActivityStack getInstance() {
        if (null == instance) {
            synchronized (ActivityStack.class) {
                if (null == instance) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public ActivityStack() {
        // Each construction assigns a new empty stack to the shared static field, dropping any
        // activities tracked before.
        activities = new Stack<>();
    }

    private void pushActivity(Activity activity) {
        // The started callback also comes through here, so this check keeps a restarted activity
        // from being pushed twice.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    private void removeActivity(final Activity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }

    public Activity getTopActivity() {
        Activity activity;
        try {
            // lastElement throws on an empty stack; that case is turned into null.
            activity = activities.lastElement();
        } catch (Exception e) {
            activity = null;
        }
        return activity;
    }

    public Activity getAnyActivity() {
        // Returns the first, bottom-most tracked activity, or null when none are tracked.
        for (final Activity activity : activities) {
            return activity;
        }
        return null;
    }

    /**
     * 是否在顶部
     */
    public boolean isTopActivityNamed(Context curContext,
                                      String activityName) {
        ActivityManager activityManager = (ActivityManager) curContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks the system for the single front task and checks whether its top activity's class
        // name contains activityName. This is a substring match, so a short name can match several
        // classes.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        String topClassName = runningTaskInfos.get(0).topActivity.getClassName();
        return topClassName.contains(activityName);
    }

    /**
     * 查找一个已经存在的的Activity
     *
     * @return 返回一个找到的Activity
     */
    public static Activity findActivity(Class<?> activityClass) {
        Activity activity = null;
        for (Activity aty : activities) {
            // Matches the exact class only, so a subclass of activityClass is not found. The
            // first, oldest match wins.
            if (aty.getClass().equals(activityClass)) {
                activity = aty;
                break;
            }
        }
        return activity;
    }

    public boolean isStackEmpty() {
        return activities.isEmpty();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static <T extends Activity> boolean isActivityAlive(Class<T> targetClass) {
        final Activity activity = findActivity(targetClass);
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public boolean isCurrentActivity(Activity activity) {
        // Compares by reference with the top of the stack, not by class.
        return activity != null && getTopActivity() == activity;
    }

    public void onActivityCreated(Activity activity) {
        pushActivity(activity);
    }

    public void onActivityStarted(Activity activity) {
        pushActivity(activity);
    }

    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
    }

    public static void finishActivity(Class<?> cls) {
        try {
            // Only the first instance of cls is removed and finished, and any exception is
            // swallowed without notice.
            for (Iterator<Activity> iterator = activities.iterator(); iterator.hasNext(); ) {
                Activity activity = iterator.next();
                if (activity.getClass() == cls) {
                    iterator.remove();
                    AudioLog.print("ActivityManager:finishActivity \t开始关闭：" + cls);
                    activity.finish();
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    public void finishDuplicates(Activity activity) {
        Stack<Activity> temp = new Stack<>();
        for (Activity item : activities) {
            // Keeps the given instance and finishes every other instance of the same exact class.
            if (item.getClass() == activity.getClass() && item != activity) {
                temp.add(item);
            }
        }
        finishStack(temp);
    }

    public interface FinishCallback {
        void onFinish();
    }

    public void finishActivityThen(Class<?> cls, FinishCallback callback) {
        Stack<Activity> temp = new Stack<>();
        for (Iterator<Activity> iterator = activities.iterator(); iterator.hasNext(); ) {
            Activity activity = iterator.next();
            if (activity.getClass() == cls) {
                temp.add(activity);
            }
        }
        finishStack(temp);
        // The callback runs as soon as finish() has been requested on the matches, not after they
        // are destroyed.
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void finishAll() {
        Stack<Activity> temp = new Stack<>();
        for (Activity activity : activities) {
            temp.add(activity);
        }
        // Everything is copied and the stack is cleared before any finish() call, so the stack is
        // already empty when finishing starts.
        activities.removeAllElements();
        for (int i = 0; i < temp.size(); i++) {
            temp.get(i).finish();
        }
    }

    public void finishAllExcept(Class<?>... cls) {
        Stack<Activity> temp = new Stack<>();
        List<Class<?>> kept = Arrays.asList(cls);
        for (Activity activity : activities) {
            // Only the exact classes listed are kept; their subclasses are finished.
            if (!kept.contains(activity.getClass())) {
                temp.add(activity);
            }
        }
        finishStack(temp);
    }

    public void finishOthers(Activity activity) {
        Stack<Activity> temp = new Stack<>();
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity other = iterator.next();
            if (other != activity) {
                // Each other activity is removed and finished directly in this loop.
                iterator.remove();
                other.finish();
            }
        }
        finishStack(temp);
    }

    private void finishStack(Stack<Activity> temp) {
        // Activities leave the stack before finish() is called on them.
        activities.removeAll(temp);
        for (int j = 0; j < temp.size(); j++) {
            temp.get(j).finish();
        }
    }

}
