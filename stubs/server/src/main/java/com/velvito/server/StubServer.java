/* Stands in for the app's back end (the maker's servers can't be had here): a small HTTP server on this machine that
 * speaks the app's protocol. GET, form, multipart and JSON requests carry an `action` (Actions dispatches it) or ask
 * for a path (the recommendations, the news API, the map service, uploaded files). An action's answer is the
 * envelope {errno, skey, data, otherdata, friendmsg, msg}, its data AES/CBC/PKCS5 encrypted with the key (request key
 * + "stm" + skey, cut or zero-padded to 16 bytes) and IV "0102030405060708", in Base64.
 * Run alone: java com.velvito.server.StubServer PORT DATA.json (PORT 0 takes a free one). */
package com.velvito.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.UploadContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

    private static final SecureRandom RANDOM = new SecureRandom();

    final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, CountDownLatch[]> held = new ConcurrentHashMap<>();
    private final Store store = new Store();
    private final HttpServer http;
    private final Path files;
    private final AtomicInteger fileCount = new AtomicInteger();
    private boolean verbose;

    public static void main(String[] args) throws IOException {
        StubServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        server.verbose = true;
        System.out.println("server at " + server.base() + " with " + args[1]);
    }

    /** Starts the server on this machine's loopback address (port 0: a free port) with the data file's records. */
    public static StubServer start(int port, Path data) throws IOException {
        StubServer server = new StubServer(port);
        server.load(data);
        server.http.start();
        return server;
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "StubServer");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        Actions.ready();
        files = Files.createTempDirectory("stm-files");
    }

    /** The address the app is pointed at: http://127.0.0.1:PORT */
    public String base() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    /** Replaces all records with the data file's and forgets every session. */
    public void load(Path data) throws IOException {
        store.load(data, base());
        sessions.clear();
    }

    public void stop() {
        http.stop(0);
    }

    /** Starts a session for the user and returns its id, the value of the PHPSESSID cookie. */
    public String newSession(String userId) {
        String sid = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        sessions.put(sid, userId);
        return sid;
    }

    /** Keeps the next answer to the action back until release opens (a test's way to make it come last); arrived
     * opens as that request comes in. */
    public void hold(String action, CountDownLatch arrived, CountDownLatch release) {
        held.put(action, new CountDownLatch[] {arrived, release});
    }

    /** Whether the user has a session. */
    public boolean signedIn(String userId) {
        return sessions.containsValue(userId);
    }

    /** Ends every session of the user. */
    void signOut(String userId) {
        sessions.values().removeIf(userId::equals);
    }

    /** Keeps an uploaded file under its number and extension; returns the address where the server serves it. */
    String save(Req.Upload upload) {
        String name = fileCount.incrementAndGet() + upload.fileName.replaceFirst("^.*?(\\.[A-Za-z0-9]+)?$", "$1");
        try {
            Files.write(files.resolve(name), upload.bytes);
        } catch (IOException e) {
            throw new Fail("文件保存失败");
        }
        return base() + "/files/" + name;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    void log(String line) {
        System.out.println("[server] " + line);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req r = new Req(this, path);
            parse(ex, r);
            if (path.startsWith("/files/")) {
                Path f = files.resolve(path.substring(7)).normalize();
                if (f.startsWith(files) && Files.isRegularFile(f)) {
                    send(ex, 200, "application/octet-stream", Files.readAllBytes(f));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Actions.Handler h = Actions.pathHandler(path);
            if (h != null || r.action().isEmpty()) {
                Object out = h == null ? null : h.handle(r);
                if (out == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    Object body = out instanceof Answer ? ((Answer) out).data : out;
                    String text = body instanceof JsonElement ? Store.out((JsonElement) body).toString() : body.toString();
                    send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            CountDownLatch[] hold = held.remove(r.action());
            if (hold != null) {
                hold[0].countDown();
                hold[1].await(60, TimeUnit.SECONDS);
            }
            JsonObject env;
            try {
                Object out = Actions.run(r);
                if (out instanceof Answer && ((Answer) out).raw) {
                    send(ex, 200, "application/json; charset=utf-8",
                            Store.out(((Answer) out).data).toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                env = envelope(r, out);
            } catch (Fail f) {
                env = error(f.errno, f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                env = error(-500, "服务器错误");
            }
            if (r.newSession != null) {
                ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + r.newSession + "; Path=/");
            }
            if (verbose) {
                log(r.action() + " " + r.params + " -> errno " + env.get("errno").getAsString());
            }
            send(ex, 200, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject envelope(Req r, Object out) {
        JsonObject env = new JsonObject();
        String skey = String.valueOf(100000 + RANDOM.nextInt(900000));
        JsonElement data = out instanceof Answer ? ((Answer) out).data : null;
        String text;
        if (out instanceof Answer) {
            text = data == null ? "" : Store.out(data).toString();
        } else if (out instanceof List) {
            JsonElement rows = Rows.array(cast(out));
            text = Store.out(rows).toString();
        } else if (out instanceof JsonElement) {
            text = Store.out((JsonElement) out).toString();
        } else {
            text = out == null ? "" : out.toString();
        }
        env.addProperty("errno", "0");
        env.addProperty("skey", skey);
        env.addProperty("data", encrypt(text, r.key + "stm" + skey));
        if (out instanceof Answer && ((Answer) out).other != null) {
            env.add("otherdata", Store.out(((Answer) out).other));
        }
        String message = out instanceof Answer ? ((Answer) out).friendmsg : "";
        env.addProperty("friendmsg", message);
        env.addProperty("msg", message);
        return env;
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> cast(Object list) {
        return (List<JsonObject>) list;
    }

    private static JsonObject error(int errno, String message) {
        JsonObject env = new JsonObject();
        env.addProperty("errno", String.valueOf(errno));
        env.addProperty("skey", "");
        env.addProperty("data", "");
        env.addProperty("friendmsg", message);
        env.addProperty("msg", message);
        return env;
    }

    static String encrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"),
                    new IvParameterSpec("0102030405060708".getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void parse(HttpExchange ex, Req r) throws Exception {
        query(ex.getRequestURI().getRawQuery(), r);
        String head = ex.getRequestHeaders().getFirst("SG-Api-STM");
        if (head != null && !head.isEmpty() && !head.contains("://")) {
            // (a request with no key, like the news API's, sends its own URL there)
            r.key = new String(Base64.getMimeDecoder().decode(head), StandardCharsets.US_ASCII).split("&")[0];
        }
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("PHPSESSID")) {
                    r.session = kv[1];
                }
            }
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || type == null) {
            return;
        }
        if (type.startsWith("multipart/")) {
            FileItemIterator items = new FileUpload().getItemIterator(upload(type, body));
            while (items.hasNext()) {
                FileItemStream item = items.next();
                byte[] bytes = item.openStream().readAllBytes();
                if (item.isFormField()) {
                    r.params.put(item.getFieldName(), new String(bytes, StandardCharsets.UTF_8));
                } else {
                    r.files.put(item.getFieldName(), new Req.Upload(item.getName(), bytes));
                }
            }
        } else if (type.startsWith("application/json")) {
            r.body = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    r.params.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } else {
            query(new String(body, StandardCharsets.UTF_8), r);
        }
    }

    private static void query(String raw, Req r) {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            r.params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static UploadContext upload(String type, byte[] body) {
        return new UploadContext() {
            @Override
            public long contentLength() {
                return body.length;
            }

            @Override
            public String getCharacterEncoding() {
                return "UTF-8";
            }

            @Override
            public String getContentType() {
                return type;
            }

            @Override
            public int getContentLength() {
                return body.length;
            }

            @Override
            public InputStream getInputStream() {
                return new ByteArrayInputStream(body);
            }
        };
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
