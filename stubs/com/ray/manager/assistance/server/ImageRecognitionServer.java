// Stand-in for the image recognition API (https://api.cloudsightapi.com): POST /image_requests
// takes a picture and returns a token, GET /image_responses/<token> answers "not completed" to the
// first poll and then "completed" with a description, or "skipped" when the picture can't be read.
// Recognising what a picture shows can't be had here, so the description is worked out from the
// picture itself: its average colour's name and its size ("a red picture of 64 by 48 pixels").
// Both calls need the "Authorization: CloudSight <key>" header. Runs in the process on 127.0.0.1
// with a free port; a run points the app at it with the RaySettings value
// "image_recognition_server_url" (baseUrl()).
package com.ray.manager.assistance.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class ImageRecognitionServer extends LocalHttpServer {

    private static final String[] COLOUR_NAMES = {"black", "white", "grey", "red", "green", "blue",
            "yellow", "orange", "purple", "brown", "pink"};
    private static final int[][] COLOURS = {{0, 0, 0}, {255, 255, 255}, {128, 128, 128}, {200, 30, 30},
            {40, 160, 60}, {40, 70, 200}, {230, 220, 50}, {240, 140, 30}, {130, 50, 160}, {120, 80, 40},
            {240, 150, 180}};

    /** Per token: the answer, and how often it was asked for. */
    private final Map<String, JsonObject> mAnswers = new HashMap<String, JsonObject>();
    private final Map<String, Integer> mPolls = new HashMap<String, Integer>();
    private int mNextToken = 1;

    private ImageRecognitionServer() throws IOException {
        route("/image_requests", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!authorised(exchange)) {
                    return;
                }
                byte[] image = multipart(exchange).get("image_request[image]");
                if (image == null) {
                    replyJson(exchange, 422, "{\"error\":\"image_request[image] is needed\"}");
                    return;
                }
                replyJson(exchange, 200, request(image).toString());
            }
        });
        route("/image_responses/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!authorised(exchange)) {
                    return;
                }
                JsonObject answer = poll(exchange.getRequestURI().getPath().substring("/image_responses/".length()));
                replyJson(exchange, answer == null ? 404 : 200, answer == null ? "{\"error\":\"no such token\"}" : answer.toString());
            }
        });
    }

    public static ImageRecognitionServer start() throws IOException {
        ImageRecognitionServer server = new ImageRecognitionServer();
        server.begin();
        return server;
    }

    private static boolean authorised(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("CloudSight ") && auth.length() > 11) {
            return true;
        }
        exchange.getRequestBody().close();
        replyJson(exchange, 401, "{\"error\":\"unauthorised\"}");
        return false;
    }

    private synchronized JsonObject request(byte[] image) {
        String token = "tok" + mNextToken++;
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        answer.addProperty("url", baseUrl() + "/images/" + token + ".jpg");
        answer.addProperty("ttl", 54);
        String description = describe(image);
        answer.addProperty("status", description == null ? "skipped" : "completed");
        answer.addProperty("name", description == null ? "" : description);
        answer.addProperty("reason", description == null ? "unreadable image" : "");
        mAnswers.put(token, answer);
        mPolls.put(token, 0);
        JsonObject reply = new JsonObject();
        reply.addProperty("url", answer.get("url").getAsString());
        reply.addProperty("token", token);
        return reply;
    }

    /** How many pictures were sent. */
    public synchronized int requests() {
        return mNextToken - 1;
    }

    private synchronized JsonObject poll(String token) {
        JsonObject answer = mAnswers.get(token);
        if (answer == null) {
            return null;
        }
        int polls = mPolls.get(token);
        mPolls.put(token, polls + 1);
        if (polls > 0) {
            return answer;
        }
        JsonObject pending = answer.deepCopy();
        pending.addProperty("status", "not completed");
        pending.addProperty("name", "");
        pending.addProperty("reason", "");
        return pending;
    }

    /** "a red picture of 64 by 48 pixels", or null when the bytes are no picture. */
    static String describe(byte[] image) {
        BufferedImage picture;
        try {
            picture = ImageIO.read(new ByteArrayInputStream(image));
        } catch (IOException e) {
            picture = null;
        }
        if (picture == null) {
            return null;
        }
        long[] sum = new long[3];
        int w = picture.getWidth(), h = picture.getHeight();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = picture.getRGB(x, y);
                sum[0] += (rgb >> 16) & 0xff;
                sum[1] += (rgb >> 8) & 0xff;
                sum[2] += rgb & 0xff;
            }
        }
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < COLOURS.length; i++) {
            long d = 0;
            for (int c = 0; c < 3; c++) {
                long diff = sum[c] / ((long) w * h) - COLOURS[i][c];
                d += diff * diff;
            }
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return "a " + COLOUR_NAMES[best] + " picture of " + w + " by " + h + " pixels";
    }
}
