// Stands in for the places server (PlacesApiService's browse and autosuggest): answers from the
// places of its data file places.json, nearest first, with each distance computed from the query's
// "at" coordinates; autosuggest keeps the places whose title or address holds every word of "q".
package servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PlacesServer {
    private static final double EARTH_RADIUS_METERS = 6371000;

    private HttpServer server;
    private JsonArray places;

    /** Reads places.json, starts serving on a free port of 127.0.0.1 and returns the base URL. */
    public String start() {
        try (Reader data = Http.data("places.json")) {
            places = JsonParser.parseReader(data).getAsJsonArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server = Http.serve(this::handle);
        return Http.baseUrl(server);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean browse = path.equals("/browse");
        if (!exchange.getRequestMethod().equals("GET") || !(browse || path.equals("/autosuggest"))) {
            Http.send(exchange, 404, Http.error("no such endpoint"));
            return;
        }
        Map<String, String> query = Http.query(exchange);
        String[] at = query.getOrDefault("at", "").split(",");
        String text = query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        if (at.length != 2 || (!browse && text.isEmpty())) {
            Http.send(exchange, 400, Http.error(browse ? "at=lat,lng is required" : "at=lat,lng and q are required"));
            return;
        }
        double lat = Double.parseDouble(at[0]);
        double lng = Double.parseDouble(at[1]);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : places) {
            JsonObject place = element.getAsJsonObject();
            String words = (place.get("title").getAsString() + " " + place.get("vicinity").getAsString()).toLowerCase(Locale.ROOT);
            boolean matches = true;
            for (String word : text.split("\\s+")) matches &= words.contains(word);
            if (!browse && !matches) continue;
            double placeLat = place.get("lat").getAsDouble();
            double placeLng = place.get("lng").getAsDouble();
            JsonObject result = new JsonObject();
            JsonArray position = new JsonArray();
            position.add(placeLat);
            position.add(placeLng);
            result.add("position", position);
            result.addProperty("distance", Math.round(distance(lat, lng, placeLat, placeLng)));
            result.add("title", place.get("title"));
            result.add("vicinity", place.get("vicinity"));
            if (browse) {
                JsonObject category = new JsonObject();
                category.add("id", place.get("category"));
                JsonArray categories = new JsonArray();
                categories.add(category);
                result.add("categories", categories);
            } else {
                result.add("category", place.get("category"));
            }
            found.add(result);
        }
        found.sort(Comparator.comparingLong(place -> place.get("distance").getAsLong()));
        JsonArray items = new JsonArray();
        int size = Integer.parseInt(query.getOrDefault("size", "40"));
        for (JsonObject place : found.subList(0, Math.min(size, found.size()))) items.add(place);
        JsonObject response = new JsonObject();
        if (browse) {
            JsonObject results = new JsonObject();
            results.add("items", items);
            response.add("results", results);
        } else {
            response.add("results", items);
        }
        Http.send(exchange, 200, response);
    }

    /** Great-circle (haversine) distance in meters. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(a));
    }
}
