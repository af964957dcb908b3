// Stand-in for the app's servers news.example, portal.example, www.carclub.example and carhub.example (none can be
// reached here). One small HTTP server on 127.0.0.1:80 answers for all four names (stubs/hosts points them here through
// -Djdk.net.hosts.file) from its own data (stubs/server/data.json, files in stubs/server/files) and its own state:
// stored devices, posted comments, like counts. Lists are filtered and paged as the app asks; a wrong or missing
// parameter gets an error status or an empty page. Tests call start() (idempotent) and reset(), and may read requests()
// and devices() or set setLatest(...) and fail(path); main() serves until killed.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public final class StubServer {
    private static final ObjectMapper M = new ObjectMapper();
    private static final String NEWS = "http://news.example", PORTAL = "http://portal.example",
            CLUB = "http://www.carclub.example", HUB = "http://carhub.example";
    private static HttpServer server;
    private static boolean shared; // port 80 held by a StubServer of another JVM: control calls go to it
    private static Path dir;
    private static JsonNode data;
    // state, restored by reset()
    private static final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    private static final Map<String, Integer> likes = new HashMap<>();
    private static final List<ObjectNode> comments = new ArrayList<>();
    private static final List<String> requests = new ArrayList<>();
    private static final Set<String> failing = new LinkedHashSet<>();
    private static int nextCommentId;
    private static Integer latestVersion;
    private static Boolean latestForce;

    private StubServer() {
    }

    public static synchronized void start() {
        if (server != null || shared && ping()) return;
        shared = false;
        try {
            dir = findDir();
            load();
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }));
            Thread starter = new Thread(s::start); // its dispatcher thread inherits daemon, so the JVM can end
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (BindException e) {
            if (!ping()) throw new IllegalStateException("port 80 is taken", e);
            shared = true;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Restores the data and state: devices, comments, likes, the request log and the update answer. */
    public static void reset() {
        control("reset", "");
    }

    /** Requests served since the last reset, as "METHOD /path?decoded query" (+ " " + decoded form body for POST). */
    public static List<String> requests() {
        return readList(control("requests", ""));
    }

    /** Devices stored by POST /api/udid, by udid. */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, String>> devices() {
        try {
            return M.readValue(control("devices", ""), Map.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets what /api/latest offers until the next reset (data.json has versionCode 2, optional). */
    public static void setLatest(int versionCode, boolean isForce) {
        control("latest", "versionCode=" + versionCode + "&isForce=" + isForce);
    }

    /** Makes every request to this path (e.g. "/api/newslist") answer HTTP 500 until the next reset. */
    public static void fail(String path) {
        control("fail", "path=" + enc(path));
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server on 127.0.0.1:80 for news.example portal.example www.carclub.example carhub.example"
                + " (data " + dir + ")");
        Thread.currentThread().join();
    }

    private static boolean ping() {
        try {
            return call("ping", "").contains("stubserver");
        } catch (IOException e) {
            return false;
        }
    }

    private static String control(String action, String query) {
        start();
        try {
            return call(action, query);
        } catch (IOException e) { // the other JVM serving port 80 ended: serve it here
            start();
            try {
                return call(action, query);
            } catch (IOException e2) {
                throw new IllegalStateException(e2);
            }
        }
    }

    private static String call(String action, String query) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/_stub/" + action + "?" + query).openConnection();
        c.setConnectTimeout(2000);
        c.setReadTimeout(5000);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static List<String> readList(String json) {
        try {
            List<String> out = new ArrayList<>();
            for (JsonNode n : M.readTree(json)) out.add(n.asText());
            return out;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Path findDir() {
        String p = System.getProperty("stubserver.dir");
        if (p != null) return Paths.get(p);
        List<Path> roots = new ArrayList<>();
        roots.add(Paths.get("").toAbsolutePath());
        try {
            roots.add(Paths.get(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
        }
        for (Path root : roots)
            for (Path d = root; d != null; d = d.getParent())
                if (Files.exists(d.resolve("stubs/server/data.json"))) return d.resolve("stubs/server");
        throw new IllegalStateException("stubs/server/data.json not found");
    }

    private static synchronized void load() throws IOException {
        data = M.readTree(dir.resolve("data.json").toFile());
        devices.clear();
        likes.clear();
        comments.clear();
        requests.clear();
        failing.clear();
        latestVersion = null;
        latestForce = null;
        for (JsonNode a : data.get("articles")) likes.put(a.get("id").asText(), a.path("likes").asInt());
        nextCommentId = 1;
        for (JsonNode c : data.get("comments")) {
            comments.add(((ObjectNode) c).deepCopy());
            nextCommentId = Math.max(nextCommentId, c.get("id").asInt() + 1);
        }
    }

    // ---- HTTP plumbing ----

    private static final class Reply extends RuntimeException {
        final int status;

        Reply(int status, String msg) {
            super(msg, null, false, false);
            this.status = status;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getRawPath();
            Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
            String body = "POST".equals(method) ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : "";
            q.putAll(parse(body));
            path = URLDecoder.decode(path, "UTF-8");
            if (path.startsWith("/_stub/")) {
                send(ex, 200, "application/json", stubControl(path.substring(7), q).getBytes(StandardCharsets.UTF_8));
                return;
            }
            synchronized (StubServer.class) {
                String query = ex.getRequestURI().getQuery();
                requests.add(method + " " + path + (query == null ? "" : "?" + query)
                        + (body.isEmpty() ? "" : " " + URLDecoder.decode(body, "UTF-8")));
                if (failing.contains(path)) throw new Reply(500, "failing on purpose (StubServer.fail)");
            }
            Path file = dir.resolve("files").resolve(path.substring(path.lastIndexOf('/') + 1));
            if (path.matches(".*/[\\w.-]+\\.\\w+") && Files.isRegularFile(file)) {
                sendFile(ex, file);
                return;
            }
            Object out;
            synchronized (StubServer.class) {
                out = route(method, path, q);
            }
            if (out instanceof String) send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", M.writeValueAsBytes(out));
        } catch (Reply r) {
            ObjectNode err = M.createObjectNode().put("status", 0).put("msg", r.getMessage());
            send(ex, r.status, "application/json; charset=utf-8", M.writeValueAsBytes(err));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String stubControl(String action, Map<String, String> q) throws IOException {
        synchronized (StubServer.class) {
            switch (action) {
                case "reset":
                    load();
                    return "{}";
                case "requests":
                    return M.writeValueAsString(requests);
                case "devices":
                    return M.writeValueAsString(devices);
                case "fail":
                    failing.add(q.get("path"));
                    return "{}";
                case "latest":
                    latestVersion = Integer.valueOf(q.get("versionCode"));
                    latestForce = Boolean.valueOf(q.get("isForce"));
                    return "{}";
                case "ping":
                    return "{\"name\":\"stubserver\"}";
                default:
                    throw new Reply(404, "unknown control " + action);
            }
        }
    }

    private static Map<String, String> parse(String raw) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            m.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Serves a file, with "Range: bytes=a-b" answered by 206 (the download libraries resume with it). */
    private static void sendFile(HttpExchange ex, Path file) throws IOException {
        byte[] all = Files.readAllBytes(file);
        String name = file.getFileName().toString(), ext = name.substring(name.lastIndexOf('.') + 1);
        String type = Map.of("png", "image/png", "pdf", "application/pdf", "mp4", "video/mp4",
                "apk", "application/vnd.android.package-archive").getOrDefault(ext, "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("ETag", "\"" + md5(all) + "\"");
        // Any If-Range header is ignored here, so a resumed download gets 206 with the requested
        // bytes even when the ETag it saved no longer matches the file. An HTTP server that
        // follows the Range standard would instead send the whole file with 200 in that case.
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null) {
            send(ex, 200, type, all);
            return;
        }
        // Only a single range of the form bytes=a- or bytes=a-b is read here. A suffix range such
        // as bytes=-500, or a list of several ranges, fails this match and gets 416, although the
        // HTTP Range standard lets a server serve those forms.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
        long from = m.matches() ? Long.parseLong(m.group(1)) : -1;
        long to = m.matches() && !m.group(2).isEmpty() ? Math.min(Long.parseLong(m.group(2)), all.length - 1) : all.length - 1;
        if (from < 0 || from >= all.length || to < from) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
            send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        byte[] part = new byte[(int) (to - from + 1)];
        System.arraycopy(all, (int) from, part, 0, part.length);
        send(ex, 206, type, part);
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- routes ----

    private static Object route(String method, String path, Map<String, String> q) throws IOException {
        boolean post = "POST".equals(method);
        if (!post && !"GET".equals(method) && !"HEAD".equals(method)) throw new Reply(405, "method not allowed");
        switch (path) {
            case "/api/udid":
                return udid(post, q);
            case "/api/newslike":
                return newsLike(post, q);
            case "/api/comments":
                return post ? postComment(q) : comments(q);
        }
        if (post) throw new Reply(405, "method not allowed");
        switch (path) {
            case "/api/lanunchimage":
                return launchImage(q);
            case "/api/latest":
                return latest(q);
            case "/api/newslist":
                return newsList(q);
            case "/api/shoplist":
                return shopList(q);
            case "/bmw/ctags":
                return ok(tags(data.get("ctags")));
            case "/bmw/tags":
                return ok(tags(data.get("tags")));
            case "/bmw/discovery":
                return ok(discovery());
            case "/bmw/dashboard":
                return ok(dashboard());
            case "/bmw/brand":
                return ok(brands());
            case "/bmw/manual":
                return M.createObjectNode().set("data", manuals());
            case "/bmw/training":
                return ok(training());
        }
        if (path.matches("/api/news/\\d+")) return articlePage(path.substring(10));
        if (path.matches("/brand/\\w+")) return itemPage(data.get("brands"), "ID", path.substring(7), "brand_name", "subcate");
        if (path.matches("/shop/\\w+")) return itemPage(data.get("stores"), "id", path.substring(6), "name", "address");
        JsonNode page = data.get("pages").get(path);
        if (page == null) throw new Reply(404, "not found: " + path);
        return html(page.get("title").asText(), "<p>" + page.get("body").asText() + "</p>");
    }

    private static ObjectNode ok(JsonNode payload) {
        ObjectNode o = M.createObjectNode().put("status", 1);
        o.set("data", payload);
        return o;
    }

    private static String need(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.trim().isEmpty()) throw new Reply(400, "missing " + key);
        return v.trim();
    }

    private static String opt(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    private static int pageNo(Map<String, String> q) {
        String p = opt(q, "p");
        if (p == null) return 1;
        try {
            return Math.max(1, Integer.parseInt(p)); // like the real server, p=0 is the first page
        } catch (NumberFormatException e) {
            throw new Reply(400, "bad p");
        }
    }

    /** One page of a list: nowpage, totalpage, pagesize, totalsize and items, as every list bean reads them. */
    private static ObjectNode page(List<? extends JsonNode> all, int p, String kind) {
        int size = data.at("/pageSize/" + kind).asInt();
        ObjectNode o = M.createObjectNode().put("nowpage", p).put("totalpage", (all.size() + size - 1) / size)
                .put("pagesize", size).put("totalsize", all.size());
        ArrayNode items = o.putArray("items");
        for (int i = (p - 1) * size; i < Math.min(all.size(), p * size); i++) items.add(all.get(i));
        return o;
    }

    private static String img(String name) {
        return name.startsWith("http") ? name : NEWS + "/img/" + name;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object udid(boolean post, Map<String, String> q) {
        if (!post) throw new Reply(405, "POST only");
        String udid = need(q, "udid");
        Map<String, String> d = new LinkedHashMap<>(q);
        devices.put(udid, d);
        return M.createObjectNode().put("status", 1);
    }

    private static Object launchImage(Map<String, String> q) {
        String screen = need(q, "screen");
        if (!screen.matches("\\d+x\\d+")) throw new Reply(400, "bad screen");
        String[] wh = screen.split("x");
        JsonNode best = null;
        int bestD = Integer.MAX_VALUE;
        for (JsonNode l : data.get("launch")) { // the exact size, else the nearest one
            String[] s = l.get("screen").asText().split("x");
            int d = Math.abs(Integer.parseInt(s[0]) - Integer.parseInt(wh[0])) + Math.abs(Integer.parseInt(s[1]) - Integer.parseInt(wh[1]));
            if (d < bestD) {
                bestD = d;
                best = l;
            }
        }
        return ok(M.createObjectNode().put("img", best.get("img").asText()).put("text", best.get("text").asText()));
    }

    private static Object latest(Map<String, String> q) throws IOException {
        JsonNode l = data.get("latest");
        if (!l.get("siteid").asText().equals(q.get("siteid"))) throw new Reply(404, "unknown siteid");
        String file = l.get("file").asText();
        return ok(M.createObjectNode()
                .put("versionCode", latestVersion != null ? latestVersion : l.get("versionCode").asInt())
                .put("versionName", l.get("versionName").asText())
                .put("isForce", latestForce != null ? latestForce : l.get("isForce").asBoolean())
                .put("changelog", l.get("changelog").asText()).put("name", l.get("name").asText())
                .put("md5", md5(Files.readAllBytes(dir.resolve("files").resolve(file))))
                .put("installUrl", NEWS + "/download/" + file));
    }

    /** The keys an article is found under by keyindex/tag: category, subcategory, short model name and tags. */
    private static Set<String> keys(JsonNode a) {
        Set<String> k = new LinkedHashSet<>();
        k.add(a.path("cate").asText());
        k.add(a.path("sub").asText());
        k.add(a.path("model").asText().replaceFirst("^宝马 ", ""));
        for (JsonNode t : a.path("tags")) k.add(t.asText());
        return k;
    }

    private static ObjectNode newsList(Map<String, String> q) {
        int p = pageNo(q);
        List<Predicate<JsonNode>> f = new ArrayList<>();
        String model = opt(q, "model"), cate = opt(q, "catename"), sub = opt(q, "subcatename"), key = opt(q, "keyindex"),
                tag = opt(q, "tag"), word = opt(q, "keyword"), order = opt(q, "orderby");
        if (model != null) f.add(a -> model.equals(a.path("model").asText()));
        if (cate != null) f.add(a -> cate.equals(a.path("cate").asText()));
        if (sub != null) f.add(a -> sub.equals(a.path("sub").asText()));
        if (key != null) f.add(a -> keys(a).contains(key));
        if (tag != null) f.add(a -> keys(a).contains(tag));
        if (word != null) f.add(a -> (a.get("title").asText() + " " + a.get("desc").asText() + " " + keys(a))
                .toLowerCase().contains(word.toLowerCase()));
        Comparator<JsonNode> by;
        if (order == null || "edittime".equals(order)) by = Comparator.comparingLong(a -> -a.get("time").asLong());
        else if ("ID".equals(order)) by = Comparator.comparingLong(a -> -a.get("id").asLong());
        else if ("views".equals(order)) by = Comparator.comparingLong(a -> -a.get("views").asLong());
        else throw new Reply(400, "bad orderby");
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode a : data.get("articles")) if (f.stream().allMatch(t -> t.test(a))) found.add(a);
        found.sort(by);
        List<ObjectNode> items = new ArrayList<>();
        for (JsonNode a : found) {
            ObjectNode i = M.createObjectNode().put("ID", a.get("id").asText()).put("url", NEWS + "/api/news/" + a.get("id").asText())
                    .put("thumb", img(a.path("thumb").asText("thumb.png"))).put("thumb_2", img(a.path("thumb").asText("thumb.png")))
                    .put("title", a.get("title").asText()).put("desc", a.get("desc").asText())
                    .put("tviews", a.get("views").asText()).put("model", a.path("model").asText());
            if (a.has("status")) i.set("status", a.get("status"));
            items.add(i);
        }
        ObjectNode d = page(items, p, "news");
        JsonNode banners = cate == null || p != 1 ? null : data.get("banners").get(cate);
        d.set("banners", banners == null ? M.createArrayNode() : banners);
        return ok(d);
    }

    private static ObjectNode commentJson(ObjectNode c) {
        ObjectNode o = M.createObjectNode().put("ID", c.get("id").asText()).put("ckey", c.get("ckey").asText())
                .put("content", c.get("content").asText()).put("create_uid", c.path("uid").asText(c.get("user").asText()))
                .put("create_time", c.get("time").asText()).put("reid", c.path("reid").asText("0"));
        o.set("userinfo", user(c.get("user").asText()));
        ObjectNode re = o.putObject("redata"); // always an object; a reply carries the quoted comment
        for (ObjectNode r : comments)
            if (r.get("id").asText().equals(c.path("reid").asText())) {
                re.put("content", r.get("content").asText());
                re.set("userinfo", user(r.get("user").asText()));
            }
        return o;
    }

    private static ObjectNode user(String name) {
        return M.createObjectNode().put("username", name).put("avatar", img(data.get("users").path(name).asText("avatar.png")));
    }

    private static ObjectNode comments(Map<String, String> q) {
        String ckey = need(q, "ckey");
        int p = pageNo(q);
        List<ObjectNode> found = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) // newest first
            if (comments.get(i).get("ckey").asText().equals(ckey)) found.add(commentJson(comments.get(i)));
        return ok(page(found, p, "comments"));
    }

    private static ObjectNode postComment(Map<String, String> q) {
        String ckey = need(q, "ckey"), content = need(q, "content"), reid = opt(q, "reid"), udid = opt(q, "udid");
        ObjectNode c = M.createObjectNode().put("id", nextCommentId).put("ckey", ckey).put("content", content)
                .put("user", udid == null ? "游客" : "车友" + udid.substring(0, Math.min(4, udid.length())).toUpperCase())
                .put("uid", udid == null ? "" : udid).put("time", System.currentTimeMillis() / 1000);
        if (reid != null && !"0".equals(reid)) {
            if (comments.stream().noneMatch(r -> r.get("id").asText().equals(reid) && r.get("ckey").asText().equals(ckey)))
                throw new Reply(400, "no comment " + reid + " to reply to");
            c.put("reid", Integer.parseInt(reid));
        }
        comments.add(c);
        nextCommentId++;
        return ok(commentJson(c));
    }

    private static Object newsLike(boolean post, Map<String, String> q) {
        if (!post) throw new Reply(405, "POST only");
        String id = need(q, "id"), ac = need(q, "ac");
        if (!likes.containsKey(id)) throw new Reply(404, "no news " + id);
        if (!"like".equals(ac) && !"unlike".equals(ac)) throw new Reply(400, "bad ac");
        likes.put(id, Math.max(0, likes.get(id) + ("like".equals(ac) ? 1 : -1)));
        return ok(M.createObjectNode().put("id", id).put("likes", likes.get(id)));
    }

    private static ObjectNode shopList(Map<String, String> q) {
        int p = pageNo(q);
        String city = opt(q, "city");
        Double lat = num(opt(q, "latitude")), lng = num(opt(q, "longitude"));
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode s : data.get("stores")) // no city: all stores (the app's "全国")
            if (city == null || city.replaceFirst("市$", "").equals(s.get("city").asText())) found.add(s);
        if (lat != null && lng != null) found.sort(Comparator.comparingDouble(s -> meters(lat, lng, s)));
        List<ObjectNode> items = new ArrayList<>();
        for (JsonNode s : found) {
            String dist = "";
            if (lat != null && lng != null) {
                double m = meters(lat, lng, s);
                dist = m < 1000 ? Math.round(m) + "m" : String.format(java.util.Locale.ROOT, "%.1fkm", m / 1000);
            }
            items.add(M.createObjectNode().put("name", s.get("name").asText()).put("address", s.get("address").asText())
                    .put("lv", s.get("lv").asText()).put("logo", img("logo.png")).put("tags", s.get("tags").asText())
                    .put("distance", dist).put("url", PORTAL + "/shop/" + s.get("id").asText()));
        }
        return ok(page(items, p, "stores"));
    }

    private static Double num(String s) {
        try {
            return s == null ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null; // a position the server can't read: no distances
        }
    }

    private static double meters(double lat, double lng, JsonNode s) {
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(s.get("lat").asDouble());
        double dla = la2 - la1, dlo = Math.toRadians(s.get("lng").asDouble() - lng);
        double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static ArrayNode tags(JsonNode groups) {
        ArrayNode out = M.createArrayNode();
        for (JsonNode g : groups) {
            ObjectNode o = out.addObject().put("channel", g.get("channel").asText()).put("title", g.get("title").asText());
            ArrayNode items = o.putArray("items");
            for (JsonNode t : g.get("items"))
                items.addObject().put("ico", img("ico.png")).put("ico-color", "1E88E5").put("title", t.asText())
                        .put("title-color", "212121").put("type", "TAG").put("goto", NEWS + "/api/newslist?keyindex=" + enc(t.asText()));
        }
        return out;
    }

    private static JsonNode withThumbs(JsonNode sections) {
        JsonNode out = sections.deepCopy();
        for (JsonNode s : out)
            for (JsonNode i : s.get("items")) {
                if (!i.has("thumb")) ((ObjectNode) i).put("thumb", img("ico.png"));
                if (!i.has("goto")) ((ObjectNode) i).put("goto", "");
            }
        return out;
    }

    private static ObjectNode discovery() {
        long gz = 0, training = 0;
        for (JsonNode a : data.get("articles")) if ("改装".equals(a.path("cate").asText())) gz = Math.max(gz, a.get("time").asLong());
        for (JsonNode s : data.get("training")) for (JsonNode i : s.get("items")) training = Math.max(training, i.get("time").asLong());
        ObjectNode d = M.createObjectNode();
        d.set("list", withThumbs(data.get("discovery")));
        d.putObject("badge").put("GZ", gz * 1000).put("TRAINING", training * 1000); // ms, compared with the app's clock
        return d;
    }

    private static ObjectNode dashboard() {
        ObjectNode d = M.createObjectNode();
        d.set("userinfo", data.at("/dashboard/userinfo"));
        d.set("list", withThumbs(data.at("/dashboard/list")));
        return d;
    }

    private static ObjectNode brands() {
        Map<String, ArrayNode> groups = new LinkedHashMap<>();
        for (JsonNode b : data.get("brands"))
            groups.computeIfAbsent(b.get("subcate").asText(), k -> M.createArrayNode()).addObject()
                    .put("ID", b.get("ID").asText()).put("subcate", b.get("subcate").asText()).put("brand_name", b.get("brand_name").asText())
                    .put("brand_logo", img(b.get("brand_logo").asText())).put("url", CLUB + "/brand/" + b.get("ID").asText());
        ObjectNode d = M.createObjectNode();
        ArrayNode index = d.putArray("index"), items = d.putArray("items");
        groups.forEach((k, v) -> {
            index.add(k);
            items.add(v);
        });
        return d;
    }

    private static ArrayNode manuals() throws IOException {
        ArrayNode out = M.createArrayNode();
        for (JsonNode s : data.get("manuals")) {
            ArrayNode items = out.addObject().put("section", s.get("section").asText()).putArray("items");
            for (JsonNode i : s.get("items")) {
                long size = Files.size(dir.resolve("files").resolve(i.get("file").asText()));
                items.addObject().put("type", i.get("type").asText()).put("title", i.get("title").asText())
                        .put("url", HUB + "/manual/" + i.get("file").asText()).put("bmwurl", HUB + "/tool/manual?siteid=1")
                        .put("size", String.format(java.util.Locale.ROOT, "%.1f KB", size / 1024.0));
            }
        }
        return out;
    }

    private static ArrayNode training() {
        ArrayNode out = M.createArrayNode();
        for (JsonNode s : data.get("training")) {
            ArrayNode items = out.addObject().put("section", s.get("section").asText()).putArray("items");
            for (JsonNode i : s.get("items"))
                items.addObject().put("title", i.get("title").asText()).put("thumb", img(i.get("thumb").asText()))
                        .put("url", HUB + "/video/" + i.get("file").asText());
        }
        return out;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>\n<body><h1>"
                + esc(title) + "</h1>\n" + body + "\n</body></html>\n";
    }

    private static String itemPage(JsonNode list, String idKey, String id, String titleKey, String textKey) {
        for (JsonNode n : list)
            if (n.get(idKey).asText().equals(id)) return html(n.get(titleKey).asText(), "<p>" + esc(n.get(textKey).asText()) + "</p>");
        throw new Reply(404, "not found");
    }

    /** The article page: og: meta tags, the article with its images, and the likes/comments/newsid inputs the app reads. */
    private static String articlePage(String id) {
        JsonNode a = null;
        for (JsonNode n : data.get("articles")) if (n.get("id").asText().equals(id)) a = n;
        if (a == null) throw new Reply(404, "no news " + id);
        String url = NEWS + "/api/news/" + id, title = esc(a.get("title").asText()), desc = esc(a.get("desc").asText());
        long count = comments.stream().filter(c -> c.get("ckey").asText().equals("n" + id)).count();
        StringBuilder h = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>").append(title).append("</title>\n");
        String[][] og = {{"type", "article"}, {"url", url}, {"title", title}, {"image", img(a.path("thumb").asText("thumb.png"))}, {"description", desc}};
        for (String[] m : og) h.append("<meta property=\"og:").append(m[0]).append("\" content=\"").append(m[1]).append("\">\n");
        h.append("</head>\n<body>\n<h1>").append(title).append("</h1>\n")
                .append("<article class=\"news\" id=\"pageletArticleContent\" data-id=\"").append(id).append("\">\n<p>").append(desc).append("</p>\n");
        for (int i = 1; i <= 3; i++) h.append("<p><img src=\"").append(img("photo" + i + ".png")).append("\" alt=\"").append(i).append("\"></p>\n");
        h.append("</article>\n<input type=\"hidden\" id=\"newsid\" value=\"").append(id).append("\">\n")
                .append("<input type=\"hidden\" id=\"likes\" value=\"").append(likes.get(id)).append("\">\n")
                .append("<input type=\"hidden\" id=\"comments\" value=\"").append(count).append("\">\n")
                .append("<p><a href=\"").append(NEWS).append("/app/?do=comment\">评论 (").append(count).append(")</a></p>\n</body></html>\n");
        return h.toString();
    }
}
