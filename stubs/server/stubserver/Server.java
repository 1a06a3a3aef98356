// Stand-in for the app's own server (hosts api.example, app.example, tasks.example, pay.example, ...,
// paths /index.php/Home/<Controller>/<action>), which cannot be had. A small working replacement on
// the JDK's com.sun.net.httpserver with fastjson: it routes on the path only (whatever host the app
// named; the OkGo stand-in sends there when the system property server.url points here),
// case-insensitively on Controller/action, reads parameters from the query string, urlencoded forms
// and multipart bodies, and computes every answer from its in-memory State (loaded from data.json).
// Uploaded files are stored and served back under /uploads/; /img/<name>.png?w=&h= draws a picture
// for the starting data. SMS codes are printed as "SMS <phone> <code>".
// Endpoint groups are classes with a static register(Server) that add routes with on(...);
// each group is listed once in the constructor.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.InetAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Server {
    /** BaseBean.isSuccess; Team endpoints answer TEAM_OK; FAIL for refusals. */
    public static final int OK = 101, TEAM_OK = 1001, FAIL = 102;

    public interface Handler {
        /** Returns a JSON answer (JSONObject, Map, bean) or a String served as an HTML page. */
        Object handle(Req r) throws Exception;
    }

    /** Thrown by a handler (see fail) to answer {code, msg}. */
    public static class Fail extends RuntimeException {
        public final int code;
        public Fail(int code, String msg) { super(msg); this.code = code; }
    }

    /** One request: parameters (query, form and multipart text parts) and stored file parts. */
    public static class Req {
        public final Server server;
        public final State state;
        public final HttpExchange ex;
        public final Map<String, String> params = new HashMap<>();
        /** Part name to the full URLs of the files stored from it. */
        public final Map<String, List<String>> files = new HashMap<>();

        Req(Server server, HttpExchange ex) throws IOException {
            this.server = server;
            this.state = server.state;
            this.ex = ex;
            form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/") && b.find()) multipart(body, b.group(1));
            else if (type.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8));
        }

        public String str(String name) { return params.get(name); }

        public String str(String name, String dflt) { return params.getOrDefault(name, dflt); }

        /** The parameter as an int, 0 when absent or not a number. */
        public int num(String name) {
            try { return Integer.parseInt(params.get(name).trim()); } catch (Exception e) { return 0; }
        }

        public int uid() { return num("uid"); }

        /** The user of param uid, or a refusal. */
        public State.User me() {
            State.User u = state.user(uid());
            if (u == null) throw fail("用户不存在，请重新登录");
            return u;
        }

        public String header(String name) { return ex.getRequestHeaders().getFirst(name); }

        /** Full URL for a stored image reference: server paths get "http://" + the request's Host. */
        public String abs(String path) {
            if (path == null) return "";
            return path.startsWith("/") ? "http://" + header("Host") + path : path;
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                try {
                    params.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                            i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                } catch (IOException ignored) { }
            }
        }

        private void multipart(byte[] body, String boundary) throws IOException {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int next = indexOf(body, delim, start);
                int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || head < 0) break;
                String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, head + 4, next - 2);
                Matcher name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"").matcher(headers);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    if (!file.find()) params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                    else files.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(abs(server.store(file.group(1), content)));
                }
                pos = next;
            }
        }
    }

    public final Map<String, Handler> routes = new HashMap<>();
    public State state;
    /** Where uploaded files are stored (a fresh temporary folder). */
    public final Path uploads;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final AtomicInteger fileCount = new AtomicInteger();
    private final Random random = new Random();

    private Server(int port, State state) throws IOException {
        this.state = state;
        uploads = Files.createTempDirectory("stubserver-uploads");
        on("New/upload", r -> {  // any file part; the answer is UploadPicBean
            List<String> urls = r.files.values().stream().flatMap(List::stream).collect(java.util.stream.Collectors.toList());
            if (urls.isEmpty()) throw fail("请选择图片");
            return reply(OK, "上传成功", "url", urls.get(0));
        });
        // Endpoint groups: add one line per group.
        AccountApi.register(this);
        HomeApi.register(this);
        WalletApi.register(this);
        TaskBagApi.register(this);
        MeApi.register(this);
        InviteApi.register(this);
        PublishApi.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    /** Starts on the loopback port (0: a free one) with the starting data of data.json. */
    public static Server start(int port) throws IOException { return start(port, null); }

    public static Server start(int port, String dataFile) throws IOException {
        Server s = new Server(port, State.load(dataFile));
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    /** The value for the app's server.url system property. */
    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081, args.length > 1 ? args[1] : null);
        System.out.println("stubserver listening on " + s.url());
    }

    /** Adds a route; key is "Controller/action", matched case-insensitively. */
    public void on(String key, Handler h) { routes.put(key.toLowerCase(Locale.ROOT), h); }

    /** Sends a new 6-digit code to phone: stored in state.smsCodes and printed as "SMS phone code". */
    public String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        state.smsCodes.put(phone, code);
        System.out.println("SMS " + phone + " " + code);
        System.out.flush();
        return code;
    }

    /** True if code is the one last sent to phone, which is then used up; a wrong code leaves it. */
    public boolean checkSms(String phone, String code) {
        if (code == null || !code.equals(state.smsCodes.get(phone))) return false;
        state.smsCodes.remove(phone);
        return true;
    }

    // ---- reply helpers ----

    /** {code, msg, k1: v1, k2: v2, ...}. */
    public static JSONObject reply(int code, String msg, Object... kv) {
        JSONObject o = obj(kv);
        JSONObject r = obj("code", code, "msg", msg);
        r.putAll(o);
        return r;
    }

    public static JSONObject ok(Object... kv) { return reply(OK, "成功", kv); }

    /** A refusal to throw from a handler: {code: FAIL, msg}. */
    public static Fail fail(String msg) { return new Fail(FAIL, msg); }

    /** A JSON object from key/value pairs, in order. */
    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) o.put(String.valueOf(kv[i]), kv[i + 1]);
        return o;
    }

    /** Money as the app shows it, e.g. "12.50". */
    public static String money(BigDecimal v) { return v == null ? "0.00" : v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    public static String time(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }

    /** Every image reference as an <img> tag, for the RichText fields. */
    public static String imgTags(Req r, List<String> urls) {
        StringBuilder b = new StringBuilder();
        for (String u : urls) b.append("<img src=\"").append(r.abs(u)).append("\"/>");
        return b.toString();
    }

    // ---- plumbing ----

    private static final Pattern ROUTE = Pattern.compile("(?i)/index\\.php/home/([^/]+)/([^/]+)/?");

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Matcher m = ROUTE.matcher(path);
            if (path.startsWith("/uploads/")) {
                Path f = uploads.resolve(path.substring(9)).normalize();
                if (f.startsWith(uploads) && Files.isRegularFile(f))
                    send(ex, 200, URLConnection.guessContentTypeFromName(f.toString()), Files.readAllBytes(f));
                else send(ex, 404, "text/plain", "not found".getBytes());
                return;
            }
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", picture(path, new Req(this, ex)));
                return;
            }
            Handler h = m.matches() ? routes.get((m.group(1) + "/" + m.group(2)).toLowerCase(Locale.ROOT)) : null;
            if (h == null) {
                System.err.println("stubserver: no route for " + path);
                send(ex, 404, "application/json; charset=utf-8", reply(404, "no route " + path).toJSONString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req(this, ex);
            Object out;
            synchronized (this) {
                try { out = h.handle(r); } catch (Fail f) { out = reply(f.code, f.getMessage()); }
            }
            if (out instanceof String) send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8",
                    JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Stores an uploaded file; returns its server path "/uploads/<name>". */
    String store(String filename, byte[] content) throws IOException {
        String name = fileCount.incrementAndGet() + "_" + (filename.isEmpty() ? "file" : filename.replaceAll("[^A-Za-z0-9._-]", "_"));
        Files.write(uploads.resolve(name), content);
        return "/uploads/" + name;
    }

    /** A PNG for /img/<name>.png?w=&h=: a two-colour gradient picked from the name, with a round mark. */
    private static byte[] picture(String path, Req r) throws IOException {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        int w = Math.max(1, Math.min(2000, r.num("w") > 0 ? r.num("w") : 200)), h = Math.max(1, Math.min(2000, r.num("h") > 0 ? r.num("h") : 200));
        float hue = (path.hashCode() & 0xffff) / 65536f;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setPaint(new GradientPaint(0, 0, Color.getHSBColor(hue, 0.6f, 0.95f), w, h, Color.getHSBColor(hue + 0.15f, 0.8f, 0.7f)));
        g.fillRect(0, 0, w, h);
        int d = Math.min(w, h) / 2;
        g.setColor(new Color(255, 255, 255, 150));
        g.fillOval((w - d) / 2, (h - d) / 2, d, d);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
