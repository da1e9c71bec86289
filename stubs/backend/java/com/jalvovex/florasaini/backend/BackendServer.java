// Stand-in for the app's backend: a local HTTP server for runs and tests that answers the REST API
// the network/*ApiClient classes call (see Api), the phone-verification API of the com.obromex SDK
// (see PhoneVerification), the parts of the PubNub REST protocol the live screens use (see PubSub) and
// Agora's channel REST API that the live status check asks (see Api.channelUsers) and Branch's link
// API that share links are made with (see Api.shortLink), with its session, identify and event calls.
package com.jalvovex.florasaini.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Start with {@code start(port)} (0 picks a free port) and stop with {@link #stop()}; from the
 * command line: {@code mvn -q -o compile exec:java -Dexec.mainClass=com.jalvovex.florasaini.backend.BackendServer -Dflorasaini.backend.port=8080}.
 * The app is pointed at it by the system property florasaini.backend=http://127.0.0.1:PORT.
 */
public class BackendServer {

    /** Path prefix of the app's REST API (the clients' base URLs end in /api/1.0/). */
    static final String API_PREFIX = "/api/1.0/";

    /** The seed's media URLs (local://...) are handed out under this path, where one placeholder image answers. */
    static final String MEDIA_PREFIX = "/media/";

    private static byte[] placeholder;

    private final HttpServer server;
    private final Api api;
    private final PhoneVerification phone = new PhoneVerification();
    private final PubSub pubSub = new PubSub();

    private BackendServer(int port, JsonObject seed) throws IOException {
        api = new Api(seed);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts a server seeded from stubs/backend/seed.json (or the file in florasaini.backend.seed). */
    public static BackendServer start(int port) throws IOException {
        String seedPath = System.getProperty("florasaini.backend.seed", "stubs/backend/seed.json");
        String text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
        placeholder = Files.readAllBytes(Paths.get("stubs/backend/placeholder.png"));
        return new BackendServer(port, JsonParser.parseString(text).getAsJsonObject());
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the florasaini.backend property. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** The last OTP sent to a mobile number or email (the real backend sends it by SMS/mail). */
    public String otpFor(String mobileOrEmail) {
        return api.otpFor(mobileOrEmail);
    }

    /** The push registration the app sent for a device (platform, fcm_id, ...), or null. */
    public JsonObject deviceFor(String deviceId) {
        return api.deviceFor(deviceId);
    }

    /** The customer stored under an email, or null. */
    public JsonObject customerFor(String email) {
        return api.customerFor(email);
    }

    /** The last code the phone-verification stand-in sent to a number. */
    public String verificationCodeFor(String phoneNumber) {
        return phone.codeFor(phoneNumber);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("florasaini.backend.port", 8080);
        BackendServer s = start(port);
        System.out.println("Backend stand-in on " + s.url() + " (run the app with -D" + "florasaini.backend=" + s.url() + ")");
        // Keeps the JVM alive: the server threads are daemon threads.
        try {
            Thread.currentThread().join();
        } catch (InterruptedException ignored) {
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getRawPath().startsWith(MEDIA_PREFIX)) {   // every picture, video and track: a one-colour PNG
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, placeholder.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(placeholder);
            }
            return;
        }
        Reply reply;
        try {
            Req req = Req.read(ex);
            if (req.path.startsWith(API_PREFIX)) {
                reply = api.handle(req);
            } else if (req.path.equals(Api.BRANCH_URL)) {
                reply = api.shortLink(req);
            } else if (req.path.equals(Api.BRANCH_INSTALL) || req.path.equals(Api.BRANCH_OPEN)) {
                reply = api.branchSession(req);
            } else if (req.path.equals(Api.BRANCH_PROFILE) && req.json != null && req.json.has("branch_key")) {
                reply = api.branchIdentify(req);
            } else if (req.path.startsWith(Api.BRANCH_EVENT)) {
                reply = api.branchEvent(req);
            } else if (req.path.startsWith(Api.AGORA_CHANNEL)) {
                reply = api.channelUsers(req);
            } else if (PubSub.handles(req.path)) {
                reply = pubSub.handle(req);
            } else {
                reply = phone.handle(req);
            }
        } catch (ApiError e) {
            reply = e.reply();
        } catch (RuntimeException e) {
            reply = new ApiError(500, "Server error: " + e).reply();
        }
        String media = "http://" + ex.getRequestHeaders().getFirst("Host") + MEDIA_PREFIX;
        byte[] bytes = reply.body.replace("local://", media).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** An HTTP answer: status, extra headers and JSON text. */
    static final class Reply {
        final int status;
        final Map<String, String> headers = new HashMap<>();
        final String body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body.toString();
        }
    }

    /**
     * An error the app reads: business errors come as HTTP 200 with the X-API-ErrorCode and
     * X-API-ErrorMessage headers (as ApiResponseHandler expects), a missing or invalid session as
     * HTTP 401; the body carries error=true and error_messages either way.
     */
    static final class ApiError extends RuntimeException {
        final int code;
        final int httpStatus;

        ApiError(int code, String message) {
            this(code, message, code == 401 || code >= 500 ? code : 200);
        }

        ApiError(int code, String message, int httpStatus) {
            super(message);
            this.code = code;
            this.httpStatus = httpStatus;
        }

        Reply reply() {
            JsonObject body = new JsonObject();
            body.addProperty("status_code", code);
            body.addProperty("message", getMessage());
            body.addProperty("error", true);
            com.google.gson.JsonArray messages = new com.google.gson.JsonArray();
            messages.add(getMessage());
            body.add("error_messages", messages);
            Reply r = new Reply(httpStatus, body);
            if (httpStatus == 200) {
                r.headers.put("X-API-ErrorCode", String.valueOf(code));
                r.headers.put("X-API-ErrorMessage", getMessage());
            }
            return r;
        }
    }

    /** A parsed request: query, form or multipart text fields, JSON body and headers. */
    static final class Req {
        String method;
        String path;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> form = new HashMap<>();
        JsonObject json;
        HttpExchange exchange;

        static Req read(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.exchange = ex;
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            parseForm(ex.getRequestURI().getRawQuery(), r.query);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type;
            String text = new String(body, StandardCharsets.UTF_8);
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(text, r.form);
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), r.form);
            } else if (text.trim().startsWith("{")) {
                r.json = JsonParser.parseString(text).getAsJsonObject();
            }
            return r;
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A form field, JSON field or query parameter, in that order; null when absent. */
        String p(String name) {
            if (form.containsKey(name)) return form.get(name);
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) return json.get(name).getAsString();
            return query.get(name);
        }

        String required(String name) {
            String v = p(name);
            if (v == null || v.isEmpty()) throw new ApiError(422, name + " is required");
            return v;
        }

        int i(String name, int def) {
            String v = p(name);
            try {
                return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(422, name + " must be a number");
            }
        }

        /** The path segment after the given prefix, e.g. the id in content/detail/{id}. */
        String tail(String route) {
            return decode(path.substring(API_PREFIX.length() + route.length()));
        }

        private static void parseForm(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) into.put(decode(pair), "");
                else into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }

        /** Keeps the text parts; a file part is kept as its file name. */
        private static void parseMultipart(byte[] body, String boundary, Map<String, String> into) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                String name = between(head, "name=\"");
                if (name == null) continue;
                String file = between(head, "filename=\"");
                into.put(name, file != null ? file
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }

        private static String between(String s, String start) {
            int a = s.indexOf(start);
            if (a < 0) return null;
            a += start.length();
            return s.substring(a, s.indexOf('"', a));
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }

        static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
