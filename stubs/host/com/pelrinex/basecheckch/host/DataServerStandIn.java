// Stand-in for the data server (api.example/api/v2/): takes the live screen's signed addbasisdetect uploads.
package com.pelrinex.basecheckch.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * An HTTP server on 127.0.0.1 that the app reaches as its HTTP proxy ({@link #proxy()}), so the
 * code's URL stays: requests arrive as {@code POST http://api.example/api/v2/addbasisdetect} and are
 * matched on the path. An upload is stored (its form fields) when its token is known and its
 * signature is the lowercase hex SHA-1 of token + nonce + timestamp; the answer is
 * {@code {"code":0,"trainIdKey":…,"id":…,"imageStatus":0}} with a fresh id, or code 1 (unknown
 * token) or 2 (wrong signature) with a message.
 */
public class DataServerStandIn {
    private final HttpServer server;
    private final Set<String> tokens;
    private final List<Map<String, String>> uploads = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public DataServerStandIn(int port, String... tokens) throws IOException {
        this.tokens = new HashSet<>(Arrays.asList(tokens));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v2/addbasisdetect", this::addBasisDetect);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The stored uploads, oldest first; an upload's id is its place here plus one. */
    public List<Map<String, String>> uploads() {
        return uploads;
    }

    /** Points this JVM's HTTP proxy (the standard {@code http.proxyHost}/{@code http.proxyPort}) here. */
    public DataServerStandIn proxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void addBasisDetect(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String token = form.get("token");
        String answer;
        if (!"POST".equals(exchange.getRequestMethod()) || !tokens.contains(token)) {
            answer = "{\"code\":1,\"msg\":\"unknown token\"}";
        } else if (!sha1(token + form.get("nonce") + form.get("timestamp")).equals(form.get("signature"))) {
            answer = "{\"code\":2,\"msg\":\"wrong signature\"}";
        } else {
            int id;
            synchronized (uploads) {
                uploads.add(form);
                id = uploads.size();
            }
            answer = "{\"code\":0,\"trainIdKey\":\"" + UUID.randomUUID() + "\",\"id\":" + id + ",\"imageStatus\":0}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
