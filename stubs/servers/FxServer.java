// Stands in for the app's FX-rate server (FxApiService): serves rates.json, the USD quotes of its
// data file fxrates.json ({source, timestamp, quotes: {"USDEUR": 0.9, ...}}), read on each request.
package servers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;

public class FxServer {
    private HttpServer server;

    /** Starts serving on a free port of 127.0.0.1 and returns the base URL. */
    public String start() {
        server = Http.serve(this::handle);
        return Http.baseUrl(server);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("GET") || !exchange.getRequestURI().getPath().equals("/rates.json")) {
            Http.send(exchange, 404, Http.error("no such endpoint"));
            return;
        }
        JsonObject rates;
        try (Reader data = Http.data("fxrates.json")) {
            rates = JsonParser.parseReader(data).getAsJsonObject();
        }
        if (!rates.has("quotes")) throw new IOException("fxrates.json holds no quotes");
        Http.send(exchange, 200, rates);
    }
}
