/*
 * Drives Utils' account rules through the app's screens and direct calls, against an AppServer
 * that AccountTestBase starts for each test: the save button's check, useFreeTimes,
 * increaseStatistics and cancelAccount. Helpers save a WorksBean backed by a copied mp3, open
 * SaveVoiceActivity once its private url field is filled, and turn a Utils callback into a waiting
 * Answer. Tests that need a user log in through TestHost first, and the logged-out test relies on
 * the base's logged-out start. Navigation that happens after a delay is checked by advancing the
 * paused main looper by one second.
 */
package com.welvobex.selsadex.account;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.welvobex.selsadex.R;
import com.welvobex.selsadex.TestHost;
import com.welvobex.selsadex.entity.WorksBean;
import com.welvobex.selsadex.ui.LoginActivity;
import com.welvobex.selsadex.ui.MyWorksActivity;
import com.welvobex.selsadex.ui.SaveVoiceActivity;
import com.welvobex.selsadex.ui.WebViewLoadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.Dispatchers;

import app.http.ApiPaths;
import app.ui.dialog.LoadingDialog;
import app.util.UserManager;
import app.util.Utils;

import static com.welvobex.selsadex.TestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Utils.checkCanSave / useFreeTimes / increaseStatistics / cancelAccount against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends AccountTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Utils utils = Utils.Companion.getInstance();

    /**
     * Copies the stub voice mp3 into the app's files dir under a fixed name and saves a WorksBean
     * for the current user. Files.copy throws if work.mp3 already exists, so each test calls this
     * at most once.
     */
    private WorksBean work(String name) throws Exception {
        File file = new File(app.getFilesDir(), "work.mp3");
        Files.copy(new File("stubs/server/files/voice1.mp3").toPath(), file.toPath());
        WorksBean work = new WorksBean();
        work.setName(name);
        work.setWorkUrl(file.getPath());
        work.setUserId(UserManager.getUser().getId());
        assertTrue(work.save());
        return work;
    }

    /** The save screen of a work, once its work has loaded (it loads on an IO thread). */
    private SaveVoiceActivity saveScreen(WorksBean work) throws Exception {
        Intent intent = new Intent(app, SaveVoiceActivity.class).putExtra(SaveVoiceActivity.WORKBEAN_ID_KEY, work.getId());
        SaveVoiceActivity screen = Robolectric.buildActivity(SaveVoiceActivity.class, intent).setup().get();
        // The field is read by reflection because the activity fills it only after its IO load; a
        // non-empty value means the work has loaded.
        Field url = SaveVoiceActivity.class.getDeclaredField("url");
        url.setAccessible(true);
        waitFor(() -> {
            try {
                return !((String) url.get(screen)).isEmpty();
            } catch (IllegalAccessException e) {
                // Wraps the checked reflection exception so the lambda can serve as a waitFor
                // condition.
                throw new AssertionError(e);
            }
        });
        return screen;
    }

    private static void oneSecondLater() {
        // Moves the paused main looper's clock on by one second, so work posted with a delay runs;
        // the tests check that nothing started before this call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Starts useFreeTimes and waits for its callback; each successful call spends one free use on
     * the server.
     */
    private Answer useFreeTimes() {
        Answer answer = new Answer();
        utils.useFreeTimes(answer);
        return answer.await();
    }

    @Test
    public void saveButtonCopiesTheWorkIntoDownloadsWithProgressWhenTheServerAllows() throws Exception {
        TestHost.login(server, "13800000001");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WorksBean work = work("促销广播");
        SaveVoiceActivity screen = saveScreen(work);

        // With storage reported as removed, the save stops with this toast and the saving dialog
        // must not stay open.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        screen.findViewById(R.id.tvMP3).performClick();
        waitFor(() -> "SD卡不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("saving dialog left open", ShadowDialog.getLatestDialog().isShowing());

        // Storage is mounted but there is no Download folder yet, so the copy fails with the retry
        // toast; the folder is created only after this check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen.findViewById(R.id.tvMP3).performClick();
        waitFor(() -> "保存失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(utils.getDownloadDir()).mkdirs()); // a device has its Download folder
        // As on a device, the screen draws while the copy runs: the copy's worker (Dispatchers.Default,
        // held busy here) takes it up only after the saving dialog has been drawn.
        CountDownLatch drawn = new CountDownLatch(1);
        // Queues one blocking task per Default worker, and that pool has max(2, cores) threads, so
        // every worker is parked on drawn and none can start the copy before the dialog is drawn.
        // held counts the parked tasks.
        int workers = Math.max(2, Runtime.getRuntime().availableProcessors());
        CountDownLatch held = new CountDownLatch(workers);
        for (int i = 0; i < workers; i++) {
            Dispatchers.getDefault().dispatch(EmptyCoroutineContext.INSTANCE, () -> {
                held.countDown();
                try {
                    drawn.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        Dialog before = ShadowDialog.getLatestDialog();
        try {
            // Clicks only once all workers are parked, so the copy cannot begin until the new
            // saving dialog exists.
            held.await();
            screen.findViewById(R.id.tvMP3).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != before);
        } finally {
            // Runs 50 ms of main-looper time to draw the dialog before releasing the workers; this
            // sits in finally so the workers are freed even when the wait fails.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawn.countDown();
        }
        // Steps the main looper in 16 ms frames for up to 20 s of wall time until the saved toast
        // appears, which lets progress updates and the final toast post.
        long end = System.currentTimeMillis() + 20000;
        while (!String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存文件至：文件管理/Download/促销广播")) {
            assertTrue("no saved toast", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // Exactly one file named after the work must appear, and its full name completes the toast
        // text.
        File[] saved = new File(utils.getDownloadDir()).listFiles((dir, n) -> n.startsWith("促销广播") && n.endsWith(".mp3"));
        assertEquals(1, saved.length);
        assertEquals("保存文件至：文件管理/Download/" + saved[0].getName(), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(new File(work.getWorkUrl()).toPath()), Files.readAllBytes(saved[0].toPath()));
        LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        assertEquals("保存中100%", dialog.messageView.getText().toString());
        // Saving spends no free use: the count is still the 3 the user had at login.
        assertEquals(3, UserManager.getUser().getFree_times());
    }

    @Test
    public void freeUsesRunOutThenExportSendsToTheVipPageButAVipIsNeverRefused() throws Exception {
        TestHost.login(server, "13800000001");
        // The user starts with three free uses, and each call reports what is left: 2, then 1,
        // then 0.
        for (int left = 2; left >= 0; left--) {
            Answer used = useFreeTimes();
            assertTrue(used.ok);
            assertEquals("剩余免费次数" + left, used.msg);
        }
        // A fourth call is refused.
        Answer refused = useFreeTimes();
        assertFalse(refused.ok);
        assertEquals("免费次数已用完，请开通会员", refused.msg);

        // With no uses left, the download button on the works list shows a toast and opens the VIP
        // page only after one second.
        work("清仓");
        MyWorksActivity works = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        RecyclerView list = works.findViewById(R.id.rvList);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvDownload).performClick();
        waitFor(() -> "没有免费次数".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(works).getNextStartedActivity());
        oneSecondLater();
        Intent vip = shadowOf(works).getNextStartedActivity();
        assertEquals(WebViewLoadActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("vip充值页", vip.getStringExtra("intent_title_name"));
        // The URL carries user 10001 and an mdtk of 32 lowercase hex digits; the base URL is
        // quoted so its dots match only literally.
        assertTrue(vip.getStringExtra("intent_url").matches(
                java.util.regex.Pattern.quote(ApiPaths.baseUrl + "vip/purchase?user_id=10001&mdtk=") + "[0-9a-f]{32}"));

        // The VIP server holds a second user, and for that user useFreeTimes succeeds with no
        // limit.
        useVipServer();
        TestHost.login(server, "13800000002");
        Answer vipUse = useFreeTimes();
        assertTrue(vipUse.ok);
        assertEquals("会员不限次数", vipUse.msg);
    }

    @Test
    public void saveWhenLoggedOutOpensTheLoginScreenAfterASecond() throws Exception {
        SaveVoiceActivity screen = saveScreen(work("未登录作品"));
        screen.findViewById(R.id.tvMP3).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing starts until the delay has passed; then LoginActivity opens and exactly one
        // LoginStateEvent reaches the counter.
        assertNull(shadowOf(screen).getNextStartedActivity());
        oneSecondLater();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, loginEvents);
    }

    @Test
    public void aCancelledAccountIsLoggedOutBySaveWithTheServersMessage() throws Exception {
        TestHost.login(server, "13800000001");
        SaveVoiceActivity screen = saveScreen(work("注销前作品"));
        Answer cancelled = new Answer();
        utils.cancelAccount(cancelled);
        assertTrue(cancelled.await().ok);
        assertEquals("账号已注销", cancelled.msg);
        // Cancelling on the server leaves the local login in place; only the next call that the
        // server checks finds out.
        assertTrue(UserManager.isLogin());
        // Reset so that only events from the save below are counted.
        loginEvents = 0;

        screen.findViewById(R.id.tvMP3).performClick();
        waitFor(() -> !UserManager.isLogin());
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        assertEquals(1, loginEvents);

        // The account's token is gone on the server, so a second cancel is refused as an expired
        // login.
        Answer again = new Answer();
        utils.cancelAccount(again);
        assertFalse(again.await().ok);
        assertEquals("登录已失效，请重新登录", again.msg);
    }

    @Test
    public void statisticsCountOnTheServerAndACancelledAccountIsLoggedOut() {
        // A call made while logged out still reaches the server and is counted once.
        utils.increaseStatistics(101, 2, 2);
        waitFor(() -> server.getCount(101, 2, 2) == 1);
        TestHost.login(server, "13800000001");
        utils.increaseStatistics(1, 1, 1);
        waitFor(() -> server.getCount(1, 1, 1) == 1);

        Answer cancelled = new Answer();
        utils.cancelAccount(cancelled);
        assertTrue(cancelled.await().ok);
        loginEvents = 0;
        // After the cancel, this call logs the user out with a toast and one event, and the
        // server's count stays at 1, so the refused call was not counted.
        utils.increaseStatistics(1, 1, 1);
        waitFor(() -> !UserManager.isLogin());
        assertEquals("账号已注销，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(1, loginEvents);
        assertEquals(1, server.getCount(1, 1, 1));
    }
}
