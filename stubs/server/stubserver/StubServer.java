// Stand-in for the app's backend: the encrypted JSON protocol of http/XUtilsRequest over an in-memory store.
package stubserver;

import com.gartatra.lanxietrip.utils.DesEncrypt;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StubServer {

    /** One function code of the protocol: the decrypted request in, the reply out. */
    public interface Api {
        JsonObject handle(JsonObject request) throws Exception;
    }

    /** Session keys (every one issued) with their uid; they outlive a restart, as the app keeps its key for the whole process. */
    private static final Map<String, String> KEYS = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    public final Store store = new Store();
    private final Map<String, Api> apis = new HashMap<>();
    private final HttpServer http;
    /** The threads that answer requests (daemons, so that a run can end while one is idle). */
    private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "stub-server");
            thread.setDaemon(true);
            return thread;
        }
    });
    /** Held while a screen opens: requests wait for it, as a network's delay makes them wait on a device. */
    public final Object gate = new Object();
    /** The last SMS code sent, as a gateway's log would show it. */
    public String lastSms = "";

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(pool);
        route(mainPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serveMain(exchange);
            }
        });
        Apis.register(this);
        // the pictures that the seeds name: each one a plain placeholder (data/picture.png), read once
        final byte[] png = readAll(StubServer.class.getResourceAsStream("/server/picture.png"));
        HttpHandler picture = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, 200, png, "image/png");
            }
        };
        // stateless: answered beside the other requests, so a list's pictures don't hold up its next page
        http.createContext("/img/", picture);
        http.createContext("/photos/", picture);
    }

    /** Starts a server on the port that the app's MAIN_URL names. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer(URI.create(mainUrl()).getPort());
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        pool.shutdown();
    }

    public void on(String function, Api api) {
        apis.put(function, api);
    }

    /** Adds a plain HTTP path beside the protocol (files, uploads, outside web APIs); one such request at a time, as they share the store. */
    public void route(String path, final HttpHandler handler) {
        http.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                synchronized (store) {
                    handler.handle(exchange);
                }
            }
        });
    }

    public static String mainUrl() {
        return setting("MAIN_URL");
    }

    /** A setting of the app's properties file (the addresses that reach this server). */
    public static String setting(String key) {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return properties.getProperty(key);
    }

    private static String mainPath() {
        String path = URI.create(mainUrl()).getPath();
        return path.isEmpty() ? "/" : path;
    }

    private void serveMain(HttpExchange exchange) throws IOException {
        synchronized (gate) {
            // waits while a screen opens
        }
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        String reply;
        if (query != null && query.startsWith("key=")) {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            reply = exchangeKey(request.get("uid").getAsString());
        } else {
            reply = serveEncrypted(body);
        }
        send(exchange, 200, reply.getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
    }

    /** Function 100: a random text of 128 characters; both sides derive the session key from it. */
    private String exchangeKey(String uid) {
        StringBuilder tmpKey = new StringBuilder();
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < 128; i++) {
            tmpKey.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        StringBuilder key = new StringBuilder();
        for (int k = 0; k < 4; k++) {
            int block = tmpKey.charAt(k) % 16;
            key.append(tmpKey, block * 8, block * 8 + 8);
        }
        synchronized (KEYS) {
            KEYS.put(key.toString(), uid);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("key", tmpKey.toString());
        return answer.toString();
    }

    /** The body is decrypted with a key issued to the uid that it names; the reply goes back under the same key. */
    private String serveEncrypted(String body) {
        for (Map.Entry<String, String> entry : sessions()) {
            JsonObject request;
            try {
                request = JsonParser.parseString(DesEncrypt.decrypt(body, entry.getKey())).getAsJsonObject();
            } catch (Exception e) {
                continue;
            }
            if (!entry.getValue().equals(Apis.str(request, "uid"))) {
                continue;
            }
            JsonObject reply;
            try {
                reply = call(request);
            } catch (Exception e) {
                e.printStackTrace();
                reply = Apis.fail("-1", "server error: " + e);
            }
            try {
                return DesEncrypt.encrypt(reply.toString(), entry.getKey());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return "";
    }

    private static List<Map.Entry<String, String>> sessions() {
        synchronized (KEYS) {
            return new ArrayList<>(KEYS.entrySet());
        }
    }

    /** Runs one decrypted request through its function's handler. */
    public JsonObject call(JsonObject request) throws Exception {
        Api api = apis.get(Apis.str(request, "function"));
        if (api == null) {
            return Apis.fail("-1", "unknown function " + Apis.str(request, "function"));
        }
        return api.handle(request);
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int status, byte[] data, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
