package com.talnerix.pubsdk.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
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

@RunWith(RobolectricTestRunner.class)
public class HttpProxyTest {
    /** [0] what onSuccObj got (or "FAILED:" + message), [1] true once called. */
    private final Object[] result = new Object[2];

    private final AsyncCallback callback = new AsyncCallback() {
        @Override
        public void onSuccObj(Object obj) {
            result[0] = obj;
            result[1] = true;
        }

        @Override
        public void onFailed(String msg) {
            result[0] = "FAILED:" + msg;
            result[1] = true;
        }
    };

    private Object await() throws InterruptedException {
        for (int i = 0; i < 100 && result[1] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no callback", result[1] != null);
        Object r = result[0];
        result[0] = result[1] = null;
        return r;
    }

    @Test
    public void successEmptyBodyHttpErrorAndUnreachable() throws Exception {
        OkHttpManager.getInstance().initOkhttp(RuntimeEnvironment.getApplication());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // echoes method, content type and body; /empty answers no body, /err a 500
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] in = ex.getRequestBody().readAllBytes();
            String text = path.equals("/empty") ? "" : ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type")
                    + " " + new String(in, StandardCharsets.UTF_8);
            byte[] out = text.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(path.equals("/err") ? 500 : 200, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            JSONObject body = new JSONObject();
            body.put("a", 1);
            HttpProxy.postJ(base + "/j", body, callback);
            assertEquals("POST application/json; charset=utf-8 {\"a\":1}", await());
            JSONArray logs = new JSONArray();
            logs.add(body);
            HttpProxy.postGLog(base + "/g", logs, callback);
            assertEquals("POST application/json; charset=utf-8 [{\"a\":1}]", await());
            HttpProxy.get(base + "/t", callback);
            assertEquals("GET null ", await());
            HttpProxy.get(base + "/empty", callback);
            assertNull(await());
            HttpProxy.get(base + "/err", callback);
            assertTrue(((String) await()).startsWith("FAILED:HTTP 500"));
        } finally {
            server.stop(0);
        }
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        HttpProxy.get("http://127.0.0.1:" + closedPort + "/x", callback);
        assertTrue(((String) await()).startsWith("FAILED:"));
    }
}
