/*
 * Reads LRC-style lyrics from an asset, a file or any stream and turns them into LyricLine entries
 * sorted by start time, plus formats times as mm:ss. The asset and file entry points only open a
 * stream and hand it to parseStream, which reads it line by line as UTF-8, collects what parseLine
 * returns, sorts once at the end and closes the stream. A line whose time tags are followed by
 * text yields one entry per tag; lines without tags or without text yield nothing. Failures are
 * printed rather than thrown.
 */
package app.ui.dialog.lyric;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricParser {

    //　文字编码
    public static final String ENCODING = "utf-8";
    // 每行歌词的正则表达式
    public static final String LINE_REGEX = "((\\[\\d{2}:\\d{2}\\.\\d{2}])+)(.*)";
    // 时间的正则表达式
    public static final String TIME_TAG_REGEX = "\\[(\\d{2}):(\\d{2})\\.(\\d{2})]";

    /**
     * 函数功能: 从 assets 目录读文件
     *
     * @param context 上下文
     * @param name    文件的名字
     * @return 解析出来的歌词集合
     */
    public static List<LyricLine> parseAssets(Context context, String name) {
        Resources r = context.getResources();
        List<LyricLine> result = null;
        try {
            // parseStream closes this stream; if open() throws, result stays null, so callers must
            // tell null (not readable) from an empty list (no timed lines).
            InputStream is = r.getAssets().open(name);
            result = parseStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 函数功能: 从文件路径读取
     *
     * @param f the file to be loaded lyric
     * @return 解析出来的歌词集合
     */
    public static List<LyricLine> parseFile(File f) {
        List<LyricLine> result = null;
        try {
            // A missing file returns null, not an empty list.
            InputStream is = new FileInputStream(f);
            result = parseStream(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 函数功能: 解析输入流
     *
     * @param is 输入流
     * @return 解析出来的歌词集合
     */
    public static List<LyricLine> parseStream(InputStream is) {
        List<LyricLine> result = new ArrayList<LyricLine>();
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            isr = new InputStreamReader(is, ENCODING);
            br = new BufferedReader(isr);
            String lineText;
            while ((lineText = br.readLine()) != null) {
                List<LyricLine> lines = parseLine(lineText);
                // parseLine returns null for blank or non-matching lines and an empty list when
                // the text is empty, so both are skipped here.
                if (lines != null && lines.size() != 0) {
                    result.addAll(lines);
                }
            }
            // Lines with several tags are added in tag order, so one sort after reading puts all
            // entries into time order.
            sortByTime(result);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing either reader also closes the stream underneath; on a read error the lines
            // parsed so far are still returned, unsorted.
            try {
                if (isr != null) {
                    isr.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 函数功能: 按照歌词行的时间戳排序
     *
     * @param lines 歌词行集合
     */
    public static void sortByTime(List<LyricLine> lines) {
        Collections.sort(lines, new Comparator<LyricLine>() {

            @Override
            public int compare(LyricLine lhs, LyricLine rhs) {
                return (int) (lhs.getTime() - rhs.getTime());
            }
        });
    }

    /**
     * 函数功能: 解析每行歌词.
     *
     * @param lineText 每行歌词的字符形式, like: [02:17.19][01:29.08]歌词
     */
    public static List<LyricLine> parseLine(String lineText) {
        if (lineText.trim().isEmpty()) {
            return null;
        }
        List<LyricLine> result = new ArrayList<LyricLine>();
        // The whole line must match: group 1 is the run of leading tags and group 3 the remaining
        // text, e.g. "[02:17.19][01:29.08]Hi" gives times "[02:17.19][01:29.08]" and content "Hi".
        Pattern pattern = Pattern.compile(LINE_REGEX);
        Matcher matcher = pattern.matcher(lineText);
        if (!matcher.matches()) {
            return null;
        }
        String times = matcher.group(1);
        String content = matcher.group(3);
        pattern = Pattern.compile(TIME_TAG_REGEX);
        matcher = pattern.matcher(times);
        // Each tag found gives a separate entry with the same text, so the example above yields
        // two entries.
        while (matcher.find()) {
            String minuteStr = matcher.group(1);
            String secondStr = matcher.group(2);
            String milliStr = matcher.group(3);
            LyricLine lineInfo = new LyricLine();

            // Empty text after the tags skips every tag, leaving an empty list rather than null.
            if (content == null || content.length() == 0) {
                continue;
            }
            // The third field counts hundredths of a second, e.g. 02:17.19 gives 2 * 60000 + 17 *
            // 1000 + 19 * 10 = 137190 ms.
            lineInfo.setTime(Long.parseLong(minuteStr) * 60 * 1000
                    + Long.parseLong(secondStr) * 1000
                    + Long.parseLong(milliStr) * 10);
            lineInfo.setText(content);
            result.add(lineInfo);
        }
        return result;
    }

    /**
     * 函数功能: 格式化时间.
     */
    public static String formatTime(long millisecond) {
        // Minutes are not capped at 59, e.g. 137190 ms gives minute 2 and second 17, so "02:17",
        // while 3600000 ms gives "60:00".
        int minute = (int) (millisecond / 1000 / 60);
        int second = (int) (millisecond / 1000 % 60);
        return padTwoDigits(minute) + ":" + padTwoDigits(second);
    }

    /**
     * Only values below 10 get a leading zero; larger values are returned as they are, so 100
     * minutes stay three digits.
     */
    public static String padTwoDigits(int value) {
        if (value < 10) {
            return "0" + value;
        }
        return value + "";
    }
}
