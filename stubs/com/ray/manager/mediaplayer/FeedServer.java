/*
 * Stand-in for the servers of the internet radio, podcast and RSS jobs (their addresses are not in the
 * code): an HTTP server on 127.0.0.1 at a free port, serving the files of a folder of sample data (by
 * default stubs/com/ray/manager/mediaplayer/feeds: the channel, podcast and feed lists, the feeds and a
 * short audio file). In .xml files "${base}" becomes the server's address (http://127.0.0.1:PORT) and
 * "${host}" its host:port. start() points the list settings the protocols read at it. Started by a run
 * or a test; nothing in the app starts it.
 */
package com.ray.manager.mediaplayer;

import android.content.Context;

import com.ray.manager.mediaplayer.internetradio.InternetRadioProtocol;
import com.ray.manager.mediaplayer.podcast.PodcastProtocol;
import com.ray.manager.mediaplayer.rssreader.RSSReaderProtocol;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tallanex.settings.RaySettings;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class FeedServer {

    public static final String SAMPLES = "stubs/com/ray/manager/mediaplayer/feeds";

    private static HttpServer sServer;

    private FeedServer() {
    }

    /** Serves the sample folder; see start(Context, File). */
    public static String start(Context context) throws IOException {
        return start(context, new File(SAMPLES));
    }

    /**
     * Serves dir (a server started before is stopped) and stores radio.xml, podcasts.xml and rss.xml
     * of it as the three list addresses. Returns the base address.
     */
    public static synchronized String start(Context context, final File dir) throws IOException {
        stop();
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final String host = "127.0.0.1:" + sServer.getAddress().getPort();
        final String base = "http://" + host;
        sServer.createContext("/", exchange -> serve(exchange, dir, base, host));
        sServer.start();
        RaySettings.setSetting(context, InternetRadioProtocol.CHANNELS_LIST_URL_FIELD, base + "/radio.xml", true);
        RaySettings.setSetting(context, PodcastProtocol.PODCASTS_LIST_URL_FIELD, base + "/podcasts.xml", true);
        RaySettings.setSetting(context, RSSReaderProtocol.CHANNELS_LIST_URL_FIELD, base + "/rss.xml", true);
        return base;
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    private static void serve(HttpExchange exchange, File dir, String base, String host) throws IOException {
        File file = new File(dir, exchange.getRequestURI().getPath());
        byte[] body;
        int code = 200;
        String type = "application/octet-stream";
        if (!file.isFile() || !file.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
            code = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        } else if (file.getName().endsWith(".xml")) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            body = text.replace("${base}", base).replace("${host}", host).getBytes(StandardCharsets.UTF_8);
            type = "text/xml; charset=UTF-8";
        } else {
            body = Files.readAllBytes(file.toPath());
            if (file.getName().endsWith(".mp3"))
                type = "audio/mpeg";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
