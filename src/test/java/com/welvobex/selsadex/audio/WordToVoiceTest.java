/*
 * Drives the text-to-voice screens end to end. A click on convert runs the text through
 * TextToSpeech and VoiceUtils, saves a WorksBean and starts SaveVoiceActivity with its id; convert
 * waits for that start and reads the work back from the database. spoken measures the speech files
 * left in the temp folder, so expected lengths are built from the real spoken lengths plus the
 * configured delays, repeats and music. Settings reach a screen through the intent on open or as a
 * ConvertSetting posted on EventBus. The test class itself subscribes to EMyWorkEdit to count edit
 * events.
 */
package com.welvobex.selsadex.audio;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvobex.selsadex.R;
import com.welvobex.selsadex.TestHost;
import com.welvobex.selsadex.entity.ExampleListEntity;
import com.welvobex.selsadex.entity.WorksBean;
import com.welvobex.selsadex.event.EMyWorkEdit;
import com.welvobex.selsadex.ui.MultiVoiceActivity;
import com.welvobex.selsadex.ui.SaveVoiceActivity;
import com.welvobex.selsadex.ui.WordToVoiceActivity;
import com.welvobex.selsadex.util.VoiceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import app.example.fragment.MainExampleListFragment;
import app.model.ConvertSetting;
import app.util.UserManager;
import app.util.Utils;

import static com.welvobex.selsadex.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Text to voice: real conversions through TextToSpeech (espeak-ng) and VoiceUtils (ffmpeg). */
@RunWith(RobolectricTestRunner.class)
public class WordToVoiceTest extends AudioTestBase {
    /**
     * Counts EMyWorkEdit events received while this test is registered on EventBus.
     */
    private int edits;

    @Subscribe
    public void onEdit(EMyWorkEdit event) {
        edits++;
    }

    private static <T extends WordToVoiceActivity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Converts and returns the saved work that the save screen is opened with. */
    private static WorksBean convert(WordToVoiceActivity screen) {
        screen.findViewById(R.id.tvConvert).performClick();
        // Conversion finishes asynchronously, so the started activity is peeked until present,
        // then taken.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent saved = shadowOf(screen).getNextStartedActivity();
        assertEquals(SaveVoiceActivity.class.getName(), saved.getComponent().getClassName());
        WorksBean work = LitePal.find(WorksBean.class, saved.getLongExtra(SaveVoiceActivity.WORKBEAN_ID_KEY, -1), true);
        assertTrue(new File(work.getWorkUrl()).isFile());
        return work;
    }

    /** Lengths of the spoken texts, in the order spoken. */
    private static double[] spoken() {
        // Only files named from tts are spoken texts. Sorting by path gives their speaking order,
        // which holds only while the names sort that way.
        File[] wavs = new File(VoiceUtils.Companion.getInstance().getTempFolder(true)).listFiles((d, n) -> n.startsWith("tts"));
        Arrays.sort(wavs);
        return Arrays.stream(wavs).mapToDouble(f -> duration(f.getPath())).toArray();
    }

    private static void choose(int position) {
        // Options appear in a PopupWindow, taken as the latest one from the application shadow;
        // picking an item must also close it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView items = popup.getContentView().findViewById(R.id.recyclerView);
        waitFor(() -> items.findViewHolderForAdapterPosition(position) != null);
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void convertsAnExampleWithPauseSpeedAndBackgroundMusicIntoASavedWork() {
        ExampleListEntity.Example example = new ExampleListEntity.Example();
        example.setCopywriting("Hello world");
        example.setAnchor_name("小美");
        Intent intent = new Intent().putExtra("from_where", "from_example").putExtra(MainExampleListFragment.EXAMPLE_DATA_KEY, example);
        WordToVoiceActivity screen = open(WordToVoiceActivity.class, intent);
        EditText content = screen.findViewById(R.id.etContent);
        assertEquals("Hello world", content.getText().toString());
        assertEquals("主播：小美", ((TextView) screen.findViewById(R.id.tvAnchor)).getText().toString());

        // The cursor after Hello decides where the pause mark is inserted.
        content.setSelection(5);
        screen.findViewById(R.id.tvPause).performClick();
        choose(0);
        assertEquals("Hello[0.5s] world", content.getText().toString());
        screen.findViewById(R.id.tvSpeed).performClick();
        // Item 4 of the speed list is the 1.5 x speed, as the label read back shows.
        choose(4);
        assertEquals("语速 1.5 x", ((TextView) screen.findViewById(R.id.tvSpeed)).getText().toString());

        String bgm = tone("bgm.mp3", 1, 660);
        // The saved work reports this setting below: music on with lowered volume, this music
        // path, 2 s of music after the voice and a 1 s delay before it.
        EventBus.getDefault().post(new ConvertSetting(true, bgm, "bgm.mp3", 2, true, 1.0, 1.0, false, 0, 2, 1));
        WorksBean work = convert(screen);
        // The name is the first ten characters of the text without the pause mark.
        assertEquals("Hello worl", work.getName());
        assertEquals("主播：小美", work.getDescription());
        assertEquals("Hello[0.5s] world", work.getContent());
        // An empty user id, since the work was made while logged out.
        assertEquals("", work.getUserId());
        assertTrue(work.isSingleVoice());
        assertTrue(work.getBgmIsUse() && work.isLowerVolume());
        assertEquals(bgm, work.getBgmPath());
        assertEquals(2, work.getBgmContinueTime());
        assertEquals(1, work.getWordDelay());

        // 1 s of delay, the voice, then 2 s more of the music, at half its volume under "lower volume"
        double voice = spoken()[0];
        String spokenAt15 = new File(dir, "ref.wav").getPath(); // the engine at 1.5 times its 175 words a minute, with the 0.5 s break
        // 175 × 1.5 = 262.5, passed as 262. convertSSML turns the pause mark into the engine's
        // markup, so this reference must match the spoken file within 10 ms.
        run("espeak-ng", "-m", "-v", "en", "-s", "262", "-w", spokenAt15, Utils.Companion.getInstance().convertSSML("Hello[0.5s] world"));
        assertEquals(duration(spokenAt15), voice, 0.01);
        double length = duration(work.getWorkUrl());
        // The 1 s delay plus the voice plus 2 s of trailing music: for a 1.8 s voice that is 4.8
        // s, within 0.25 s.
        assertEquals(1 + voice + 2, length, 0.25);
        String looped = sync(c -> VoiceUtils.Companion.getInstance().concatVoiceBgm(bgm, 3000, c)); // the music as the work loops it
        // The last 1.6 s of the work is music alone and must read about 6 dB below the same music
        // looped on its own; 6 dB is 20·log10 of a factor of 2.
        assertEquals(loudness(looped, 1.2, 1.4)[0] - 6, loudness(work.getWorkUrl(), length - 1.6, 1.4)[0], 1.5);
    }

    @Test
    public void editingAWorkWhileLoggedInSpendsAFreeUseAndARefusalStopsTheConversion() {
        TestHost.login(server, "13900000444");
        WorksBean mine = new WorksBean();
        mine.setName("早安");
        mine.setContent("Good morning");
        mine.setUserId(UserManager.getUser().getId());
        mine.setWordCycleCount(2);
        mine.setWordCycleInterval(1);
        mine.setWordDelay(0);
        assertTrue(mine.save());
        // Registered only around the conversion, so edits counts the single event this edit posts.
        EventBus.getDefault().register(this);
        Intent intent = new Intent().putExtra("from_where", "from_my_work").putExtra("my_work_data", mine.getId());
        WordToVoiceActivity screen = open(WordToVoiceActivity.class, intent);
        assertEquals("Good morning", ((EditText) screen.findViewById(R.id.etContent)).getText().toString());

        WorksBean work = convert(screen);
        EventBus.getDefault().unregister(this);
        // Editing keeps the record's id, name and owner rather than creating a new work.
        assertEquals(mine.getId(), work.getId());
        assertEquals("早安", work.getName());
        assertEquals(UserManager.getUser().getId(), work.getUserId());
        assertEquals(1, edits);
        // the voice once and repeated twice, 1 s apart
        assertEquals(3 * spoken()[0] + 2, duration(work.getWorkUrl()), 0.3);

        // The conversion has already spent a free use, so two more spends leave one and then none,
        // after which convert must refuse.
        assertEquals("剩余免费次数1", useFreeTimes()[1]);
        assertEquals("剩余免费次数0", useFreeTimes()[1]);
        screen.findViewById(R.id.tvConvert).performClick();
        waitFor(() -> "免费次数已用完，请开通会员".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal comes before any work starts: the load bar stays hidden, no screen is
        // started and the stored file path is unchanged.
        assertEquals(View.GONE, screen.findViewById(R.id.rlLoadBarLayout).getVisibility()); // no conversion under way
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(work.getWorkUrl(), LitePal.find(WorksBean.class, mine.getId(), true).getWorkUrl());
    }

    private static String[] useFreeTimes() {
        String[] answer = new String[2];
        Utils.Companion.getInstance().useFreeTimes(new Utils.OnResult() {
            @Override
            public void onResult(boolean isSuccess, String msg) {
                // The message is stored before the flag, so once waitFor sees answer[0] set,
                // answer[1] is ready.
                answer[1] = msg;
                answer[0] = String.valueOf(isSuccess);
            }
        });
        waitFor(() -> answer[0] != null);
        return answer;
    }

    @Test
    public void multiVoiceJoinsItsParagraphsIntoOneWork() {
        MultiVoiceActivity screen = open(MultiVoiceActivity.class, new Intent());
        ViewGroup paragraphs = screen.findViewById(R.id.llParagraphs);
        assertEquals(1, paragraphs.getChildCount());
        screen.findViewById(R.id.tvConvert).performClick();
        // Converting with only one empty paragraph is refused with a toast.
        assertEquals("请输入要转换的文字", ShadowToast.getTextOfLatestToast());

        ((EditText) paragraphs.getChildAt(0).findViewById(R.id.etParagraph)).setText("One");
        screen.findViewById(R.id.tvAddParagraph).performClick();
        ((EditText) paragraphs.getChildAt(1).findViewById(R.id.etParagraph)).setText("Two");
        WorksBean work = convert(screen);
        assertFalse(work.isSingleVoice());
        assertEquals("OneTwo", work.getName());
        assertEquals("主播：默认", work.getDescription());
        // Paragraphs are stored as a JSON array of text and anchor pairs. The name joins the
        // texts, and the description uses the default anchor.
        assertEquals("[{\"text\":\"One\",\"anchor\":\"\"},{\"text\":\"Two\",\"anchor\":\"\"}]", work.getContent());
        double[] voices = spoken();
        assertEquals(2, voices.length);
        assertEquals(2 + voices[0] + voices[1], duration(work.getWorkUrl()), 0.25); // after the default 2 s delay

        Intent edit = new Intent().putExtra("from_where", "from_my_work").putExtra("my_work_data", work.getId());
        // Reopening from my works rebuilds one paragraph view per stored entry, in order.
        ViewGroup shown = open(MultiVoiceActivity.class, edit).findViewById(R.id.llParagraphs);
        assertEquals(2, shown.getChildCount());
        assertEquals("Two", ((EditText) shown.getChildAt(1).findViewById(R.id.etParagraph)).getText().toString());
    }
}
