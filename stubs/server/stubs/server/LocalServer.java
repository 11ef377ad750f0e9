package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Stand-in for the servers the app and the BaaS@rakuza SDK talk to, which can't be had here: one
 * loopback HTTP server (JDK com.sun.net.httpserver) on a free port of 127.0.0.1 that answers
 * <ul>
 * <li>{@code auth/api_control/}: the BaaS@rakuza authorization endpoint ({@link RakuzaApi});</li>
 * <li>{@code tenant/api_control/}: the BaaS@rakuza tenant API ({@link RakuzaApi});</li>
 * <li>{@code tenant/members/profile}: the BaaS@rakuza member profile page ({@link ProfilePage});</li>
 * <li>{@code ticket/}: the ticket API ({@link TicketApi});</li>
 * <li>{@code photo/search_image}: the photo-search API ({@link PhotoSearchApi});</li>
 * <li>{@code files/...} (and the same at {@code cdn/...}): the image, audio and page files that
 *     table rows point at.</li>
 * </ul>
 * Its data (stubs/data/, see {@link Store}) is held in memory; {@link #reset()} reloads it.
 * {@link #get()} sets the JVM system properties that BuildConfig reads
 * ({@code musenavi.authorization_url}, {@code musenavi.photo_search_url}).
 */
public final class LocalServer {

    private static LocalServer instance;

    private final HttpServer server;
    private final String baseUrl;
    final Store store;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Set<String> failing = new HashSet<>();
    private volatile boolean offline;

    public static synchronized LocalServer get() {
        if (instance == null) {
            try {
                String running = System.getProperty("musenavi.local_server");
                instance = running == null ? new LocalServer() : new LocalServer(running);
            } catch (IOException e) {
                throw new IllegalStateException("local server could not start", e);
            }
        }
        return instance;
    }

    /**
     * The server that another class loader of this JVM (another Robolectric sandbox) started: one
     * server a JVM, so the settings stay the same; this one controls it over {@code control/}.
     */
    private LocalServer(String runningBaseUrl) {
        server = null;
        store = null;
        baseUrl = runningBaseUrl;
    }

    private LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        store = new Store(new File(System.getProperty("musenavi.stub_data", "stubs/data")), baseUrl);
        store.load();
        RakuzaApi rakuza = new RakuzaApi(this);
        TicketApi ticket = new TicketApi(this);
        PhotoSearchApi photo = new PhotoSearchApi(this);
        ProfilePage profile = new ProfilePage(this);
        server.createContext("/auth/", ex -> handle(ex, "auth", () -> rakuza.authorize(ex)));
        server.createContext("/tenant/", ex -> handle(ex, "tenant", () -> rakuza.tenant(ex)));
        server.createContext("/tenant/members/", ex -> handle(ex, "tenant", () -> profile.handle(ex)));
        server.createContext("/ticket/", ex -> handle(ex, "ticket", () -> ticket.handle(ex)));
        server.createContext("/photo/", ex -> handle(ex, "photo", () -> photo.handle(ex)));
        server.createContext("/control/", ex -> {
            String[] op = ex.getRequestURI().getPath().substring("/control/".length()).split("/", 2);
            if (op[0].equals("reset")) {
                reset();
            } else if (op[0].equals("fail")) {
                failOn(op[1]);
            } else {
                setOffline(Boolean.parseBoolean(op[1]));
            }
            send(ex, 200, "text/plain", new byte[0]);
            ex.close();
        });
        server.createContext("/files/", ex -> handle(ex, "files", () -> serveFile(ex, "/files/")));
        server.createContext("/cdn/", ex -> handle(ex, "cdn", () -> serveFile(ex, "/cdn/")));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.setProperty("musenavi.authorization_url", baseUrl + "auth/");
        System.setProperty("musenavi.photo_search_url", baseUrl + "photo/");
        System.setProperty("musenavi.local_server", baseUrl);
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return baseUrl;
    }

    /** Reloads the data from stubs/data/ and ends any failure set by the calls below. */
    public synchronized void reset() {
        if (server == null) {
            control("reset");
            return;
        }
        try {
            store.load();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        failing.clear();
        offline = false;
    }

    /**
     * Answers HTTP 500 to every request of the BaaS@rakuza action, ticket action or path part
     * (e.g. "get_master", "files/img/") named, until {@link #reset()}: a server error on the way.
     */
    public synchronized void failOn(String actionOrPath) {
        if (server == null) {
            control("fail/" + actionOrPath);
            return;
        }
        failing.add(actionOrPath);
    }

    /** While offline, every connection is dropped without an answer: the server is unreachable. */
    public void setOffline(boolean offline) {
        if (server == null) {
            control("offline/" + offline);
            return;
        }
        this.offline = offline;
    }

    private void control(String op) {
        try {
            java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL(baseUrl + "control/" + op).openConnection();
            con.getResponseCode();
            con.disconnect();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized boolean failing(String actionOrPath) {
        if (actionOrPath == null) {
            return false;
        }
        for (String f : failing) {
            if (actionOrPath.equals(f) || (f.contains("/") && actionOrPath.contains(f))) {
                return true;
            }
        }
        return false;
    }

    interface Job {
        void run() throws Exception;
    }

    private void handle(HttpExchange ex, String area, Job job) {
        try {
            if (offline) {
                ex.close();
                return;
            }
            if (failing(ex.getRequestURI().getPath())) {
                send(ex, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
                return;
            }
            job.run();
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    void sendJson(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** The files under stubs/data/files/, at files/ and, as the CDN of application_config, at cdn/. */
    private void serveFile(HttpExchange ex, String prefix) throws IOException {
        String path = ex.getRequestURI().getPath().substring(prefix.length());
        File root = new File(store.dataDir, "files").getCanonicalFile();
        File f = new File(root, path).getCanonicalFile();
        if (!f.getPath().startsWith(root.getPath()) || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = f.getName().toLowerCase();
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".mp3") ? "audio/mpeg"
                : name.endsWith(".wav") ? "audio/wav"
                : name.endsWith(".html") ? "text/html; charset=UTF-8"
                : "application/octet-stream";
        byte[] body = Files.readAllBytes(f.toPath());
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, -1);
            return;
        }
        send(ex, 200, type, body);
    }
}
