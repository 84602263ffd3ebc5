/*
 * Turns playback stages from the player's LiveData into listener callbacks and timer control for
 * playBackByLife. PLAYING starts the periodic progress task, while IDEA, ERROR, PAUSE and STOP
 * each report a state and remove it, so progress ticks arrive only while playing. Unlike the
 * tag-based listener, an ERROR here also stops the player and shows a toast before it reports.
 */
package app.util;

import androidx.lifecycle.Observer;

import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.manager.PlaybackStage;
import com.lzx.starrysky.utils.TimerTaskManager;

public final class LifecycleStageObserver
        implements Observer<PlaybackStage> {
    public final AudioUtils.OnPlayBackListener onPlayBackListener;
    public final TimerTaskManager manager;

    public LifecycleStageObserver(AudioUtils.OnPlayBackListener onPlayBackListener, TimerTaskManager manager) {
        this.onPlayBackListener = onPlayBackListener;
        this.manager = manager;
    }

    @Override
    public final void onChanged(PlaybackStage stage) {
        // Stages not listed go to default and are ignored, leaving the timer as it was.
        switch (stage.getStage()) {
            case "IDEA":
                AudioLog.log("AudioUtils", "IDEA");
                this.onPlayBackListener.onStateChanged("IDEA");
                this.manager.removeUpdateProgressTask();
                return;
            case "STOP":
                // Falls through to the shared pause handling below the switch.
                break;
            case "ERROR":
                AudioLog.log("AudioUtils", "ERROR:" + stage.getErrorMsg());
                StarrySky.with().stopMusic();
                ToastUtils.show("");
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
