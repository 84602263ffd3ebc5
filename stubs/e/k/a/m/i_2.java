// Stand-in for the StarrySky music player library (not served): PlaybackStage, one of "IDEA",
// "PLAYING", "PAUSE", "STOP", "ERROR", with the error message for "ERROR".
package e.k.a.m;

public final class i_2 {
    private final String stage;
    private final String errorMsg;

    public i_2(String stage, String errorMsg) {
        this.stage = stage;
        this.errorMsg = errorMsg;
    }

    // getStage
    public String c() {
        return stage;
    }

    // getErrorMsg
    public String a() {
        return errorMsg;
    }
}
