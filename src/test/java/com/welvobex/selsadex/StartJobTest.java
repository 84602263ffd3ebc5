package com.welvobex.selsadex;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welvobex.selsadex.ui.MainActivity;
import com.welvobex.selsadex.ui.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;

import static com.welvobex.selsadex.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashShowsTheImageAdWithCountdownThenTheMainScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TextView jump = start.findViewById(R.id.tvJump);
        waitFor(() -> jump.getVisibility() == View.VISIBLE && jump.getText().toString().matches("[0-5]"));
        assertEquals(View.VISIBLE, start.findViewById(R.id.ivAD).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.llLogo).getVisibility());

        jump.performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("首页", ((TextView) main.findViewById(R.id.tvHomepage)).getText().toString());
        assertEquals("示例", ((TextView) main.findViewById(R.id.tvExample)).getText().toString());
        assertEquals("我的", ((TextView) main.findViewById(R.id.tvMy)).getText().toString());
    }
}
