/*
 * Drives MyWorksActivity under Robolectric against works saved through the base class's work
 * helper. It reads rows back both from the WorksListAdapter's data and from the views of each
 * bound view holder. open builds the screen, then waits until the expected number of rows has
 * loaded and, when there are any, the first row is bound. row waits for a given position to be
 * bound before looking up a child view, so every assertion sees laid-out rows. Every test calls
 * open first, which fills the two fields the helpers share.
 */
package com.welvobex.selsadex.audio;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.welvobex.selsadex.R;
import com.welvobex.selsadex.entity.WorksBean;
import com.welvobex.selsadex.event.EMyWorkEdit;
import com.welvobex.selsadex.ui.MultiVoiceActivity;
import com.welvobex.selsadex.ui.MyWorksActivity;
import com.welvobex.selsadex.ui.WordToVoiceActivity;
import com.welvobex.selsadex.widget.PlayButtonView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.WorksListAdapter;
import app.util.AudioUtils;

import static com.welvobex.selsadex.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My works: the logged-out user's works, ten at a time, and what each row does. */
@RunWith(RobolectricTestRunner.class)
public class MyWorksTest extends AudioTestBase {
    private MyWorksActivity screen;
    private RecyclerView list;

    /**
     * Reads the adapter's own list, so order and contents reflect what the screen loaded rather
     * than what is visible.
     */
    private List<WorksBean> rows() {
        return ((WorksListAdapter) list.getAdapter()).getData();
    }

    private MyWorksActivity open(int expectedRows) {
        screen = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        list = screen.findViewById(R.id.rvList);
        // Binding of position 0 is awaited too because loading and layout finish on later loop
        // passes; with zero expected rows there is no holder to wait for.
        waitFor(() -> rows().size() == expectedRows && (expectedRows == 0 || list.findViewHolderForAdapterPosition(0) != null));
        return screen;
    }

    private View row(int position, int id) {
        // A position that was scrolled to or changed is only bound after a later layout pass;
        // without the wait, the lookup below could return null.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void listsTheLoggedOutUsersWorksNewestFirstTenAtATime() {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Inserting each id at index 0 leaves ids newest first, the order the list must show;
            // the empty user id marks works of the logged-out user.
            ids.add(0, work("作品" + i, "", 0.2).getId());
            // Another user's work is added after the sixth, so it would land inside the first page
            // if the user filter failed.
            if (i == 5) work("别人的", "10001", 0.2);
        }
        open(10);
        // Only ten of the twelve arrive at first, the page size.
        for (int i = 0; i < 10; i++) assertEquals((long) ids.get(i), rows().get(i).getId());
        assertEquals("作品11", text(row(0, R.id.tvName)));
        assertEquals("主播：作品11", text(row(0, R.id.tvInfo)));
        int icon = screen.getResources().getDimensionPixelSize(R.dimen.dp_30); // the row's icons are 30dp
        // Index 1 of getCompoundDrawables is the top drawable, whose width must equal 30dp in
        // pixels.
        assertEquals(icon, ((TextView) row(0, R.id.tvDownload)).getCompoundDrawables()[1].getBounds().width());
        assertEquals(icon, ((TextView) row(0, R.id.tvMore)).getCompoundDrawables()[1].getBounds().width());

        // pulling up at the end of the list loads the next page
        list.scrollToPosition(9);
        waitFor(() -> list.findViewHolderForAdapterPosition(9) != null);
        View pull = screen.findViewById(R.id.refreshLayout);
        // The drag starts at the refresh layout's centre. Ten moves 30 px apart carry it 300 px up
        // over 100 ms, then comes the release: a pull up past the end.
        float x = pull.getWidth() / 2f, y = pull.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - 30 * i, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - 300, 0));
        waitFor(() -> rows().size() == 12);
        // The two oldest works follow the first ten, and the other user's work still does not
        // appear, so the count stops at 12.
        for (int i = 0; i < 12; i++) assertEquals((long) ids.get(i), rows().get(i).getId());
    }

    @Test
    public void playShowsProgressAndStopsOnASecondTapOrAtTheEnd() {
        work("旧", "", 1);
        work("新", "", 2);
        // Newest first, so row 0 is the 2 s work and row 1 the 1 s one.
        open(2);
        PlayButtonView button = (PlayButtonView) row(0, R.id.playButton);
        button.performClick();
        waitFor(() -> AudioUtils.getInstance().isPlaying());
        // later advances playback time. After 1.2 s the progress, in milliseconds, must lie in
        // 1000 to 1500, and the duration must be about 2000.
        later(1200);
        WorksBean playing = rows().get(0);
        assertTrue(playing.isPlaying());
        assertEquals(2000, playing.getDuration(), 120);
        assertTrue(playing.getProgress() >= 1000 && playing.getProgress() < 1500);
        assertTrue(((PlayButtonView) row(0, R.id.playButton)).isPlaying());

        row(0, R.id.playButton).performClick();
        waitFor(() -> !AudioUtils.getInstance().isPlaying());
        assertFalse(playing.isPlaying());
        // A second tap stops the row and resets its progress to zero rather than pausing it.
        assertEquals(0, playing.getProgress());
        assertFalse(((PlayButtonView) row(0, R.id.playButton)).isPlaying());

        row(1, R.id.playButton).performClick();
        waitFor(() -> AudioUtils.getInstance().isPlaying());
        assertTrue(rows().get(1).isPlaying());
        // 1.5 s outlasts the 1 s work, so playback ends by itself and the row is reset as on a
        // stop.
        later(1500); // the 1 s work ends
        assertFalse(AudioUtils.getInstance().isPlaying());
        assertFalse(rows().get(1).isPlaying());
        assertEquals(0, rows().get(1).getProgress());
    }

    @Test
    public void renameRefusesAnEmptyFieldThenUpdatesTheRowAndTheDatabase() {
        WorksBean work = work("原名", "", 0.2);
        open(1);
        row(0, R.id.tvMore).performClick();
        waitFor(() -> row(0, R.id.llMore).getVisibility() == View.VISIBLE);
        row(0, R.id.tvModifyName).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.etName);
        EditText info = dialog.findViewById(R.id.etInfo);
        assertEquals("原名", name.getText().toString());
        assertEquals("主播：原名", info.getText().toString());
        // An empty name is refused: one more toast and the dialog stays open.
        name.setText("");
        int toasts = ShadowToast.shownToastCount();
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(dialog.isShowing());

        // The spaces around the name are trimmed, as the row and the stored name both read without
        // them.
        name.setText(" 新名字 ");
        info.setText("新的说明");
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> "新名字".equals(text(row(0, R.id.tvName))));
        assertEquals("新的说明", text(row(0, R.id.tvInfo)));
        // Reloads the record to show the rename was persisted, not only displayed.
        WorksBean stored = LitePal.find(WorksBean.class, work.getId(), true);
        assertEquals("新名字", stored.getName());
        assertEquals("新的说明", stored.getDescription());
    }

    @Test
    public void deleteRemovesTheRowAndItsFile() {
        WorksBean kept = work("留下", "", 0.2);
        WorksBean gone = work("删掉", "", 0.2);
        open(2);
        // Row 0 is the newer work. Only the confirm button of the dialog removes its row, its
        // record and its audio file.
        row(0, R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> rows().size() == 1 && "留下".equals(text(row(0, R.id.tvName))));
        assertEquals(kept.getId(), rows().get(0).getId());
        assertNull(LitePal.find(WorksBean.class, gone.getId(), true));
        assertFalse(new File(gone.getWorkUrl()).exists());
        assertTrue(new File(kept.getWorkUrl()).exists());
    }

    @Test
    public void shareExportAndEditOpenTheirTargetsAndAnEditRefreshesTheRow() {
        WorksBean multi = work("多人", "", 0.2);
        // work has already saved the bean, so the changed flag is saved again; it makes this work
        // open the multi-voice editor.
        multi.setSingleVoice(false);
        assertTrue(multi.save());
        WorksBean single = work("单人", "", 0.2);
        open(2);

        row(0, R.id.ivShared).performClick();
        assertEquals(screen, ShareAction.lastBoard.activity);
        // Calls the board's listener directly, as a tap on WeChat would. The share built for the
        // newest row takes its name as title and its info line as description.
        ShareAction.lastBoard.boardListener.onclick(new SnsPlatform(), SHARE_MEDIA.WEIXIN);
        ShareAction share = ShareAction.shared.get(ShareAction.shared.size() - 1);
        assertEquals(SHARE_MEDIA.WEIXIN, share.platform);
        assertEquals("单人", share.media.title);
        assertEquals("主播：单人", share.media.description);

        row(0, R.id.tvDownload).performClick(); // export asks the server, which wants a login
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        row(0, R.id.tvEdit).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(WordToVoiceActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("from_my_work", edit.getStringExtra("from_where"));
        assertEquals(single.getId(), edit.getLongExtra("my_work_data", -1));
        // Simulates an edit saved elsewhere: the record changes in the database, then EMyWorkEdit
        // is posted, and the row must reload to show the new name.
        ContentValues values = new ContentValues();
        values.put("name", "改过");
        LitePal.update(WorksBean.class, values, single.getId());
        EventBus.getDefault().post(new EMyWorkEdit());
        waitFor(() -> "改过".equals(text(row(0, R.id.tvName))));

        // Row 1 is the multi-voice work, so its edit opens MultiVoiceActivity with its id.
        row(1, R.id.tvEdit).performClick();
        edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(MultiVoiceActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(multi.getId(), edit.getLongExtra("my_work_data", -1));
    }
}
