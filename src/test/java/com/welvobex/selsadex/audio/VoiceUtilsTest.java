/*
 * Runs VoiceUtils on short tones made by the base class and checks the output files by duration
 * and by loudness figures. Each loudness call takes a file, a start and a length in seconds. sync
 * hands each operation a callback and returns what it reports, so results are asserted only after
 * the work is done. Each operation is also fed a path that does not exist, and must then answer
 * with an empty path or a non-zero code instead of a file.
 */
package com.welvobex.selsadex.audio;

import android.app.Application;
import android.os.Environment;

import com.welvobex.selsadex.util.VoiceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import me.rosuh.filepicker.bean.FileItemBeanImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Job 10, audio processing: VoiceUtils on real audio, measured with ffprobe / volumedetect. */
@RunWith(RobolectricTestRunner.class)
public class VoiceUtilsTest extends AudioTestBase {
    private final VoiceUtils vu = VoiceUtils.Companion.getInstance();
    private final String missing = new File("no/such.mp3").getAbsolutePath();

    @Test
    public void cutChangeVolumeAndMix() {
        String src = tone("src.mp3", 3, 440);
        // The third argument is a length, not an end: cutting 1.5 s from 1.0 s of a 3 s tone
        // yields 1.5 s. The file goes to the temp folder under a name starting with cut.
        String cut = sync(c -> vu.cutVoice(src, 1.0, 1.5, c));
        assertTrue(cut.startsWith(vu.getTempFolder(true) + "/cut"));
        assertDuration(1.5, cut);

        String half = new File(dir, "half.mp3").getPath();
        assertEquals(0, (int) sync(c -> vu.setVolume(src, 0.5, half, c)));
        // A volume of 0.5 halves the amplitude, about 6 dB quieter: 20·log10(0.5) ≈ -6.02.
        assertEquals(-6.0, loudness(half, 0.5, 2)[0] - loudness(src, 0.5, 2)[0], 0.6);

        String second = tone("second.mp3", 1, 1000);
        String mixed = new File(dir, "mixed.mp3").getPath();
        assertEquals(0, (int) sync(c -> vu.mixVoice(src, second, mixed, c)));
        assertDuration(3, mixed); // the first input's length
        // During the first second both tones play, so the mix reads more than 2 dB louder. After
        // the 1 s second tone ends, the mix matches the first input alone.
        assertTrue(loudness(mixed, 0.2, 0.6)[0] > loudness(src, 0.2, 0.6)[0] + 2); // both sounds, at their own volume
        assertEquals(loudness(src, 1.5, 1)[0], loudness(mixed, 1.5, 1)[0], 0.6);

        assertEquals("", sync(c -> vu.cutVoice(missing, 0, 1, c)));
        assertNotEquals(0, (int) sync(c -> vu.setVolume(missing, 0.5, half + "2.mp3", c)));
        assertNotEquals(0, (int) sync(c -> vu.mixVoice(src, missing, mixed, c)));
    }

    @Test
    public void silenceGoesBeforeOrAfterTheVoice() {
        String voice = tone("voice.mp3", 1, 440);
        // Two seconds of silence after a 1 s voice makes 3 s; the voice window is loud and 1.2 to
        // 2.8 s reads below -80 dB.
        String after = sync(c -> vu.concatNullVoice(voice, 2, false, c));
        assertDuration(3, after);
        assertTrue(loudness(after, 0.1, 0.8)[1] > -30);
        assertTrue(loudness(after, 1.2, 1.6)[1] < -80);

        // Putting the silence first must produce a different file, quiet from 0.1 to 1.8 s and
        // voiced from 2.2 s.
        String before = sync(c -> vu.concatNullVoice(voice, 2, true, c));
        assertNotEquals(after, before);
        assertDuration(3, before);
        assertTrue(loudness(before, 0.1, 1.7)[1] < -80);
        assertTrue(loudness(before, 2.2, 0.7)[1] > -30);

        // Zero seconds of silence leaves the 1 s length as it is.
        assertDuration(1, sync(c -> vu.concatNullVoice(voice, 0, false, c)));
        assertEquals("", sync(c -> vu.concatNullVoice(missing, 1, true, c)));
    }

    @Test
    public void backgroundMusicLoopedRepeatedAndAppended() throws Exception {
        String bgm = tone("bgm.mp3", 1, 660);
        // Covering 3500 ms with a 1 s track takes four copies, so the result lies between 3.5 and
        // 4.2 s and is still audible near its end.
        String looped = sync(c -> vu.concatVoiceBgm(bgm, 3500, c));
        assertTrue(duration(looped) >= 3.5 && duration(looped) < 4.2);
        assertTrue(loudness(looped, 3.1, 0.5)[1] > -30);
        assertEquals(bgm, sync(c -> vu.concatVoiceBgm(bgm, 900, c))); // long enough already
        // Lengths here are in milliseconds; 900 ms is shorter than the 1000 ms track, so the
        // track's own path comes back.
        assertEquals(1000, vu.getAudioDuration(bgm), 60);

        String voice = tone("voice.mp3", 1, 440);
        assertDuration(3, sync(c -> vu.concatCycleVoice(voice, 2, c))); // the voice and 2 more times
        // Zero repeats returns the input path itself.
        assertEquals(voice, sync(c -> vu.concatCycleVoice(voice, 0, c)));
        assertEquals("", sync(c -> vu.concatCycleVoice(missing, 2, c)));

        String longer = tone("longer.mp3", 2, 880);
        // Joining a 1 s voice to a 2 s file gives 3 s.
        assertDuration(3, sync(c -> vu.concatVoice(voice, longer, c)));
        assertEquals("", sync(c -> vu.concatVoice(voice, missing, c)));

        // voice, 2 s of silence, the music looped under both
        String target = new File(dir, "withBgm.mp3").getPath();
        AtomicBoolean ok = new AtomicBoolean();
        CountDownLatch done = new CountDownLatch(1);
        // The callback reports when the mix ends, so a latch and an atomic flag carry its result
        // back to the test thread, with a 30 s limit.
        vu.setBgmContinue(voice, bgm, 2, target, (isSuccess, path) -> {
            ok.set(isSuccess);
            done.countDown();
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertTrue(ok.get());
        assertDuration(3, target);
        assertTrue(loudness(target, 2.2, 0.6)[1] > -30);
    }

    @Test
    public void cacheFoldersFollowTheStorageAndTheFilterKeepsFoldersAndFilesOver100KB() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Before external storage is mounted, the cache file is under the internal cache dir. Once
        // mounted it moves to the external one, while getTempFolder(false) stays internal.
        assertEquals(app.getCacheDir() + "/convertCache/a.mp3", vu.getCacheFile("a.mp3"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(app.getExternalCacheDir() + "/convertCache/a.mp3", vu.getCacheFile("a.mp3"));
        assertEquals(app.getCacheDir() + "/convertCache", vu.getTempFolder(false));
        File external = new File(vu.getCacheFile("x.mp3"));
        File internal = new File(vu.getTempFolder(false), "y.mp3");
        assertTrue(external.createNewFile() && internal.createNewFile());
        // deleteTemp must empty both folders.
        vu.deleteTemp();
        assertFalse(external.exists() || internal.exists());

        FileItemBeanImpl folder = new FileItemBeanImpl(dir.getPath(), true);
        FileItemBeanImpl exactly100 = new FileItemBeanImpl(sized("a.mp3", 100 * 1024), false);
        FileItemBeanImpl over100 = new FileItemBeanImpl(sized("b.mp3", 100 * 1024 + 1), false);
        ArrayList<FileItemBeanImpl> kept = vu.getFileFilter().doFilter(new ArrayList<>(Arrays.asList(folder, exactly100, over100)));
        // The filter keeps folders and files strictly over 100 KiB: 102400 bytes is dropped and
        // 102401 is kept.
        assertEquals(Arrays.asList(folder, over100), kept);
    }

    private String sized(String name, long length) throws Exception {
        File file = new File(dir, name);
        // setLength makes a file of exactly that size without writing any data.
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            f.setLength(length);
        }
        return file.getPath();
    }
}
