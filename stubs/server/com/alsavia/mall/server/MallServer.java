// Stand-in for the app's server (not the real API): the HTTP/HTTPS server on 127.0.0.1:80 and :443.
package com.alsavia.mall.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The app's API can't be had, so this small server answers it from an in-memory {@link Store}
 * loaded from {@code stubs/server/seed.json}. It listens on 127.0.0.1 port 80 (HTTP) and 443
 * (HTTPS, key from {@code target/tls/server.p12}, made by the build's keytool step), one handler
 * for both, and treats every host the app names as the same API (routing by path only): the JVM's
 * hosts file ({@code src/test/hosts}, set in surefire's argLine) points those hosts here, so the
 * app's code is unchanged.
 *
 * <p>What it answers, by path:
 * <ul>
 *   <li>a registered API path ({@link Routes}) → {@code {"code":0,"msg":"","data":...}}, or the
 *       error code an endpoint throws ({@link ApiException});</li>
 *   <li>GET of a file uploaded earlier → that file; any other GET of *.png/*.jpg/*.jpeg → a
 *       placeholder PNG ({@link Images});</li>
 *   <li>/H5/* or *.html → a plain page naming the path;</li>
 *   <li>anything else → HTTP 404 (logged, so a missing endpoint shows in the test output).</li>
 * </ul>
 *
 * <p>Use: {@link #start()}, {@link #reset()} (reloads the seed; tests do it before each test, see
 * {@link ServerRule}), {@link #stop()}. One server per JVM: Robolectric loads this class again in
 * each sandbox, so a second loader finds the server already running (a system property names it)
 * and reaches it through small control paths on the HTTP port ({@code /__standin/...}).
 *
 * <p>Settings (system properties): {@value #PROP_SEED} (default {@code stubs/server/seed.json}),
 * {@value #PROP_KEYSTORE} (default {@code target/tls/server.p12}), {@value #PROP_KEYSTORE_PASSWORD}
 * (default {@code changeit}), {@value #PROP_HTTP_PORT} (80), {@value #PROP_HTTPS_PORT} (443; 0 for
 * no HTTPS), {@value #PROP_LOG} ({@code true} logs every request to stderr). Paths are relative to
 * the working folder (the project folder under Maven).
 *
 * <p>Adding an endpoint: a method in the area's class ({@link GeneralApi}, {@link StoreApi},
 * {@link AccountApi}, or a new subclass of {@link Api} added to {@link #areas}) and one
 * {@code routes.add("Area/path", this::method)} line in its {@code register}.
 */
public final class MallServer {

    public static final String PROP_SEED = "mall.server.seed";
    public static final String PROP_KEYSTORE = "mall.server.keystore";
    public static final String PROP_KEYSTORE_PASSWORD = "mall.server.keystorePassword";
    public static final String PROP_HTTP_PORT = "mall.server.httpPort";
    public static final String PROP_HTTPS_PORT = "mall.server.httpsPort";
    public static final String PROP_LOG = "mall.server.log";
    /** Set while a server runs in this JVM: "httpPort:id". */
    static final String PROP_RUNNING = "mall.server.running";

    static final String CONTROL = "/__standin/";

    /** The server this class loader started, or null. */
    private static MallServer running;
    /** The HTTP port of a server that another class loader of this JVM started, or 0. */
    private static int elsewherePort;

    private final String id = UUID.randomUUID().toString();
    private final Store store;
    private final Routes routes;
    private final boolean log;
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;
    private Thread shutdownHook;

    private MallServer(Store store) {
        this.store = store;
        this.routes = areas(store);
        this.log = Boolean.getBoolean(PROP_LOG);
    }

    /** Every area of the API, each registering its paths. */
    private static Routes areas(Store store) {
        Routes routes = new Routes();
        new GeneralApi(store).register(routes);
        new StoreApi(store).register(routes);
        new AccountApi(store).register(routes);
        new TransferApi(store).register(routes);
        new ThirdOrderApi(store).register(routes);
        new BonusApi(store).register(routes);
        new ConsumerApi(store).register(routes);
        new UserApi(store).register(routes);
        new MallApi(store).register(routes);
        new SearchApi(store).register(routes);
        new CollectApi(store).register(routes);
        new MerchantApi(store).register(routes);
        new GoodsApi(store).register(routes);
        new PurchaseApi(store).register(routes);
        new ReportApi(store).register(routes);
        return routes;
    }

    // ---- the static face tests use ----

    /** Starts the server unless one already runs in this JVM. */
    public static synchronized void start() {
        if (running != null || elsewherePort != 0) {
            return;
        }
        String other = System.getProperty(PROP_RUNNING);
        if (other != null) {
            int port = Integer.parseInt(other.substring(0, other.indexOf(':')));
            String answer = control(port, "ping", null);
            if (other.endsWith(":" + answer)) {
                elsewherePort = port;
                return;
            }
        }
        MallServer server = new MallServer(new Store(Paths.get(System.getProperty(PROP_SEED, "stubs/server/seed.json"))));
        try {
            server.bind();
        } catch (IOException | RuntimeException e) {
            server.close();
            throw new IllegalStateException("server stand-in: cannot start: " + e, e);
        }
        running = server;
        System.setProperty(PROP_RUNNING, httpPort() + ":" + server.id);
    }

    /** Stops the server (wherever in this JVM it was started). */
    public static synchronized void stop() {
        if (running != null) {
            running.close();
            running = null;
            System.clearProperty(PROP_RUNNING);
        } else if (elsewherePort != 0) {
            control(elsewherePort, "stop", null);
            elsewherePort = 0;
        }
    }

    /** Loads the seed again: the store as at start, no sessions, SMS codes or uploads. */
    public static synchronized void reset() {
        if (running != null) {
            synchronized (running.store) {
                running.store.reset();
            }
        } else if (elsewherePort != 0) {
            control(elsewherePort, "reset", null);
        } else {
            throw new IllegalStateException("server stand-in: not started");
        }
    }

    /** The last SMS code the server "sent" to the phone, or null. */
    public static synchronized String lastSmsCode(String phone) {
        if (running != null) {
            synchronized (running.store) {
                return running.store.lastSmsCode(phone);
            }
        } else if (elsewherePort != 0) {
            String code = control(elsewherePort, "sms", phone);
            return code == null || code.isEmpty() ? null : code;
        }
        throw new IllegalStateException("server stand-in: not started");
    }

    /**
     * A table of the store as it is now (JSONArray), or a single record (JSONObject), copied: for a
     * test to see what a write changed.
     */
    public static synchronized Object table(String name) {
        String text;
        if (running != null) {
            synchronized (running.store) {
                text = running.store.tableJson(name);
            }
        } else if (elsewherePort != 0) {
            text = control(elsewherePort, "table", name);
        } else {
            throw new IllegalStateException("server stand-in: not started");
        }
        return JSON.parse(text, Feature.OrderedField);
    }

    /**
     * Starts a session for the seed user with this phone, as a login would, and answers the token
     * record the app saves ({"token","uid","uguid"}): for tests that begin logged in.
     */
    public static synchronized JSONObject session(String phone) {
        String text;
        if (running != null) {
            synchronized (running.store) {
                text = running.store.sessionFor(phone);
            }
        } else if (elsewherePort != 0) {
            text = control(elsewherePort, "session", phone);
        } else {
            throw new IllegalStateException("server stand-in: not started");
        }
        return JSON.parseObject(text);
    }

    public static synchronized boolean isRunning() {
        return running != null || elsewherePort != 0;
    }

    /** Runs the server until the process is ended (for trying it by hand). */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.err.println("[server stand-in] running on 127.0.0.1:" + httpPort()
                + (httpsPort() > 0 ? " and :" + httpsPort() : "") + ", seed " + System.getProperty(PROP_SEED, "stubs/server/seed.json"));
        Thread.currentThread().join();
    }

    static int httpPort() {
        return Integer.getInteger(PROP_HTTP_PORT, 80);
    }

    static int httpsPort() {
        return Integer.getInteger(PROP_HTTPS_PORT, 443);
    }

    // ---- the server ----

    private void bind() throws IOException {
        AtomicInteger count = new AtomicInteger();
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "mall-server-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        HttpHandler handler = this::handle;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        try {
            http = HttpServer.create(new InetSocketAddress(loopback, httpPort()), 64);
        } catch (BindException e) {
            throw new BindException("port " + httpPort() + " of 127.0.0.1 is taken (" + e.getMessage() + ")");
        }
        http.createContext("/", handler);
        http.setExecutor(executor);
        if (httpsPort() > 0) {
            try {
                https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort()), 64);
            } catch (BindException e) {
                throw new BindException("port " + httpsPort() + " of 127.0.0.1 is taken (" + e.getMessage() + ")");
            }
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", handler);
            https.setExecutor(executor);
        }
        http.start();
        if (https != null) {
            https.start();
        }
        shutdownHook = new Thread(this::close, "mall-server-stop");
        Runtime.getRuntime().addShutdownHook(shutdownHook);
    }

    private static SSLContext sslContext() throws IOException {
        Path file = Paths.get(System.getProperty(PROP_KEYSTORE, "target/tls/server.p12"));
        char[] password = System.getProperty(PROP_KEYSTORE_PASSWORD, "changeit").toCharArray();
        if (!Files.isRegularFile(file)) {
            throw new IOException("no key store at " + file.toAbsolutePath()
                    + " (the build's keytool step makes it; or set -D" + PROP_KEYSTORE + ")");
        }
        try (InputStream in = Files.newInputStream(file)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot use the key store " + file.toAbsolutePath() + ": " + e, e);
        }
    }

    private synchronized void close() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (https != null) {
            https.stop(0);
            https = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            try {
                executor.awaitTermination(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            executor = null;
        }
        if (shutdownHook != null && Thread.currentThread() != shutdownHook) {
            try {
                Runtime.getRuntime().removeShutdownHook(shutdownHook);
            } catch (IllegalStateException ignored) {
                // the JVM is already shutting down
            }
        }
        shutdownHook = null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = exchange.getRequestURI().getPath();
            if (path == null || path.isEmpty()) {
                path = "/";
            }
            String rawQuery = exchange.getRequestURI().getRawQuery();
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host != null && host.indexOf(':') > 0) {
                host = host.substring(0, host.indexOf(':'));
            }
            boolean read = method.equals("GET") || method.equals("HEAD");
            if (log) {
                System.err.println("[server stand-in] " + method + " " + host + exchange.getRequestURI());
            }

            if (path.startsWith(CONTROL)) {
                handleControl(exchange, path.substring(CONTROL.length()), rawQuery);
                return;
            }
            if (read) {
                Store.Stored upload;
                synchronized (store) {
                    upload = store.upload(path);
                }
                if (upload != null) {
                    send(exchange, 200, upload.contentType == null ? "application/octet-stream" : upload.contentType, upload.bytes);
                    return;
                }
                if (Images.isImagePath(path)) {
                    send(exchange, 200, "image/png", Images.placeholder(path, rawQuery));
                    return;
                }
            }
            if (Images.isPagePath(path)) {
                send(exchange, 200, "text/html; charset=utf-8", Images.page(host, path, rawQuery));
                return;
            }

            Endpoint endpoint = routes.find(path);
            if (endpoint == null) {
                System.err.println("[server stand-in] no endpoint for " + method + " " + host + path + " (answered 404)");
                JSONObject error = new JSONObject(true);
                error.put("code", 404);
                error.put("msg", "server stand-in: no endpoint for " + path);
                send(exchange, 404, "application/json; charset=utf-8", JSON.toJSONString(error).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = Request.readAll(exchange.getRequestBody());
            Request request = new Request(method, host, path, exchange.getRequestHeaders(), body);
            JSONObject envelope = new JSONObject(true);
            synchronized (store) {
                request.decode(rawQuery, store);
                try {
                    Object data = endpoint.handle(request);
                    envelope.put("code", 0);
                    envelope.put("msg", request.message());
                    envelope.put("data", data);
                } catch (ApiException e) {
                    envelope.put("code", e.getCode());
                    envelope.put("msg", e.getMessage() == null ? "" : e.getMessage());
                    envelope.put("data", null);
                }
                // serialised under the lock: data may be records of the store
                byte[] answer = JSON.toJSONString(envelope, SerializerFeature.WriteMapNullValue,
                        SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
                if (log) {
                    System.err.println("[server stand-in]   " + request + " -> " + new String(answer, StandardCharsets.UTF_8));
                }
                send(exchange, 200, "application/json; charset=utf-8", answer);
            }
        } catch (RuntimeException e) {
            System.err.println("[server stand-in] failed on " + exchange.getRequestURI() + ": " + e);
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", ("server stand-in: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void handleControl(HttpExchange exchange, String what, String rawQuery) throws IOException {
        String arg = rawQuery == null ? null : java.net.URLDecoder.decode(rawQuery, "UTF-8");
        String answer;
        switch (what) {
            case "ping":
                answer = id;
                break;
            case "reset":
                synchronized (store) {
                    store.reset();
                }
                answer = "ok";
                break;
            case "sms":
                synchronized (store) {
                    String code = store.lastSmsCode(arg);
                    answer = code == null ? "" : code;
                }
                break;
            case "table":
                synchronized (store) {
                    answer = store.tableJson(arg);
                }
                break;
            case "session":
                synchronized (store) {
                    answer = store.sessionFor(arg);
                }
                break;
            case "stop":
                answer = "ok";
                new Thread(MallServer::stop, "mall-server-stop").start();
                break;
            default:
                send(exchange, 404, "text/plain; charset=utf-8", "no such control".getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(exchange, 200, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if (exchange.getRequestMethod().equalsIgnoreCase("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Calls a control path of the server another class loader runs (plain HTTP on 127.0.0.1). */
    private static String control(int port, String what, String arg) {
        try {
            String query = arg == null ? "" : "?" + URLEncoder.encode(arg, "UTF-8");
            URL url = new URL("http://127.0.0.1:" + port + CONTROL + what + query);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(30000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            if (what.equals("ping")) {
                return null;
            }
            throw new IllegalStateException("server stand-in: control " + what + " failed: " + e, e);
        }
    }
}
