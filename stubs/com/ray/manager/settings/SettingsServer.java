/*
 * Stand-in for the own Ray server (its address is not in the code), which mirrors the user's
 * settings and keeps the contacts' recorded notes: an HTTP server on 127.0.0.1 at a free port.
 * POST /settings?account=A with a JSON object stores those fields for A (answer {"result":"ok"});
 * GET /settings?account=A answers the stored object ({} for an unknown account).
 * POST /AddOrRemoveNoteToContactServlet?action=add&lookup=L&contact=C with the note's audio keeps it
 * as notes/C.aac (action=remove drops it); GET /notes/NAME serves a kept note (404 when none).
 * start() points the RaySettings field SettingsProtocol and RayContactsProtocol read
 * (ray_server_url) at it. Started by a run or a test; nothing in the app starts it.
 */
package com.ray.manager.settings;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tallanex.settings.RaySettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class SettingsServer {

    private static HttpServer sServer;
    private static final Map<String, JSONObject> sAccounts = new HashMap<String, JSONObject>();
    private static final Map<String, byte[]> sNotes = new HashMap<String, byte[]>();

    private SettingsServer() {
    }

    /** Starts an empty server (one started before is stopped) and stores its address; returns it. */
    public static synchronized String start(Context context) throws IOException {
        stop();
        sAccounts.clear();
        sNotes.clear();
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + sServer.getAddress().getPort() + "/";
        sServer.createContext("/settings", SettingsServer::serve);
        sServer.createContext("/AddOrRemoveNoteToContactServlet", SettingsServer::note);
        sServer.createContext("/notes/", SettingsServer::note);
        sServer.start();
        RaySettings.setSetting(context, SettingsProtocol.SERVER_URL_FIELD, base, true);
        return base;
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    /** The settings kept for the account (a copy; empty when none). */
    public static synchronized JSONObject settings(String account) {
        try {
            JSONObject kept = sAccounts.get(account);
            return kept == null ? new JSONObject() : new JSONObject(kept.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps one setting for the account, as a change made on another device would. */
    public static synchronized void put(String account, String field, String value) throws JSONException {
        if (!sAccounts.containsKey(account))
            sAccounts.put(account, new JSONObject());
        sAccounts.get(account).put(field, value);
    }

    /** The note kept by that name (e.g. "src1.aac"), or null. */
    public static synchronized byte[] note(String name) {
        return sNotes.get(name);
    }

    /** Keeps a note, as one recorded on another device would be. */
    public static synchronized void putNote(String name, byte[] audio) {
        sNotes.put(name, audio);
    }

    private static void note(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        int code = 200;
        if (path.startsWith("/notes/")) {
            body = note(path.substring(7));
            if (body == null) {
                code = 404;
                body = new byte[0];
            }
        } else {
            String action = null, contact = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("action="))
                    action = URLDecoder.decode(pair.substring(7), "UTF-8");
                if (pair.startsWith("contact="))
                    contact = URLDecoder.decode(pair.substring(8), "UTF-8");
            }
            synchronized (SettingsServer.class) {
                if (contact == null)
                    code = 400;
                else if ("add".equals(action))
                    sNotes.put(contact + ".aac", body);
                else if ("remove".equals(action))
                    sNotes.remove(contact + ".aac");
                else
                    code = 400;
            }
            body = (code == 200 ? "ok" : "bad request").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", path.startsWith("/notes/") ? "audio/aac" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String account = null;
        for (String pair : query == null ? new String[0] : query.split("&"))
            if (pair.startsWith("account="))
                account = URLDecoder.decode(pair.substring(8), "UTF-8");
        int code = 200;
        String body;
        try {
            if (account == null) {
                code = 400;
                body = "{\"result\":\"no account\"}";
            } else if ("POST".equals(exchange.getRequestMethod())) {
                JSONObject sent = new JSONObject(read(exchange.getRequestBody()));
                for (Iterator<String> keys = sent.keys(); keys.hasNext();) {
                    String key = keys.next();
                    put(account, key, sent.isNull(key) ? null : sent.getString(key));
                }
                System.out.println("  [settings server keeps for " + account + ": " + sent + "]");
                body = "{\"result\":\"ok\"}";
            } else {
                body = settings(account).toString();
            }
        } catch (JSONException e) {
            code = 400;
            body = "{\"result\":\"bad json\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
