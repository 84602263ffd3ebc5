// Stand-in for the StarrySky music player library (not served): a playback stage, one of "IDEA",
// "PLAYING", "PAUSE", "STOP", "ERROR", with the error message for "ERROR".
package com.lzx.starrysky.manager;

public final class PlaybackStage {
    private final String stage;
    private final String errorMsg;

    public PlaybackStage(String stage, String errorMsg) {
        this.stage = stage;
        this.errorMsg = errorMsg;
    }

    public String getStage() {
        return stage;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
