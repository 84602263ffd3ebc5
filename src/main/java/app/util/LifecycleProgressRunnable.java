package app.util;

public final class LifecycleProgressRunnable
        implements Runnable {
    public final AudioUtils.OnPlayBackListener $onPlayBackListener;

    public LifecycleProgressRunnable(AudioUtils.OnPlayBackListener onPlayBackListener) {
        this.$onPlayBackListener = onPlayBackListener;
    }

    @Override
    public final void run() {
        long l1 = e.k.a.f_2.k().I();
        long l2 = e.k.a.f_2.k().d();
        AudioLog.log("AudioUtils", "onPlayPlan+" + l1 + "+" + l2);
        this.$onPlayBackListener.onProgress(l1, l2);
    }

}
