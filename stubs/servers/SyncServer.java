// Stands in for the app's sync server (SyncApiService): keeps the updates each user posts, answers
// those newer than lastUpdatedAt for the user's access ids, keeps the access ids of shared trips,
// compares the integrity hashes, reports its status and keeps push tokens. State lives in memory.
package servers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SyncServer {
    private static final String[] TYPES = {"transaction", "trip", "user"};
    /** Writes JSON as the app's hashing Gson does: no HTML escaping, no nulls. */
    private static final Gson HASHING = new GsonBuilder().disableHtmlEscaping().create();

    /** The latest update of each object, by type and then by uid (sorted, as the app hashes them). */
    private final Map<String, TreeMap<String, JsonObject>> updates = new HashMap<>();
    /** The access ids each user was given besides their own user id (shared trips). */
    private final Map<String, Set<String>> accessIds = new HashMap<>();
    private final Map<String, Set<String>> pushTokens = new HashMap<>();
    /** Timestamps before this one were handed out by an earlier server whose data this one lacks. */
    private final long startedAt = System.currentTimeMillis();
    private long lastTimestamp = startedAt;
    private HttpServer server;

    public SyncServer() {
        for (String type : TYPES) updates.put(type, new TreeMap<>());
    }

    /** Starts serving on a free port of 127.0.0.1 and returns the base URL. */
    public String start() {
        server = Http.serve(this::handle);
        return Http.baseUrl(server);
    }

    public void stop() {
        server.stop(0);
    }

    /** The push tokens a user has sent. */
    public synchronized Set<String> pushTokens(String userId) {
        return new HashSet<>(pushTokens.getOrDefault(userId, new HashSet<>()));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        if (route.equals("GET /api/status")) {
            JsonObject status = new JsonObject();
            status.addProperty("status", "up");
            Http.send(exchange, 200, status);
            return;
        }
        Map<String, String> query = Http.query(exchange);
        String user = Http.authorizedUser(exchange, query);
        if (user == null) return;
        switch (route) {
            case "POST /api/sync":
                sync(exchange, user, Long.parseLong(query.get("lastUpdatedAt")));
                break;
            case "POST /api/sync/integrity":
                integrity(exchange, user);
                break;
            case "GET /api/access":
                JsonObject access = new JsonObject();
                access.add("result", Http.GSON.toJsonTree(accessIds.getOrDefault(user, new LinkedHashSet<>())));
                Http.send(exchange, 200, access);
                break;
            case "POST /api/access":
                List<String> given = new ArrayList<>();
                for (JsonElement id : JsonParser.parseString(bodyText(exchange)).getAsJsonArray()) given.add(id.getAsString());
                accessIds.computeIfAbsent(user, k -> new LinkedHashSet<>()).addAll(given);
                Http.send(exchange, 200, "ok");
                break;
            case "DELETE /api/access":
                accessIds.getOrDefault(user, new HashSet<>()).remove(query.get("accessId"));
                Http.send(exchange, 200, "ok");
                break;
            case "POST /api/push":
                String token = JsonParser.parseString(bodyText(exchange)).getAsJsonObject().get("token").getAsString();
                pushTokens.computeIfAbsent(user, k -> new HashSet<>()).add(token);
                Http.send(exchange, 200, "ok");
                break;
            default:
                Http.send(exchange, 404, Http.error("no such endpoint: " + route));
        }
    }

    /**
     * Stores the posted updates (each {uid, data, accessId, type, lastUpdateType}) that fall under
     * the user's access ids, stamped with a new timestamp, and answers every other update newer than
     * lastUpdatedAt under those ids. A lastUpdatedAt this server never handed out (from before its
     * start, or ahead of it) answers 409: the client then resets and sends everything again.
     */
    private void sync(HttpExchange exchange, String user, long lastUpdatedAt) throws IOException {
        if (lastUpdatedAt != 0 && (lastUpdatedAt < startedAt || lastUpdatedAt > lastTimestamp)) {
            Http.send(exchange, 409, Http.error("lastUpdatedAt unknown to this server, resync"));
            return;
        }
        Set<String> ids = idsOf(user);
        long timestamp = lastTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
        Set<String> posted = new HashSet<>();
        for (JsonElement element : JsonParser.parseString(bodyText(exchange)).getAsJsonArray()) {
            JsonObject update = element.getAsJsonObject();
            String type = update.get("type").getAsString();
            String uid = update.get("uid").getAsString();
            JsonObject stored = updates.get(type).get(uid);
            String storedAccessId = stored == null ? null : string(stored, "accessId");
            String accessId = string(update, "accessId") != null ? string(update, "accessId") : storedAccessId;
            // An update counts only where the user may read both the object's old and new access id.
            if (accessId == null || !ids.contains(accessId) || (storedAccessId != null && !ids.contains(storedAccessId))) continue;
            update.addProperty("accessId", accessId);
            update.addProperty("lastUpdatedAt", timestamp);
            if (!"write".equals(update.get("lastUpdateType").getAsString())) update.remove("data");
            updates.get(type).put(uid, update);
            posted.add(type + "/" + uid);
        }
        JsonObject resultMap = new JsonObject();
        for (String type : TYPES) {
            JsonArray newer = new JsonArray();
            for (JsonObject update : updates.get(type).values()) {
                if (update.get("lastUpdatedAt").getAsLong() > lastUpdatedAt && ids.contains(string(update, "accessId"))
                        && !posted.contains(type + "/" + string(update, "uid"))) {
                    newer.add(update);
                }
            }
            resultMap.add(type, newer);
        }
        JsonObject response = new JsonObject();
        response.addProperty("syncTimestamp", timestamp);
        response.add("resultMap", resultMap);
        Http.send(exchange, 200, response);
    }

    /**
     * Hashes, per type, the objects the user can read as the app hashes its database (JSON array
     * sorted by uid, MD5 in lower-case hex) and names the types whose hash differs from the client's.
     */
    private void integrity(HttpExchange exchange, String user) throws IOException {
        JsonObject clientHashes = JsonParser.parseString(bodyText(exchange)).getAsJsonObject().getAsJsonObject("md5Hashes");
        Set<String> ids = idsOf(user);
        JsonObject hashes = new JsonObject();
        List<String> notMatching = new ArrayList<>();
        for (String type : TYPES) {
            JsonArray objects = new JsonArray();
            for (JsonObject update : updates.get(type).values()) {
                if (update.has("data") && ids.contains(string(update, "accessId"))) objects.add(update.get("data"));
            }
            String hash = md5(HASHING.toJson(objects));
            hashes.addProperty(type, hash);
            if (!clientHashes.has(type) || !hash.equals(clientHashes.get(type).getAsString())) notMatching.add(type);
        }
        JsonObject response = new JsonObject();
        response.addProperty("match", notMatching.isEmpty());
        response.add("md5Hashes", hashes);
        response.add("notMatching", Http.GSON.toJsonTree(notMatching));
        Http.send(exchange, 200, response);
    }

    /** A user reads their own objects (access id = user id) and those of the access ids given to them. */
    private Set<String> idsOf(String user) {
        Set<String> ids = new HashSet<>(accessIds.getOrDefault(user, new HashSet<>()));
        ids.add(user);
        return ids;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String bodyText(HttpExchange exchange) throws IOException {
        return new String(Http.body(exchange), StandardCharsets.UTF_8);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
