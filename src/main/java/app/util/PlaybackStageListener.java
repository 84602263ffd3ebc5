package app.util;

import com.lzx.starrysky.utils.TimerTaskManager;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class PlaybackStageListener
        implements e.k.a.c_2 {
    public final AudioUtils.OnPlayBackListener $onPlayBackListener;
    public final TimerTaskManager $manager;

    public PlaybackStageListener(AudioUtils.OnPlayBackListener onPlayBackListener, TimerTaskManager manager) {
        this.$onPlayBackListener = onPlayBackListener;
        this.$manager = manager;
    }

    @Override
    public void a(@NotNull e.k.a.m.i_2 stage) {
        Intrinsics.checkParameterIsNotNull(stage, "stage");
        switch (stage.c()) {
            case "IDEA":
                AudioLog.log("AudioUtils", "IDEA");
                this.$onPlayBackListener.onStateChanged("IDEA");
                this.$manager.removeUpdateProgressTask();
                return;
            case "STOP":
                break;
            case "ERROR":
                AudioLog.log("AudioUtils", "ERROR:" + stage.a());
                this.$onPlayBackListener.onStateChanged("ERROR");
                this.$manager.removeUpdateProgressTask();
                return;
            case "PAUSE":
                break;
            case "PLAYING":
                AudioLog.log("AudioUtils", "PLAYING");
                this.$onPlayBackListener.onStateChanged("PLAYING");
                this.$manager.startToUpdateProgress();
                return;
            default:
                return;
        }
        // STOP and PAUSE are both reported as a pause
        AudioLog.log("AudioUtils", "PAUSESTOP");
        this.$onPlayBackListener.onStateChanged("PAUSE");
        this.$manager.removeUpdateProgressTask();
    }

}
