/*
 * Stand-in for the platform server that DefaultRESTClient.BASE_URI names, which can't be had here.
 * It serves the SDK's two calls: POST /v1/sdk/login.do registers a (channel, platformUId) pair and
 * answers its userId, the same one for the same pair; POST /v1/order/generate.do answers a fresh
 * orderId for a registered userId. It reads the form body that RequestEntityImplString sends and
 * answers gzip when the request accepts it. Start it with: java -cp target/classes
 * com.platform.server.PlatformServer PORT
 */
package com.platform.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPOutputStream;

public class PlatformServer implements HttpHandler {
    public static final int OK = 100000;
    public static final int MISSING_FIELD = 100001;
    public static final int UNKNOWN_USER = 100002;
    public static final int BAD_AMOUNT = 100003;

    private final HttpServer server;
    private final Map<String, String> userIds = new ConcurrentHashMap<String, String>();
    private final AtomicLong lastUserId = new AtomicLong();
    private final AtomicLong lastOrderId = new AtomicLong();

    public PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
    }

    /** Starts serving and gives the port it listens on. */
    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = new PlatformServer(Integer.parseInt(args[0])).start();
        System.out.println("platform server stand-in on http://127.0.0.1:" + port);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // Common servlet containers read a doubled slash in the path as one; taken from the raw
        // text, since URI parsing would read "//v1" as a host.
        String path = exchange.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/");
        Map<String, String> form = readForm(exchange.getRequestBody());
        String answer;
        int status = 200;
        if (path.equals("/v1/sdk/login.do")) {
            answer = login(form);
        } else if (path.equals("/v1/order/generate.do")) {
            answer = generateOrder(form);
        } else {
            status = 404;
            answer = error(MISSING_FIELD, "no such service: " + path);
        }
        send(exchange, status, answer);
    }

    private String login(Map<String, String> form) {
        String channel = form.get("channel");
        String platformUId = form.get("platformUId");
        if (isEmpty(channel) || isEmpty(platformUId) || isEmpty(form.get("token"))) {
            return error(MISSING_FIELD, "channel, platformUId and token are needed");
        }
        String key = channel + "\n" + platformUId;
        String userId = userIds.computeIfAbsent(key, k -> String.valueOf(lastUserId.incrementAndGet()));
        return "{\"code\":" + OK + ",\"data\":{\"userId\":\"" + userId + "\"}}";
    }

    private String generateOrder(Map<String, String> form) {
        String userId = form.get("userId");
        String amount = form.get("amount");
        if (isEmpty(userId) || isEmpty(amount) || isEmpty(form.get("appOrderId"))) {
            return error(MISSING_FIELD, "userId, amount and appOrderId are needed");
        }
        if (!userIds.containsValue(userId)) {
            return error(UNKNOWN_USER, "unknown user");
        }
        try {
            if (Long.parseLong(amount) <= 0) {
                return error(BAD_AMOUNT, "amount must be positive");
            }
        } catch (NumberFormatException e) {
            return error(BAD_AMOUNT, "amount must be a number");
        }
        return "{\"code\":" + OK + ",\"data\":{\"orderId\":\"GP" + lastOrderId.incrementAndGet() + "\"}}";
    }

    private static String error(int code, String message) {
        return "{\"code\":" + code + ",\"msg\":\"" + message.replace("\"", "'") + "\"}";
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String answer) throws IOException {
        byte[] bytes = answer.getBytes("UTF-8");
        String accepted = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accepted != null && accepted.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(zipped);
            gzip.write(bytes);
            gzip.close();
            bytes = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", "text/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
