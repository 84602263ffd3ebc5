/*
 * Tests the examples tab and the home tab of MainActivity against an AppServer. It covers playing
 * rows with a progress readout, the pair of counts the server receives for each play or use, and
 * the screens opened from a row. MainExampleFragment keeps the last counted example and anchor ids
 * in statics, which decide whether a repeated play is reported. setUp and tearDown reset those
 * statics around every test. Each test gets a fresh server and a main screen opened through
 * Screens.open, and tearDown stops the shared player before stopping the server.
 */
package com.welvobex.selsadex.screens;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welvobex.selsadex.R;
import com.welvobex.selsadex.TestHost;
import com.welvobex.selsadex.entity.ExampleListEntity;
import com.welvobex.selsadex.ui.MainActivity;
import com.welvobex.selsadex.ui.MultiVoiceActivity;
import com.welvobex.selsadex.ui.VoiceExampleActivity;
import com.welvobex.selsadex.ui.WordToVoiceActivity;
import com.welvobex.selsadex.ui.fragment.MainExampleFragment;
import com.welvobex.selsadex.ui.fragment.MainHomepageFragment;
import com.welvobex.selsadex.widget.PlayButtonView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.ui.adapter.ExampleListAdapter;
import app.util.AudioUtils;
import stubserver.AppServer;

import static com.welvobex.selsadex.TestHost.waitFor;
import static com.welvobex.selsadex.screens.Screens.row;
import static com.welvobex.selsadex.screens.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExamplesTest {
    private AppServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The reset also runs before each test, so an id left by an earlier test in the same JVM
        // cannot suppress the first report here.
        resetLastPlayed();
        server = TestHost.startServer();
        main = Screens.open(MainActivity.class);
    }

    @After
    public void tearDown() {
        resetLastPlayed();
        AudioUtils.getInstance().stopMusic();
        server.stop();
    }

    /** The last example and anchor played are statics */
    private static void resetLastPlayed() {
        MainExampleFragment.Companion.setLastCountedExampleId(-1);
        MainExampleFragment.Companion.setLastCountedAnchorId(-1);
    }

    /**
     * Selects the examples tab, checks its two sub-tabs in order and returns the list on the
     * current page.
     */
    private RecyclerView examplesTab() {
        main.findViewById(R.id.rlExample).performClick();
        View tab = Screens.fragment(main, MainExampleFragment.class).getView();
        assertEquals(Arrays.asList("促销", "广告"), Screens.tabs(tab));
        return Screens.page(tab);
    }

    /**
     * Clicks the play button of row i and returns that row's entry from the adapter's data.
     */
    private static ExampleListEntity.Example play(RecyclerView rv, int i) {
        row(rv, i).findViewById(R.id.playButton).performClick();
        return ((ExampleListAdapter) rv.getAdapter()).getData().get(i);
    }

    /** Plays a row for a second: it shows the player's progress of the real duration. */
    private static ExampleListEntity.Example playsWithProgress(RecyclerView rv, int i) {
        ExampleListEntity.Example example = play(rv, i);
        waitFor(AudioUtils.getInstance()::isPlaying);
        Screens.pass(1000);
        assertTrue(((PlayButtonView) row(rv, i).findViewById(R.id.playButton)).isPlaying());
        // After 1000 ms of the 1567 ms clip, the progress must be at least 900.
        assertEquals(1567, example.getDuration());
        assertTrue(example.getProgress() >= 900);
        return example;
    }

    @Test
    public void examplesTabPlaysRowsWithProgressCountingEachOnceInARow() {
        RecyclerView rv = examplesTab();
        assertEquals("超市促销", text(row(rv, 0), R.id.tvStyle));
        ExampleListEntity.Example first = playsWithProgress(rv, 0);
        // One play raises two server counts together, and the wait needs both.
        waitFor(() -> server.getCount(101, 2, 2) == 1 && server.getCount(1, 1, 2) == 1);
        Screens.pass(1000); // played to its end: the row is idle again
        assertFalse(first.isPlaying());
        // The progress returns to 0 when the row goes idle.
        assertEquals(0, first.getProgress());

        play(rv, 0); // the same example again in a row is not counted again
        ExampleListEntity.Example second = play(rv, 1);
        // Row 1 raises its own pair of counts, while row 0's stays at 1.
        waitFor(() -> server.getCount(102, 2, 2) == 1 && server.getCount(2, 1, 2) == 1);
        assertEquals(1, server.getCount(101, 2, 2));
        assertTrue(second.isPlaying());
        // Starting row 1 stops row 0, so only one row plays at a time.
        assertFalse(first.isPlaying());
        // After another row has played, row 0 is reported again and its count goes from 1 to 2.
        play(rv, 0);
        waitFor(() -> server.getCount(101, 2, 2) == 2);

        main.findViewById(R.id.rlHomepage).performClick(); // leaving the tab stops the row
        assertFalse(AudioUtils.getInstance().isPlaying());
        assertFalse(first.isPlaying());
    }

    @Test
    public void exampleInputOpensTheEditorWithItAndCountsUsesRowClickOpensTheExample() {
        RecyclerView rv = examplesTab();
        ExampleListEntity.Example playing = play(rv, 0);
        waitFor(AudioUtils.getInstance()::isPlaying);
        // The input icon on row 1, not the playing row, starts WordToVoiceActivity. Its counts
        // differ from the play counts only in their last argument, 1 instead of 2.
        row(rv, 1).findViewById(R.id.ivInput).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(WordToVoiceActivity.class.getName(), edit.getComponent().getClassName());
        waitFor(() -> server.getCount(102, 2, 1) == 1 && server.getCount(2, 1, 1) == 1);
        // Building the editor from the captured intent shows that row's example text in etContent.
        WordToVoiceActivity editor = Robolectric.buildActivity(WordToVoiceActivity.class, edit).setup().get();
        assertEquals("全场服装清仓处理，买一送一，数量有限，先到先得！", text(editor.getWindow().getDecorView(), R.id.etContent));

        // A click on the row itself opens VoiceExampleActivity, with the example, id 101, in the
        // example_data extra.
        row(rv, 0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(VoiceExampleActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101L, ((ExampleListEntity.Example) detail.getSerializableExtra("example_data")).getId());
        Screens.pass(1000); // the progress stays with the playing row
        assertTrue(playing.getProgress() > 0);
        assertEquals(0, ((ExampleListAdapter) rv.getAdapter()).getData().get(1).getProgress());
    }

    @Test
    public void homeTabPlaysHotExamplesWithProgressAndOpensBothEditors() {
        MainHomepageFragment home = Screens.fragment(main, MainHomepageFragment.class);
        // The hot-example list is a child fragment added to flHotExample after the home tab loads,
        // so the test waits for it.
        waitFor(() -> home.getChildFragmentManager().findFragmentById(R.id.flHotExample) != null);
        Fragment hot = home.getChildFragmentManager().findFragmentById(R.id.flHotExample);
        RecyclerView rv = hot.getView().findViewById(R.id.rvList);
        // The hot list holds four examples, and row 2 is played the same way as on the examples
        // tab.
        assertEquals(4, rv.getAdapter().getItemCount());
        playsWithProgress(rv, 2);

        // Each button's started intent is read right after its click, and getNextStartedActivity
        // removes it, so each assertion sees only its own screen.
        home.getView().findViewById(R.id.tvWordToVoice).performClick();
        assertEquals(WordToVoiceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        home.getView().findViewById(R.id.tvMultiVoice).performClick();
        assertEquals(MultiVoiceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
