/*
 * Checks that using a template on WordTemplateActivity returns the template's text as the activity
 * result, and that each use is counted on the server at most once per template per day. A fresh
 * server is started before each test and stopped after it. use() opens a new screen every time,
 * waits for the two category tabs and the first category's list, and clicks a row's use button.
 * The once-per-day rule is tested by overwriting the stored last-use record in MmkvStore with a
 * timestamp one day earlier.
 */
package com.welvobex.selsadex.screens;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.welvobex.selsadex.R;
import com.welvobex.selsadex.TestHost;
import com.welvobex.selsadex.entity.StatisticsEntity;
import com.welvobex.selsadex.ui.WordTemplateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.util.MmkvStore;
import stubserver.AppServer;

import static com.welvobex.selsadex.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WordTemplateTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Uses the template of a row of the first category and returns what the screen gives back. */
    private static String use(int i) {
        WordTemplateActivity templates = Robolectric.buildActivity(WordTemplateActivity.class).setup().get();
        View root = templates.getWindow().getDecorView();
        assertEquals(Arrays.asList("促销", "广告"), Screens.tabs(root));
        // On a fresh screen, Screens.page returns the list of the current page, which is the first
        // category.
        Screens.row(Screens.page(root), i).findViewById(R.id.tvUse).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(templates).getResultCode());
        return shadowOf(templates).getResultIntent().getStringExtra(WordTemplateActivity.COPYWRITING_KEY);
    }

    @Test
    public void templateUseReturnsItsTextAndIsCountedOncePerDay() {
        assertEquals("各位顾客朋友们，本超市新鲜水果今日特价，欢迎选购！", use(0));
        // The use is counted asynchronously, so the test waits until template 101's count reaches
        // 1.
        waitFor(() -> server.getCount(101, 2, 3) == 1);
        use(0); // the same template the same day: not counted
        assertEquals("全场服装清仓处理，买一送一，数量有限，先到先得！", use(1));
        waitFor(() -> server.getCount(102, 2, 3) == 1);
        // Using row 0 again on the same day left template 101's count at 1.
        assertEquals(1, server.getCount(101, 2, 3));
        // The screen reads this record under that key: template 101 last used 24 hours ago.
        // Because of it, the next use is counted again.
        MmkvStore.instance.put("statistics_word_use",
                new Gson().toJson(new StatisticsEntity(101L, System.currentTimeMillis() - 24 * 3600 * 1000L, "")));
        use(0); // last used yesterday: counted again
        waitFor(() -> server.getCount(101, 2, 3) == 2);
    }
}
