// Stands in for the app's image server (ImageApiService): stores a multipart upload in memory,
// answers its filename and URL, serves it by GET at that URL and deletes it on its owner's request.
package servers;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ImageServer {
    private static final String PATH = "/api/v1/image";

    private static final class Image {
        final String owner;
        final String contentType;
        final byte[] bytes;

        Image(String owner, String contentType, byte[] bytes) {
            this.owner = owner;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** Stored images by filename. */
    private final Map<String, Image> images = new HashMap<>();
    private HttpServer server;
    private String baseUrl;

    /** Starts serving on a free port of 127.0.0.1 and returns the base URL. */
    public String start() {
        server = Http.serve(this::handle);
        baseUrl = Http.baseUrl(server);
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (method.equals("GET") && path.startsWith(PATH + "/")) {
            Image image = images.get(path.substring(PATH.length() + 1));
            if (image == null) Http.send(exchange, 404, Http.error("no such image"));
            else Http.send(exchange, 200, image.contentType, image.bytes);
            return;
        }
        if (!path.equals(PATH) || !(method.equals("POST") || method.equals("DELETE"))) {
            Http.send(exchange, 404, Http.error("no such endpoint: " + method + " " + path));
            return;
        }
        Map<String, String> query = Http.query(exchange);
        String user = Http.authorizedUser(exchange, query);
        if (user == null) return;
        if (method.equals("POST")) upload(exchange, user);
        else delete(exchange, user, query.get("url"));
    }

    /** Keeps the part named "image" of a multipart/form-data body; answers {result: {filename, url}}. */
    private void upload(HttpExchange exchange, String user) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        int boundaryAt = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (boundaryAt < 0) {
            Http.send(exchange, 400, Http.error("expected a multipart/form-data body"));
            return;
        }
        String delimiter = "\r\n--" + contentType.substring(boundaryAt + 9).replace("\"", "").split(";")[0].trim();
        byte[] body = Http.body(exchange);
        // ISO-8859-1 maps each byte to one char, so string indexes are byte offsets.
        String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
        for (int start = text.indexOf(delimiter); start >= 0; ) {
            int end = text.indexOf(delimiter, start + delimiter.length());
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (end < 0 || headersEnd < 0 || headersEnd > end) break;
            String headers = text.substring(start + delimiter.length(), headersEnd);
            if (headers.contains("name=\"image\"")) {
                String partType = "application/octet-stream";
                for (String header : headers.split("\r\n")) {
                    if (header.toLowerCase().startsWith("content-type:")) partType = header.substring(13).trim();
                }
                String filename = UUID.randomUUID() + (partType.equals("image/png") ? ".png" : ".jpg");
                images.put(filename, new Image(user, partType, Arrays.copyOfRange(body, headersEnd + 4 - 2, end - 2)));
                JsonObject upload = new JsonObject();
                upload.addProperty("filename", filename);
                upload.addProperty("url", baseUrl + PATH.substring(1) + "/" + filename);
                JsonObject result = new JsonObject();
                result.add("result", upload);
                Http.send(exchange, 200, result);
                return;
            }
            start = end;
        }
        Http.send(exchange, 400, Http.error("no part named image"));
    }

    /** Deletes the image at url when the user uploaded it: 404 when there is none, 403 when it is another's. */
    private void delete(HttpExchange exchange, String user, String url) throws IOException {
        String filename = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        Image image = images.get(filename);
        if (image == null || !url.startsWith(baseUrl)) {
            Http.send(exchange, 404, Http.error("no such image"));
        } else if (!image.owner.equals(user)) {
            Http.send(exchange, 403, Http.error("not the owner of this image"));
        } else {
            images.remove(filename);
            JsonObject deleted = new JsonObject();
            deleted.addProperty("deleted", url);
            Http.send(exchange, 200, deleted);
        }
    }
}
