/*
 * Robolectric tests of the splash screen against a local server that TestHost starts before each
 * test and that is stopped after it. The first test waits for the image ad with its countdown,
 * taps the skip view, and checks that MainActivity starts and shows the three tab labels. The
 * second adds an ad entry with an unknown show_type to the data and checks that the splash moves
 * on to MainActivity with no toast.
 */
package com.welvobex.selsadex;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvobex.selsadex.ui.MainActivity;
import com.welvobex.selsadex.ui.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.AppServer;

import static com.welvobex.selsadex.TestHost.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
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
        // The countdown runs asynchronously. waitFor keeps running the main looper until the skip
        // view is visible and shows a single digit from 0 to 5.
        waitFor(() -> jump.getVisibility() == View.VISIBLE && jump.getText().toString().matches("[0-5]"));
        assertEquals(View.VISIBLE, start.findViewById(R.id.ivAD).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.llLogo).getVisibility());

        jump.performClick();
        // Robolectric does not open the next activity on its own. The started intent is taken from
        // the shadow and used to build MainActivity below.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("首页", ((TextView) main.findViewById(R.id.tvHomepage)).getText().toString());
        assertEquals("示例", ((TextView) main.findViewById(R.id.tvExample)).getText().toString());
        assertEquals("我的", ((TextView) main.findViewById(R.id.tvMy)).getText().toString());
    }

    @Test
    public void splashGoesStraightOnWithAnUnknownShowType() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), UTF_8)).getAsJsonObject();
        // An entry under key "3" is added to the default ads, with show_type "4" and an empty
        // ad_data; the rest of the data stays as read.
        data.getAsJsonObject("ads").add("3", JsonParser.parseString("{\"show_type\":\"4\",\"ad_data\":[]}"));
        File file = File.createTempFile("ads", ".json");
        Files.write(file.toPath(), data.toString().getBytes(UTF_8));
        // The server is restarted on the edited file and kept in the same field, so tearDown stops
        // the new one.
        server.stop();
        server = TestHost.startServer(file);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Only finishing is awaited, so by then the splash must already have requested the next
        // activity.
        waitFor(start::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowToast.getLatestToast()); // no error shown
    }
}
