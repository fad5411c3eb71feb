/*
 * Starts a JDK HttpServer on a free localhost port and checks HttpProxy's results through an
 * AsyncCallback. A 500 reply becomes onFailed with "HTTP <code> <body>", a 200 body that is not
 * JSON still reaches onSuccObj as plain text, and a refused connection becomes onFailed.
 * OkHttpManager is initialised with the application before any request is made. Callbacks arrive
 * through the main looper, so await pumps it while waiting.
 */
package com.talnerix.pubsdk.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/** HttpProxy's error paths: an HTTP error, a reply that is not JSON, no server. */
@RunWith(RobolectricTestRunner.class)
public class HttpProxyTest {
    /** What the callback got ("FAILED:" + message for onFailed), once it was called on the main thread. */
    private String result;

    /**
     * If a callback runs off the main thread, the marker text replaces the result so the equality
     * checks fail.
     */
    private final AsyncCallback callback = new AsyncCallback() {
        @Override
        public void onSuccObj(Object obj) {
            result = Looper.myLooper() == Looper.getMainLooper() ? String.valueOf(obj) : "off the main thread";
        }

        @Override
        public void onFailed(String msg) {
            result = Looper.myLooper() == Looper.getMainLooper() ? "FAILED:" + msg : "off the main thread";
        }
    };

    /**
     * Waits up to 100 × 50 ms, then clears result so the next request's wait starts fresh.
     */
    private String await() throws InterruptedException {
        for (int i = 0; i < 100 && result == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no callback", result != null);
        String r = result;
        result = null;
        return r;
    }

    @Test
    public void errorsAndBadJsonReachTheCallbackOnTheMainThread() throws Exception {
        OkHttpManager.getInstance().initOkhttp(RuntimeEnvironment.getApplication());
        // Port 0 lets the system choose a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /err answers a 500, anything else a text that is not JSON
        server.createContext("/", ex -> {
            byte[] out = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/err") ? 500 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // postJ sends an empty JSON object; the server ignores the body.
            HttpProxy.postJ(base + "/err", new JSONObject(), callback);
            assertEquals("FAILED:HTTP 500 <html>busy</html>", await());
            HttpProxy.get(base + "/t", callback);
            // The non-JSON body is passed to onSuccObj unchanged as text rather than being
            // reported as a failure.
            assertEquals("<html>busy</html>", await());
        } finally {
            server.stop(0);
        }
        int closedPort;
        // Binding to port 0 and closing at once yields a port number with nothing listening on it.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        HttpProxy.get("http://127.0.0.1:" + closedPort + "/x", callback);
        // Only the prefix is checked, because the rest comes from the HTTP client's connection
        // error text.
        assertTrue(await().startsWith("FAILED:"));
    }
}
