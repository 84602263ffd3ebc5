/*
 * Tests the "my" tab of MainActivity. openMyTab builds the activity, taps the tab and keeps the
 * MainMyFragment's root view, which view() searches. The checks cover the logged-out and logged-in
 * views, the VIP entry, a refresh on each tab selection, logout on a stale token, copying the QQ
 * number, and account cancellation through a confirm dialog. Tests that log in first wait for a
 * set number of LoginStateEvents before acting, so a refresh still in flight cannot store the user
 * again after the state under test changes.
 */
package com.welvobex.selsadex.account;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welvobex.selsadex.R;
import com.welvobex.selsadex.TestHost;
import com.welvobex.selsadex.ui.LoginActivity;
import com.welvobex.selsadex.ui.MainActivity;
import com.welvobex.selsadex.ui.WebViewLoadActivity;
import com.welvobex.selsadex.ui.fragment.MainMyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.http.ApiPaths;
import app.util.UserManager;
import app.util.Utils;

import static com.welvobex.selsadex.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "my" tab of the main screen (MainMyFragment). */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest extends AccountTestBase {
    private MainActivity main;
    private View my;

    private void openMyTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rlMy).performClick();
        // The fragment is found by type among those the manager holds; my stays null if none is
        // found.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainMyFragment) my = f.getView();
        }
    }

    private TextView view(int id) {
        return my.findViewById(id);
    }

    private String nextStarted() {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Returns null when nothing was started; each call consumes the next started intent.
        return next == null ? null : next.getComponent().getClassName();
    }

    private void assertLoggedOutView() {
        assertEquals(View.VISIBLE, view(R.id.tvLogin).getVisibility());
        for (int id : new int[]{R.id.tvPhone, R.id.tvVipEnd, R.id.tvFreeTimes, R.id.tvLogout}) {
            assertEquals(View.GONE, view(id).getVisibility());
        }
    }

    @Test
    public void showsTheLoginEntryThenTheUserAfterLoginAndLogsOut() throws Exception {
        // The VIP server is used so that the login below is a VIP user.
        useVipServer();
        openMyTab();
        assertLoggedOutView();
        // While logged out, both the login entry and the VIP entry open LoginActivity.
        view(R.id.tvLogin).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted());
        view(R.id.tvVip).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted());

        TestHost.login(server, "13800000002");
        assertEquals(View.GONE, view(R.id.tvLogin).getVisibility());
        // The phone is shown with its middle four digits masked.
        assertEquals("138****0002", text(view(R.id.tvPhone)));
        // The expected date is formatted with the same pattern in the default time zone, so it
        // matches wherever the test runs.
        assertEquals("会员到期：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(4102444800000L)),
                text(view(R.id.tvVipEnd)));
        // The VIP user has no free uses.
        assertEquals("免费次数：0", text(view(R.id.tvFreeTimes)));
        view(R.id.tvVip).performClick();
        Intent vip = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewLoadActivity.class.getName(), vip.getComponent().getClassName());
        // Once logged in, the VIP entry opens the purchase page for this user instead of the login
        // screen.
        assertTrue(vip.getStringExtra("intent_url").startsWith(ApiPaths.baseUrl + "vip/purchase?user_id=10002&mdtk="));

        view(R.id.tvLogout).performClick();
        assertFalse(UserManager.isLogin());
        assertLoggedOutView();
    }

    @Test
    public void tabSelectionRefreshesTheUserAndAnInvalidTokenLogsOut() {
        TestHost.login(server, "13800000001");
        // Counting starts here, so the waits below see only events from this screen.
        int before = loginEvents;
        openMyTab();
        // every refresh lands before the next step: one landing after the token goes stale would store the user again
        waitFor(() -> loginEvents == before + 2);
        assertEquals("免费次数：3", text(view(R.id.tvFreeTimes)));
        assertEquals("未开通会员", text(view(R.id.tvVipEnd)));
        Answer used = new Answer();
        Utils.Companion.getInstance().useFreeTimes(used);
        assertTrue(used.await().ok);
        // Switching away and back selects the tab again, which refreshes (the third event) and
        // shows the spent use.
        main.findViewById(R.id.rlHomepage).performClick();
        main.findViewById(R.id.rlMy).performClick();
        waitFor(() -> loginEvents == before + 3);
        assertEquals("免费次数：2", text(view(R.id.tvFreeTimes)));
        assertEquals(2, UserManager.getUser().getFree_times());

        // The token is changed and saved only on the device, so the next refresh is rejected by
        // the server.
        UserManager.getUser().setToken("stale");
        UserManager.saveUser(UserManager.getUser());
        main.findViewById(R.id.rlHomepage).performClick();
        main.findViewById(R.id.rlMy).performClick();
        waitFor(() -> !UserManager.isLogin());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertLoggedOutView();
    }

    @Test
    public void customerServiceQqIsCopied() {
        openMyTab();
        view(R.id.tvKefu).performClick();
        waitFor(() -> "客服QQ：800012345，已复制".equals(ShadowToast.getTextOfLatestToast()));
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the number alone, without the toast's label.
        assertEquals("800012345", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void cancelAccountAsksFirstThenLogsOutAndTheAccountIsGone() {
        TestHost.login(server, "13800000001");
        int before = loginEvents;
        openMyTab();
        // the main screen's VIP-tip check and the tab's refresh finish first: a refresh landing after the
        // cancel would store the user again
        waitFor(() -> loginEvents == before + 2);
        view(R.id.tvCancelAccount).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and keeps the login.
        dialog.findViewById(R.id.tvCancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(UserManager.isLogin());

        view(R.id.tvCancelAccount).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("注销后账号的会员和作品记录将无法恢复，确定注销账号吗？", text(dialog.findViewById(R.id.tvContent)));
        dialog.findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> !UserManager.isLogin());
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        assertLoggedOutView();
        // Logging in again with the same phone gives a different id, so the server dropped the old
        // account.
        TestHost.login(server, "13800000001");
        assertNotEquals("10001", UserManager.getUser().getId());
    }
}
