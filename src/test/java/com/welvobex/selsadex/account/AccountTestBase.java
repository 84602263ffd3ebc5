/*
 * Shared setup for the account tests. Before each test it starts an AppServer through TestHost and
 * registers with the default EventBus, so that onLoginState counts LoginStateEvents; after each
 * test it unregisters and stops the server.
 */
package com.welvobex.selsadex.account;

import android.widget.TextView;

import com.welvobex.selsadex.TestHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;

import java.io.File;

import app.model.LoginStateEvent;
import app.util.UserManager;
import app.util.Utils;
import stubserver.AppServer;

/** Server stand-in per test, a logged-out start (UserManager caches in a static), and a LoginStateEvent counter. */
public abstract class AccountTestBase {
    protected AppServer server;
    protected int loginEvents;

    @Before
    public void startServer() throws Exception {
        server = TestHost.startServer();
        EventBus.getDefault().register(this);
    }

    @After
    public void stopServer() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /** Restarts the server with a VIP user, 13800000002 (src/test/resources/account/vip.json). */
    protected void useVipServer() throws Exception {
        // Stops and unregisters first, because EventBus throws when the same subscriber registers
        // twice; it then starts the server from the VIP file and registers again.
        stopServer();
        server = TestHost.startServer(new File("src/test/resources/account/vip.json"));
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onLoginState(LoginStateEvent event) {
        loginEvents++;
    }

    protected static String text(TextView view) {
        return view.getText().toString();
    }

    /** Result of a Utils call that answers through OnResultListener. */
    protected static final class Answer extends Utils.OnResult {
        /**
         * Stays null until the callback runs, which is what await waits for.
         */
        Boolean ok;
        String msg;

        @Override
        public void onResult(boolean isSuccess, String msg) {
            this.ok = isSuccess;
            this.msg = msg;
        }

        Answer await() {
            TestHost.waitFor(() -> ok != null);
            return this;
        }
    }
}
