/*
 * Tests LoginActivity against the server. A valid phone gets a code, and entering that code logs
 * in, stores the user and posts one LoginStateEvent. Malformed phones or codes are refused on the
 * device without reaching the server, and a wrong code is refused by the server. The test reads
 * the sent code back from the server with getSmsCode.
 */
package com.welvobex.selsadex.account;

import android.widget.EditText;
import android.widget.TextView;

import com.welvobex.selsadex.R;
import com.welvobex.selsadex.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.MmkvStore;
import app.util.UserManager;

import static com.welvobex.selsadex.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestBase {

    @Test
    public void loginWithTheSentCodeStoresTheUserSetsTheVipTipAndPostsTheEvent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView getCode = login.findViewById(R.id.tvGetCode);
        ((EditText) login.findViewById(R.id.etPhone)).setText("13800000001");
        getCode.performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // After sending, the get-code button is disabled and shows a countdown ending in "秒后重发".
        assertFalse(getCode.isEnabled());
        assertTrue(text(getCode).endsWith("秒后重发"));

        ((EditText) login.findViewById(R.id.etCode)).setText(server.getSmsCode("13800000001"));
        login.findViewById(R.id.tvLogin).performClick();
        waitFor(login::isFinishing);
        assertTrue(UserManager.isLogin());
        assertEquals("10001", UserManager.getUser().getId());
        assertEquals("13800000001", UserManager.getUser().getPhone());
        assertEquals(3, UserManager.getUser().getFree_times());
        // Login also sets the MMKV flag show_vip_remaining_tip.
        assertEquals(Boolean.TRUE, MmkvStore.instance.getBoolean("show_vip_remaining_tip"));
        assertEquals(1, loginEvents);
    }

    @Test
    public void badPhoneOrCodeIsRefusedWithoutARequestAndAWrongCodeByTheServer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.etPhone);
        EditText code = login.findViewById(R.id.etCode);
        // Nine digits, a number not starting with 1, and a number containing a letter are each
        // refused locally with the same toast.
        for (String bad : new String[]{"1380000000", "23800000001", "1380000000a"}) {
            phone.setText(bad);
            login.findViewById(R.id.tvGetCode).performClick();
            assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(login.findViewById(R.id.tvGetCode).isEnabled());
        phone.setText("13800000001");
        // A five-digit code fails the six-digit check before any request is made.
        code.setText("12345");
        login.findViewById(R.id.tvLogin).performClick();
        assertEquals("请输入6位正确的验证码", ShadowToast.getTextOfLatestToast());
        // a request would answer within this time ("验证码错误" for login, a code for sendsms)
        long end = System.currentTimeMillis() + 800;
        // Waits 800 ms of wall time; the unchanged toast and the absent codes then show that no
        // request was made.
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("请输入6位正确的验证码", ShadowToast.getTextOfLatestToast());
        assertNull(server.getSmsCode("1380000000"));
        assertNull(server.getSmsCode("1380000000a"));

        login.findViewById(R.id.tvGetCode).performClick();
        waitFor(() -> server.getSmsCode("13800000001") != null);
        String sent = server.getSmsCode("13800000001");
        // Enters a six-digit code that is sure to differ from the one sent.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.tvLogin).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserManager.isLogin());
        // The failed login posts no LoginStateEvent.
        assertEquals(0, loginEvents);
    }
}
