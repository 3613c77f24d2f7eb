/*
 * Stand-in for the registration server of the push job (its address is not in the code), which is
 * also the licence server: an HTTP server on 127.0.0.1 at a free port that accepts a device's
 * registration and always refuses it a licence ({"registered":true,"licensed":false}). start()
 * points the setting RayGCMRegisterService reads at it. Started by a run or a test; nothing in the
 * app starts it.
 */
package com.ray.manager.gcm;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.tallanex.settings.RaySettings;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class RegistrationServer {

    private static HttpServer sServer;
    private static volatile Map<String, String> sLastRegistration;

    private RegistrationServer() {
    }

    /** Starts the server (a server started before is stopped) and returns its address. */
    public static synchronized String start(Context context) throws IOException {
        stop();
        sLastRegistration = null;
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        sServer.createContext("/register", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = new HashMap<>();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            int status = "POST".equals(exchange.getRequestMethod()) && params.containsKey("registration_id") ? 200 : 400;
            if (status == 200) sLastRegistration = params;
            byte[] reply = (status == 200 ? "{\"registered\":true,\"licensed\":false}" : "{\"registered\":false}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        sServer.start();
        String url = "http://127.0.0.1:" + sServer.getAddress().getPort() + "/register";
        RaySettings.setSetting(context, RayGCMRegisterService.REGISTRATION_SERVER_URL, url, true);
        return url;
    }

    /** The parameters of the last registration received, or null. */
    public static Map<String, String> lastRegistration() {
        return sLastRegistration;
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }
}
