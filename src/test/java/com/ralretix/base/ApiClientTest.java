/*
 * Each test sets status and body, sends one request to "/any" through the ApiClient singleton and
 * waits until the callback has written into calls. The handler records the query, form body and
 * two headers of the last request, so a test checks both the callback and what went out. Other
 * tests call parseResult directly or switch MainActivity's network flag off.
 */
package com.ralretix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralretix.app.Backend;
import com.ralretix.app.MainActivity;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.json.ResponseParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * ApiClient against a server that records each request and answers a set status and body.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private HttpServer server;
    /**
     * Set by a test before send; the handler answers every request with them.
     */
    private int status = 200;
    private String body = "{\"code\":\"200\",\"message\":\"ok\",\"result\":{}}";
    private String query, form, authorization, endType;

    /** What a callback was handed: which method, and its argument. */
    private final StringBuilder calls = new StringBuilder();
    /**
     * Each method appends its name and argument; send stops waiting at the first entry.
     */
    private final DownloadCallback callback = new DownloadCallback() {
        @Override
        public void onSuccess(String result) {
            calls.append("onSuccess:").append(result);
        }

        @Override
        public void onError(String result) {
            calls.append("onError:").append(result);
        }

        @Override
        public void onProgress(int flag) {
            calls.append("onProgress:").append(flag);
        }
    };

    @Before
    public void start() throws Exception {
        // Port 0 binds a free port; the real one is read back for the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only "/any" is this test's: timers of screens left by other tests may still call in.
        server.createContext("/any", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            endType = exchange.getRequestHeaders().getFirst("endType");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        ApiUrls.mobileTacticsUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
        // Restores the static flag the offline test clears, so later tests start online.
        MainActivity.networkConnected = true;
    }

    private String send(int type, HashMap<String, String> params) {
        // request returns non-null when the call is made; the offline test expects null.
        assertNotNull(ApiClient.getInstance(RuntimeEnvironment.getApplication())
                .request("/any", type, params, callback));
        Backend.waitFor(() -> calls.length() > 0);
        return calls.toString();
    }

    private static HashMap<String, String> params(String... pairs) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static void login(String token) {
        // Stores a user with this token, which requests then send as Authorization.
        RalreTixLocation.getInstance().saveUser(ResponseParser.parseInfo("{\"code\":\"200\",\"result\":"
                + "{\"token\":\"" + token + "\",\"availableBalance\":0,\"balance\":0,\"phone\":\"13800000000\"}}"));
    }

    @Test
    public void getEncodesValuesInQueryAndHandsBodyToOnError() {
        // A success code in a GET reply hands the whole body to onError.
        assertEquals("onError:" + body, send(TypeCodes.typeGet, params("q", "a b", "name", "中")));
        // The space is form-encoded as +, and the non-ASCII value as percent-encoded UTF-8 bytes.
        assertTrue(query, query.contains("q=a+b"));
        assertTrue(query, query.contains("name=%E4%B8%AD"));
        // Without a user the Authorization header is sent empty; endType is sent as "A".
        assertEquals("", authorization);
        assertEquals("A", endType);
    }

    @Test
    public void postSendsFormWithTokenAndHandsMessageToOnSuccess() {
        login("t-1");
        body = "{\"code\":400,\"message\":\"验证码错误\"}";
        // A non-success code hands only the message to onSuccess.
        assertEquals("onSuccess:验证码错误", send(TypeCodes.typePost, params("phone", "13800000000")));
        assertEquals("phone=13800000000", form);
        // POST parameters travel as the form body, with none in the query.
        assertNull(query);
        assertEquals("t-1", authorization);
    }

    @Test
    public void forbiddenWithoutTokenReportsNotLoggedIn() {
        status = 403;
        // The 403 outcomes: no token gives 0; with a token, GET and POST give 1, and only GET also
        // logs out; a silent GET gives 0 and keeps the user.
        assertEquals("onProgress:0", send(TypeCodes.typeGet, null));
    }

    @Test
    public void forbiddenGetWithTokenLogsOut() {
        login("t-2");
        status = 403;
        assertEquals("onProgress:1", send(TypeCodes.typeGet, null));
        assertNull(RalreTixLocation.getInstance().getInfoModel());
        assertEquals("", RalreTixLocation.getInstance().getToken());
    }

    @Test
    public void forbiddenPostWithTokenKeepsUser() {
        login("t-3");
        status = 403;
        assertEquals("onProgress:1", send(TypeCodes.typePost, null));
        assertEquals("t-3", RalreTixLocation.getInstance().getToken());
    }

    @Test
    public void silentGetForbiddenWithTokenReportsZero() {
        login("t-4");
        status = 403;
        assertEquals("onProgress:0", send(TypeCodes.typeSilentGet, null));
        assertNotNull(RalreTixLocation.getInstance().getInfoModel());
    }

    @Test
    public void serverErrorReportsNetworkFault() {
        status = 500;
        // A 500 hands a fixed network-fault message to onSuccess.
        assertEquals("onSuccess:网络异常，请稍后重试！", send(TypeCodes.typeGet, null));
    }

    @Test
    public void offlineDropsRequest() throws Exception {
        MainActivity.networkConnected = false;
        // null means the request was never sent.
        assertNull(ApiClient.getInstance(RuntimeEnvironment.getApplication())
                .request("/any", TypeCodes.typeGet, null, callback));
        // The sleep and one idle give a stray callback time to land before asserting that none
        // did.
        Thread.sleep(200);
        Backend.waitFor(() -> true);
        assertEquals("", calls.toString());
        assertNull(query);
    }

    @Test
    public void resultCodeRule() {
        ApiClient client = ApiClient.getInstance(RuntimeEnvironment.getApplication());
        // Code 200 counts as done whether number or string; other codes are not done but keep
        // their message; a JSON array is not done.
        assertTrue(client.parseResult("{\"code\":200}").isDone());
        assertFalse(client.parseResult("{\"code\":\"500\",\"message\":\"m\"}").isDone());
        assertEquals("m", client.parseResult("{\"code\":\"500\",\"message\":\"m\"}").getMessage());
        assertFalse(client.parseResult("[]").isDone());
    }
}
