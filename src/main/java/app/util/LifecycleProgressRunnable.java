/*
 * Progress task used by playBackByLife: each run reads the current position and duration from the
 * player, logs them and passes both to the listener. For example, with position 30000 and duration
 * 180000 the log reads onPlayPlan+30000+180000.
 */
package app.util;

import com.lzx.starrysky.StarrySky;

public final class LifecycleProgressRunnable
        implements Runnable {
    public final AudioUtils.OnPlayBackListener onPlayBackListener;

    public LifecycleProgressRunnable(AudioUtils.OnPlayBackListener onPlayBackListener) {
        this.onPlayBackListener = onPlayBackListener;
    }

    @Override
    public final void run() {
        long position = StarrySky.with().getPlayingPosition();
        long duration = StarrySky.with().getDuration();
        AudioLog.log("AudioUtils", "onPlayPlan+" + position + "+" + duration);
        this.onPlayBackListener.onProgress(position, duration);
    }

}
