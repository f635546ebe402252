/*
 * Stand-in for the school register's REST API and its sign-in (stubs/server), which can't be had
 * here: a small HTTP server on 127.0.0.1 for tests and the start command. Under the base URL that
 * start() returns it serves the API at /2.0/..., the OAuth token endpoint at /OAuth/Token and a
 * plain authorization page at /OAuth/Authorization. The records live in SchoolData. Its sessions
 * can be ended, and a technical break started, as on the real server; a resource whose module the
 * school has turned off (the school's Modules) answers 403.
 */
package pl.calrimex.synergia.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SchoolRegisterServer {
    public static final String API_ROOT = "/2.0";
    public static final String TOKEN_PATH = "/OAuth/Token";
    public static final String AUTHORIZE_PATH = "/OAuth/Authorization";
    /** Where the authorization page sends the browser with ?code= when no redirect_uri is given. */
    public static final String CALLBACK_PATH = AUTHORIZE_PATH + "/Callback";

    private static final ObjectMapper JSON = new ObjectMapper();

    private final SchoolData data;
    /** Logins by authorization code, access token and refresh token. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /** The messages of the technical break that lasts, or null: meanwhile the API answers 503 with them. */
    private volatile List<String> technicalBreak;
    private HttpServer http;
    private ExecutorService executor;

    /** Loads the starting data, stubs/server/school.json, relative to the project root. */
    public SchoolRegisterServer() throws IOException {
        data = new SchoolData(Paths.get("stubs/server/school.json"));
    }

    /** Starts on a free port; returns the base URL, e.g. http://127.0.0.1:40123 */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Ends every session, as expired tokens or a changed password do: their tokens are refused from then on. */
    public void endSessions() {
        accessTokens.clear();
        refreshTokens.clear();
    }

    /** Starts a technical break with these messages, or ends it when there are none. */
    public void technicalBreak(String... messages) {
        technicalBreak = messages.length == 0 ? null : List.of(messages);
    }

    /** Copies of the records that the server holds for a resource path, e.g. "Notes" or "Grades/Comments". */
    public List<JsonNode> records(String resource) {
        List<JsonNode> copies = new ArrayList<>();
        synchronized (data) {
            data.records(resource).forEach(r -> copies.add(r.deepCopy()));
        }
        return copies;
    }

    /** Turns a module of the school (its Modules in the starting data, e.g. "HomeWorkAssignments") on or off. */
    public void setModule(String module, boolean on) {
        synchronized (data) {
            data.records("Schools").get(0).with("Modules").put(module, on);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals(TOKEN_PATH)) token(exchange);
            else if (path.equals(AUTHORIZE_PATH) || path.equals(CALLBACK_PATH)) authorize(exchange, path);
            else if (path.startsWith(API_ROOT + "/")) api(exchange, path.substring(API_ROOT.length() + 1).replaceAll("/+$", ""));
            else sendJson(exchange, 404, error("NotFound", "No such endpoint"));
        } catch (Exception e) {
            sendJson(exchange, 500, error("ServerError", String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String path) throws IOException {
        List<String> messages = technicalBreak;
        if (messages != null) {
            ObjectNode reply = JSON.createObjectNode().put("Status", "Maintenance");
            messages.forEach(m -> reply.withArray("Messages").addObject().put("Description", m));
            sendJson(exchange, 503, reply);
            return;
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String login = authorization == null ? null : accessTokens.get(authorization.replaceFirst("^Bearer ", ""));
        if (login == null) {
            sendJson(exchange, 401, error("AccessDeny", "Request is denied"));
            return;
        }
        String module = path.split("/")[0];
        if (!data.records("Schools").get(0).path("Modules").path(module).asBoolean(true)) {
            sendJson(exchange, 403, error("AccessDeny", "The school's " + module + " module is turned off"));
            return;
        }
        String method = exchange.getRequestMethod();
        JsonNode body = JSON.createObjectNode();
        if (method.equals("POST") || method.equals("PUT")) {
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            if (bytes.length > 0) body = JSON.readTree(bytes);
        }
        JsonNode reply;
        synchronized (data) {
            reply = data.answer(method, path, parse(exchange.getRequestURI().getQuery(), false), body, data.account(login, null));
        }
        if (reply == null) sendJson(exchange, 404, error("NotFound", "No such resource or record: " + path));
        else sendJson(exchange, 200, reply);
    }

    /** The token endpoint: authorization_code and refresh_token grants, each code or refresh token once, and password grants. */
    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), true);
        String grant = form.getOrDefault("grant_type", "");
        String login;
        if (grant.equals("authorization_code")) login = codes.remove(form.getOrDefault("code", ""));
        else if (grant.equals("refresh_token")) login = refreshTokens.remove(form.getOrDefault("refresh_token", ""));
        else if (grant.equals("password")) {
            ObjectNode account = data.account(form.getOrDefault("username", ""), form.getOrDefault("password", ""));
            login = account == null ? null : account.path("Login").asText();
        }
        else {
            sendJson(exchange, 400, JSON.createObjectNode().put("error", "unsupported_grant_type"));
            return;
        }
        if (login == null) {
            sendJson(exchange, 400, JSON.createObjectNode().put("error", "invalid_grant"));
            return;
        }
        String accessToken = UUID.randomUUID().toString(), refreshToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, login);
        refreshTokens.put(refreshToken, login);
        sendJson(exchange, 200, JSON.createObjectNode().put("access_token", accessToken).put("token_type", "Bearer")
                .put("expires_in", 3600).put("refresh_token", refreshToken));
    }

    /**
     * GET shows the sign-in form; POST with the login and password of an account in the starting
     * data redirects to redirect_uri (else the callback page) with ?code=.
     */
    private void authorize(HttpExchange exchange, String path) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String message = "";
        if (path.equals(CALLBACK_PATH)) message = "Signed in.";
        else if (exchange.getRequestMethod().equals("POST")) {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), true);
            if (data.account(form.getOrDefault("Login", ""), form.getOrDefault("Password", "")) != null) {
                String code = UUID.randomUUID().toString();
                codes.put(code, form.get("Login"));
                String redirect = parse(query, true).getOrDefault("redirect_uri", CALLBACK_PATH);
                exchange.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
                exchange.sendResponseHeaders(302, -1);
                return;
            }
            message = "Wrong login or password.";
        }
        String action = AUTHORIZE_PATH + (query == null ? "" : "?" + query.replace("&", "&amp;").replace("\"", "&quot;"));
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Sign in</title></head><body>"
                + "<h1>School register</h1><p>" + message + "</p>" + (path.equals(CALLBACK_PATH) ? "" :
                "<form method=\"post\" action=\"" + action + "\"><input id=\"Login\" name=\"Login\" placeholder=\"Login\">"
                + "<input id=\"Password\" name=\"Password\" type=\"password\" placeholder=\"Password\">"
                + "<button class=\"btn\" type=\"submit\">Sign in</button></form>") + "</body></html>";
        send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** Query strings and form bodies; raw ones are decoded pair by pair. */
    private static Map<String, String> parse(String text, boolean raw) {
        Map<String, String> values = new HashMap<>();
        if (text == null || text.isEmpty()) return values;
        for (String pair : text.split("&")) {
            String[] parts = pair.split("=", 2);
            values.put(raw ? URLDecoder.decode(parts[0], StandardCharsets.UTF_8) : parts[0],
                    parts.length < 2 ? "" : raw ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : parts[1]);
        }
        return values;
    }

    private static ObjectNode error(String code, String message) {
        return JSON.createObjectNode().put("Status", "Error").put("Code", code).put("Message", message);
    }

    private static void sendJson(HttpExchange exchange, int status, JsonNode body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", JSON.writeValueAsBytes(body));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
