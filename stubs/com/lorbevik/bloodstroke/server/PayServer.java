package com.lorbevik.bloodstroke.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's pay server, on 127.0.0.1: "asta" records an unlocked item for a uid,
 * "ast" answers the uid's unlocked items, signed. Requests with a bad sign are refused. Every
 * answer is gzip-encoded JSON.
 */
public class PayServer {
    private final HttpServer server;
    private final Map<String, List<String>> unlocked = new ConcurrentHashMap<String, List<String>>();

    public PayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pay/www/", this::handle);
        server.start();
    }

    /** host:port, the value of the client's "bloodstroke.payserver" setting. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public List<String> unlocked(String uid) {
        return unlocked.get(uid);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String request = query.startsWith("P2/asta/") ? "asta" : "ast";
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : query.substring(("P2/" + request + "/").length()).split("&")) {
            int eq = pair.indexOf('=');
            params.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        String uid = params.get("uid");
        String prekey = "appid:" + params.get("appid") + "|path:" + params.get("path") + "|uid:" + uid + "|";
        String key = md5(params.get("path") + params.get("appid"));
        String item = params.get("unlockitem");
        JSONObject answer = new JSONObject();
        try {
            if (request.equals("asta") && sign(prekey + "unlockitem:" + item + "|" + key).equals(params.get("sign"))) {
                unlocked.computeIfAbsent(uid, u -> new ArrayList<String>()).add(item);
                answer.put("status", "ok");
            } else if (request.equals("ast") && sign(prekey + key).equals(params.get("sign"))) {
                List<String> items = unlocked.get(uid);
                String ustatus = items == null ? "" : new JSONArray(items).toString();
                JSONObject data = new JSONObject().put("ustatus", ustatus)
                        .put("sign", sign(prekey + "ustatus:" + ustatus + "|" + key));
                answer.put("status", "ok").put("data", data);
            } else {
                answer.put("status", "bad sign");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(answer.toString().getBytes("UTF-8"));
        }
        exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        exchange.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = exchange.getResponseBody()) {
            bytes.writeTo(out);
        }
    }

    private static String sign(String text) {
        return md5(text).substring(0, 8);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
