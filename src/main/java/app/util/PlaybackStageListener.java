/*
 * Event listener that playBack registers under a tag, mapping each playback stage to a listener
 * state and to starting or stopping the progress timer. PLAYING starts the periodic task, while
 * IDEA, ERROR, PAUSE and STOP report their state and remove it. So onProgress fires only between a
 * PLAYING stage and the next of those. Its ERROR branch only logs and reports, without stopping
 * playback.
 */
package app.util;

import com.lzx.starrysky.OnPlayerEventListener;
import com.lzx.starrysky.manager.PlaybackStage;
import com.lzx.starrysky.utils.TimerTaskManager;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class PlaybackStageListener
        implements OnPlayerEventListener {
    public final AudioUtils.OnPlayBackListener onPlayBackListener;
    public final TimerTaskManager manager;

    public PlaybackStageListener(AudioUtils.OnPlayBackListener onPlayBackListener, TimerTaskManager manager) {
        this.onPlayBackListener = onPlayBackListener;
        this.manager = manager;
    }

    @Override
    public void onPlaybackStageChange(@NotNull PlaybackStage stage) {
        Intrinsics.checkParameterIsNotNull(stage, "stage");
        // Any other stage hits default and returns without a callback, leaving the timer
        // untouched.
        switch (stage.getStage()) {
            case "IDEA":
                AudioLog.log("AudioUtils", "IDEA");
                this.onPlayBackListener.onStateChanged("IDEA");
                this.manager.removeUpdateProgressTask();
                return;
            case "STOP":
                // Breaks out to the common pause reporting after the switch.
                break;
            case "ERROR":
                AudioLog.log("AudioUtils", "ERROR:" + stage.getErrorMsg());
                this.onPlayBackListener.onStateChanged("ERROR");
                this.manager.removeUpdateProgressTask();
                return;
            case "PAUSE":
                break;
            case "PLAYING":
                AudioLog.log("AudioUtils", "PLAYING");
                this.onPlayBackListener.onStateChanged("PLAYING");
                this.manager.startToUpdateProgress();
                return;
            default:
                return;
        }
        // STOP and PAUSE are both reported as a pause
        AudioLog.log("AudioUtils", "PAUSESTOP");
        this.onPlayBackListener.onStateChanged("PAUSE");
        this.manager.removeUpdateProgressTask();
    }

}
