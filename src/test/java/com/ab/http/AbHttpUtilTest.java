/*
 * Exercises AbHttpUtil against an in-process HttpServer on a free local port. Each request to the
 * server records its method and URI, its Content-Type header and its UTF-8 body into volatile
 * fields, then answers "ok" with 200, or "boom" with 500 for /fail. call starts a GET or POST and
 * idles the main looper until three callbacks arrive. The tests then compare the recorded
 * callbacks and request against exact expected strings.
 */
package com.ab.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tordara.zhongtui.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** AbHttpUtil against a local plain-HTTP server: what it sends, and the callbacks it makes. */
public class AbHttpUtilTest extends AppTest {
    private HttpServer server;
    private String base;
    /**
     * Written on the server's handler thread and read by the test thread, hence volatile.
     */
    private volatile String request, type, body;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port; the base URL reads the real port back after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            request = ex.getRequestMethod() + " " + ex.getRequestURI();
            type = ex.getRequestHeaders().getFirst("Content-Type");
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean fail = ex.getRequestURI().getPath().equals("/fail");
            byte[] out = (fail ? "boom" : "ok").getBytes(StandardCharsets.UTF_8);
            // The length is given up front, so the client receives exactly these bytes.
            ex.sendResponseHeaders(fail ? 500 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // A delay of 0 stops at once, so the port is released before the next test binds a new
        // one.
        server.stop(0);
    }

    /** Runs one request; returns its callbacks in order, each marked when it ran off the main thread. */
    private List<String> call(boolean post, String url, AbRequestParams p) {
        List<String> calls = new ArrayList<>();
        AbStringHttpResponseListener l = new AbStringHttpResponseListener() {
            void on(String s) {
                // A callback on the main looper is recorded bare; any other thread adds an
                // "off-main" suffix, which makes the exact-list assertions fail.
                calls.add(Looper.myLooper() == Looper.getMainLooper() ? s : s + " off-main");
            }
            public void onStart() { on("start"); }
            public void onSuccess(int code, String c) { on("success " + code + " " + c); }
            public void onFailure(int code, String c, Throwable e) { on("failure " + code + " " + c); }
            public void onFinish() { on("finish"); }
        };
        if (post) AbHttpUtil.getInstance(null).post(base + url, p, l);
        else AbHttpUtil.getInstance(null).get(base + url, p, l);
        // Three callbacks means start, then success or failure, then finish.
        waitFor(() -> calls.size() == 3);
        return calls;
    }

    @Test
    public void getAppendsEncodedParamsAndCallsBackInOrderOnMain() {
        AbRequestParams p = new AbRequestParams();
        p.put("q", "张 三&x");
        // A null value must not appear in the query at all, as the expected URI shows.
        p.put("skip", (String) null);
        p.put("n", "1");
        assertEquals(Arrays.asList("start", "success 200 ok", "finish"), call(false, "/g?a=b", p));
        // Params follow the existing query with "&". UTF-8 characters are percent-encoded, the
        // space becomes "+" and "&" becomes %26.
        assertEquals("GET /g?a=b&q=%E5%BC%A0+%E4%B8%89%26x&n=1", request);
    }

    @Test
    public void postSendsFormBody() {
        AbRequestParams p = new AbRequestParams();
        p.put("name", "李四");
        p.put("k", "a=b");
        call(true, "/p", p);
        assertEquals("POST /p", request);
        // startsWith allows a charset suffix after the media type.
        assertTrue(type, type.startsWith("application/x-www-form-urlencoded"));
        // The "=" inside a value is encoded as %3D, so the pair boundaries stay unambiguous.
        assertEquals("name=%E6%9D%8E%E5%9B%9B&k=a%3Db", body);
    }

    @Test
    public void postWithFileIsMultipart() throws Exception {
        File f = File.createTempFile("pic", ".png");
        f.deleteOnExit();
        Files.write(f.toPath(), "PIXELS".getBytes(StandardCharsets.UTF_8));
        AbRequestParams p = new AbRequestParams();
        p.put("token", "abc");
        // Adding a File param switches the POST from a url-encoded form to multipart.
        p.put("pic", f);
        // Index 1 is the middle callback, between start and finish.
        assertEquals("success 200 ok", call(true, "/up", p).get(1));
        String boundary = type.replaceFirst("^multipart/form-data; boundary=", "");
        // If the prefix were absent, replaceFirst would change nothing and the boundary would
        // equal the whole header.
        assertTrue(type, !boundary.equals(type));
        // Expected layout: the text part first, then the file part with its name and an image/png
        // type, CRLF line ends and a closing boundary ending in "--".
        assertEquals("--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\nabc\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"" + f.getName()
                + "\"\r\nContent-Type: image/png\r\n\r\nPIXELS\r\n--" + boundary + "--\r\n", body);
    }

    @Test
    public void non2xxAnswerCallsOnFailure() {
        // Null params are allowed, and a 500 still reaches onFinish after onFailure.
        assertEquals(Arrays.asList("start", "failure 500 boom", "finish"), call(false, "/fail", null));
    }
}
