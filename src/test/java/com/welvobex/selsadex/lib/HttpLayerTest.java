/*
 * Runs the HTTP layer against a local AppServer that is started before each test and stopped after
 * it. Requests are built with RxHttp and decoded by ResponseParser through the await helper, and
 * their failures are turned into messages and codes by ErrorUtilsKt. One test stops the server
 * partway through: a repeated request is then answered from the cache, while a new request fails
 * with a connection error. The nested Downloads provider keeps inserted rows in memory, so the
 * test can check DownloadTarget's insert and query row by row.
 */
package com.welvobex.selsadex.lib;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.welvobex.selsadex.R;
import com.welvobex.selsadex.TestHost;
import com.welvobex.selsadex.entity.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import app.http.DownloadTarget;
import app.http.ErrorUtilsKt;
import app.http.ResponseParser;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;
import rxhttp.IAwait;
import rxhttp.IRxHttpKt;
import rxhttp.wrapper.exception.HttpStatusCodeException;
import rxhttp.wrapper.exception.ParseException;
import rxhttp.wrapper.param.RxHttp;
import stubserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** PLAN 1.11, HTTP layer: EncryptedFormRequest, ResponseParser, ErrorUtils, HttpConfig's cache, DownloadTarget. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
    /**
     * Replaced in each setUp. A test that stops the server itself sets this to null, and
     * tearDown's null check relies on that so it does not stop the server twice.
     */
    private AppServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /** Runs the request as the app's coroutines do (toParser(...).await()). */
    static <T> T await(RxHttp http, ResponseParser<T> parser) throws Exception {
        // toParser combines the request and the parser into a suspendable call. runBlocking drives
        // await on the test thread, so the test gets the result, or the thrown exception,
        // synchronously. Only info is returned; msg and code are dropped once the parser has
        // accepted them.
        IAwait<Response<T>> call = IRxHttpKt.toParser(http, parser);
        Response<T> r = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> call.await(cont));
        return r.info;
    }

    /**
     * Runs the request with a String parser and returns whatever it throws, so callers can assert
     * on the exception type and on its ErrorUtils mapping. A request that succeeds raises an
     * AssertionError instead of passing silently.
     */
    static Throwable failure(RxHttp http) {
        try {
            await(http, new ResponseParser<String>() {});
        } catch (Throwable t) {
            return t;
        }
        throw new AssertionError("request did not fail");
    }

    /**
     * Builds an okhttp response in memory with the given status and JSON body, so the parser and
     * HttpStatusCodeException can be fed without a network call. The URL and the message are
     * arbitrary, but the builder requires them.
     */
    static okhttp3.Response reply(int status, String json) {
        return new okhttp3.Response.Builder().request(new Request.Builder().url("http://127.0.0.1/x").build())
                .protocol(Protocol.HTTP_1_1).code(status).message("M")
                .body(ResponseBody.create(json, MediaType.get("application/json"))).build();
    }

    @Test
    public void encryptedFormReachesTheServerDecryptedWithTheTimeParam() throws Exception {
        // Taken before the call, so the echoed time param can be shown to be no older than the
        // request.
        long before = System.currentTimeMillis();
        // The text mixes non-ASCII characters, a space, & and =, so any form-encoding slip would
        // change the echoed value. The echo endpoint returns the decrypted params as a JSON
        // object.
        String echo = await(RxHttp.postEncryptForm("test/encryption").add("text", "你好 a&b=c").add("n", 3),
                new ResponseParser<String>() {});
        JsonObject params = JsonParser.parseString(echo).getAsJsonObject();
        assertEquals("你好 a&b=c", params.get("text").getAsString());
        assertEquals(3, params.get("n").getAsInt());
        assertTrue(params.get("time").getAsLong() >= before); // HttpConfig's param hook
        // Only the two added params plus time come back; nothing else is injected.
        assertEquals(3, params.size());
    }

    @Test
    public void failedNetworkReadsTheCachedReplyIgnoringTime() throws Exception {
        // The first call succeeds, so its reply is available to HttpConfig's cache for the later
        // offline call.
        String first = await(RxHttp.postEncryptForm("test/encryption").add("k", "1"), new ResponseParser<String>() {});
        server.stop();
        server = null;
        // The pause makes the time param differ from the first call's. A cache hit on the next
        // line therefore shows that the cache key leaves time out.
        Thread.sleep(5);
        String cached = await(RxHttp.postEncryptForm("test/encryption").add("k", "1"), new ResponseParser<String>() {});
        assertEquals(first, cached);
        // A different value for k has no cached reply, so the stopped server surfaces as a
        // ConnectException. ErrorUtils maps that to the generic service message with code -1.
        Throwable other = failure(RxHttp.postEncryptForm("test/encryption").add("k", "2"));
        assertTrue(String.valueOf(other), other instanceof ConnectException);
        assertEquals(app.getString(R.string.esky_service_exception), ErrorUtilsKt.getErrorMessage(other));
        assertEquals(-1, ErrorUtilsKt.getErrorCode(other));
    }

    @Test
    public void parserThrowsOnServerErrorCodesAndErrorUtilsReportsThem() throws Exception {
        // The server answers a bad token with a body whose code is 500 plus a msg. The parser
        // raises this as a ParseException, and ErrorUtils passes its msg and code through
        // unchanged.
        Throwable t = failure(RxHttp.postEncryptForm("api/cancelAccount").add("user_id", "10001").add("token", "bad"));
        assertTrue(t instanceof ParseException);
        assertEquals("登录已失效，请重新登录", ErrorUtilsKt.getErrorMessage(t));
        assertEquals(500, ErrorUtilsKt.getErrorCode(t));

        // An unknown path gives a real HTTP 404, raised as HttpStatusCodeException rather than a
        // ParseException. ErrorUtils shows its own message as is.
        Throwable notFound = failure(RxHttp.postEncryptForm("api/nothingHere"));
        assertTrue(notFound instanceof HttpStatusCodeException);
        assertEquals(404, ErrorUtilsKt.getErrorCode(notFound));
        assertEquals(notFound.getMessage(), ErrorUtilsKt.getErrorMessage(notFound));
    }

    @Test
    public void parserFallsBackToMsgOnlyForStringInfo() throws Exception {
        // callers (cancelAccount, useFreeTimes, sendsms) read msg from such a reply: it must not throw
        assertEquals("ok", new ResponseParser<String>() {}.onParse(reply(200, "{\"code\":200,\"msg\":\"ok\"}")).getMsg());
        // With no info in the body, a String parser still returns the reply so callers can read
        // msg. A List parser has nothing to fall back on and throws a ParseException carrying the
        // body's code, 200.
        try {
            new ResponseParser<List<Integer>>() {}.onParse(reply(200, "{\"code\":200,\"msg\":\"ok\"}"));
            fail();
        } catch (ParseException e) {
            assertEquals("200", e.getErrorCode());
        }
        // Any body code other than 200 throws even when info is present. The exception takes the
        // code as its error code and msg as its message.
        try {
            new ResponseParser<String>() {}.onParse(reply(200, "{\"code\":201,\"msg\":\"m\",\"info\":\"x\"}"));
            fail();
        } catch (ParseException e) {
            assertEquals("201", e.getErrorCode());
            assertEquals("m", e.getMessage());
        }
        // With info present, the value is decoded to the parser's declared type, here a list of
        // two integers.
        assertEquals(List.of(1, 2), new ResponseParser<List<Integer>>() {}
                .onParse(reply(200, "{\"code\":200,\"msg\":\"ok\",\"info\":[1,2]}")).getInfo());
    }

    @Test
    public void errorUtilsBranches() {
        // Robolectric's shadow can remove the active network. The same UnknownHostException then
        // maps first to the network-error text and afterwards to the no-network text.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertEquals(app.getString(R.string.network_error), ErrorUtilsKt.getErrorMessage(new UnknownHostException("h")));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(app.getString(R.string.notify_no_network), ErrorUtilsKt.getErrorMessage(new UnknownHostException("h")));
        // SocketTimeoutException and java.util.concurrent.TimeoutException share one timeout
        // message.
        String timeout = app.getString(R.string.time_out_please_try_again_later);
        assertEquals(timeout, ErrorUtilsKt.getErrorMessage(new SocketTimeoutException("s")));
        assertEquals(timeout, ErrorUtilsKt.getErrorMessage(new TimeoutException("t")));

        // Status 416 maps to its own fixed text and keeps the status as its code. A Gson syntax
        // error gets a parse-failure text and code -1.
        HttpStatusCodeException range = new HttpStatusCodeException(reply(416, "{}"));
        assertEquals("请求范围不符合要求", ErrorUtilsKt.getErrorMessage(range));
        assertEquals(416, ErrorUtilsKt.getErrorCode(range));
        assertEquals("数据解析失败,请稍后再试", ErrorUtilsKt.getErrorMessage(new JsonSyntaxException("j")));
        assertEquals(-1, ErrorUtilsKt.getErrorCode(new JsonSyntaxException("j")));

        // A ParseException's code string becomes the numeric code when it parses as an integer, as
        // with 301, and -1 otherwise, as with x1. With a null message, the code string is what
        // getErrorMessage shows.
        assertEquals("301", ErrorUtilsKt.getErrorMessage(new ParseException("301", null, null, null)));
        assertEquals(301, ErrorUtilsKt.getErrorCode(new ParseException("301", null, null, null)));
        assertEquals(-1, ErrorUtilsKt.getErrorCode(new ParseException("x1", "m", null, null)));
        // Any other throwable shows its message, or its toString when the message is null.
        assertEquals("boom", ErrorUtilsKt.getErrorMessage(new IllegalStateException("boom")));
        assertEquals(new IllegalStateException().toString(), ErrorUtilsKt.getErrorMessage(new IllegalStateException()));
    }

    /** MediaStore's downloads table as far as DownloadTarget uses it (Robolectric has no media provider). */
    public static class Downloads extends ContentProvider {
        /**
         * Rows are kept in insertion order, and a row's id is its one-based position, which both
         * insert and query rely on. delete and update change nothing, so positions stay stable.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The incoming values are copied, so the stored row does not share the caller's
            // ContentValues.
            ContentValues row = new ContentValues(values);
            String path = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
            // The path is stored with a trailing slash, so both Download and Download/ end up as
            // Download/. Query compares against this stored form.
            row.put(MediaStore.MediaColumns.RELATIVE_PATH, path.endsWith("/") ? path : path + "/");
            rows.add(row);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Returns only the _ID column. Rows match on display name in args[0] and relative path
            // in args[1]; the selection text is ignored, so the order of args is what
            // DownloadTarget must keep.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            for (int i = 0; i < rows.size(); i++) {
                if (args[0].equals(rows.get(i).getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
                        && args[1].equals(rows.get(i).getAsString(MediaStore.MediaColumns.RELATIVE_PATH))) {
                    // The id is the one-based row position, the same id that insert appended to
                    // the returned URI.
                    cursor.addRow(new Object[]{i + 1});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void downloadTargetInsertsOnceThenReusesTheEntry() throws Exception {
        // Registers the provider under the media authority used by MediaStore URIs, so
        // DownloadTarget's resolver calls reach it.
        Downloads media = Robolectric.setupContentProvider(Downloads.class, "media");
        DownloadTarget target = new DownloadTarget(app, "selsadex.apk");
        // There are no rows yet, so query finds nothing.
        assertNull(target.query());
        okhttp3.Response apk = new okhttp3.Response.Builder().request(new Request.Builder().url("http://127.0.0.1/a").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(new byte[4], MediaType.get("application/vnd.android.package-archive"))).build();
        // The response's content type becomes the row's MIME_TYPE, and the default folder is
        // Download.
        Uri uri = target.insert(apk);
        assertEquals(MediaStore.Downloads.EXTERNAL_CONTENT_URI.getAuthority(), uri.getAuthority());
        ContentValues row = media.rows.get(0);
        assertEquals("selsadex.apk", row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("Download/", row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("application/vnd.android.package-archive", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // A second insert with the same name and folder returns the existing URI instead of adding
        // a row, which the row count of one confirms.
        assertEquals(uri, target.insert(apk));
        assertEquals(uri, target.query());
        assertEquals(1, media.rows.size());
        // The same name in a different folder is a separate entry with its own URI.
        Uri other = new DownloadTarget(app, "selsadex.apk", "Music").insert(apk);
        assertNotNull(other);
        assertNotEquals(uri, other);
        // A body with no media type leaves MIME_TYPE unset on this third row.
        new DownloadTarget(app, "a.bin").insert(apk.newBuilder().body(ResponseBody.create(new byte[4], null)).build());
        assertNull(media.rows.get(2).getAsString(MediaStore.MediaColumns.MIME_TYPE));
    }
}
