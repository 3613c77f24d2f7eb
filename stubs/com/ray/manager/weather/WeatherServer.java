/*
 * Stand-in for the weather service RayWeatherProtocol asks (Wunderground's conditions API, which is
 * gone): an HTTP server on 127.0.0.1 at a free port answering
 * GET /api/<key>/conditions/lang:<code>/q/<lat>,<lon>.xml with the conditions XML (temp_c, temp_f,
 * weather) of the nearest place of its own small table, or 404 when no place is within 100 km.
 * start() points the RaySettings field RayWeatherProtocol reads at it. Started by a run or a test;
 * nothing in the app starts it.
 */
package com.ray.manager.weather;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tallanex.settings.RaySettings;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WeatherServer {

    /** name, latitude, longitude, temp_c, temp_f, weather */
    private static final Object[][] PLACES = {
            {"London", 51.507, -0.128, "11", "52", "Overcast"},
            {"New York", 40.713, -74.006, "24", "75", "Clear"},
            {"Tel Aviv", 32.085, 34.782, "28", "82", "Sunny"},
            {"Paris", 48.857, 2.352, "14", "57", "Light Rain"},
    };
    private static final Pattern QUERY = Pattern.compile("/conditions/lang:(\\w+)/q/(-?[\\d.]+),(-?[\\d.]+)\\.xml$");

    private static HttpServer sServer;

    private WeatherServer() {
    }

    /** Starts the server (one started before is stopped) and stores its address; returns it. */
    public static synchronized String start(Context context) throws IOException {
        stop();
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + sServer.getAddress().getPort() + "/api/";
        sServer.createContext("/api/", WeatherServer::serve);
        sServer.start();
        RaySettings.setSetting(context, RayWeatherProtocol.WEATHER_SERVER_URL_FIELD, base, true);
        return base;
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Matcher m = QUERY.matcher(exchange.getRequestURI().getPath());
        Object[] place = m.find() ? nearest(Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3))) : null;
        byte[] body;
        int code = 200;
        if (place == null) {
            code = 404;
            body = "<response><error><type>querynotfound</type></error></response>".getBytes(StandardCharsets.UTF_8);
        } else {
            body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response><current_observation>"
                    + "<display_location><full>" + place[0] + "</full></display_location>"
                    + "<weather>" + place[5] + "</weather><temp_f>" + place[4] + "</temp_f><temp_c>" + place[3]
                    + "</temp_c></current_observation></response>").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The place of the table nearest to the point, if it lies within 100 km. */
    private static Object[] nearest(double lat, double lon) {
        Object[] best = null;
        double bestKm = 100;
        for (Object[] p : PLACES) {
            double dLat = Math.toRadians((Double) p[1] - lat), dLon = Math.toRadians((Double) p[2] - lon);
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians((Double) p[1])) * Math.pow(Math.sin(dLon / 2), 2);
            double km = 6371 * 2 * Math.asin(Math.sqrt(a));
            if (km <= bestKm) {
                bestKm = km;
                best = p;
            }
        }
        return best;
    }
}
