// Stand-in for the StarrySky music player library (not served): PlayerControl, the player that
// StarrySky.with() hands out. It plays one SongInfo at a time through android.media.MediaPlayer and
// reports the stages (IDEA, PLAYING, PAUSE, STOP, ERROR) on the main thread to the listeners and to
// the playback-state LiveData. With the config's cache on, a network song is downloaded to the
// cache folder first and played from there.
package e.k.a;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.lzx.starrysky.SongInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import e.k.a.m.i_2;

public final class e_2 {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, c_2> listeners = new LinkedHashMap<>();
    private final MutableLiveData<i_2> playbackState = new MutableLiveData<>();
    private final ExecutorService downloader = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "StarrySky-cache");
        thread.setDaemon(true);
        return thread;
    });
    private MediaPlayer player;
    private boolean prepared;
    // a song is loading, playing or paused
    private boolean active;
    // counts play and stop calls, so a download that ends late does not start an old song
    private int generation;
    private String stage = "IDEA";

    e_2() {
    }

    // isPlaying
    public boolean c() {
        return "PLAYING".equals(stage);
    }

    // playMusicByInfo: plays the song from its start
    public void c(SongInfo info) {
        int gen = ++generation;
        active = true;
        prepared = false;
        if (player != null) {
            player.reset();
        }
        String url = info.getSongUrl();
        File cached = cacheFile(url);
        if (cached == null || cached.exists()) {
            open(cached == null ? url : cached.getPath());
            return;
        }
        downloader.execute(() -> {
            String error = null;
            try {
                download(url, cached);
            } catch (IOException e) {
                error = e.toString();
            }
            String downloadError = error;
            main.post(() -> {
                if (gen != generation) {
                    return;
                }
                if (downloadError != null) {
                    fail(downloadError);
                } else {
                    open(cached.getPath());
                }
            });
        });
    }

    // restoreMusic
    public void v() {
        if (prepared && "PAUSE".equals(stage)) {
            player.start();
            setStage("PLAYING", null);
        }
    }

    // pauseMusic
    public void p() {
        if (prepared && "PLAYING".equals(stage)) {
            player.pause();
            setStage("PAUSE", null);
        }
    }

    // stopMusic
    public void e() {
        generation++;
        boolean wasActive = active;
        active = false;
        prepared = false;
        if (player != null) {
            player.reset();
        }
        if (wasActive) {
            setStage("STOP", null);
        }
    }

    // seekTo, in milliseconds
    public void b(long position) {
        if (prepared) {
            player.seekTo((int) position);
        }
    }

    // addPlayerEventListener
    public void a(c_2 listener, String tag) {
        listeners.put(tag, listener);
    }

    // removePlayerEventListener
    public void h(String tag) {
        listeners.remove(tag);
    }

    // playbackState
    public MutableLiveData<i_2> n() {
        return playbackState;
    }

    // getPlayingPosition, in milliseconds
    public long I() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    // getDuration, in milliseconds
    public long d() {
        return prepared ? player.getDuration() : 0;
    }

    private MediaPlayer player() {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(mp -> {
                prepared = true;
                mp.start();
                setStage("PLAYING", null);
            });
            player.setOnCompletionListener(mp -> {
                active = false;
                setStage("IDEA", null);
            });
            player.setOnErrorListener((mp, what, extra) -> {
                fail("MediaPlayer error " + what + ", " + extra);
                return true;
            });
        }
        return player;
    }

    private void open(String source) {
        MediaPlayer mp = player();
        try {
            mp.setDataSource(source);
            mp.prepareAsync();
        } catch (Exception e) {
            fail(e.toString());
        }
    }

    private void fail(String message) {
        active = false;
        prepared = false;
        if (player != null) {
            player.reset();
        }
        setStage("ERROR", message);
    }

    private void setStage(String name, String errorMsg) {
        stage = name;
        i_2 playbackStage = new i_2(name, errorMsg);
        Runnable report = () -> {
            for (c_2 listener : new ArrayList<>(listeners.values())) {
                listener.a(playbackStage);
            }
            playbackState.setValue(playbackStage);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            report.run();
        } else {
            main.post(report);
        }
    }

    // the cache file of a network song, or null when it is played as it is
    private static File cacheFile(String url) {
        g_2 config = f_2.config;
        if (config == null || !config.openCache || config.cacheDestFileDir == null
                || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;
        }
        String name = Uri.parse(url).getLastPathSegment();
        String extension = name != null && name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return new File(config.cacheDestFileDir, hex + extension);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void download(String url, File target) throws IOException {
        target.getParentFile().mkdirs();
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(target)) {
            throw new IOException("cannot write " + target);
        }
    }
}
