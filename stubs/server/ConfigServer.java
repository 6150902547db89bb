// Stand-in for the maker's config server: answers the app's config POST (form field app=<package>) with the
// config held in config.json beside it, and serves the promo images in images/.
// Start from the project folder: java stubs/server/ConfigServer.java [port] [folder]
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Listens on loopback only: a config request gets 400 unless it is a POST with a non-empty app
 * field, then the same config.json for any app; an image request keeps only the path's last name
 * and gets that file as image/png, or 404.
 */
public class ConfigServer {
    public static final int PORT = 18765;

    public static HttpServer start(int port, Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String app = "";
            for (String pair : form.split("&")) {
                if (pair.startsWith("app=")) {
                    app = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
                }
            }
            if (!exchange.getRequestMethod().equals("POST") || app.isEmpty()) {
                send(exchange, 400, "text/plain", "a POST with the form field app is expected".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", Files.readAllBytes(folder.resolve("config.json")));
            }
        });
        server.createContext("/images/", exchange -> {
            Path file = folder.resolve("images").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
            if (Files.isRegularFile(file)) {
                send(exchange, 200, "image/png", Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/server");
        start(port, folder);
        System.out.println("Config stand-in on http://127.0.0.1:" + port + "/config, images from " + folder.resolve("images"));
    }
}
