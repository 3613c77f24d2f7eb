/*
 * Stand-in for the Google Drive REST API v2 (www.googleapis.com/drive/v2), which the drive jobs call
 * through google-api-services-drive: an HTTP server on 127.0.0.1 at a free port whose Drive is a
 * folder of this machine (sub-folders are Drive folders, files are Drive files, the folder itself is
 * "My Drive" with id "root"). It answers only the calls the app makes: about.get, files.list (the
 * q clauses trashed, mimeType, 'id' in parents, title, sharedWithMe; nothing is shared), files.get,
 * files.insert (metadata, or a resumable upload), files.update (resumable upload), files.delete and
 * the download of a file's downloadUrl; every call needs a bearer token. start() points the setting
 * DriveUtils reads at it. Started by a run or a test; nothing in the app starts it.
 */
package com.ray.manager.drive;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tallanex.settings.RaySettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class DriveServer {

    private static final String FOLDER = "application/vnd.google-apps.folder";
    private static final String VALUE = "'((?:\\\\.|[^'\\\\])*)'";
    private static final Pattern MIME = Pattern.compile("mimeType\\s*=\\s*" + VALUE);
    private static final Pattern TITLE = Pattern.compile("title\\s*=\\s*" + VALUE);
    private static final Pattern PARENT = Pattern.compile(VALUE + "\\s+in\\s+parents");

    private static HttpServer sServer;
    private static File sRoot;
    private static String sBase;
    private static final Map<String, String> sIds = new HashMap<>();      // relative path -> id
    private static final Map<String, String> sPaths = new HashMap<>();    // id -> relative path
    private static final Map<String, String> sMimeTypes = new HashMap<>();
    private static final Map<String, Object[]> sUploads = new HashMap<>(); // session -> {path, content}

    private DriveServer() {
    }

    /** Serves the Drive kept in folder root (made if missing) and returns the API root address. */
    public static synchronized String start(Context context, File root) throws IOException {
        stop();
        sRoot = root;
        root.mkdirs();
        sIds.clear();
        sPaths.clear();
        sMimeTypes.clear();
        sUploads.clear();
        sIds.put("", "root");
        sPaths.put("root", "");
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        sBase = "http://127.0.0.1:" + sServer.getAddress().getPort();
        sServer.createContext("/", DriveServer::handle);
        sServer.start();
        RaySettings.setSetting(context, DriveUtils.DRIVE_ROOT_URL, sBase + "/", true);
        return sBase + "/";
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            synchronized (DriveServer.class) {
                route(ex);
            }
        } catch (RuntimeException e) {
            error(ex, 500, e.toString());
        } finally {
            ex.close();
        }
    }

    private static void route(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7) {
            error(ex, 401, "Login Required");
            return;
        }
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        String[] seg = path.substring(1).split("/");
        if (path.equals("/drive/v2/about") && method.equals("GET")) {
            reply(ex, 200, "{\"kind\":\"drive#about\",\"rootFolderId\":\"root\"}");
        } else if (path.equals("/drive/v2/files") && method.equals("GET")) {
            list(ex, query.get("q"));
        } else if (path.equals("/drive/v2/files") && method.equals("POST")) {
            String rel = create(JsonParser.parseString(body(ex)).getAsJsonObject(), false);
            if (rel == null) error(ex, 404, "Parent not found"); else reply(ex, 200, json(rel));
        } else if (seg.length == 4 && path.startsWith("/drive/v2/files/")) {
            String rel = sPaths.get(seg[3]);
            if (rel == null || !new File(sRoot, rel).exists()) {
                error(ex, 404, "File not found: " + seg[3]);
            } else if (method.equals("GET")) {
                reply(ex, 200, json(rel));
            } else if (method.equals("DELETE")) {
                delete(new File(sRoot, rel));
                ex.sendResponseHeaders(204, -1);
            } else {
                error(ex, 405, "Method not allowed");
            }
        } else if (path.startsWith("/upload/drive/v2/files") && "resumable".equals(query.get("uploadType"))) {
            String body = body(ex);
            JsonObject meta = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            String rel;
            if (seg.length == 5) {               // files.update of an existing file
                rel = sPaths.get(seg[4]);
                if (rel != null && meta.has("mimeType")) sMimeTypes.put(rel, meta.get("mimeType").getAsString());
            } else {                             // files.insert of a new file
                rel = create(meta, true);
            }
            if (rel == null || !new File(sRoot, rel).exists()) {
                error(ex, 404, "File not found");
                return;
            }
            String session = "s" + (sUploads.size() + 1) + "-" + System.nanoTime();
            sUploads.put(session, new Object[] {rel, new ByteArrayOutputStream()});
            ex.getResponseHeaders().set("Location", sBase + "/upload/session/" + session);
            reply(ex, 200, "");
        } else if (path.startsWith("/upload/session/") && method.equals("PUT")) {
            Object[] upload = sUploads.get(seg[2]);
            if (upload == null) {
                error(ex, 404, "No upload session");
                return;
            }
            ByteArrayOutputStream content = (ByteArrayOutputStream) upload[1];
            content.write(bytes(ex));
            String range = ex.getRequestHeaders().getFirst("Content-Range");
            String total = range == null ? "*" : range.substring(range.lastIndexOf('/') + 1);
            if (!total.equals("*") && content.size() < Long.parseLong(total)) {
                ex.getResponseHeaders().set("Range", "bytes=0-" + (content.size() - 1));
                ex.sendResponseHeaders(308, -1);
                return;
            }
            String rel = (String) upload[0];
            Files.write(new File(sRoot, rel).toPath(), content.toByteArray());
            sUploads.remove(seg[2]);
            reply(ex, 200, json(rel));
        } else if (seg.length == 2 && seg[0].equals("download") && method.equals("GET")) {
            String rel = sPaths.get(seg[1]);
            File file = rel == null ? null : new File(sRoot, rel);
            if (file == null || !file.isFile()) {
                error(ex, 404, "File not found");
                return;
            }
            byte[] data = Files.readAllBytes(file.toPath());
            ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        } else {
            error(ex, 400, "Not supported by this Drive: " + method + " " + path);
        }
    }

    /** Makes the item the metadata describes; returns its path, or null if the parent is unknown. */
    private static String create(JsonObject meta, boolean isUpload) throws IOException {
        String parent = "root";
        if (meta.has("parents") && meta.getAsJsonArray("parents").size() > 0)
            parent = meta.getAsJsonArray("parents").get(0).getAsJsonObject().get("id").getAsString();
        String parentRel = sPaths.get(parent);
        if (parentRel == null || !new File(sRoot, parentRel).isDirectory()) return null;
        String title = meta.has("title") ? meta.get("title").getAsString() : "Untitled";
        String mime = meta.has("mimeType") ? meta.get("mimeType").getAsString() : null;
        String base = parentRel.isEmpty() ? title : parentRel + "/" + title;
        String rel = base;
        for (int n = 2; new File(sRoot, rel).exists(); n++) rel = base + " (" + n + ")";  // titles may repeat in Drive
        File file = new File(sRoot, rel);
        if (FOLDER.equals(mime) && !isUpload) {
            file.mkdirs();
        } else {
            file.createNewFile();
            if (mime != null) sMimeTypes.put(rel, mime);
        }
        return rel;
    }

    private static void list(HttpExchange ex, String q) throws IOException {
        q = q == null ? "" : q;
        String mime = match(MIME, q), title = match(TITLE, q), parent = match(PARENT, q);
        JsonArray items = new JsonArray();
        if (!q.contains("sharedWithMe")) {                   // nothing is shared with this user
            List<String> candidates = new ArrayList<>();
            if (parent != null) {
                String parentRel = sPaths.get(parent);
                String[] names = parentRel == null ? null : new File(sRoot, parentRel).list();
                if (names != null)
                    for (String name : names) candidates.add(parentRel.isEmpty() ? name : parentRel + "/" + name);
            } else {
                all("", candidates);
            }
            Collections.sort(candidates);
            for (String rel : candidates) {
                if (title != null && !title.equals(new File(rel).getName())) continue;
                if (mime != null && !mime.equals(mimeType(rel))) continue;
                items.add(JsonParser.parseString(json(rel)));
            }
        }
        reply(ex, 200, "{\"kind\":\"drive#fileList\",\"items\":" + items + "}");
    }

    private static void all(String rel, List<String> out) {
        String[] names = new File(sRoot, rel).list();
        if (names == null) return;
        for (String name : names) {
            String child = rel.isEmpty() ? name : rel + "/" + name;
            out.add(child);
            all(child, out);
        }
    }

    private static String id(String rel) {
        String id = sIds.get(rel);
        if (id == null) {
            id = "f" + sIds.size();
            sIds.put(rel, id);
            sPaths.put(id, rel);
        }
        return id;
    }

    private static String mimeType(String rel) {
        if (new File(sRoot, rel).isDirectory()) return FOLDER;
        String mime = sMimeTypes.get(rel);
        if (mime != null) return mime;
        if (rel.endsWith(".xml")) return "text/xml";
        if (rel.endsWith(".json")) return "application/json";
        if (rel.endsWith(".txt") || rel.endsWith(".conf")) return "text/plain";
        if (rel.endsWith(".mp3")) return "audio/mpeg";
        return "application/octet-stream";
    }

    private static String json(String rel) {
        File file = new File(sRoot, rel);
        JsonObject o = new JsonObject();
        o.addProperty("kind", "drive#file");
        o.addProperty("id", id(rel));
        o.addProperty("title", rel.isEmpty() ? "My Drive" : file.getName());
        o.addProperty("mimeType", mimeType(rel));
        o.addProperty("modifiedDate", Instant.ofEpochMilli(file.lastModified()).toString());
        if (!rel.isEmpty()) {
            String parentRel = rel.contains("/") ? rel.substring(0, rel.lastIndexOf('/')) : "";
            JsonObject parent = new JsonObject();
            parent.addProperty("id", id(parentRel));
            parent.addProperty("isRoot", parentRel.isEmpty());
            JsonArray parents = new JsonArray();
            parents.add(parent);
            o.add("parents", parents);
        }
        if (file.isFile()) {
            o.addProperty("fileSize", String.valueOf(file.length()));
            o.addProperty("downloadUrl", sBase + "/download/" + id(rel));
        }
        return o.toString();
    }

    private static String match(Pattern p, String q) {
        Matcher m = p.matcher(q);
        return m.find() ? m.group(1).replace("\\'", "'").replace("\\\\", "\\") : null;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(bytes(ex), StandardCharsets.UTF_8).trim();
    }

    /** The request body, unzipped when the client sent it gzip-encoded (as the Google client does). */
    private static byte[] bytes(HttpExchange ex) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes();
        if (raw.length > 0 && "gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")))
            return new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes();
        return raw;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        reply(ex, code, "{\"error\":{\"code\":" + code + ",\"message\":\"" + message.replace("\"", "'") + "\"}}");
    }

    private static void reply(HttpExchange ex, int code, String json) throws IOException {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0)
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
    }
}
