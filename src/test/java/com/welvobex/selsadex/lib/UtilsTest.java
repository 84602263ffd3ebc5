/*
 * Tests the app's static helpers the way their callers use them: text, version and number
 * formatting; date parsing and formatting under a fixed time zone; input checks that toast on
 * refusal; file copying and storage paths; stream helpers; bitmap decoding; the per-class object
 * cache; and the key-value store. Some of these helpers hold process-wide state: the saved user,
 * the last click time, ObjectCache's directory and memory, and the default time zone. Each test
 * that changes one of these puts it back in a finally block or at its end.
 */
package com.welvobex.selsadex.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.SpannableString;
import android.widget.EditText;

import com.welvobex.selsadex.entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import app.http.ApiPaths;
import app.util.AppTextUtils;
import app.util.CommonUtils;
import app.util.DateUtils;
import app.util.IoUtils;
import app.util.MmkvStore;
import app.util.ObjectCache;
import app.util.StorageUtils;
import app.util.UserManager;
import app.util.Utils;
import app.util2.CommonUtilsKtKt;
import app.util2.MD5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Text/date/storage utilities as their callers use them. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void textBlanksAndTheVipPageQuery() {
        assertTrue(AppTextUtils.isBlank(null));
        assertTrue(AppTextUtils.isBlank(" \t"));
        // The literal four-letter text null also counts as blank.
        assertTrue(AppTextUtils.isBlank("null"));
        assertTrue(AppTextUtils.isNotBlank(" a "));
        // Highlighting ( in a(b yields one span, so the search term is matched as plain text.
        assertEquals(1, AppTextUtils.highlightText("a(b", "(").getSpans(0, 3, Object.class).length);

        UserEntity u = new UserEntity();
        u.setId("10001");
        u.setToken("tok-123");
        // buildUserQuery reads the saved user, so one is saved here and cleared in finally. The
        // token appears in the URL only as its MD5 hex digest.
        UserManager.saveUser(u);
        try {
            assertEquals(ApiPaths.baseUrl + "vip/purchase?user_id=10001&mdtk=" + MD5.hexdigest("tok-123"),
                    AppTextUtils.buildUserQuery());
            assertEquals(32, AppTextUtils.md5("tok-123").length());
        } finally {
            UserManager.clearUser();
        }
    }

    @Test
    public void theFirstVersionSegmentThatDiffersDecides() {
        // isVersionGreater(a, b) is true when b is the newer version. The first differing segment
        // decides, and an equal prefix with an extra segment, as in 1.2 against 1.2.1, counts as
        // newer.
        assertFalse(AppTextUtils.isVersionGreater("2.0", "1.9"));
        assertTrue(AppTextUtils.isVersionGreater("1.9", "2.0"));
        assertTrue(AppTextUtils.isVersionGreater("1.2", "1.2.1"));
        assertFalse(AppTextUtils.isVersionGreater("1.2.1", "1.2.1"));
        assertTrue(AppTextUtils.isVersionLess("1.10.0", "2.0.0"));
    }

    @Test
    public void chineseNumbersAddNoTrailingZero() {
        // A zero between nonzero digits becomes a single zero character, trailing zeros add
        // nothing, and ten is written with a leading one.
        assertEquals("一十", AppTextUtils.intToChinese(10));
        assertEquals("一千", AppTextUtils.intToChinese(1000));
        assertEquals("一百零五", AppTextUtils.intToChinese(105));
        assertEquals("一千零五", AppTextUtils.intToChinese(1005));
        assertEquals("零", AppTextUtils.intToChinese(0));
        // The fractional part is written digit by digit after a dot. This keeps the leading zero
        // of .05 and a lone zero for a whole value such as 1.0E7.
        assertEquals("二十.五", AppTextUtils.toChineseNumber(20.5));
        assertEquals("一十二万三千四百五十六", AppTextUtils.intToChinese(123456));
        assertEquals("一十二.零五", AppTextUtils.toChineseNumber(12.05));
        assertEquals("一千万.零", AppTextUtils.toChineseNumber(1.0E7));
    }

    @Test
    public void readFileToStringKeepsLineBreaks() throws Exception {
        File f = new File(app.getCacheDir(), "lines.txt");
        Files.write(f.toPath(), "line1\nline2\n".getBytes());
        // The whole content comes back with every newline kept. A missing file gives null rather
        // than an exception.
        assertEquals("line1\nline2\n", StorageUtils.readFileToString(f.getPath()));
        assertNull(StorageUtils.readFileToString(f.getPath() + ".none"));
    }

    @Test
    public void listAndMapStringsRoundTrip() {
        Map<String, Object> m = new HashMap<>();
        m.put("a", "1");
        // Null and empty entries are dropped, the map becomes Ma=1|, and every item ends with #,
        // as traced in the expected string.
        String s = AppTextUtils.listToString(Arrays.asList("x", null, "", m, Arrays.asList("y", "z")));
        assertEquals("Lx#Ma=1|#Ly#z##", s);
        // Parsing only the first two items gives back the string and the map.
        List<Object> back = AppTextUtils.parseObjectList("Lx#Ma=1|#");
        assertEquals(Arrays.asList("x", m), back);
        // An empty string parses to null, not an empty map. Map values that are lists also survive
        // the round trip.
        assertNull(AppTextUtils.parseMapString(""));
        assertEquals(m, AppTextUtils.parseMapString(AppTextUtils.mapToString(m)));
        m.put("a", Arrays.asList("x", "y"));
        assertEquals(m, AppTextUtils.parseMapString(AppTextUtils.mapToString(m)));
    }

    @Test
    public void sameDayChecksAndTimestampFormats() {
        // The date helpers use the default zone, so it is pinned to Asia/Shanghai, eight hours
        // ahead of UTC, and restored in finally.
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            Calendar c = Calendar.getInstance();
            c.set(2024, Calendar.MAY, 1, 0, 0, 1);
            long start = c.getTimeInMillis();
            c.set(2024, Calendar.MAY, 1, 23, 59, 59);
            long end = c.getTimeInMillis();
            // One second after midnight and one second before the next midnight fall on the same
            // day. One second later crosses into the next day.
            assertTrue(DateUtils.isSameDay(start, end));
            assertFalse(DateUtils.isDifferentDay(start, end));
            assertTrue(DateUtils.isDifferentDay(end, end + 1000));
            assertFalse(DateUtils.isSameDay(new Date(end), new Date(end + 1000)));
            // The same calendar day a year later still counts as different, so the year is
            // compared too.
            c.add(Calendar.YEAR, 1);
            assertTrue(DateUtils.isDifferentDay(end, c.getTimeInMillis()));
            // A null date is refused with IllegalArgumentException.
            try {
                DateUtils.isSameDay(null, new Date());
                throw new AssertionError();
            } catch (IllegalArgumentException expected) {
            }

            // vip_end_time from the server is in seconds; millis give the same text
            assertEquals("2100-01-01 08:00:00", DateUtils.formatDuration(4102444800L, ""));
            assertEquals("2100-01-01 08:00:00", DateUtils.formatDuration(4102444800000L, null));
            assertEquals("2100/01/01", DateUtils.formatDuration(4102444800L, "yyyy/MM/dd"));
            assertEquals("2100-01-01", DateUtils.formatTimestamp(4102444800L, DateUtils.DATE_DASH));

            // Three days after the start date, with the weekday appended because the flag is true.
            assertEquals("2024年05月04日 周六", DateUtils.formatDateOffset(new Date(start), 3, true));
            // Thirty minutes is written as hours, minutes and seconds.
            assertEquals("00:30:00", DateUtils.formatMinutesAsTime(30));
            // a string that does not parse gives "", as in the file's other parsers
            assertEquals("", DateUtils.convertIsoDate("2024-05-01", "yyyy"));
            assertEquals("", DateUtils.reformatDate("bad", "yyyy-MM-dd", "yyyy"));
            assertEquals("", DateUtils.toMonthMillisString("2024/05"));
            assertEquals("", DateUtils.toUnixSeconds("2024-05-01"));
            assertEquals("", DateUtils.getNextTime("bad", 1));
            assertEquals("", DateUtils.addHoursToTime("bad", 1));
            assertEquals("", DateUtils.getLastTime("bad", 1));
            // Five seconds is written as minutes and seconds, each followed by a double quote.
            assertEquals("00\"05\"", DateUtils.formatDurationColon(5));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void phoneAndCodeChecksToastOnRefusal() {
        // Valid input shows no toast. Each refused value shows the same toast: a leading digit
        // other than 1, only ten digits, a letter, or null.
        assertTrue(CommonUtils.validateMobileNumber("13800000001"));
        assertNull(ShadowToast.getLatestToast());
        for (String bad : new String[]{"23800000001", "1380000000", "1380000000a", null}) {
            assertFalse(bad, CommonUtils.validateMobileNumber(bad));
            assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        assertTrue(CommonUtils.isValidVerifyCode("123456"));
        assertNull(ShadowToast.getLatestToast());
        // Six digits pass without a toast. Five digits or null are refused, and the refusal is
        // toasted.
        assertFalse(CommonUtils.isValidVerifyCode("12345"));
        assertFalse(CommonUtils.isValidVerifyCode(null));
        assertEquals("请输入6位正确的验证码", ShadowToast.getTextOfLatestToast());

        // An eleven-digit number keeps its first three and last four digits. A four-character
        // input is returned unchanged.
        assertEquals("138****5678", CommonUtils.maskMiddleDigits("13812345678"));
        assertEquals("1234", CommonUtils.maskMiddleDigits("1234"));
        // Reads application meta-data from the manifest, giving null for a key that is absent.
        assertEquals("official", CommonUtils.getMetaDataValue("UMENG_CHANNEL"));
        assertNull(CommonUtils.getMetaDataValue("NO_SUCH_KEY"));

        // The first call after a zeroed timestamp is not a double click and records the time, so
        // an immediate second call is one.
        CommonUtils.lastClickTime = 0;
        assertFalse(CommonUtils.isFastDoubleClick());
        assertTrue(CommonUtils.isFastDoubleClick());
        CommonUtils.lastClickTime = 0; // a static: leave no debounce to later tests
    }

    @Test
    public void copyFileReportsProgressUpTo100() throws Exception {
        File src = new File(app.getCacheDir(), "src.mp3");
        byte[] data = new byte[5000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        Files.write(src.toPath(), data);
        File dst = new File(app.getCacheDir(), "dst.mp3");
        List<Integer> progress = new ArrayList<>();
        // 5000 bytes produce five progress reports, increasing and ending at 100, and the copy
        // matches the source byte for byte.
        assertTrue(CommonUtils.copyFile(src.getPath(), dst.getPath(), progress::add));
        assertArrayEquals(data, Files.readAllBytes(dst.toPath()));
        assertEquals(5, progress.size());
        assertEquals(100, (int) progress.get(4));
        assertTrue(progress.get(0) > 0 && progress.get(0) < progress.get(1));

        // A missing source, a directory as the source, and a destination whose parent folders do
        // not exist each return false; a null listener is accepted.
        assertFalse(CommonUtils.copyFile(new File(app.getCacheDir(), "none").getPath(), dst.getPath(), null));
        assertFalse(CommonUtils.copyFile(app.getCacheDir().getPath(), dst.getPath(), null));
        assertFalse(CommonUtils.copyFile(src.getPath(), new File(app.getCacheDir(), "no/dir/x").getPath(), null));
    }

    @Test
    public void decimalFilterCapsOnlyWhatFollowsTheDot() {
        EditText e = new EditText(app);
        // With two decimals allowed, an insert before the dot is kept. Digits after the dot are
        // cut to two places, even when the dot was the last character.
        CommonUtils.setDecimalInputFilter(e, 2);
        e.setText("3.14");
        e.getText().insert(0, "1");
        assertEquals("13.14", e.getText().toString());
        e.setText("3.1");
        e.getText().append("234");
        assertEquals("3.12", e.getText().toString());
        e.setText("3.");
        e.getText().append("567");
        assertEquals("3.56", e.getText().toString());
        CommonUtils.setNoSpaceInputFilter(e);
        e.setText("a");
        // The space is appended as a Spannable, as a keyboard may send it, so the filter must
        // reject it in that form as well as in plain text.
        e.getText().append(new SpannableString(" ")); // a keyboard's space as a spannable
        assertEquals("a", e.getText().toString());
    }

    @Test
    public void kotlinHelpers() {
        // The MD5 of 123456 as lowercase hex. AppTextUtils.md5 also agrees with MD5.hexdigest for
        // non-ASCII text.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", CommonUtilsKtKt.md5("123456"));
        assertEquals(MD5.hexdigest("配音"), AppTextUtils.md5("配音"));
        // An index is valid only when 0 <= index < size, and a null list makes every index
        // invalid.
        assertTrue(CommonUtilsKtKt.isIndexValid(1, Arrays.asList(1, 2)));
        assertFalse(CommonUtilsKtKt.isIndexValid(2, Arrays.asList(1, 2)));
        assertFalse(CommonUtilsKtKt.isIndexValid(-1, Arrays.asList(1, 2)));
        assertFalse(CommonUtilsKtKt.isIndexValid(0, null));
        // Class lookup by name gives null, rather than throwing, for an unknown or empty name.
        assertEquals(String.class, CommonUtilsKtKt.getClassByName("java.lang.String"));
        assertNull(CommonUtilsKtKt.getClassByName("no.Such"));
        assertNull(CommonUtilsKtKt.getClassByName(""));
        assertEquals("PLAYING", CommonUtilsKtKt.getStateName(3));
        assertEquals("IDEA", CommonUtilsKtKt.getStateName(0));
        assertTrue(CommonUtilsKtKt.isMainProcess(app));
        // The application context is not an Activity, so it is not alive. A set-up activity is
        // alive until finish is called.
        assertFalse(CommonUtilsKtKt.isActivityAlive(app));
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(CommonUtilsKtKt.isActivityAlive(c.get()));
        c.get().finish();
        assertFalse(CommonUtilsKtKt.isActivityAlive(c.get()));
        // Each [0.5s] pause becomes a 500 ms break tag. Two pauses in a row merge into one break
        // of their sum, here 1500 ms.
        assertEquals("a<break time=\"500ms\"/>b<break time=\"1500ms\"/>", Utils.Companion.getInstance().pauseTagsToBreaks("a[0.5s]b[0.5s][1.0s]"));
    }

    @Test
    public void storageAndIoHelpers() throws Exception {
        // The external path is the app's external files dir with a trailing separator.
        String ext = StorageUtils.getExternalStoragePath();
        assertEquals(app.getExternalFilesDir(null).getAbsolutePath() + File.separator, ext);

        File root = new File(app.getCacheDir(), "convertCache");
        new File(root, "a/b").mkdirs();
        Files.write(new File(root, "a/b/c.mp3").toPath(), new byte[10]);
        Files.write(new File(root, "d.wav").toPath(), new byte[10]);
        // Nested files and folders are all removed. Deleting the now-absent directory still
        // returns true.
        assertTrue(StorageUtils.deleteRecursive(root));
        assertFalse(root.exists());
        assertTrue(StorageUtils.deleteRecursive(root));

        File src = new File(app.getCacheDir(), "s.txt");
        Files.write(src.toPath(), "hello".getBytes());
        File dest = new File(app.getCacheDir(), "new/dir/d.txt");
        dest.mkdirs(); // a directory in the way is replaced
        assertTrue(StorageUtils.copyFileContents(src.getPath(), dest.getPath()));
        assertEquals("hello", new String(Files.readAllBytes(dest.toPath())));
        // The extension comes from the file name alone. A name without one gives null even when a
        // parent folder contains a dot.
        assertEquals("txt", StorageUtils.getFileExtension(dest));
        File plain = new File(app.getCacheDir(), "v1.2/readme"); // no extension, a dot in its folder
        plain.getParentFile().mkdirs();
        Files.write(plain.toPath(), new byte[1]);
        assertNull(StorageUtils.getFileExtension(plain));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IoUtils.copy(new ByteArrayInputStream(new byte[3000]), out);
        // All 3000 bytes reach the caller's stream.
        assertEquals(3000, out.size()); // flushed into the caller's stream
        // readString with a null charset still decodes UTF-8 text. readBytesRange takes the given
        // length from the given offset and stops at the end of the stream when the length runs
        // past it.
        assertEquals("语音", IoUtils.readString(new ByteArrayInputStream("语音".getBytes(StandardCharsets.UTF_8)), null));
        assertArrayEquals("cd".getBytes(), IoUtils.readBytesRange(new ByteArrayInputStream("abcdef".getBytes()), 2, 2));
        assertArrayEquals("ef".getBytes(), IoUtils.readBytesRange(new ByteArrayInputStream("abcdef".getBytes()), 4, 5));
        // closeQuietly accepts null and swallows an IOException thrown by close.
        IoUtils.closeQuietly((Closeable) null);
        IoUtils.closeQuietly((Closeable) () -> {
            throw new java.io.IOException("x");
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void decodeBitmapFromSourceReadsTheWholeFile() throws Exception {
        // The pixels are forced opaque so their colours survive the round trip exactly. Random
        // pixels compress poorly, so the PNG exceeds 1 MB, and reading back the last pixel shows
        // the decoder returned the full image from the whole file.
        int[] pixels = new Random(1).ints(700 * 700).map(p -> p | 0xFF000000).toArray();
        Bitmap b = Bitmap.createBitmap(pixels, 700, 700, Bitmap.Config.ARGB_8888);
        File f = new File(app.getCacheDir(), "big.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(f.length() > 1024 * 1024);
        assertEquals(pixels[pixels.length - 1], StorageUtils.decodeBitmapFromSource(f).getPixel(699, 699));
    }

    @Test
    public void objectCacheKeepsOneObjectPerClassInMemoryAndOnDisk() throws Exception {
        // cacheDir is static, so it is saved for restoring in finally and nulled so that init
        // chooses the directory again.
        File saved = ObjectCache.cacheDir;
        ObjectCache.cacheDir = null;
        try {
            ObjectCache.init(app); // storage not mounted: internal files
            assertEquals(new File(app.getFilesDir(), "snuserobject"), ObjectCache.cacheDir);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ObjectCache.init(app); // only the first call picks
            assertEquals(new File(app.getFilesDir(), "snuserobject"), ObjectCache.cacheDir);
            // Only after cacheDir is cleared does init, with storage now mounted, choose the
            // external files dir and create the folder.
            ObjectCache.cacheDir = null;
            ObjectCache.init(app);
            assertEquals(new File(app.getExternalFilesDir(null), "snuserobject"), ObjectCache.cacheDir);
            assertTrue(ObjectCache.cacheDir.isDirectory());

            UserEntity u = new UserEntity();
            u.setPhone("13800000001");
            u.setFree_times(3);
            // There is one file per class: the second save overwrites the first, deleting removes
            // it, and unreadable JSON in that file loads as null.
            assertTrue(ObjectCache.saveToDisk(u));
            UserEntity other = new UserEntity();
            other.setPhone("13800000002");
            assertTrue(ObjectCache.saveToDisk(other)); // replaces the first
            assertEquals("13800000002", ObjectCache.loadFromDisk(UserEntity.class).getPhone());
            ObjectCache.deleteFromDisk(UserEntity.class);
            assertNull(ObjectCache.loadFromDisk(UserEntity.class));
            try (FileWriter w = new FileWriter(ObjectCache.fileFor(UserEntity.class))) {
                w.write("{not json");
            }
            assertNull(ObjectCache.loadFromDisk(UserEntity.class));

            // Memory likewise holds one instance per class. clearMemory in finally empties it for
            // other tests.
            ObjectCache.putInMemory(u);
            assertEquals(u, ObjectCache.getFromMemory(UserEntity.class));
            ObjectCache.removeFromMemory(UserEntity.class);
            assertNull(ObjectCache.getFromMemory(UserEntity.class));
        } finally {
            ObjectCache.clearMemory();
            ObjectCache.cacheDir = saved;
        }
    }

    @Test
    public void mmkvStoreTypedValuesAndDefaults() {
        MmkvStore s = MmkvStore.instance;
        // Absent keys give type defaults: an empty string, zeros, false and an empty set, but null
        // for bytes. getBooleanOrDefault returns its fallback.
        assertEquals("", s.getString("none"));
        assertEquals(0, (int) s.getInt("none"));
        assertEquals(0L, (long) s.getLong("none"));
        assertEquals(0.0, s.getDouble("none"), 0);
        assertFalse(s.getBoolean("none"));
        assertTrue(s.getBooleanOrDefault("none", true));
        assertTrue(s.getStringSet("none").isEmpty());
        assertNull(s.getBytes("none"));

        // Each put overload stores its own type, and the matching getter returns it. b is stored
        // as false, so getBooleanOrDefault must return the stored value rather than fall back to
        // true.
        s.put("s", "text");
        s.put("i", 7);
        s.put("l", 1715000000000L);
        s.put("f", 1.5f);
        s.put("d", 2.25);
        s.put("b", false);
        s.put("bytes", new byte[]{1, 2});
        s.putStringSet("set", Set.of("a", "b"));
        assertEquals("text", s.getString("s"));
        assertEquals(7, (int) s.getInt("i"));
        assertEquals(1715000000000L, (long) s.getLong("l"));
        assertEquals(1.5f, s.getFloat("f"), 0);
        assertEquals(2.25, s.getDouble("d"), 0);
        assertFalse(s.getBooleanOrDefault("b", true));
        assertArrayEquals(new byte[]{1, 2}, s.getBytes("bytes"));
        assertEquals(Set.of("a", "b"), s.getStringSet("set"));

        s.put("s", new ArrayList<String>()); // unsupported types and null write nothing
        s.put("s", null);
        assertEquals("text", s.getString("s"));
        // After remove, the string getter returns its empty default again.
        s.remove("s");
        assertEquals("", s.getString("s"));
    }
}
