/*
 * Tests three SDK-side parts from the outside: the report API's singleton, its request validation
 * and result parsing; the security SDK's preference and system-property stores and the static
 * state handled through i_2; and AdSdkManager's initialisation guard. Shared JVM-wide state is put
 * back in finally blocks. The system property is cleared, i_2's state is reset, and the ad SDK is
 * initialised again, so later tests start from the same state.
 */
package com.welvobex.selsadex.lib;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.e.b;
import com.alipay.apmobilesecuritysdk.e.c_2;
import com.alipay.apmobilesecuritysdk.e.i_2;
import com.alipay.apmobilesecuritysdk.f.a;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.report.api.ReportApi;
import app.report.api.ReportApiImpl;
import app.report.model.ReportRequest;
import app.report.model.ReportResponse;
import app.util.AdSdkManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The report API, the security-SDK pieces under com/alipay, and AdSdkManager. */
@RunWith(RobolectricTestRunner.class)
public class SdkPartsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void reportApiReportsAndParsesResults() throws Exception {
        // A null context yields no instance. Once an instance exists it is shared, and later calls
        // ignore their second argument.
        assertNull(ReportApiImpl.getInstance(null, "x"));
        ReportApi api = ReportApiImpl.getInstance(app, "report");
        assertSame(api, ReportApiImpl.getInstance(app, "other"));

        ReportRequest req = new ReportRequest();
        req.os = "android";
        req.bizType = "1";
        req.deviceData = Map.of("model", "robolectric");
        // A request with device data is expected to succeed with a generated apdid and token, each
        // 32 lowercase hex digits. A caller-supplied apdid is expected to come back unchanged.
        ReportResponse ok = api.report(req);
        assertTrue(ok.success);
        assertEquals("SUCCESS", ok.resultCode);
        assertTrue(ok.apdid.matches("[0-9a-f]{32}"));
        assertTrue(ok.token.matches("[0-9a-f]{32}"));
        req.apdid = "my-apdid";
        assertEquals("my-apdid", api.report(req).apdid);
        // Missing device data, or a null request, is refused with PARAMS_ERROR rather than an
        // exception.
        req.deviceData = null;
        ReportResponse refused = api.report(req);
        assertFalse(refused.success);
        assertEquals("PARAMS_ERROR", refused.resultCode);
        assertEquals("PARAMS_ERROR", api.report(null).resultCode);

        // Only the success flag decides the result. JSON without it, or text that is not JSON,
        // throws JSONException instead of returning false.
        assertTrue(api.parseResult("{\"success\":true}"));
        assertFalse(api.parseResult("{\"success\":false,\"code\":1}"));
        for (String bad : new String[]{"{\"code\":1}", "not json"}) {
            try {
                api.parseResult(bad);
                fail(bad);
            } catch (JSONException expected) {
            }
        }
    }

    @Test
    public void securityStoreKeepsValuesEncrypted() throws Exception {
        // The test expects the value written with the four-argument a to read back through the
        // three-argument a, while the raw preference string does not contain it in plain form.
        a.a(app, "apdid_store", "token", "t-1");
        assertEquals("t-1", a.a(app, "apdid_store", "token"));
        String raw = app.getSharedPreferences("apdid_store", Context.MODE_PRIVATE).getString("token", null);
        assertNotNull(raw);
        assertFalse(raw.contains("t-1"));
        // The reader is expected to return null for an unknown key, a null context or a blank file
        // name. The write with an empty key is expected to be skipped, leaving just the one stored
        // entry.
        assertNull(a.a(app, "apdid_store", "other"));
        assertNull(a.a((Context) null, "apdid_store", "token"));
        assertNull(a.a(app, " ", "token"));
        a.a(app, "apdid_store", "", "ignored");
        assertEquals(1, app.getSharedPreferences("apdid_store", Context.MODE_PRIVATE).getAll().size());

        // system-wide value: JSON of encrypted entries; the three-argument writer adds to it
        JSONObject json = new JSONObject().put("k", e.a.d.a.a.a.a.c_2.a(e.a.d.a.a.a.a.c_2.a(), "v"));
        // A JVM-wide property, so it is cleared in finally to keep it from leaking into other
        // tests.
        System.setProperty("apdid_sys", json.toString());
        try {
            assertEquals("v", a.a("apdid_sys", "k"));
            assertNull(a.a("apdid_sys", "missing"));
            a.a("apdid_sys", "k2", "w");
            assertEquals("w", a.a("apdid_sys", "k2"));
            // k is read again after k2 is written, to show the earlier entry survives the write.
            assertEquals("v", a.a("apdid_sys", "k"));
        } finally {
            System.clearProperty("apdid_sys");
        }
    }

    @Test
    public void tokenStateCacheAndUpdateInterval() {
        // The state is static and lives for the whole JVM, so it is cleared before use and again
        // in finally.
        i_2.h();
        try {
            i_2.a("user1", "tok");
            assertEquals("tok", i_2.a("user1"));
            assertEquals("", i_2.a("user2"));
            // A blank value is expected to read back as empty, just like a user that was never
            // set.
            i_2.a("user1", " ");
            assertEquals("", i_2.a("user1"));

            b info = new b();
            info.a = "apdid";
            info.b = "token";
            info.c = "time";
            i_2.e("keep");
            i_2.a(info);
            // The null call is expected to leave the fields stored just before it, since the
            // snapshot below still holds them.
            i_2.a((b) null);
            c_2 snap = i_2.g();
            assertEquals("apdid", snap.a);
            assertEquals("token", snap.b);
            assertEquals("time", snap.c);
            assertEquals("keep", snap.d);
            i_2.h();
            assertEquals("", i_2.b());
            i_2.a(snap);
            assertEquals("apdid", i_2.b());
            assertEquals("keep", i_2.d());
            i_2.d("x"); // setter d writes c, read back by f()
            assertEquals("x", i_2.f());

            // With no stored update time the check is false. A time one second old with no
            // interval setting makes it true, an interval of 500 makes it false, and -1 makes it
            // true again.
            assertFalse(i_2.a(app, "k")); // never updated
            app.getSharedPreferences("apdid_settings", Context.MODE_PRIVATE).edit()
                    .putString("update_time_k", String.valueOf(System.currentTimeMillis() - 1000)).commit();
            assertTrue(i_2.a(app, "k"));
            app.getSharedPreferences("apdid_settings", Context.MODE_PRIVATE).edit().putString("interval", "500").commit();
            assertFalse(i_2.a(app, "k"));
            app.getSharedPreferences("apdid_settings", Context.MODE_PRIVATE).edit().putString("interval", "-1").commit();
            assertTrue(i_2.a(app, "k"));
        } finally {
            i_2.h();
        }
    }

    @Test
    public void adSdkIsInitialisedByTheAppAndItsLoaderAnswers() {
        // The flag is expected to be set before any test code runs, since nothing here calls init
        // first.
        assertTrue(AdSdkManager.sInit);
        TTAdNative loader = AdSdkManager.getAdManager().createAdNative(app);
        List<Integer> errors = new ArrayList<>();
        // Exactly one error is expected before loadSplashAd returns, with neither a timeout nor an
        // ad. The test only requires the code to differ from the one reported when init was
        // skipped.
        loader.loadSplashAd(new AdSlot.Builder().setCodeId("887").setImageAcceptedSize(1080, 1920).build(),
                new TTAdNative.SplashAdListener() {
                    public void onError(int code, String message) {
                        errors.add(code);
                    }

                    public void onTimeout() {
                        fail();
                    }

                    public void onSplashAdLoad(TTSplashAd ad) {
                        fail();
                    }
                }, 3000);
        assertEquals(1, errors.size());
        assertNotEquals(4000, (int) errors.get(0)); // not "init has not been called"

        // Clearing the flag makes getAdManager throw. initIfNeeded in finally sets it again so
        // later tests find the SDK ready.
        AdSdkManager.sInit = false;
        try {
            AdSdkManager.getAdManager();
            fail();
        } catch (RuntimeException e) {
            assertEquals("TTAdSdk is not init, please check.", e.getMessage());
        } finally {
            AdSdkManager.initIfNeeded(app);
        }
        assertTrue(AdSdkManager.sInit);
        assertNotNull(AdSdkManager.getAdManager());
    }
}
