/*
 * Application subclass that publishes itself in a static field and initializes libraries in
 * onCreate in a fixed order. MultiDex is installed in attachBaseContext, which runs before
 * onCreate. Companion gives static access to the instance, and getRequireInstance/getContext throw
 * when none has been set yet. exitApp finishes tracked activities and may end the process.
 */
package com.welvobex.selsadex.base;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import androidx.multidex.MultiDex;

import app.util.AdSdkManager;
import app.util.ActivityStack;
import app.util.ObjectCache;
import app.util.DeviceInfo;
import app.util.MmkvStore;
import app.util.ToastUtils;
import app.http.HttpConfig;
import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.StarrySkyConfig;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.litepal.LitePal;

public final class BaseApplication extends Application {
    @Nullable
    public static BaseApplication instance;
    /**
     * Kotlin-style companion whose methods delegate to the static getInstance/setInstance.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {
        }

        public final void setInstance(@Nullable BaseApplication baseApplication) {
            BaseApplication.setInstance(baseApplication);
        }

        @Nullable
        public final BaseApplication getInstance() {
            return BaseApplication.getInstance();
        }

        @NotNull
        public final BaseApplication getRequireInstance() {
            BaseApplication application = getInstance();
            // Intrinsics.throwNpe throws a NullPointerException here, so callers before onCreate
            // or after clearing the instance get an exception instead of null.
            if (application == null) {
                Intrinsics.throwNpe();
            }
            return application;
        }

        @NotNull
        public final Context getContext() {
            // Returns the application itself as its Context.
            return getRequireInstance();
        }
    }

    @Nullable
    public static final BaseApplication getInstance() {
        return instance;
    }

    public static final void setInstance(BaseApplication application) {
        instance = application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set before any library init so code running during those inits can reach
        // it through getInstance.
        instance = this;
        AdSdkManager.initAdSdk(instance);
        ObjectCache.init(this);
        DeviceInfo.initScreen(instance);
        registerActivityLifecycleCallbacks(ToastUtils.getLifecycleCallbacks());
        // The reflection below runs only on API 28.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            closeAndroidPDialog();
        }
        MMKV.initialize(this);
        HttpConfig.init(this);
        initStarrySky();
        LitePal.initialize(this);
        initUmeng();
    }

    // Suppresses the hidden API warning dialog on Android 9 via reflection
    private final void closeAndroidPDialog() {
        try {
            Class<?> packageClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = packageClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Marks the current ActivityThread's mHiddenApiWarningShown field as already shown.
            // Each lookup has its own try, so a failure in the first block does not skip this one.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method declaredMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field declaredField = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            declaredField.setAccessible(true);
            declaredField.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final void initStarrySky() {
        StarrySkyConfig.Builder builder;
        // Uses the external cache directory when external storage is mounted, otherwise internal
        // cache. If getExternalCacheDir returns null, StringBuilder appends "null", giving
        // "null/StarrySkyCache/".
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            StringBuilder sb = new StringBuilder();
            File externalCacheDir = getExternalCacheDir();
            sb.append(externalCacheDir != null ? externalCacheDir.getAbsolutePath() : null);
            sb.append("/StarrySkyCache/");
            builder = new StarrySkyConfig.Builder().isOpenCache(true).setCacheDestFileDir(sb.toString()).isOpenNotification(false);
        } else {
            StringBuilder sb = new StringBuilder();
            File cacheDir = getCacheDir();
            sb.append(cacheDir != null ? cacheDir.getAbsolutePath() : null);
            sb.append("/StarrySkyCache/");
            builder = new StarrySkyConfig.Builder().isOpenCache(true).setCacheDestFileDir(sb.toString()).isOpenNotification(false);
        }
        // Both branches build the same configuration apart from the cache directory: caching on,
        // notification off.
        StarrySky.init(this, builder.build());
    }

    @Override
    public void attachBaseContext(@Nullable Context base) {
        super.attachBaseContext(base);
        // Must follow super.attachBaseContext, and runs before onCreate so secondary dex classes
        // are loadable during the inits there.
        MultiDex.install(this);
    }

    private final void initUmeng() {
        UMConfigure.init(this, 1, null);
        // Page views are collected automatically, not through manual page calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(false);
        // Registers app credentials for the sharing platforms used through the umeng socialize
        // library.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "https://sns.whalecloud.com/sina2/callback");
    }

    // Records the answer to the first-open privacy dialog under "privacy_agreed".
    public final void setPrivacyAgreed(boolean agreed) {
        MmkvStore.instance.put("privacy_agreed", agreed);
    }

    public final void exitApp(boolean isBackground) {
        // Finishes every activity tracked by ActivityStack; the process is killed only when
        // isBackground is false, otherwise it stays alive with no activities.
        ActivityStack.getInstance().finishAll();
        if (!isBackground) {
            System.exit(0);
        }
    }
}
