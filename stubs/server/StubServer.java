/*
 * Stand-in for the app's config and sign-in servers, written for this project. Run it from the
 * project folder with `java stubs/server/StubServer.java PORT`; it listens on 127.0.0.1:PORT and
 * the app reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the
 * addresses in the code stay as written. Requests are matched on their path:
 *   /nfc/m3u8/getm3u8info.php  the config: config.json beside this file (a JSON array with one
 *                              object of the keys SplashActivity reads)
 *   /nfc/m3u8/login.php        sign-in by openId from users.jsonl beside this file (one user
 *                              object a line): {"status":"200","data":{user}} for a known openId,
 *                              {"status":"404","msg":"user not found"} otherwise
 *   /img/NAME                  the banner images of the config: img/ beside this file
 * Anything else answers 404. The data files are read on every request.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {

    private static Path dataDir;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        dataDir = Paths.get(System.getProperty("jdk.launcher.sourcefile", "stubs/server/StubServer.java"))
                .toAbsolutePath().getParent();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        System.out.println("StubServer listening on 127.0.0.1:" + port + ", data in " + dataDir);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        try {
            if (path.equals("/nfc/m3u8/getm3u8info.php")) {
                send(exchange, 200, read("config.json"));
            } else if (path.equals("/nfc/m3u8/login.php")) {
                send(exchange, 200, login(query(exchange.getRequestURI().getRawQuery()).get("openId")));
            } else if (path.startsWith("/img/") && Files.isRegularFile(dataDir.resolve(path.substring(1)))) {
                byte[] image = Files.readAllBytes(dataDir.resolve(path.substring(1)));
                exchange.sendResponseHeaders(200, image.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(image);
                }
            } else {
                send(exchange, 404, "{\"status\":\"404\",\"msg\":\"not found\"}");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "{\"status\":\"500\",\"msg\":\"server error\"}");
        }
    }

    private static String login(String openId) throws IOException {
        for (String user : read("users.jsonl").split("\n")) {
            if (openId != null && !openId.isEmpty() && user.contains("\"openId\":\"" + openId + "\"")) {
                return "{\"status\":\"200\",\"data\":" + user.trim() + "}";
            }
        }
        return "{\"status\":\"404\",\"msg\":\"user not found\"}";
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
