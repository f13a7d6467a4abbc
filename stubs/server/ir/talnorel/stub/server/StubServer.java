package ir.talnorel.stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server (its REST API under api/v1/ and the media links), which can't be
 * had here. It follows the Server API table in RemoteApiService's class comment: every path answers
 * from an in-memory Store seeded at start, in the JSON shapes of the app's models, with the envelope
 * {"status","message","result"} (0 success, -20 unknown or expired token, -1 failure). Built on the
 * JDK's com.sun.net.httpserver and Gson; it listens on 127.0.0.1. Tests and StartApp start it in
 * their own JVM; main runs it alone (port from the first argument, 8080 by default).
 */
public class StubServer {
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A failure the app shows to the user: status -1 and this message. */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    /** The paths that answer without a session. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("auth/token", "user/resetPassword", "app/version"));

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();

    private StubServer(int port) throws IOException {
        store = Store.seed();
        new AccountApi(this);
        new PeopleApi(this);
        new GroupApi(this);
        new PostApi(this);
        new MessageApi(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/v1/", this::serve);
        http.start();
    }

    /** Starts a freshly seeded server; port 0 takes a free one. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server: http://127.0.0.1:" + server.getPort() + "/api/v1/ (Ctrl+C stops it)");
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Thread.sleep(store.latencyMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String path = ex.getRequestURI().getPath().substring("/api/v1/".length());
        String host = ex.getRequestHeaders().getFirst("Host");
        Req r = new Req("http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/api/v1/");
        JsonObject reply = new JsonObject();
        try {
            parse(ex, r);
            if (path.isEmpty() && "image.get".equals(r.s("method")))
                path = "image/get";
            if (path.equals("image/get") || path.equals("file/download") || path.equals("media/stream")) {
                sendFile(ex, path, r);
                return;
            }
            String token = r.s("auth.token") != null ? r.s("auth.token") : ex.getRequestHeaders().getFirst("auth.token");
            r.me = store.session(token);
            Handler handler = routes.get(path);
            if (handler == null) {
                reply.addProperty("status", -1);
                reply.addProperty("message", "نشانی ناشناخته: " + path);
            } else if (r.me == null && !OPEN.contains(path)) {
                reply.addProperty("status", -20);
                reply.addProperty("message", "نشست شما به پایان رسیده است؛ دوباره وارد شوید.");
            } else {
                Object result = handler.handle(r);
                reply.addProperty("status", 0);
                reply.addProperty("message", r.message);
                reply.add("result", Render.j(result));
            }
        } catch (Fail e) {
            reply.addProperty("status", -1);
            reply.addProperty("message", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply.addProperty("status", -1);
            reply.addProperty("message", "خطای سرور: " + e);
        }
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Serves an uploaded file: image/get and media/stream by id, file/download counts the download. */
    private void sendFile(HttpExchange ex, String path, Req r) throws IOException {
        Store.Upload f = r.s("id") != null && r.s("id").matches("\\d+") ? store.uploads.get(r.i("id")) : null;
        if (f == null) {
            send(ex, 404, "text/plain; charset=utf-8", "پرونده پیدا نشد".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("file/download")) {
            f.downloads++;
            ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + f.name + "\"");
        }
        send(ex, 200, f.mime != null ? f.mime : "application/octet-stream", f.data);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Reads the query, an url-encoded form body or a multipart form into r. */
    private static void parse(HttpExchange ex, Req r) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null)
            decodeForm(query, r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (boundary.find())
                parseMultipart(body, ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1), r);
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        r.dropRepeats();
    }

    private static void decodeForm(String form, Map<String, List<String>> params) throws IOException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            add(params, key, value);
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\""), FILENAME = Pattern.compile("filename=\"([^\"]*)\""),
            TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)");

    private static void parseMultipart(byte[] body, byte[] delimiter, Req r) throws IOException {
        int at = indexOf(body, delimiter, 0);
        while (at >= 0 && at + delimiter.length + 2 <= body.length && body[at + delimiter.length] != '-') {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headerEnd < 0)
                break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            Matcher name = NAME.matcher(headers), filename = FILENAME.matcher(headers), type = TYPE.matcher(headers);
            if (name.find()) {
                if (filename.find()) {
                    Store.Upload f = new Store.Upload();
                    f.name = f.title = filename.group(1);
                    f.data = content;
                    // A part without a specific type gets one from its name or its first bytes.
                    f.mime = type.find() && !type.group(1).trim().equals("application/octet-stream") ? type.group(1).trim()
                            : URLConnection.guessContentTypeFromName(f.name);
                    if (f.mime == null)
                        f.mime = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(content));
                    add(r.files, name.group(1), f);
                } else {
                    add(r.params, name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static <T> void add(Map<String, List<T>> map, String key, T value) {
        List<T> list = map.get(key);
        if (list == null)
            map.put(key, list = new ArrayList<>());
        list.add(value);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
