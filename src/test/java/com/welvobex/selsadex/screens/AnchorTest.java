/*
 * Tests the anchor list screen against an AppServer. It checks auditioning anchors with a progress
 * readout, how often plays and uses are reported to the server, and that using an anchor posts it
 * on EventBus, closes the screen and stores the use in MmkvStore. setUp starts a fresh server for
 * each test. tearDown stops music on the shared AudioUtils instance before stopping the server, so
 * no sound carries into the next test.
 */
package com.welvobex.selsadex.screens;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welvobex.selsadex.R;
import com.welvobex.selsadex.TestHost;
import com.welvobex.selsadex.entity.AnchorListEntity;
import com.welvobex.selsadex.entity.StatisticsEntity;
import com.welvobex.selsadex.ui.AnchorActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.model.ChosenAnchor;
import app.ui.adapter.AnchorListAdapter;
import app.util.AudioUtils;
import app.util.MmkvStore;
import stubserver.AppServer;

import static com.welvobex.selsadex.TestHost.waitFor;
import static com.welvobex.selsadex.screens.Screens.row;
import static com.welvobex.selsadex.screens.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnchorTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
    }

    @After
    public void tearDown() {
        AudioUtils.getInstance().stopMusic();
        server.stop();
    }

    /**
     * Records the anchor of the latest ChosenAnchor event received while registered; anchor stays
     * null if none arrived.
     */
    public static class Chosen {
        AnchorListEntity.Example anchor;

        @Subscribe
        public void on(ChosenAnchor event) {
            anchor = event.getAnchor();
        }
    }

    /**
     * Clicks the play button of row i and returns that row's entry from the adapter's data, which
     * the test reads for playing state, duration and progress.
     */
    private static AnchorListEntity.Example play(RecyclerView rv, int i) {
        row(rv, i).findViewById(R.id.playButton).performClick();
        return ((AnchorListAdapter) rv.getAdapter()).getData().get(i);
    }

    @Test
    public void anchorsAuditionWithProgressCountedOncePerAnchorInARowAndUseReturnsTheAnchor() {
        AnchorActivity anchors = Robolectric.buildActivity(AnchorActivity.class).setup().get();
        View root = anchors.getWindow().getDecorView();
        assertEquals(Arrays.asList("女声", "男声"), Screens.tabs(root));
        RecyclerView rv = Screens.page(root);
        assertEquals("晓晓", text(row(rv, 0), R.id.tvName));

        AnchorListEntity.Example first = play(rv, 0);
        // Time is let pass only once the player has really started. After 1000 ms the progress is
        // at least 900 of the 1567 ms duration. After another 1000 ms the total of 2000 exceeds
        // 1567, so the clip has ended.
        waitFor(AudioUtils.getInstance()::isPlaying);
        Screens.pass(1000);
        assertTrue(first.isPlaying());
        assertEquals(1567, first.getDuration());
        assertTrue(first.getProgress() >= 900);
        waitFor(() -> server.getCount(1, 1, 2) == 1);
        Screens.pass(1000); // played to its end
        assertFalse(first.isPlaying());

        // Only repeats back to back are skipped. Once row 1 has played in between, row 0 is
        // reported again and its count goes from 1 to 2.
        play(rv, 0); // the same anchor again in a row is not counted again
        play(rv, 1);
        waitFor(() -> server.getCount(3, 1, 2) == 1);
        assertEquals(1, server.getCount(1, 1, 2));
        AnchorListEntity.Example playing = play(rv, 0);
        waitFor(() -> server.getCount(1, 1, 2) == 2);

        // The subscriber is registered only around the click and removed in finally, so a failure
        // cannot leave it on the default bus for later tests.
        Chosen chosen = new Chosen();
        EventBus.getDefault().register(chosen);
        try {
            row(rv, 1).findViewById(R.id.tvUse).performClick();
        } finally {
            EventBus.getDefault().unregister(chosen);
        }
        Screens.pass(1000); // the progress stays with the playing row
        assertTrue(playing.getProgress() > 0);
        // The progress keeps advancing on row 0, which was playing, while the used row 1 stays at
        // 0.
        assertEquals(0, ((AnchorListAdapter) rv.getAdapter()).getData().get(1).getProgress());
        assertEquals("小美", chosen.anchor.getAnchor_name());
        assertTrue(anchors.isFinishing());
        waitFor(() -> server.getCount(3, 1, 1) == 1);
        // The use is kept in MmkvStore as a StatisticsEntity in JSON, here with id 3 after row 1
        // was used.
        assertEquals(3L, new Gson().fromJson(MmkvStore.instance.getString("statistics_anchor_use"), StatisticsEntity.class).getId());
    }

    /**
     * Builds a fresh anchor screen each time, clicks Use on row i and checks that the screen
     * closes.
     */
    private static void use(int i) {
        AnchorActivity anchors = Robolectric.buildActivity(AnchorActivity.class).setup().get();
        row(Screens.page(anchors.getWindow().getDecorView()), i).findViewById(R.id.tvUse).performClick();
        assertTrue(anchors.isFinishing());
    }

    @Test
    public void anchorUseIsCountedOnceADayForTheSameAnchor() {
        // 24 * 3600 * 1000 = 86,400,000 ms, so the stored use of id 1 lies a full day back.
        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        MmkvStore.instance.put("statistics_anchor_use", new Gson().toJson(new StatisticsEntity(1L, yesterday, "")));
        use(0); // anchor 1, last used yesterday: counted, and its time renewed
        waitFor(() -> server.getCount(1, 1, 1) == 1);
        use(0); // the same anchor again today: not counted
        use(1); // another anchor: counted
        waitFor(() -> server.getCount(3, 1, 1) == 1);
        // The repeated use of row 0 left its count at 1, even after row 1's use had been reported.
        assertEquals(1, server.getCount(1, 1, 1));
    }
}
