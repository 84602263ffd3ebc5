/*
 * Opens SaveVoiceActivity for a saved work and exercises its player: the play switch, the seek bar
 * in milliseconds and the two mm:ss labels. It then covers sharing and the handover of a work made
 * while logged out. open passes the work's id in the intent and polls the private songInfo field
 * through reflection until the work has loaded. The controller is kept in a field so a test can
 * later drive the activity's pause and stop.
 */
package com.welvobex.selsadex.audio;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.welvobex.selsadex.R;
import com.welvobex.selsadex.TestHost;
import com.welvobex.selsadex.entity.WorksBean;
import com.welvobex.selsadex.ui.SaveVoiceActivity;
import com.welvobex.selsadex.widget.PlaySwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import app.util.AudioUtils;

import static com.welvobex.selsadex.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Save voice: playing a work with pause, resume and seeking, sharing it, and giving it to the user who logs in. */
@RunWith(RobolectricTestRunner.class)
public class SaveVoiceTest extends AudioTestBase {
    private ActivityController<SaveVoiceActivity> controller;

    private SaveVoiceActivity open(WorksBean work) throws Exception {
        Intent intent = new Intent().putExtra(SaveVoiceActivity.WORKBEAN_ID_KEY, work.getId());
        controller = Robolectric.buildActivity(SaveVoiceActivity.class, intent).setup();
        SaveVoiceActivity screen = controller.get();
        Field song = SaveVoiceActivity.class.getDeclaredField("songInfo");
        song.setAccessible(true);
        waitFor(() -> { // the work loads on an IO thread
            try {
                return song.get(screen) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return screen;
    }

    private static String text(SaveVoiceActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void playPauseResumeAndSeekShowTheProgress() throws Exception {
        SaveVoiceActivity screen = open(work("广播", "", 5));
        PlaySwitchView play = screen.findViewById(R.id.playSwitch);
        SeekBar seekBar = screen.findViewById(R.id.seekBar);
        // The seek bar stays disabled until playback starts.
        assertFalse(seekBar.isEnabled());
        play.performClick();
        waitFor(() -> AudioUtils.getInstance().isPlaying());
        later(1200);
        assertTrue(seekBar.isEnabled());
        assertEquals(5000, seekBar.getMax(), 120);
        // After 1.2 s of a 5 s work, the bar's max is about 5000 and its progress lies between
        // 1000 and 1500, shown as 00:01 of 00:05.
        assertTrue(seekBar.getProgress() >= 1000 && seekBar.getProgress() < 1500);
        assertEquals("00:01", text(screen, R.id.tvStarTime));
        assertEquals("00:05", text(screen, R.id.tvEndTime));

        play.performClick();
        assertFalse(AudioUtils.getInstance().isPlaying());
        int paused = seekBar.getProgress();
        later(1000);
        // While paused, another second of time may move the bar by no more than 20 ms.
        assertEquals(paused, seekBar.getProgress(), 20);

        play.performClick();
        assertTrue(AudioUtils.getInstance().isPlaying());
        later(10);
        assertTrue(seekBar.getProgress() >= paused && seekBar.getProgress() < paused + 400); // on from where it paused
        // Setting the progress alone does not seek; the player follows only once the end of the
        // drag is reported.
        seekBar.setProgress(3500);
        finishDrag(seekBar);
        later(1100);
        assertTrue(seekBar.getProgress() >= 3500 && seekBar.getProgress() < 4900);
        // Building the label as 00:0 plus whole seconds holds only because the work is under ten
        // seconds.
        assertEquals("00:0" + seekBar.getProgress() / 1000, text(screen, R.id.tvStarTime));

        // The seek put playback at 3.5 s, and about 1.1 s has passed since. 1.5 s more runs past
        // the 5 s end, after which the bar, switch and label are reset.
        later(1500); // the end: the screen is ready to play again
        assertFalse(AudioUtils.getInstance().isPlaying());
        assertFalse(play.isPlaying());
        assertFalse(seekBar.isEnabled());
        assertEquals(0, seekBar.getProgress());
        assertEquals("00:00", text(screen, R.id.tvStarTime));
        play.performClick();
        waitFor(() -> AudioUtils.getInstance().isPlaying());
        // Pausing and stopping the activity must halt playback and flip the switch back.
        controller.pause().stop(); // leaving the screen pauses it
        assertFalse(AudioUtils.getInstance().isPlaying());
        assertFalse(play.isPlaying());
    }

    /** What a finished drag of the thumb reports. */
    private static void finishDrag(SeekBar seekBar) throws Exception {
        // Reads the framework SeekBar's private listener field and calls its stop-tracking method,
        // as releasing the thumb does.
        Field f = android.widget.SeekBar.class.getDeclaredField("mOnSeekBarChangeListener");
        f.setAccessible(true);
        ((SeekBar.OnSeekBarChangeListener) f.get(seekBar)).onStopTrackingTouch(seekBar);
    }

    @Test
    public void sharesTheWorkAndGivesAWorkMadeLoggedOutToTheUserWhoLogsIn() throws Exception {
        WorksBean work = work("早安", "", 1);
        SaveVoiceActivity screen = open(work);
        screen.findViewById(R.id.tvShare).performClick();
        assertEquals(screen, ShareAction.lastBoard.activity);
        // Invokes the board's listener directly, as a tap on QQ would.
        ShareAction.lastBoard.boardListener.onclick(new SnsPlatform(), SHARE_MEDIA.QQ);
        ShareAction share = ShareAction.shared.get(ShareAction.shared.size() - 1);
        assertEquals("早安", share.media.title);
        assertEquals("主播：早安", share.media.description);

        // After login, the work saved with an empty user id must be rewritten in the database with
        // the logged-in user's id, which this login is expected to give as 10001.
        TestHost.login(server, "13800000001");
        waitFor(() -> "10001".equals(LitePal.find(WorksBean.class, work.getId(), true).getUserId()));
    }
}
