/*
 * Wraps the StarrySky player behind one lazily created instance and turns its playback events into
 * calls on a two-method OnPlayBackListener. The control methods pass straight through to
 * StarrySky.with(). Each playBack variant builds a TimerTaskManager bound to a lifecycle. It hooks
 * a stage handler that starts or stops that manager's progress task, and gives the manager a
 * runnable that pushes position and duration to the same listener. playBack registers its handler
 * under a tag that removeListener later needs. playBackByLife instead relies on LiveData
 * observation tied to an owner.
 */
package app.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.utils.TimerTaskManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AudioUtils {
    @NotNull
    public static final Lazy lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, InstanceFactory.INSTANCE);
    public static final Companion Companion = new Companion();

    public AudioUtils() {
    }

    @NotNull
    public static AudioUtils getInstance() {
        return Companion.getInstance();
    }

    public final boolean isPlaying() {
        return StarrySky.with().isPlaying();
    }

    public final void restoreMusic() {
        StarrySky.with().restoreMusic();
    }

    public final void pauseMusic() {
        StarrySky.with().pauseMusic();
    }

    public final void stopMusic() {
        StarrySky.with().stopMusic();
    }

    public final void seekTo(long progress) {
        StarrySky.with().seekTo(progress);
    }

    public final void playSingleMusic(@NotNull SongInfo info) {
        Intrinsics.checkParameterIsNotNull(info, "info");
        StarrySky.with().playMusicByInfo(info);
    }

    /**
     * Keep the tag: it is the only handle removeListener takes to detach this listener.
     */
    public final void playBack(@NotNull String tag, @NotNull Lifecycle lifecycle, @NotNull OnPlayBackListener onPlayBackListener) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(lifecycle, "lifecycle");
        Intrinsics.checkParameterIsNotNull(onPlayBackListener, "onPlayBackListener");
        TimerTaskManager manager = new TimerTaskManager();
        manager.bindLifecycle(lifecycle);
        StarrySky.with().addPlayerEventListener(new PlaybackStageListener(onPlayBackListener, manager), tag);
        manager.setUpdateProgressTask(new PlanProgressRunnable(onPlayBackListener));
    }

    /**
     * LiveData ends the observation with the owner, so no tag or removeListener call is involved.
     * The lifecycle bound to the timer is passed separately and need not be the owner's.
     */
    public final void playBackByLife(@NotNull LifecycleOwner owner, @NotNull Lifecycle lifecycle, @NotNull OnPlayBackListener onPlayBackListener) {
        Intrinsics.checkParameterIsNotNull(owner, "owner");
        Intrinsics.checkParameterIsNotNull(lifecycle, "lifecycle");
        Intrinsics.checkParameterIsNotNull(onPlayBackListener, "onPlayBackListener");
        TimerTaskManager manager = new TimerTaskManager();
        manager.bindLifecycle(lifecycle);
        StarrySky.with().playbackState().observe(owner, new LifecycleStageObserver(onPlayBackListener, manager));
        manager.setUpdateProgressTask(new LifecycleProgressRunnable(onPlayBackListener));
    }

    public final void removeListener(@NotNull String tag) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        StarrySky.with().removePlayerEventListener(tag);
    }


    public static final class Companion {
        public Companion() {
        }

        @NotNull
        public final AudioUtils getInstance() {
            return (AudioUtils) lazyInstance.getValue();
        }
    }

    /**
     * The callback receives stage names as strings: PLAYING, PAUSE (also sent for a stop), ERROR
     * or IDEA. While playing, it also receives periodic position and duration ticks.
     */
    public interface OnPlayBackListener {

        public void onProgress(long progress, long duration);

        public void onStateChanged(@NotNull String state);

    }
}
