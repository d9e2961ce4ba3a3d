// Shared plumbing of the local stand-ins for the app's four servers (sync, images, FX rates,
// places): a JDK HttpServer on 127.0.0.1, JSON answers, query strings, the caller's user id and
// the data files kept next to these sources.
package servers;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

final class Http {
    static final Gson GSON = new Gson();

    private Http() {}

    /**
     * Binds a free port on 127.0.0.1; a handler that throws answers 400 (a request it
     * can't read), or 500 when its own data can't be read.
     */
    static HttpServer serve(HttpHandler handler) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                try {
                    handler.handle(exchange);
                } catch (RuntimeException e) {
                    send(exchange, 400, error(String.valueOf(e.getMessage())));
                } catch (IOException e) {
                    send(exchange, 500, error(String.valueOf(e.getMessage())));
                } finally {
                    exchange.close();
                }
            });
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String baseUrl(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    static void send(HttpExchange exchange, int code, Object json) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    static byte[] body(HttpExchange exchange) throws IOException {
        return readAll(exchange.getRequestBody());
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    /**
     * The user named by the ID token the app sends (an unsigned JWT: its `sub` or `user_id` claim),
     * or null when there is none. The `userId` query must name the same user: else 401 or 403 is
     * sent and null returned.
     */
    static String authorizedUser(HttpExchange exchange, Map<String, String> query) throws IOException {
        String user = null;
        String token = exchange.getRequestHeaders().getFirst("X-Firebase-ID-Token");
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length >= 2) {
            try {
                JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
                user = claims.has("sub") ? claims.get("sub").getAsString()
                        : claims.has("user_id") ? claims.get("user_id").getAsString() : null;
            } catch (RuntimeException ignored) {
                // not a token: no user
            }
        }
        if (user == null || user.isEmpty()) {
            send(exchange, 401, error("missing or unreadable ID token"));
            return null;
        }
        if (!user.equals(query.get("userId"))) {
            send(exchange, 403, error("userId is not the token's user"));
            return null;
        }
        return user;
    }

    /** A data file of these servers: a classpath resource servers/NAME, else stubs/servers/NAME from here or the parent folder. */
    static Reader data(String name) throws IOException {
        InputStream in = Http.class.getResourceAsStream(name);
        if (in == null) {
            for (String dir : new String[] {"stubs/servers/", "../stubs/servers/"}) {
                File file = new File(dir + name);
                if (file.isFile()) {
                    in = new FileInputStream(file);
                    break;
                }
            }
        }
        if (in == null) throw new IOException("data file not found: " + name);
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }
}
