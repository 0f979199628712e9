/*
 * STAND-IN for the app's backend, which cannot be had here. A small HTTP server on the JDK's
 * com.sun.net.httpserver that keeps its state in memory, seeded from stub-data.json beside it,
 * and does the work of each endpoint the app calls (store, look up, compute, refuse).
 * Run by hand: see README.md. Tests start it in-process on a free port.
 */
package com.calvimex.japrijex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    /** One endpoint: answers the request with a JSON object. */
    interface Endpoint {
        JSONObject handle(Call call) throws JSONException;
    }

    /** A request: its form or query params and its Authorization header. */
    static class Call {
        final Map<String, String> params = new HashMap<>();
        String bearer;

        String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** The server's state, reloaded from the data file by reset(). */
    public JSONObject data;

    public StubServer(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::answer);
        server.createContext("/images/", this::image);
        endpoints.put("/api/login", this::login);
        CourierEndpoints.register(this);
        PlaceEndpoints.register(this);
        PickerEndpoints.register(this);
        PpobEndpoints.register(this);
        ItemEndpoints.register(this);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new StubServer(port);
        System.out.println("Stub server on http://localhost:" + port + "/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public synchronized void reset() {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stub-data.json", e);
        }
    }

    void route(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Call call = new Call();
        String query = exchange.getRequestURI().getRawQuery();
        parse(query, call.params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), call.params);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            call.bearer = auth.substring(7);
        }
        Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
        int status = 200;
        String body;
        if (endpoint == null) {
            status = 404;
            body = "{}";
        } else {
            try {
                synchronized (this) {
                    body = endpoint.handle(call).toString();
                }
            } catch (JSONException | RuntimeException e) {
                status = 500;
                body = "{}";
            }
        }
        send(exchange, status, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        InputStream in = name.matches("[A-Za-z0-9_.-]+") ? StubServer.class.getResourceAsStream("/images/" + name) : null;
        if (in == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        try (in) {
            send(exchange, 200, "image/png", in.readAllBytes());
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---- the two answer families ----

    /** POST family: {"error": true, "error_msg": message}. */
    static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("error", true).put("error_msg", message);
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("error", false);
    }

    /** GET family: {"success": bool, "message": ..., "data": ...}. */
    static JSONObject success(Object data) throws JSONException {
        return new JSONObject().put("success", true).put("message", "OK").put("data", data == null ? JSONObject.NULL : data);
    }

    static JSONObject failure(String message) throws JSONException {
        return new JSONObject().put("success", false).put("message", message).put("data", JSONObject.NULL);
    }

    // ---- users ----

    /** The user whose "token" param this is, or null. */
    JSONObject userByToken(Call call) throws JSONException {
        return user("token", call.param("token"));
    }

    /** The user whose Authorization bearer token this is, or null. */
    JSONObject userByBearer(Call call) throws JSONException {
        return call.bearer == null ? null : user("bearer_token", call.bearer);
    }

    private JSONObject user(String key, String value) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString(key).equals(value)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /** The object of the array whose key holds value, or null. */
    public static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.getJSONObject(i).optString(key).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    /** The item of any place in "my_list_places" whose key holds value, or null. */
    public JSONObject placeItem(String key, String value) throws JSONException {
        JSONArray places = data.getJSONArray("my_list_places");
        JSONObject item = null;
        for (int i = 0; item == null && i < places.length(); i++) {
            item = find(places.getJSONObject(i).getJSONArray("items"), key, value);
        }
        return item;
    }

    private JSONObject login(Call call) throws JSONException {
        JSONObject user = user("email", call.param("email"));
        if (user == null || !user.getString("password").equals(call.param("password"))) {
            return error("Wrong email or password");
        }
        return ok().put("token", user.getString("token")).put("bearer_token", user.getString("bearer_token"));
    }
}
