// Stand-in for the shop's server, which can't be had here: a small HTTP server on loopback that
// answers each path with the JSON file stubs/backend/data/<path>.json, answers 404 in the server's
// own shape where there is none, and keeps each request it got so tests can read it.
// It also stands in for the photo storage server the upload SDK posts to (see store): a multipart
// POST to the root keeps the file, and img/<key> answers it.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** The port the app's host settings (res/values/hosts.xml) point at. */
    public static final int PORT = 18080;

    /** One request as the server got it. */
    public static class Received {
        public final String method, path, query, body;
        public final Map<String, List<String>> headers;

        Received(String method, String path, String query, String body, Map<String, List<String>> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue().get(0);
            }
            return null;
        }
    }

    private final Path dataDir;
    private final List<Received> received = new ArrayList<>();
    private final Map<String, String[]> overrides = new ConcurrentHashMap<>();
    private final Map<String, byte[]> stored = new ConcurrentHashMap<>();
    private HttpServer server;

    public BackendServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    public BackendServer() {
        this(Paths.get("stubs/backend/data"));
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) running.stop(0);
    }

    /** Answers path (no leading "/") with this status and body instead of its data file. */
    public void answer(String path, int status, String body) {
        overrides.put(path, new String[]{String.valueOf(status), body});
    }

    public synchronized List<Received> received() {
        return new ArrayList<>(received);
    }

    /** The last request to path (no leading "/"), or null. */
    public synchronized Received last(String path) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).path.equals(path)) return received.get(i);
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        byte[] raw = read(exchange.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        synchronized (this) {
            received.add(new Received(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body,
                    exchange.getRequestHeaders()));
        }
        int status = 200;
        String answer;
        String[] override = overrides.get(path);
        if (override == null && path.isEmpty() && contentType != null && contentType.startsWith("multipart/form-data")) {
            override = store(contentType, raw);
        }
        Path file = dataDir.resolve(path + ".json").normalize();
        if (override != null) {
            status = Integer.parseInt(override[0]);
            answer = override[1];
        } else if (path.startsWith("img/") && stored.containsKey(path.substring(4))) {
            send(exchange, 200, "application/octet-stream", stored.get(path.substring(4)));
            return;
        } else if (file.startsWith(dataDir.normalize()) && Files.isRegularFile(file)) {
            answer = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        } else {
            status = 404;
            answer = "{\"code\":404,\"desc\":\"no such path: " + path + "\"}";
            System.err.println("backend stand-in: no data file for " + path);
        }
        send(exchange, status, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The storage server's form upload: the multipart fields token, key (may be absent) and file.
     * Keeps the file's bytes under the key, or under the hash of its content where no key is given,
     * and answers {"key", "hash"} as status and body.
     */
    private String[] store(String contentType, byte[] body) {
        byte[] boundary = ("--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern namePattern = Pattern.compile("name=\"([^\"]*)\"");
        Map<String, byte[]> fields = new HashMap<>();
        for (int start = indexOf(body, boundary, 0), next; start >= 0; start = next) {
            next = indexOf(body, boundary, start + boundary.length);
            int content = indexOf(body, blankLine, start);
            if (next < 0 || content < 0 || content > next) break;
            Matcher name = namePattern.matcher(new String(body, start, content - start, StandardCharsets.UTF_8));
            if (name.find()) fields.put(name.group(1), Arrays.copyOfRange(body, content + blankLine.length, next - 2));
        }
        byte[] file = fields.get("file");
        if (fields.get("token") == null || file == null) {
            return new String[]{"400", "{\"error\":\"token and file are required\"}"};
        }
        String hash;
        try {
            hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(file));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        String key = fields.containsKey("key") ? new String(fields.get("key"), StandardCharsets.UTF_8) : hash;
        stored.put(key, file);
        return new String[]{"200", "{\"key\":\"" + key + "\",\"hash\":\"" + hash + "\"}"};
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) j++;
            if (j == part.length) return i;
        }
        return -1;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        new BackendServer().start();
        System.out.println("backend stand-in on http://127.0.0.1:" + PORT + "/");
    }
}
