// Stand-in for the StarrySky music player library (not served): the player control that
// StarrySky.with() hands out. It plays one SongInfo at a time through android.media.MediaPlayer and
// reports the stages (IDEA, PLAYING, PAUSE, STOP, ERROR) on the main thread to the listeners and to
// the playback-state LiveData. With the config's cache on, a network song is downloaded to the
// cache folder first and played from there.
package com.lzx.starrysky.control;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.lzx.starrysky.OnPlayerEventListener;
import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.StarrySkyConfig;
import com.lzx.starrysky.manager.PlaybackStage;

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

public final class PlayerControl {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, OnPlayerEventListener> listeners = new LinkedHashMap<>();
    private final MutableLiveData<PlaybackStage> playbackState = new MutableLiveData<>();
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

    public PlayerControl() {
    }

    public boolean isPlaying() {
        return "PLAYING".equals(stage);
    }

    // plays the song from its start
    public void playMusicByInfo(SongInfo info) {
        // The song replaces whatever was loaded and joins no play list, unlike StarrySky's
        // playMusicByInfo, which also adds it to its queue of songs.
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
        // Playback here waits until the whole file is downloaded, whereas StarrySky's cache plays
        // the song while the cache file fills.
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

    public void restoreMusic() {
        if (prepared && "PAUSE".equals(stage)) {
            player.start();
            setStage("PLAYING", null);
        }
    }

    public void pauseMusic() {
        if (prepared && "PLAYING".equals(stage)) {
            player.pause();
            setStage("PAUSE", null);
        }
    }

    public void stopMusic() {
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

    // in milliseconds
    public void seekTo(long position) {
        if (prepared) {
            player.seekTo((int) position);
        }
    }

    public void addPlayerEventListener(OnPlayerEventListener listener, String tag) {
        listeners.put(tag, listener);
    }

    public void removePlayerEventListener(String tag) {
        listeners.remove(tag);
    }

    public MutableLiveData<PlaybackStage> playbackState() {
        return playbackState;
    }

    // in milliseconds
    public long getPlayingPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    // in milliseconds
    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    private MediaPlayer player() {
        // This MediaPlayer runs in the calling process with no media service, media session or
        // audio-focus handling around it, unlike StarrySky, which plays from a media service.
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
        PlaybackStage playbackStage = new PlaybackStage(name, errorMsg);
        Runnable report = () -> {
            for (OnPlayerEventListener listener : new ArrayList<>(listeners.values())) {
                listener.onPlaybackStageChange(playbackStage);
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
        StarrySkyConfig config = StarrySky.getStarrySkyConfig();
        if (config == null || !config.isOpenCache() || config.getCacheDestFileDir() == null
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
            return new File(config.getCacheDestFileDir(), hex + extension);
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
