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

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.litepal.LitePal;

@Metadata(bv = {1, 0, 3}, d1 = "\0\"\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000b\n\u0002\b\u0005\u0018\0 \u000e2\u00020\u0001:\u0001\u000eB\u0005\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006H\u0014J\b\u0010\u0007\u001a\u00020\u0004H\u0002J\u000e\u0010\b\u001a\u00020\u00042\u0006\u0010\t\u001a\u00020\nJ\b\u0010\u000b\u001a\u00020\u0004H\u0002J\b\u0010\f\u001a\u00020\u0004H\u0002J\b\u0010\r\u001a\u00020\u0004H\u0016\u00a8\u0006\u000f", d2 = {"Lcom/welvobex/selsadex/base/BaseApplication;",
        "Landroid/app/Application;", "()V", "attachBaseContext", "", "base", "Landroid/content/Context;",
        "closeAndroidPDialog", "exitApp", "isBackground", "", "initStarrySky", "initUmeng", "onCreate", "Companion",
        "app_selsadexRelease"}, k = 1, mv = {1, 1, 16})
public final class BaseApplication extends Application {
    @Nullable
    public static BaseApplication instance;
    public static final Companion Companion = new Companion(null);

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
            if (application == null) {
                Intrinsics.throwNpe();
            }
            return application;
        }

        @NotNull
        public final Context getContext() {
            return getRequireInstance();
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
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
        instance = this;
        AdSdkManager.initAdSdk(instance);
        ObjectCache.init(this);
        DeviceInfo.initScreen(instance);
        registerActivityLifecycleCallbacks(ToastUtils.getLifecycleCallbacks());
        if (Build.VERSION.SDK_INT == 28) {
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
            Intrinsics.checkExpressionValueIsNotNull((Object) packageClass, "Class.forName(\"android.c\u2026.PackageParser\\$Package\")");
            Constructor declaredConstructor = packageClass.getDeclaredConstructor(new Class[]{String.class});
            Intrinsics.checkExpressionValueIsNotNull((Object) declaredConstructor, "aClass.getDeclaredConstructor(String::class.java)");
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Intrinsics.checkExpressionValueIsNotNull((Object) activityThreadClass, "Class.forName(\"android.app.ActivityThread\")");
            Method declaredMethod = activityThreadClass.getDeclaredMethod("currentActivityThread", new Class[0]);
            Intrinsics.checkExpressionValueIsNotNull((Object) declaredMethod, "cls.getDeclaredMethod(\"currentActivityThread\")");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke((Object) null, new Object[0]);
            Field declaredField = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            Intrinsics.checkExpressionValueIsNotNull((Object) declaredField, "cls.getDeclaredField(\"mHiddenApiWarningShown\")");
            declaredField.setAccessible(true);
            declaredField.setBoolean(activityThread, true);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private final void initStarrySky() {
        StarrySkyConfig.Builder builder;
        if (Intrinsics.areEqual((Object) Environment.getExternalStorageState(), (Object) "mounted")) {
            StringBuilder sb = new StringBuilder();
            File externalCacheDir = getExternalCacheDir();
            sb.append(externalCacheDir != null ? externalCacheDir.getAbsolutePath() : null);
            sb.append("/StarrySkyCache/");
            builder = new StarrySkyConfig.Builder().isOpenCache(true).setCacheDestFileDir(sb.toString()).isOpenNotification(false);
        } else {
            StringBuilder sb2 = new StringBuilder();
            File cacheDir = getCacheDir();
            sb2.append(cacheDir != null ? cacheDir.getAbsolutePath() : null);
            sb2.append("/StarrySkyCache/");
            builder = new StarrySkyConfig.Builder().isOpenCache(true).setCacheDestFileDir(sb2.toString()).isOpenNotification(false);
        }
        StarrySky.init((Application) this, builder.build());
    }

    @Override
    public void attachBaseContext(@Nullable Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    private final void initUmeng() {
        UMConfigure.init(this, 1, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(false);
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "https://sns.whalecloud.com/sina2/callback");
    }

    // Records the answer to the first-open privacy dialog under "privacy_agreed".
    public final void setPrivacyAgreed(boolean agreed) {
        MmkvStore.instance.put("privacy_agreed", agreed);
    }

    public final void exitApp(boolean isBackground) {
        ActivityStack.getInstance().finishAll();
        if (!isBackground) {
            System.exit(0);
        }
    }
}
