/*
 * Replacement for the lending platform's server, which can't be had: one small HTTP process on
 * 127.0.0.1 (the JDK's com.sun.net.httpserver) standing for every host the app names. The app
 * reaches it through the JVM's standard proxy setting (http.proxyHost / http.proxyPort, see
 * useAsProxy), so the app's URLs stay as written. It answers "<service>.do" by the "method"
 * parameter (query string or form body) in the app's envelope {status, desc, method, subtime,
 * result}, does the work on state kept in memory (Store, seeded from stubs/server/seed.json),
 * and serves a plain placeholder image for any image path.
 */
package lendingserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class LendingServer {

    /** A server method: reads the call and gives the reply. */
    public interface Method {
        Reply handle(Call call);
    }

    private static final Gson GSON = new Gson();

    public final Store store;
    private final Map<String, Method> methods = new HashMap<>();
    private final Map<String, Boolean> needsSession = new HashMap<>();
    private final Map<String, Method> pages = new HashMap<>();
    private HttpServer http;

    public LendingServer() {
        this(Store.seeded());
    }

    public LendingServer(Store store) {
        this.store = store;
        LaunchMethods.register(this);
        SmsMethods.register(this);
        CertifyMethods.register(this);
        CouponMethods.register(this);
        MoneyMethods.register(this);
        MessageMethods.register(this);
        FeedbackMethods.register(this);
        AuthMethods.register(this);
        GestureMethods.register(this);
        LoanMethods.register(this);
        MyInvestMethods.register(this);
        AutoTenderMethods.register(this);
        VirtualMethods.register(this);
    }

    /** Registers "service.do" + method; a method that needs a session answers 302 without one. */
    public void method(String service, String name, boolean session, Method m) {
        methods.put(service + "/" + name, m);
        needsSession.put(service + "/" + name, session);
    }

    /** Registers a plain GET path (for example a static JSON file) answered as it is. */
    public void page(String path, Method m) {
        pages.put(path, m);
    }

    public LendingServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        store.log("server listening on 127.0.0.1:" + port());
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Points this JVM's HTTP client at the server: every http:// URL goes through it. */
    public LendingServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String bodyText = new String(body, StandardCharsets.UTF_8);
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(bodyText, params);
            }
            Call call = new Call(store, params, bodyText, cookie(ex, "sid"));
            String lower = path.toLowerCase();
            if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
                send(ex, 200, "image/png", placeholderImage(path));
            } else if (pages.containsKey(path)) {
                send(ex, 200, "application/json", GSON.toJson(pages.get(path).handle(call).result)
                        .getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith(".do")) {
                String key = path.substring(path.lastIndexOf('/') + 1) + "/" + params.getOrDefault("method", "");
                Method m = methods.get(key);
                Reply reply;
                if (m == null) {
                    reply = Reply.fail(404, "未知的接口: " + key);
                } else if (needsSession.get(key) && call.user() == null) {
                    reply = new Reply(302, "请先登录", "/user-login.html");
                } else {
                    reply = m.handle(call);
                }
                String query = ex.getRequestURI().getRawQuery();
                store.log(key + (query == null ? "" : " ?" + query) + " " + params + " -> " + reply.status);
                Map<String, Object> envelope = new LinkedHashMap<>();
                envelope.put("status", String.valueOf(reply.status));
                envelope.put("desc", reply.desc);
                envelope.put("method", params.get("method"));
                envelope.put("subtime", String.valueOf(System.currentTimeMillis()));
                envelope.put("result", reply.result);
                envelope.putAll(reply.top);
                for (String cookie : reply.cookies) {
                    ex.getResponseHeaders().add("Set-Cookie", cookie);
                }
                send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            store.log("error: " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String cookie(HttpExchange ex, String name) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", java.util.List.of())) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** A plain solid placeholder, its colour taken from the path so that images tell apart. */
    static byte[] placeholderImage(String path) throws IOException {
        BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Runs the server on its own: java lendingserver.LendingServer [port]. */
    public static void main(String[] args) throws IOException {
        new LendingServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }
}
