/*
 * Stand-in for the backend the app talks to, which cannot be had: a small HTTP(S) server on the
 * JDK's com.sun.net.httpserver, run as its own process (never inside Robolectric). It answers the
 * app's API requests (api.php?request=NAME) from an in-memory state seeded from
 * stubs/server/seed.json, serves the images, videos, uploads and plain pages it names, and writes the
 * SMS it "sends" to target/sms-outbox.txt. stubs/hosts points every host the app names here.
 *
 * Run: java -cp <test classes>:<gson> mvbstub.StubServer [address]   (127.0.0.1 unless given)
 */
package mvbstub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Loads the seed state, lets each area put its handlers into API, then starts HTTPS on port 443,
 * keyed from target/stub-keystore.p12, and HTTP on port 80, each routing every path to serve on
 * its own eight threads. serve picks by path: API calls, resets and seed additions hold the
 * Store.class lock, so handlers do not overlap; an upload is served if its normalized path stays
 * inside target/stub-uploads; then Gateway, videos, generated PNGs and seeded pages are tried in
 * turn, else 404, and any exception becomes a 500 with a fail answer.
 */
public class StubServer {

    /** An API request's handler: the JSON it answers. */
    public interface Api {
        JsonElement handle(Req req) throws Exception;
    }

    static final Map<String, Api> API = new HashMap<>();
    static final Path UPLOADS = Paths.get("target", "stub-uploads");
    static final Path SMS_OUTBOX = Paths.get("target", "sms-outbox.txt");
    static final Gson GSON = new Gson();

    public static void main(String[] args) throws Exception {
        String address = args.length > 0 ? args[0] : "127.0.0.1";
        Store.load();
        Support.register();
        Deals.register();
        Wallet.register();
        Profile.register();
        Home.register();
        Channels.register();
        Files.createDirectories(UPLOADS);

        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", StubServer::serve);
            server.setExecutor(Executors.newFixedThreadPool(8));
            server.start();
        }
        System.out.println("stub server ready on " + address + ":443 (https) and :80 (http)");
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (FileInputStream in = new FileInputStream("target/stub-keystore.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] video;
            if (path.endsWith("/api.php")) {
                Req req = new Req(exchange);
                Api api = API.get(req.request);
                JsonElement answer;
                synchronized (Store.class) {
                    answer = api == null ? Store.fail("Unknown request " + req.request) : api.handle(req);
                }
                send(exchange, 200, "application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/stub/reset")) {
                synchronized (Store.class) {
                    Store.load();
                }
                send(exchange, 200, "text/plain", "reset".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/stub/add")) {
                // test setup: appends the posted JSON object to a seed list, e.g. /stub/add?list=appVersions
                JsonObject item = JsonParser.parseString(new String(Req.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
                synchronized (Store.class) {
                    Store.list(exchange.getRequestURI().getQuery().replaceFirst("^list=", "")).add(item);
                }
                send(exchange, 200, "text/plain", "added".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/mvb/uploads/")) {
                Path file = UPLOADS.resolve(path.substring("/mvb/uploads/".length())).normalize();
                if (file.startsWith(UPLOADS) && Files.isRegularFile(file)) {
                    send(exchange, 200, Files.probeContentType(file), Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else if (Gateway.serve(exchange, path)) {
                // the payment gateway's pages and the merchant's answers to it (Gateway)
            } else if (path.startsWith("/mvb/videos/") && (video = Home.video(path)) != null) {
                send(exchange, 200, "video/mp4", video);
            } else if (path.endsWith(".png") || path.endsWith(".jpg")) {
                send(exchange, 200, "image/png", image(path));
            } else {
                String page = Store.page(path);
                if (page == null) {
                    send(exchange, 404, "text/html", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", GSON.toJson(Store.fail("Server error: " + e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A small solid PNG for an image the server names; its colour follows the name. */
    static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Stores an uploaded file and gives the address it is served from. */
    static String saveUpload(String host, String name, byte[] data) throws IOException {
        String fileName = System.nanoTime() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(UPLOADS.resolve(fileName), data);
        return "https://" + host + "/mvb/uploads/" + fileName;
    }

    /** "Sends" an SMS: a line in target/sms-outbox.txt. */
    static void sms(String phone, String text) throws IOException {
        Files.write(SMS_OUTBOX, (phone + "\t" + text + "\n").getBytes(StandardCharsets.UTF_8),
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
    }
}
