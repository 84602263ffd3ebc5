/*
 * Tests what MainActivity and the splash screen do on launch. It covers splash routing, bottom-tab
 * switching, the first-open privacy dialog, once-a-day start counting, the update dialog's
 * download and install, the VIP expiry reminder and exiting with a double back press. Each test
 * creates its own server, either from a named JSON file through Screens.server or with
 * TestHost.startServer, and tearDown stops it when one was set. UserManager caches the user in a
 * static, so it is cleared before and after every test. Persisted flags are checked through
 * MmkvStore keys.
 */
package com.welvobex.selsadex.screens;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welvobex.selsadex.R;
import com.welvobex.selsadex.TestHost;
import com.welvobex.selsadex.ui.MainActivity;
import com.welvobex.selsadex.ui.StartActivity;
import com.welvobex.selsadex.ui.WebViewLoadActivity;
import com.welvobex.selsadex.ui.fragment.MainHomepageFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.LoginStateEvent;
import app.util.DateUtils;
import app.util.MmkvStore;
import app.util.UserManager;
import stubserver.AppServer;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.welvobex.selsadex.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * These are the permissions asked for once the privacy terms are accepted, and they are
     * granted up front for the update download.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private AppServer server;

    @Before
    public void setUp() {
        UserManager.clearUser();
    }

    @After
    public void tearDown() {
        UserManager.clearUser(); // the user is cached in a static
        if (server != null) server.stop();
    }

    /**
     * Builds the splash screen and waits until it starts an activity, then checks that it is
     * MainActivity and that the splash is finishing.
     */
    private static void splashGoesToMain() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void splashWithoutImageAdOrWithAFailedRequestGoesToTheMainScreen() throws Exception {
        server = Screens.server("vip.json"); // no ad for the space: show_type "1"
        splashGoesToMain();
        server.stop();
        server = Screens.server("ad2.json"); // show_type "2": the ad SDK has no ad
        splashGoesToMain();
        // A missing ad from the SDK shows no toast.
        assertNull(ShadowToast.getLatestToast());
        Screens.server("vip.json").stop(); // ApiPaths.baseUrl now points at a closed port
        splashGoesToMain();
        // A failed request shows the service-error toast but still leads to the main screen.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.esky_service_exception), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsSwitchPageIconsAndSizes() throws Exception {
        server = TestHost.startServer();
        MainActivity main = Screens.open(MainActivity.class);
        // Each row holds one tab's container, label, icon and selected background. Rows are in
        // page order 0, 1 and 2, and icons has the matching default and selected images.
        int[][] tabs = {{R.id.rlHomepage, R.id.tvHomepage, R.id.ivHomepage, R.id.ivHomepageBg},
                {R.id.rlExample, R.id.tvExample, R.id.ivExample, R.id.ivExampleBg}, {R.id.rlMy, R.id.tvMy, R.id.ivMy, R.id.ivMyBg}};
        int[][] icons = {{R.mipmap.icon_tab_home_default, R.mipmap.icon_tab_home_selected},
                {R.mipmap.icon_tab_yysl_default, R.mipmap.icon_tab_yysl_selected}, {R.mipmap.icon_tab_pc_default, R.mipmap.icon_tab_pc_selected}};
        // The order 1, 2, 0 makes each click select a tab other than the one before it.
        for (int chosen : new int[]{1, 2, 0}) {
            main.findViewById(tabs[chosen][0]).performClick();
            assertEquals(chosen, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
            for (int t = 0; t < 3; t++) {
                // Only the chosen tab has the tall container (dp_91 against dp_60), the selected
                // label, the wide icon (dp_46 against dp_20) with its selected image and a visible
                // background; the others have GONE backgrounds.
                boolean on = t == chosen;
                assertEquals(dp(on ? R.dimen.dp_91 : R.dimen.dp_60), main.findViewById(tabs[t][0]).getLayoutParams().height);
                assertEquals(on, main.findViewById(tabs[t][1]).isSelected());
                ImageView icon = main.findViewById(tabs[t][2]); // its size and image
                assertEquals(dp(on ? R.dimen.dp_46 : R.dimen.dp_20), icon.getLayoutParams().width);
                assertEquals(icons[t][on ? 1 : 0], shadowOf(icon.getDrawable()).getCreatedFromResId());
                assertEquals(on ? VISIBLE : GONE, main.findViewById(tabs[t][3]).getVisibility());
            }
        }
    }

    private static int dp(int id) {
        // getDimension returns pixels as a float, and the cast truncates it to whole pixels, as
        // layout params hold them.
        return (int) RuntimeEnvironment.getApplication().getResources().getDimension(id);
    }

    @Test
    public void firstOpenPrivacyDialogLinksRefusalAndAgreement() throws Exception {
        server = Screens.server("vip.json");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog tip = ShadowDialog.getLatestDialog();
        TextView content = tip.findViewById(R.id.tvContent);
        Spanned text = (Spanned) content.getText();
        List<String> links = new ArrayList<>();
        Intent web = null;
        // Each link span is clicked in turn and paired with the intent_url of the activity it
        // started. web ends as the last link's intent, the privacy page loaded next.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(content);
            web = shadowOf(main).getNextStartedActivity();
            links.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)) + " " + web.getStringExtra("intent_url"));
        }
        assertEquals(Arrays.asList("《用户协议》 http://m.app.example/mobile/voice/xieyi.html",
                "《隐私协议》 http://m.app.example/mobile/voice/yinsi.html"), links);
        WebViewLoadActivity page = Robolectric.buildActivity(WebViewLoadActivity.class, web).setup().get();
        assertEquals("http://m.app.example/mobile/voice/yinsi.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        tip.findViewById(R.id.tvCancel).performClick(); // refuse: recorded, nothing asked, asked again next time
        assertFalse(tip.isShowing());
        // Reading with a default of true shows that false was actually written. app_first_open
        // still reads true, so the dialog shows again.
        assertEquals(false, MmkvStore.instance.getBooleanOrDefault("privacy_agreed", true));
        assertEquals(true, MmkvStore.instance.getBooleanOrDefault("app_first_open", true));
        assertNull(shadowOf(main).getLastRequestedPermission());

        // A new main screen shows the dialog again because the refusal left the first-open flag
        // set.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog tip2 = ShadowDialog.getLatestDialog();
        tip2.findViewById(R.id.tvConfirm).performClick(); // agree: storage permissions asked, not shown again
        assertFalse(tip2.isShowing());
        assertEquals(false, MmkvStore.instance.getBooleanOrDefault("app_first_open", true));
        waitFor(() -> shadowOf(again).getLastRequestedPermission() != null);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(shadowOf(again).getLastRequestedPermission().requestedPermissions));

        // The third screen shows no new dialog, since the latest is still tip2, but still asks for
        // the storage permissions.
        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(tip2, ShadowDialog.getLatestDialog());
        waitFor(() -> shadowOf(third).getLastRequestedPermission() != null);
    }

    @Test
    public void startIsCountedOncePerDay() throws Exception {
        server = Screens.server("vip.json");
        openMainAndWait();
        waitFor(() -> server.getStartCount() == 1);
        // The key holds a time in milliseconds as a string, compared with today by isSameDay.
        long stored = Long.parseLong(MmkvStore.instance.getString("app_start_count"));
        assertTrue(DateUtils.isSameDay(stored, System.currentTimeMillis()));
        openMainAndWait();
        // A second open on the same day is not counted.
        assertEquals(1, server.getStartCount());
        // Moving the stored time back 86,400,000 ms makes it a different day, so the next open is
        // counted and the count reaches 2.
        MmkvStore.instance.put("app_start_count", String.valueOf(stored - 24 * 3600 * 1000L));
        openMainAndWait();
        waitFor(() -> server.getStartCount() == 2);
    }

    /** Opens the main screen and waits until its home tab has its hot list (its requests are answered). */
    private static void openMainAndWait() {
        MainActivity main = Screens.open(MainActivity.class);
        MainHomepageFragment home = Screens.fragment(main, MainHomepageFragment.class);
        waitFor(() -> home.getChildFragmentManager().findFragmentById(R.id.flHotExample) != null);
    }

    @Test
    public void newerVersionShowsTheUpdateAndDownloadsTheApkWithProgress() throws Exception {
        server = TestHost.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity main = Screens.open(MainActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        // The update dialog cannot be dismissed by cancelling.
        assertFalse(shadowOf(update).isCancelable());
        assertEquals("1. 优化语音合成速度\n2. 修复已知问题", Screens.text(update.getWindow().getDecorView(), R.id.tvContent));
        TextView install = update.findViewById(R.id.tvInstall);
        TextView progress = update.findViewById(R.id.tvProgress);
        // The install button appears once the download is complete. The bar then reads 100 and the
        // text reads "100%", but the text is hidden.
        waitFor(() -> install.getVisibility() == VISIBLE);
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.progressBar)).getProgress());
        assertEquals("100%", progress.getText().toString());
        assertEquals(GONE, progress.getVisibility());
        // The finished download itself starts an ACTION_VIEW with the APK MIME type, and clicking
        // install starts one again with the same data URI.
        Intent apk = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, apk.getAction());
        assertEquals("application/vnd.android.package-archive", apk.getType());
        install.performClick();
        assertEquals(apk.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    /**
     * Counts LoginStateEvent posts received while registered.
     */
    public static class LoginEvents {
        int count;

        @Subscribe
        public void on(LoginStateEvent event) {
            count++;
        }
    }

    @Test
    public void vipEndingWithin12HoursIsRemindedOnceAfterLogin() throws Exception {
        server = Screens.server("vip.json");
        TestHost.login(server, "13900000001"); // VIP ends in 1 hour
        MainActivity main = Screens.open(MainActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("您的会员套餐将于" + DateUtils.formatDuration(UserManager.getUser().getVip_end_time(), "")
                + "到期，为了不影响您的正常使用，建议您及时续购套餐。", Screens.text(tip.getWindow().getDecorView(), R.id.tvContent));
        // The reminder flag is set to false once the reminder has been shown.
        assertEquals(false, MmkvStore.instance.getBoolean("show_vip_remaining_tip"));
        tip.findViewById(R.id.tvConfirm).performClick();
        assertFalse(tip.isShowing());
        String url = shadowOf(main).getNextStartedActivity().getStringExtra("intent_url");
        // Confirming opens the purchase page for user 30001 with an mdtk parameter after it.
        assertTrue(url, url.startsWith(server.getBaseUrl() + "vip/purchase?user_id=30001&mdtk="));

        TestHost.login(server, "13900000002"); // VIP ends in 13 hours: no reminder, the tip stays due
        LoginEvents events = new LoginEvents();
        EventBus.getDefault().register(events);
        try {
            Screens.open(MainActivity.class);
            // Waiting for the login event gives a point after login has been handled at which a
            // reminder would already have shown.
            waitFor(() -> events.count == 1);
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertSame(tip, ShadowDialog.getLatestDialog());
        assertEquals(true, MmkvStore.instance.getBoolean("show_vip_remaining_tip"));
    }

    @Test
    public void secondBackWithinTwoSecondsExits() throws Exception {
        server = Screens.server("vip.json");
        MainActivity main = Screens.open(MainActivity.class);
        // The first back press only shows a toast, and the screen stays open.
        main.onBackPressed();
        assertEquals("再按一次退出!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        SecurityManager old = System.getSecurityManager();
        // The replaced SecurityManager turns System.exit into a SecurityException carrying its
        // status and allows every other check, including restoring the old manager in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // The exception stops onBackPressed at System.exit, so finishing here shows that finish is
        // called before the exit.
        assertTrue(main.isFinishing());
    }
}
