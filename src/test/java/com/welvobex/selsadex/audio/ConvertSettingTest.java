/*
 * Tests ConvertSettingActivity. It shows a WorksBean's settings, changes them through AmountView,
 * VolumeView, check boxes and the file picker, and posts one ConvertSetting on the EventBus only
 * when it closes. The test registers itself on the EventBus around each test and collects the
 * posted settings in order. tap clicks a child of an AmountView or VolumeView by index; on an
 * AmountView, child 2 adds one and child 0 takes one away, as the counts below show.
 */
package com.welvobex.selsadex.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.welvobex.selsadex.R;
import com.welvobex.selsadex.entity.WorksBean;
import com.welvobex.selsadex.ui.ConvertSettingActivity;
import com.welvobex.selsadex.widget.AmountView;
import com.welvobex.selsadex.widget.VolumeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.model.ConvertSetting;
import me.rosuh.filepicker.FilePickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Conversion settings: shown from a work, changed (music through the picker), posted on close. */
@RunWith(RobolectricTestRunner.class)
public class ConvertSettingTest extends AudioTestBase {
    private final List<ConvertSetting> posted = new ArrayList<>();

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unlisten() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onSetting(ConvertSetting setting) {
        posted.add(setting);
    }

    private static void tap(View amountOrVolume, int child) {
        ((ViewGroup) amountOrVolume).getChildAt(child).performClick();
    }

    @Test
    public void showsTheWorksSettingsPicksMusicAndPostsTheChangesOnClose() throws Exception {
        // The screen takes its settings from the work passed in the intent; this work names no
        // music, so the music box starts unchecked.
        WorksBean work = new WorksBean();
        work.setBgmContinueTime(5);
        work.setWordCycleInterval(3);
        work.setWordDelay(4);
        work.setLowerVolume(true);
        work.setBgmVolumeMultiple(0.5);
        work.setWordVolumeMultiple(2.0);
        Intent intent = new Intent().putExtra(ConvertSettingActivity.WORK_DATA, work);
        ActivityController<ConvertSettingActivity> controller = Robolectric.buildActivity(ConvertSettingActivity.class, intent).setup();
        ConvertSettingActivity screen = controller.get();
        CheckBox bgStatus = screen.findViewById(R.id.cbBgStatus);
        TextView bgmName = screen.findViewById(R.id.tvBgmName);
        assertFalse(bgStatus.isChecked());
        assertEquals("选择音乐", bgmName.getText().toString());
        assertEquals(5, ((AmountView) screen.findViewById(R.id.avBgTime)).getAmount());
        // The text under the tail-time control repeats its amount, here 5.
        assertEquals("文本播放结束后，5秒后背景音乐停止", ((TextView) screen.findViewById(R.id.tvBgTime)).getText().toString());
        assertEquals(3, ((AmountView) screen.findViewById(R.id.avCycleInterval)).getAmount());
        assertEquals(4, ((AmountView) screen.findViewById(R.id.avWordDelay)).getAmount());
        assertTrue(((CheckBox) screen.findViewById(R.id.cbLowerVolume)).isChecked());
        assertEquals(0.5, ((VolumeView) screen.findViewById(R.id.vvBgm)).getPoint(), 0);
        assertEquals(2.0, ((VolumeView) screen.findViewById(R.id.vvWord)).getPoint(), 0);

        // the picker shows folders and audio files over 100 KB of the storage root
        File root = Environment.getExternalStorageDirectory();
        assertTrue(new File(root, "music").mkdirs());
        File big = new File(root, "big.wav");
        Files.copy(new File(tone("big.wav", 2, 440)).toPath(), big.toPath()); // over 100 KB
        // A one-second mp3 stays under 100 KB and must be hidden.
        Files.copy(new File(tone("small.mp3", 1, 440)).toPath(), new File(root, "small.mp3").toPath());
        try (RandomAccessFile notes = new RandomAccessFile(new File(root, "notes.txt"), "rw")) {
            // A 200 KB text file is over the size limit but is not audio, so it must also be
            // hidden.
            notes.setLength(200 * 1024);
        }
        screen.findViewById(R.id.rlChooseBgm).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), started.intent.getComponent().getClassName());
        // A cancelled pick leaves the music off.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertFalse(bgStatus.isChecked());

        // The picker is built from the same intent so its list can be read and a file picked; its
        // result is then fed back to the settings screen.
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, started.intent).setup().get();
        ListView list = picker.findViewById(android.R.id.list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        assertTrue(shown.contains("music/") && shown.contains("big.wav"));
        assertFalse(shown.contains("small.mp3") || shown.contains("notes.txt"));
        list.performItemClick(null, shown.indexOf("big.wav"), 0);
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(bgStatus.isChecked());
        assertEquals("big.wav", bgmName.getText().toString());

        tap(screen.findViewById(R.id.avBgTime), 2);
        tap(screen.findViewById(R.id.vvWord), 2);
        // Changes are not posted while the screen is open.
        assertTrue(posted.isEmpty());
        controller.pause().stop().destroy();
        // Exactly one setting is posted on destroy. It holds the picked path and name, 6 from one
        // tap on 5, 1.5 from the tap on the word volume that started at 2.0, and the work's 3 and
        // 4.
        assertEquals(List.of(new ConvertSetting(true, big.getPath(), "big.wav", 6, true, 0.5, 1.5, false, 0, 3, 4)), posted);
    }

    @Test
    public void endlessLoopAndALoopCountExcludeEachOther() {
        // Without a work extra, the screen starts from its defaults with the music-tail row shown.
        ActivityController<ConvertSettingActivity> controller = Robolectric.buildActivity(ConvertSettingActivity.class).setup();
        ConvertSettingActivity screen = controller.get();
        CheckBox endless = screen.findViewById(R.id.cbWordCycle);
        AmountView count = screen.findViewById(R.id.avCycleCount);
        View bgTime = screen.findViewById(R.id.clBgTime);
        assertEquals(View.VISIBLE, bgTime.getVisibility());
        // Three taps give a count of 3, and any loop count hides the tail row.
        for (int i = 0; i < 3; i++) tap(count, 2);
        assertEquals(3, count.getAmount());
        assertEquals(View.GONE, bgTime.getVisibility()); // a looping text has no music tail

        // Checking endless resets the count to 0, and the row stays hidden.
        endless.performClick();
        assertEquals(0, count.getAmount());
        assertEquals(View.GONE, bgTime.getVisibility());
        // Raising the count unchecks endless.
        tap(count, 2);
        assertFalse(endless.isChecked());
        assertEquals(View.GONE, bgTime.getVisibility());
        // Back at 0 with endless off, the row and its divider line show again.
        tap(count, 0);
        assertEquals(View.VISIBLE, bgTime.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lineBgTime).getVisibility());

        // The last change before closing checks endless again, and the single posted setting must
        // equal the expected value built from the defaults with that change.
        endless.performClick();
        controller.pause().stop().destroy();
        assertEquals(List.of(new ConvertSetting(false, "", "", 2, false, 1.0, 1.0, true, 0, 2, 2)), posted);
    }
}
