// Stand-in for the lore API and its image host, which are gone: classify, list, show and images from
// data.json. The app reaches it as its proxy: http.proxyHost=127.0.0.1, http.proxyPort=its port.
package lore;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoreServer {
    private static final Path DIR = Path.of("stubs/server/lore");
    private static HttpServer server;

    /** Starts serving on http.proxyPort, once per JVM. */
    public static synchronized void start() throws Exception {
        if (server == null) {
            JSONObject data = new JSONObject(Files.readString(DIR.resolve("data.json")));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
            server.createContext("/", exchange -> {
                try {
                    handle(exchange, data);
                } catch (Exception e) {
                    throw new java.io.IOException(e);
                } finally {
                    exchange.close();
                }
            });
            server.start();
        }
    }

    private static void handle(HttpExchange exchange, JSONObject data) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            query.put(pair.split("=")[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        }
        Path image = DIR.resolve(path.substring(path.lastIndexOf('/') + 1));
        JSONObject answer = new JSONObject().put("status", true);
        JSONArray lore = data.getJSONArray("lore");
        if (path.startsWith("/image/") && Files.isRegularFile(image)) {
            send(exchange, "application/octet-stream", Files.readAllBytes(image));
            return;
        } else if (path.equals("/tngou/lore/classify")) {
            answer.put("tngou", data.getJSONArray("classify"));
        } else if (path.equals("/tngou/lore/list")) {
            int rows = Integer.parseInt(query.getOrDefault("rows", "20"));
            int skip = (Integer.parseInt(query.getOrDefault("page", "1")) - 1) * rows;
            JSONArray list = new JSONArray();
            for (int i = 0; i < lore.length(); i++) {
                if (lore.getJSONObject(i).optString("cid").equals(query.get("id")) && skip-- <= 0 && list.length() < rows) {
                    list.put(lore.getJSONObject(i));
                }
            }
            answer.put("tngou", list);
        } else if (path.equals("/tngou/lore/show")) {
            answer.put("status", false);
            for (int i = 0; i < lore.length(); i++) {
                if (lore.getJSONObject(i).optString("id").equals(query.get("id"))) {
                    answer = new JSONObject(lore.getJSONObject(i).toString()).put("status", true);
                }
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        send(exchange, "application/json;charset=utf-8", answer.toString().getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws java.io.IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }
}
