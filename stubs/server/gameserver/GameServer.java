// Stands in for the game's server, which cannot be had here: a small HTTP server on this machine
// with the two pages the game posts to. appr.php keeps records per level and answers a record's
// place (ai 1 asks, ai 2 stores the entry); kkmerr.php keeps feedback texts.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
    /** Records kept per level, each entry the posted form of one ai 2 request. */
    public final Map<String, List<Map<String, String>>> records = new HashMap<>();
    /** Feedback texts, in the order they came. */
    public final List<String> feedback = new ArrayList<>();
    private final HttpServer server;

    public GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/appr.php", exchange -> answer(exchange, rating(form(exchange))));
        server.createContext("/kkmerr.php", exchange -> {
            Map<String, String> form = form(exchange);
            synchronized (this) {
                feedback.add(form.get("t"));
            }
            answer(exchange, "0");
        });
        server.start();
    }

    /** The base address the game's RatingActivity.tvUrl takes, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String rating(Map<String, String> form) {
        String[] levelRecord = form.getOrDefault("i", "").split("-", 2);
        int record;
        try {
            record = Integer.parseInt(levelRecord[1]);
        } catch (RuntimeException ex) {
            return "1-0-0";
        }
        List<Map<String, String>> level = records.computeIfAbsent(levelRecord[0], k -> new ArrayList<>());
        int place = 1;
        for (Map<String, String> entry : level) {
            if (Integer.parseInt(entry.get("i").split("-", 2)[1]) > record) {
                place++;
            }
        }
        if ("2".equals(form.get("ai"))) {
            level.add(form);
            return "0-1-" + place;
        }
        return place <= 10 ? "0-1-" + place : "0-0-0";
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
