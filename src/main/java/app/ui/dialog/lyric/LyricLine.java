/*
 * Holds one timed lyric entry: the start time in milliseconds, as computed by LyricParser, and the
 * text shown from that time.
 */
package app.ui.dialog.lyric;

/**
 * 歌词行
 * 
 */
public class LyricLine {

    public long time;  // 时间戳
    public String text;    // 文本内容

    public LyricLine() {
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
