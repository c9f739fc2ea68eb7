/*
 * Runs the app's HTTP request path against an in-process HttpServer on a loopback port. It checks
 * how a success answer, a refused answer carrying code 0 and a non-JSON body each reach the
 * callback as ResponseData. The server is started once for the class with three fixed paths and
 * stopped after all tests. Each test calls request, which sends the task and pumps the Robolectric
 * main looper until the callback has stored a result.
 */
package com.base.app.http.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.base.app.BaseApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The app's HTTP layer (HttpRequestManager → RequestTask → ResponseData) against a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RequestTaskTest {
    private static HttpServer server;
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base once the server
        // has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/ok.php", "{\"code\":1,\"msg\":\"成功\",\"data\":{\"count\":3}}");
        answer("/refused.php", "{\"code\":0,\"msg\":\"验证码错误\"}");
        answer("/notjson.php", "<html>502 Bad Gateway</html>");
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static void answer(String path, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count rather than the character count, because
            // the bodies contain Chinese text.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private ResponseData request(String api) throws InterruptedException {
        // A one-element array lets the lambda store the result, since locals it captures must be
        // effectively final.
        final ResponseData[] result = new ResponseData[1];
        // Tag 7 is sent with the request, and the callback checks that it comes back unchanged.
        HttpRequestManager.sendRequestTask(base + api, null, true, 7, (data, tag) -> {
            assertEquals(7, tag);
            result[0] = data;
        });
        // Each round idles the main looper so a callback posted there can run. The loop stops
        // after 500 rounds of 10 ms, about 5 s, and then returns null, so the caller's assertions
        // fail.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result[0];
    }

    @Test
    public void successHandsOnTheJson() throws Exception {
        ResponseData data = request("ok.php");
        assertFalse(data.isErrorCaught());
        assertEquals(1, data.getResultCode());
        assertEquals(3, data.getJsonResult().optBaseJSONObject("data").optInt("count"));
    }

    @Test
    public void refusedAnswerIsAnErrorWithTheServersMessage() throws Exception {
        ResponseData data = request("refused.php");
        assertTrue(data.isErrorCaught());
        assertEquals("验证码错误", data.getErrorMessage());
    }

    @Test
    public void bodyThatIsNotJsonIsAnError() throws Exception {
        ResponseData data = request("notjson.php");
        assertTrue(data.isErrorCaught());
        // The caller gets a generic message, not the raw HTML body.
        assertEquals("访问失败，请稍后尝试", data.getErrorMessage());
    }
}
