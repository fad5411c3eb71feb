/*
 * Stand-in server (not part of the SDK): plays, on this machine, the servers that the SDK talks to
 * (the PUB server and its web pages, the glog collector, the demo's mock game server and the BR
 * channel server). It is started by the tests and by the README's starts on 127.0.0.1:18090, the
 * address the shipped settings in src/main/assets point at. Every answer is computed from the
 * request and the server's own state; billing answers unpaid until a caller marks an order paid.
 */
package com.talnerix.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class StandInServer {
    public static final int PORT = 18090;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT;

    private static StandInServer running;
    private final HttpServer server;

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server once per class loader, i.e. per Robolectric sandbox (later calls return the running one). */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            HttpServer http = bind();
            StandInServer s = new StandInServer(http);
            PubStandIn.register(s);
            // a file to download: /download/<name>?size=<bytes> (default 64 KiB)
            s.raw("/download/", exchange -> {
                String size = new Request(exchange).get("size");
                // The bytes simply count 0 to 255 over and over, so what is downloaded is no real
                // package despite the content type.
                byte[] data = new byte[size == null ? 64 * 1024 : Integer.parseInt(size)];
                for (int i = 0; i < data.length; i++) {
                    data[i] = (byte) i;
                }
                send(exchange, 200, "application/vnd.android.package-archive", data);
            });
            BrStandIn.register(s);
            http.start();
            running = s;
        }
        return running;
    }

    /** Another run on this machine may hold the port: wait for it (up to 5 minutes). */
    private static HttpServer bind() throws IOException {
        for (int i = 0; ; i++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (java.net.BindException e) {
                if (i >= 300) {
                    throw e;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
    }

    /** A handler that answers with the JSON object it returns (status 200). */
    public interface JsonHandler {
        Object handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String body;
        /** The query parameters, the form fields and the JSON body's fields, merged. */
        public final JSONObject params = new JSONObject();

        Request(HttpExchange exchange) throws IOException {
            this.body = readAll(exchange.getRequestBody());
            putForm(params, exchange.getRequestURI().getRawQuery());
            String trimmed = body.trim();
            if (trimmed.startsWith("{")) {
                params.putAll(JSON.parseObject(trimmed));
            } else if (trimmed.contains("=")) {
                putForm(params, trimmed);
            }
        }

        public String get(String key) {
            return params.getString(key);
        }
    }

    public void json(String path, JsonHandler handler) {
        server.createContext(path, exchange -> {
            try {
                Object result = handler.handle(new Request(exchange));
                String text = result instanceof String ? (String) result : JSON.toJSONString(result);
                send(exchange, 200, "application/json", text.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    public void raw(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toString(StandardCharsets.UTF_8.name());
    }

    static void putForm(JSONObject into, String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
