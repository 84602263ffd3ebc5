package com.welvobex.selsadex;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import android.widget.EditText;

import com.welvobex.selsadex.ui.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

import app.crypto.SecretUtil;
import app.http.ApiPaths;
import app.util.UserManager;
import stubserver.AppServer;

import static org.robolectric.Shadows.shadowOf;

/** Host parts the tests share: the server stand-in, real media durations, and waiting for async work. */
public final class TestHost {
    private TestHost() {
    }

    /** Starts the server stand-in on a free port and points the app's settings at it. */
    public static AppServer startServer() throws Exception {
        return startServer(new File("stubs/server/data.json"));
    }

    /** The same with another data file. */
    public static AppServer startServer(File dataFile) throws Exception {
        forgetSubscribers();
        AppServer server = AppServer.start(0, dataFile);
        ApiPaths.baseUrl = server.getBaseUrl();
        SecretUtil.serverPublicKey = server.getPublicKey();
        ShadowMediaPlayer.setMediaInfoProvider(TestHost::mediaInfo);
        // the user is cached in a static that outlives each test's app: every test starts logged out
        UserManager.clearUser();
        return server;
    }

    /** Screens of earlier tests stay registered on the static EventBus (a LoginStateEvent would reach them): drop them. */
    private static void forgetSubscribers() throws Exception {
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object s : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(s);
        }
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

    /** Logs in through the login screen with the code the server "sent" (it prints it; no SMS gateway). */
    public static void login(AppServer server, String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        login.findViewById(R.id.tvGetCode).performClick();
        waitFor(() -> server.getSmsCode(phone) != null);
        ((EditText) login.findViewById(R.id.etCode)).setText(server.getSmsCode(phone));
        login.findViewById(R.id.tvLogin).performClick();
        waitFor(login::isFinishing);
        if (!UserManager.isLogin()) throw new AssertionError("login failed");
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
