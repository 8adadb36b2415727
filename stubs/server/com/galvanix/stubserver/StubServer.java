package com.galvanix.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Stands in for the app's backend (an ASP.NET API) and its IM server. Data lives in memory, seeded from
 * the plain data file stubs/data/seed.json (system property "stub.seed" names another). Routes:
 * BASE/api/CONSTANT_NAME (every ApiUrls constant), BASE/h5/NAME (pages), BASE/files/ID (uploads and seed
 * images); any path ending in AppLogin or AppLogin.ashx is the login. The IM part listens on its own
 * port (ImServer), announced by the login host list.
 */
public class StubServer {

    /** Answers one route. */
    public interface Handler {
        Reply handle(Req r) throws Exception;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final ImServer im;
    private final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Req.Upload> files = new ConcurrentHashMap<>();
    private final String baseUrl;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), port), 50);
        im = new ImServer(0);
        baseUrl = "http://localhost:" + http.getAddress().getPort();
        store.load(readSeed(), baseUrl);
        AccountApi.register(this);
        ContentApi.register(this);
        SocialApi.register(this);
        TradeApi.register(this);
        GroupApi.register(this);
        PeopleApi.register(this);
        CompanyApi.register(this);
        FeedApi.register(this);
        WalletApi.register(this);
        ShopApi.register(this);
        InquiryApi.register(this);
        AccountMoreApi.register(this);
        GroupSpaceApi.register(this);
        LogisticsApi.register(this);
        BulkApi.register(this);
        DiscoveryApi.register(this);
        CreditApi.register(this);
        MiscApi.register(this);
        Pages.register(this);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on the port (0 = a free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot start: " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public int imPort() {
        return im.port();
    }

    public Store store() {
        return store;
    }

    public ImServer im() {
        return im;
    }

    public void stop() {
        http.stop(0);
        im.stop();
        pool.shutdownNow();
    }

    /** The route names this server answers. */
    public java.util.Set<String> routeNames() {
        return new java.util.TreeSet<>(routes.keySet());
    }

    void route(Handler h, String... names) {
        for (String n : names) {
            routes.put(n, h);
        }
    }

    /** Stores an upload and returns its absolute URL. */
    public String saveFile(Req.Upload u) {
        String id = UUID.randomUUID().toString().replace("-", "");
        String name = u.fileName == null ? "" : u.fileName;
        int dot = name.lastIndexOf('.');
        if (dot > 0 && name.length() - dot <= 5) {
            id += name.substring(dot).toLowerCase();
        } else {
            id += ".jpg";
        }
        files.put(id, u);
        return baseUrl + "/files/" + id;
    }

    /**
     * Stores an upload under the given key (a plain name, as chat attachments are named) and returns its
     * absolute URL; a missing or unusable key gets a new one.
     */
    public String saveFileAs(Req.Upload u, String key) {
        if (key == null || !key.matches("[A-Za-z0-9._-]{1,100}") || key.startsWith(".")) {
            return saveFile(u);
        }
        files.put(key, u);
        return baseUrl + "/files/" + key;
    }

    private static String readSeed() throws IOException {
        String path = System.getProperty("stub.seed");
        if (path != null) {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        }
        for (String p : new String[]{"stubs/data/seed.json", "../stubs/data/seed.json", "data/seed.json"}) {
            File f = new File(p);
            if (f.isFile()) {
                return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
        }
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            if (in != null) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        }
        throw new IOException("seed file stubs/data/seed.json not found (set -Dstub.seed=PATH)");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            bo.write(b, 0, n);
        }
        return bo.toByteArray();
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", ("error: " + e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(reply.body);
        }
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getRawPath();
        String[] seg = path.split("/");
        String last = seg.length == 0 ? "" : seg[seg.length - 1];
        if (path.startsWith("/files/")) {
            return file(last);
        }
        String name = last;
        if (last.endsWith(".ashx") || last.endsWith(".aspx")) {
            name = last.substring(0, last.length() - 5);
        }
        Req r = new Req(this, ex.getRequestMethod(), path, name);
        parseQuery(ex.getRequestURI().getRawQuery(), r);
        byte[] body = readAll(ex.getRequestBody());
        if (body.length > 0) {
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
                Multipart.parse(ct, body, r);
            } else {
                r.rawBody = new String(body, StandardCharsets.UTF_8);
                if (ct != null && ct.toLowerCase().contains("x-www-form-urlencoded") || r.rawBody.matches("(?s)[^=&\\s]+=.*")) {
                    parseQuery(r.rawBody, r);
                } else {
                    r.rawBytes = body;
                }
            }
        }
        Handler h = routes.get(name);
        if (h == null && path.startsWith("/h5/")) {
            h = routes.get("h5:*");
        }
        if (h == null) {
            System.err.println("stub server: no route for " + ex.getRequestMethod() + " " + ex.getRequestURI());
            return Reply.notFound(path);
        }
        return h.handle(r);
    }

    static void parseQuery(String q, Req r) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            k = decode(k);
            v = decode(v);
            // a repeated empty value does not hide an earlier one
            if (!v.isEmpty() || !r.params.containsKey(k)) {
                r.params.put(k, v);
            }
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    private Reply file(String id) throws IOException {
        Req.Upload u = files.get(id);
        if (u != null) {
            String ct = u.contentType == null || u.contentType.contains("pjpeg") ? guessType(id) : u.contentType;
            return Reply.bytes(ct, u.data);
        }
        if (id.startsWith("seed-")) {
            // seed images: a plain coloured square, the colour taken from the name
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x404040 | (id.hashCode() & 0xBFBFBF)));
            g.fillRect(0, 0, 96, 96);
            g.dispose();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bo);
            return Reply.bytes("image/png", bo.toByteArray());
        }
        return Reply.notFound(id);
    }

    private static String guessType(String id) {
        String l = id.toLowerCase();
        if (l.endsWith(".png")) {
            return "image/png";
        }
        if (l.endsWith(".amr")) {
            return "audio/amr";
        }
        if (l.endsWith(".gif")) {
            return "image/gif";
        }
        return "image/jpeg";
    }

    /** Standalone run: java ... com.galvanix.stubserver.StubServer [port] (default 8080). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        System.out.println("stub server at " + s.baseUrl() + " (IM port " + s.imPort() + ")");
        Thread.currentThread().join();
    }
}
