// Stand-in for the assistance servers at https://app.assistance-host.example/app/: the
// RayAssistanceServlet, which keeps one record per (assistant, client) pair (register, remove,
// query) and passes pictures on to supporters (send), and the GetRemoteFileServlet, which stores
// uploaded pictures and serves them back. Runs in the process on 127.0.0.1 with a free port; a run
// points the app at it with the RaySettings values "assistance_server_url" (servletUrl()) and
// "assistance_file_server_url" (fileServletUrl()). Like the real server it sends unset numbers as "".
package com.ray.manager.assistance.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AssistanceServer extends LocalHttpServer {

    private static final String SERVLET = "/app/RayAssistanceServlet";
    private static final String FILE_SERVLET = "/app/GetRemoteFileServlet";
    private static final String FILES = "/app/files/";

    /** Records by assistant + "\n" + client. */
    private final Map<String, JsonObject> mRecords = new LinkedHashMap<String, JsonObject>();
    private final Map<String, byte[]> mFiles = new LinkedHashMap<String, byte[]>();
    private final List<JsonObject> mPushes = new ArrayList<JsonObject>();

    private AssistanceServer() throws IOException {
        route(SERVLET, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String reply = call(query(exchange.getRequestURI().getRawQuery()));
                replyJson(exchange, reply.startsWith("{\"status\":\"error\"") ? 400 : 200, reply);
            }
        });
        route(FILE_SERVLET, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                replyJson(exchange, 200, upload(multipart(exchange)));
            }
        });
        route(FILES, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] file = file(exchange.getRequestURI().getPath().substring(FILES.length()));
                reply(exchange, file == null ? 404 : 200, "image/jpeg", file == null ? new byte[0] : file);
            }
        });
    }

    public static AssistanceServer start() throws IOException {
        AssistanceServer server = new AssistanceServer();
        server.begin();
        return server;
    }

    public String servletUrl() {
        return baseUrl() + SERVLET;
    }

    public String fileServletUrl() {
        return baseUrl() + FILE_SERVLET;
    }

    /**
     * What the servlet answers to the given parameters ("action", "assistant", "client", "static",
     * "dynamic", "email", "data"), as another app of the service (a supporter's) would ask it.
     */
    public synchronized String call(Map<String, String> params) {
        String action = params.get("action");
        String assistant = params.get("assistant");
        String client = params.get("client");
        if ("send".equals(action)) {
            if (params.get("email") == null || params.get("data") == null) {
                return error("email and data are needed");
            }
            JsonObject push = JsonParser.parseString(params.get("data")).getAsJsonObject();
            push.addProperty("email", params.get("email"));
            mPushes.add(push);
            return "{\"status\":\"success\",\"error\":\"\"}";
        }
        if ("query_ray_assistant".equals(action)) {
            if (client == null) {
                return error("client is needed");
            }
            JsonArray found = new JsonArray();
            for (JsonObject record : mRecords.values()) {
                if (client.equals(record.get("client").getAsString())
                        && (assistant == null || assistant.equals(record.get("assistant").getAsString()))) {
                    found.add(record);
                }
            }
            return found.toString();
        }
        if (assistant == null || client == null) {
            return error("assistant and client are needed");
        }
        String key = assistant + "\n" + client;
        if ("remove_ray_assistant".equals(action)) {
            JsonObject removed = mRecords.remove(key);
            return removed == null ? error("no such assistant") : removed.toString();
        }
        if (!"register_ray_assistant".equals(action)) {
            return error("unknown action " + action);
        }
        JsonObject record = mRecords.get(key);
        if (record == null) {
            record = new JsonObject();
            record.addProperty("status", "success");
            record.addProperty("error", "");
            record.addProperty("assistant", assistant);
            record.addProperty("client", client);
            record.addProperty("static_update_date", "");
            record.addProperty("dynamic_update_date", "");
            mRecords.put(key, record);
        }
        for (String part : new String[]{"static", "dynamic"}) {
            if (params.get(part) != null) {
                JsonElement value = JsonParser.parseString(params.get(part));
                record.add(part, value);
                record.addProperty(part + "_update_date", System.currentTimeMillis());
            }
        }
        return record.toString();
    }

    private static String error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("status", "error");
        error.addProperty("error", message);
        return error.toString();
    }

    private synchronized String upload(Map<String, byte[]> parts) {
        JsonObject message = new JsonObject();
        message.addProperty("Type", "image");
        byte[] file = parts.get("file");
        byte[] name = parts.get("fileName");
        if (file == null || name == null || parts.get("device_id") == null) {
            message.addProperty("Status", "error");
        } else {
            String fileName = new String(name, StandardCharsets.UTF_8);
            mFiles.put(fileName, file);
            message.addProperty("Status", "success");
            message.addProperty("Url", baseUrl() + FILES + fileName);
        }
        JsonObject reply = new JsonObject();
        reply.add("MessageFromServer", message);
        return reply.toString();
    }

    /** An uploaded file by its server-side name, or null. */
    public synchronized byte[] file(String name) {
        return mFiles.get(name);
    }

    /** The pictures passed on to supporters: {"phone", "img_url", "email"} each, oldest first. */
    public synchronized List<JsonObject> pushes() {
        return new ArrayList<JsonObject>(mPushes);
    }

    /** The record of the pair, or null. */
    public synchronized JsonObject record(String assistant, String client) {
        return mRecords.get(assistant + "\n" + client);
    }
}
