// Stand-in for the StarrySky music player library (not served): the listener called on the main
// thread with each playback stage.
package com.lzx.starrysky;

import com.lzx.starrysky.manager.PlaybackStage;

public interface OnPlayerEventListener {
    void onPlaybackStageChange(PlaybackStage stage);
}
