package app.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.utils.TimerTaskManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

@Metadata(bv = { 1, 0, 3 }, d1 = { "" }, d2 = { "Lcom/welvobex/selsadex/util/AudioUtils;", "", "()V", "isPlaying", "", "pauseMusic", "", "playBack", "tag", "", "lifecycle", "Landroidx/lifecycle/Lifecycle;", "onPlayBackListener", "Lcom/welvobex/selsadex/util/AudioUtils$OnPlayBackListener;", "playBackByLife", "owner", "Landroidx/lifecycle/LifecycleOwner;", "playSingleMusic", "info", "Lcom/lzx/starrysky/SongInfo;", "removeListener", "restoreMusic", "seekTo", "progress", "", "stopMusic", "Companion", "OnPlayBackListener", "app_selsadexRelease" }, k = 1, mv = { 1, 1, 16 })
public final class AudioUtils {
    @NotNull
    public static final Lazy lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, InstanceFactory.INSTANCE);
    public static final Companion Companion = new Companion(null);

    public AudioUtils() {
    }

    @NotNull
    public static AudioUtils getInstance() {
        return Companion.getInstance();
    }

    public final boolean isPlaying() {
        return e.k.a.f_2.k().c();
    }

    public final void restoreMusic() {
        e.k.a.f_2.k().v();
    }

    public final void pauseMusic() {
        e.k.a.f_2.k().p();
    }

    public final void stopMusic() {
        e.k.a.f_2.k().e();
    }

    public AudioUtils(DefaultConstructorMarker marker) {
        this();
    }

    public final void seekTo(long progress) {
        e.k.a.f_2.k().b(progress);
    }

    public final void playSingleMusic(@NotNull SongInfo info) {
        Intrinsics.checkParameterIsNotNull(info, "info");
        e.k.a.f_2.k().c(info);
    }

    public final void playBack(@NotNull String tag, @NotNull Lifecycle lifecycle, @NotNull OnPlayBackListener onPlayBackListener) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(lifecycle, "lifecycle");
        Intrinsics.checkParameterIsNotNull(onPlayBackListener, "onPlayBackListener");
        TimerTaskManager manager = new TimerTaskManager();
        manager.bindLifecycle(lifecycle);
        e.k.a.f_2.k().a(new PlaybackStageListener(onPlayBackListener, manager), tag);
        manager.setUpdateProgressTask(new PlanProgressRunnable(onPlayBackListener));
    }

    public final void playBackByLife(@NotNull LifecycleOwner owner, @NotNull Lifecycle lifecycle, @NotNull OnPlayBackListener onPlayBackListener) {
        Intrinsics.checkParameterIsNotNull(owner, "owner");
        Intrinsics.checkParameterIsNotNull(lifecycle, "lifecycle");
        Intrinsics.checkParameterIsNotNull(onPlayBackListener, "onPlayBackListener");
        TimerTaskManager manager = new TimerTaskManager();
        manager.bindLifecycle(lifecycle);
        e.k.a.f_2.k().n().observe(owner, new LifecycleStageObserver(onPlayBackListener, manager));
        manager.setUpdateProgressTask(new LifecycleProgressRunnable(onPlayBackListener));
    }

    public final void removeListener(@NotNull String tag) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        e.k.a.f_2.k().h(tag);
    }


    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final AudioUtils getInstance() {
            Lazy lazy = AudioUtils.lazyInstance;
            Companion companion = AudioUtils.Companion;
            return (AudioUtils) lazy.getValue();
        }
    }

    public interface OnPlayBackListener {

        public void onProgress(long progress, long duration);

        public void onStateChanged(@NotNull String state);

    }
}
