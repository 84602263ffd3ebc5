/*
 * Shared setup for the audio tests. Each test gets an AppServer from TestHost and an audio folder
 * in the app's files dir; afterwards playback is stopped and the server shut down. Audio is made
 * and measured by running the ffmpeg and ffprobe programs, which must be on the path. sync runs a
 * Kotlin suspend function to its end from Java, and later advances the paused main looper.
 */
package com.welvobex.selsadex.audio;

import android.os.Looper;

import com.welvobex.selsadex.TestHost;
import com.welvobex.selsadex.entity.WorksBean;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.AudioUtils;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import stubserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Server stand-in per test (it also gives MediaPlayer real durations), a logged-out start, real audio made and measured with ffmpeg. */
public abstract class AudioTestBase {
    protected AppServer server;
    protected final File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "audio");

    @Before
    public void startServer() throws Exception {
        server = TestHost.startServer();
        // mkdirs returns false when the folder already exists, so isDirectory covers that case.
        assertTrue(dir.mkdirs() || dir.isDirectory());
    }

    @After
    public void stopServer() {
        // Stops playback before the server goes.
        AudioUtils.getInstance().stopMusic();
        server.stop();
    }

    protected static String run(String... command) {
        try {
            // Merging stderr into stdout puts ffmpeg's log, where volumedetect prints, into the
            // output read here. Reading before waitFor keeps a full pipe from stalling the
            // process.
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            p.waitFor();
            return out;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A stereo sine tone (mp3, or any format by the name's extension). */
    protected String tone(String name, double seconds, int frequency) {
        String path = new File(dir, name).getPath();
        // -y overwrites an existing file, the lavfi sine source gives a tone that -ac 2 makes
        // two-channel, and the output format follows the path's extension.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=" + frequency + ":duration=" + seconds, "-ac", "2", path);
        assertTrue(new File(path).length() > 0);
        return path;
    }

    protected static double duration(String path) {
        // ffprobe prints only the container duration, in seconds, as a bare number.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).trim());
    }

    protected static void assertDuration(double expected, String path) {
        // Allows 0.12 s either way: for an expected 3, a reading of 3.05 passes and 3.2 fails.
        assertEquals(path, expected, duration(path), 0.12);
    }

    /** ffmpeg's volumedetect of a stretch: {mean, max} in dB (-91 is silence). */
    protected static double[] loudness(String path, double start, double length) {
        // -ss before -i seeks the input, and -f null discards the output, so only the log is used.
        String out = run("ffmpeg", "-nostdin", "-ss", String.valueOf(start), "-t", String.valueOf(length), "-i", path,
                "-af", "volumedetect", "-f", "null", "-");
        return new double[]{db(out, "mean_volume"), db(out, "max_volume")};
    }

    private static double db(String out, String key) {
        Matcher m = Pattern.compile(key + ": (-?[0-9.]+|-inf) dB").matcher(out);
        // A missing reading or -inf is reported as -91, the value treated as silence.
        if (!m.find()) return -91;
        return m.group(1).equals("-inf") ? -91 : Double.parseDouble(m.group(1));
    }

    /** Runs one of VoiceUtils' suspend functions to its end. */
    @SuppressWarnings("unchecked")
    protected static <T> T sync(Function1<Continuation<? super T>, Object> call) {
        try {
            // runBlocking hands its continuation to the suspend call and returns the call's
            // result; the unchecked cast fits the continuation to the call's type.
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> call.invoke((Continuation<? super T>) cont));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A work as the app stores it, with a real audio file. */
    protected WorksBean work(String name, String userId, double seconds) {
        WorksBean work = new WorksBean();
        work.setName(name);
        work.setDescription("主播：" + name);
        work.setContent("内容" + name);
        work.setUserId(userId);
        // Each work gets a 440 Hz tone of the given length, named after the work.
        work.setWorkUrl(tone(name + ".mp3", seconds, 440));
        assertTrue(work.save());
        return work;
    }

    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
