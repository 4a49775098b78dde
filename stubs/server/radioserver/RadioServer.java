/*
 * Stand-in for the station servers (app.radio-host.example, app.radio-station.example), which
 * can't be had here: an HTTP server on 127.0.0.1 whose replies are computed from radio.tsv beside
 * it. start() also points the JVM's http.proxyHost and http.proxyPort at it, so the app's URLs
 * reach it as written.
 *   .../api.php?latest=N   the N newest stations (highest id first)
 *   .../api.php            the categories
 *   .../api.php?cat_id=N   that category's stations
 *   .../images/thumb/NAME  a PNG of one colour, computed from NAME
 *   .../playlist/NAME.m3u  a playlist naming .../stream/NAME
 *   .../stream/NAME        bytes that keep coming until the client goes
 */
package radioserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public class RadioServer {

    private static HttpServer server;

    /** Starts the server once per class loader and points the proxy settings at it. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/", RadioServer::handle);
            server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private static List<String[]> rows(String kind) throws IOException {
        return Files.readAllLines(Paths.get("stubs/server/radio.tsv")).stream()
                .map(line -> line.split("\t")).filter(row -> row[0].equals(kind))
                .collect(Collectors.toList());
    }

    private static String json(List<String[]> rows, String... keys) {
        List<String> objects = new ArrayList<>();
        for (String[] row : rows) {
            List<String> fields = new ArrayList<>();
            for (int i = 0; i < keys.length; i++) {
                fields.add("\"" + keys[i] + "\":\"" + row[i + 1].replace("\"", "\\\"") + "\"");
            }
            objects.add("{" + String.join(",", fields) + "}");
        }
        return "{\"Radio App\":[" + String.join(",", objects) + "]}";
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String[] stationKeys = {"id", "cat_id", "radio_name", "radio_image", "radio_url"};
        try {
            if (path.endsWith("/api.php") && query == null) {
                reply(exchange, json(rows("category"), "cid", "category_name", "category_image"));
            } else if (path.endsWith("/api.php") && query.startsWith("latest=")) {
                List<String[]> stations = rows("station");
                stations.sort(Comparator.comparing((String[] row) -> Integer.parseInt(row[1])).reversed());
                int count = Math.min(Integer.parseInt(query.substring(7)), stations.size());
                reply(exchange, json(stations.subList(0, count), stationKeys));
            } else if (path.endsWith("/api.php") && query.startsWith("cat_id=")) {
                List<String[]> stations = rows("station").stream()
                        .filter(row -> row[2].equals(query.substring(7))).collect(Collectors.toList());
                reply(exchange, json(stations, stationKeys));
            } else if (path.contains("/images/thumb/")) {
                BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 256f, 0.7f, 0.8f);
                for (int x = 0; x < 48; x++) {
                    for (int y = 0; y < 48; y++) {
                        image.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                reply(exchange, png.toByteArray());
            } else if (path.contains("/playlist/") && name.endsWith(".m3u")) {
                String stream = "http://" + exchange.getRequestURI().getHost()
                        + path.substring(0, path.indexOf("/playlist/")) + "/stream/" + name.replace(".m3u", "");
                reply(exchange, "#EXTM3U\n#EXTINF:-1," + name + "\n" + stream + "\n");
            } else if (path.contains("/stream/")) {
                exchange.sendResponseHeaders(200, 0);
                OutputStream out = exchange.getResponseBody();
                byte[] chunk = new byte[4096];
                for (int i = 0; i < 100000; i++) {
                    out.write(chunk);
                    out.flush();
                    Thread.sleep(10);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (IOException | InterruptedException clientGone) {
            // The client closed the connection.
        } finally {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        reply(exchange, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }
}
