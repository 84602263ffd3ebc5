package app.util;

import com.lzx.starrysky.StarrySky;

public final class LifecycleProgressRunnable
        implements Runnable {
    public final AudioUtils.OnPlayBackListener $onPlayBackListener;

    public LifecycleProgressRunnable(AudioUtils.OnPlayBackListener onPlayBackListener) {
        this.$onPlayBackListener = onPlayBackListener;
    }

    @Override
    public final void run() {
        long l1 = StarrySky.with().getPlayingPosition();
        long l2 = StarrySky.with().getDuration();
        AudioLog.log("AudioUtils", "onPlayPlan+" + l1 + "+" + l2);
        this.$onPlayBackListener.onProgress(l1, l2);
    }

}
