package com.welvobex.selsadex;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import app.crypto.SecretUtil;
import app.http.ApiPaths;
import stubserver.AppServer;

import static org.robolectric.Shadows.shadowOf;

/** Host parts the tests share: the server stand-in, real media durations, and waiting for async work. */
public final class TestHost {
    private TestHost() {
    }

    /** Starts the server stand-in on a free port and points the app's settings at it. */
    public static AppServer startServer() throws Exception {
        AppServer server = AppServer.start(0, new File("stubs/server/data.json"));
        ApiPaths.baseUrl = server.getBaseUrl();
        SecretUtil.serverPublicKey = server.getPublicKey();
        ShadowMediaPlayer.setMediaInfoProvider(TestHost::mediaInfo);
        return server;
    }

    /** Gives MediaPlayer the real duration of a file or URL, measured with ffprobe. */
    static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", (String) f.get(source)).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            p.waitFor();
            return new ShadowMediaPlayer.MediaInfo((int) (Double.parseDouble(out) * 1000), 0);
        } catch (Exception e) {
            throw new IllegalStateException("no media at " + source, e);
        }
    }

    /** Runs the main looper until the condition holds (async requests finish on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (true) {
            main.idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
