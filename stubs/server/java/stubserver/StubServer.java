// Stand-in for the platform and hospital servers that can't be had. One process serves two
// platforms and several hospitals over HTTP, from stubs/server/data.json, for tests and for running
// the app against localhost.
//
// Wire format (as the client's HttpClient2 sends it and ServerResponse reads it):
//
//   URLs   platform        POST <base>WebPost/PitPlatformHandler.ashx
//          2nd platform    POST <base>p2/WebPost/PitPlatformHandler.ashx      (Platforms[].Path)
//          hospital <id>   POST <base>t/<TenantID>/WebPost/PitTenantHandler.ashx   (= SvrList ServiceURL
//                          "<base>t/<id>/" + handler path)
//          sheet uploads   POST <base>t/<id>/WebPost/MergeFileHandler.ashx   (multipart/form-data, any
//                          field names; a non-multipart body is one file named by ?fileName=)
//          files           GET/HEAD <any of the bases above><relative path>  (the same tree under
//                          every base; Content-Length always, one "Range: bytes=a-b" → 206)
//   Request  POST, Content-Type application/x-www-form-urlencoded; charset=utf-8, form fields
//          requestData=<URL-encoded UTF-8 JSON>, function, token (the logged-in user code), appCode
//          and deviceId. None is required; the query string (?function=…) is not read.
//   requestData  {"<subFunction>":{params}, …}: every top-level key is run in document order and
//          adds its tables to one reply; "function" is only a label. Parsed strictly, then
//          tolerantly (bare tokens such as 2013-06-01 10:00:00 become strings, a missing value "",
//          single quotes and trailing commas pass). Numbers and numeric strings are interchangeable.
//          The hospital is the one of the URL; a TenantID parameter is not checked. A hospital
//          handler answers every function (platform ones for the platform that lists the hospital;
//          getBasicInfo/getAppConfig then give the hospital's rows); a platform handler answers all
//          but the hospital functions, which give Code 0 there.
//   Reply  always HTTP 200, application/json; charset=utf-8, one line:
//          {"Code":1,"Msg":"","Tables":{"<Name>":{"LastTime":"yyyy-MM-dd HH:mm:ss","EmptyData":0|1,
//           "Rows":[{…}]}},"NextReqNo":"","RemainCount":0,"TotalCount":1,"BizDataCount":0,"Extra":{}}
//          Failure (any sub-function failing, or an unknown one): Code 0, Msg = the reason, Tables {}
//          (same keys otherwise). Non-200 only for transport-level problems: 404 unknown path or
//          hospital, 405 wrong method, 500 server bug.
//          Rows are flat, with no JSON null ("" instead). Dates "yyyy-MM-dd HH:mm:ss", date-only
//          fields (BizDate, Date, Birthday) "yyyy-MM-dd". Table names as the client reads them (with
//          their quirks: MDRDeptMapping, Config, MsgList, UserCode, Examine, GetScheduleDate, *Get, …).
//          AppUpdate is absent when there is no newer version. Framework screens also get
//          top-level "u_getVerList" (array); getUserSignature/saveUserSignature answer a table named
//          as the function ({errInfo, pictureData}), as UserSession.updateData reads.
//   LastTime  a request LastTime that is missing, unparseable or ≤ 1900-01-02 gets a full snapshot
//          (EmptyData 1, deleted rows left out); otherwise rows changed at or after it (EmptyData 0,
//          deleted rows sent with Enabled 0 / IsDeleted 1). A table's LastTime is the server's now.
//   Paging  list functions: offset StartPos or StartCount, page size RetCount (default 20).
//          Parts: when partRows > 0 (setPartRows or data Settings.PartRows) and a reply has more
//          rows, it is split: each part is a full reply with every table, EmptyData kept only in
//          part 1, TotalCount = number of parts, RemainCount = parts still to fetch, NextReqNo = key
//          of the next part ("" on the last). The next part is
//          {"getNextPartData":{"NextReqNo":"…"}} on the same handler; an unknown key gives Code 0.
//   Passwords  compared as sent; seed passwords in data.json are plain and stored as the client
//          encodes them: lower-case hex MD5 of the UTF-8 text (the client's StringUtils.encode).
//   Uploads  MergeFileHandler replies in the same shape with table Files {FileName, Size, Url}; the
//          files are then served at <base>Upload/SheetDoc/<TenantID>/<FileName>.
//   Payment  payBookOrder books at once (Status 1) and no booking is ever paid here. Channel "None" (or
//          empty): Msg = order number. "AliPay"/"UnionPay": Msg = the payment order (Alipay partner=…
//          text; UnionPay cupMobile XML, Extra spId/sysprovider); rollBackSeriNo gives the number back;
//          other channels give Code 0.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.function.UnaryOperator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubserver.Store.Call;

public final class StubServer {

    static final String PLATFORM_HANDLER = "WebPost/PitPlatformHandler.ashx";
    static final String TENANT_HANDLER = "WebPost/PitTenantHandler.ashx";
    static final String UPLOAD_HANDLER = "WebPost/MergeFileHandler.ashx";
    private static final long PART_LIFETIME = 10 * 60 * 1000L;

    /** The client's password encoding: lower-case hex MD5 of the UTF-8 text. */
    static final UnaryOperator<String> MD5_HEX = text -> {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    };

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final StaticFiles files;
    private final Map<String, Store.Fn> functions = new HashMap<>();
    /** Parts still to fetch: NextReqNo → {reply JSON, expiry ms}. */
    private final Map<String, Object[]> parts = new ConcurrentHashMap<>();
    private volatile int partRows;
    private volatile boolean log;

    private StubServer(HttpServer http, Store store) throws IOException {
        this.http = http;
        this.store = store;
        this.files = new StaticFiles(store);
        PlatformFunctions.register(functions);
        TenantFunctions.register(functions);
        BookingFunctions.register(functions);
        PatientFunctions.register(functions);
        SheetFunctions.register(functions);
        KnowledgeFunctions.register(functions);
        JSONObject settings = store.data.optJSONObject("Settings");
        this.partRows = settings == null ? 0 : Json.num(settings, "PartRows", 0);
        this.executor = Executors.newFixedThreadPool(8);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    // ---------------------------------------------------------------- API for tests and main

    /** Starts on port (0 = a free port) with the data file; passwords encoded as the client does. */
    public static StubServer start(int port, String dataPath) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        try {
            StubServer server = new StubServer(http, Store.load(dataPath, base, MD5_HEX));
            http.start();
            return server;
        } catch (IOException | RuntimeException | JSONException e) {
            http.stop(0);
            throw e instanceof IOException ? (IOException) e : new IOException("cannot load " + dataPath + ": " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL written into the data, ending in "/". */
    public String baseUrl() {
        return store.base;
    }

    public String platformUrl(String path) {
        return store.base + path;
    }

    public String tenantUrl(String tenantId) {
        return store.base + "t/" + tenantId + "/";
    }

    public JSONObject tenant(String tenantId) {
        return store.tenant(tenantId);
    }

    /** A platform by its path ("" for the first, "p2/" for the second). */
    public JSONObject platform(String path) {
        return store.platforms.get(path);
    }

    /** A served file's bytes by its path relative to a base; null if none. */
    public byte[] file(String relPath) {
        StaticFiles.Entry e = files.files.get(relPath);
        return e == null ? null : e.data;
    }

    /** Splits replies of more rows than this into getNextPartData parts; 0 = never. */
    public void setPartRows(int rows) {
        this.partRows = rows;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** java … stubserver.StubServer [port [dataPath]] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String dataPath = args.length > 1 ? args[1] : "stubs/server/data.json";
        StubServer server = start(port, dataPath);
        server.log = true;
        System.out.println("Stub server on port " + server.port() + ", base URL " + server.baseUrl());
        System.out.println("  platform    " + server.baseUrl() + PLATFORM_HANDLER);
        for (String p : server.store.platforms.keySet()) {
            if (!p.isEmpty()) {
                System.out.println("  platform    " + server.baseUrl() + p + PLATFORM_HANDLER);
            }
        }
        for (String id : server.store.tenants.keySet()) {
            System.out.println("  hospital    " + server.tenantUrl(id) + TENANT_HANDLER);
        }
    }

    // ---------------------------------------------------------------- HTTP

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void sendJson(HttpExchange ex, JSONObject json) throws IOException {
        // org.json writes "/" as "\/"; plain "/" is the same JSON and easier to read.
        send(ex, 200, "application/json; charset=utf-8", json.toString().replace("\\/", "/").getBytes(StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            path = path.startsWith("/") ? path.substring(1) : path;
            String method = ex.getRequestMethod();
            if (path.endsWith(PLATFORM_HANDLER) || path.endsWith(TENANT_HANDLER) || path.endsWith(UPLOAD_HANDLER)) {
                String handler = path.substring(path.lastIndexOf("WebPost/"));
                String prefix = path.substring(0, path.length() - handler.length());
                JSONObject tenant = prefix.startsWith("t/") && prefix.length() > 3
                        ? store.tenant(prefix.substring(2, prefix.length() - 1)) : null;
                JSONObject platform = tenant != null ? platformOf(tenant) : store.platforms.get(prefix);
                boolean ok = handler.equals(TENANT_HANDLER) ? tenant != null
                        : handler.equals(PLATFORM_HANDLER) ? tenant == null && platform != null : platform != null;
                if (!ok) {
                    send(ex, 404, "text/plain; charset=utf-8", ("no such server: " + path).getBytes(StandardCharsets.UTF_8));
                } else if (!method.equals("POST")) {
                    send(ex, 405, "text/plain; charset=utf-8", new byte[0]);
                } else if (handler.equals(UPLOAD_HANDLER)) {
                    upload(ex, platform, tenant);
                } else {
                    call(ex, platform, tenant);
                }
            } else if (method.equals("GET") || method.equals("HEAD")) {
                files.serve(ex, relativePath(path));
                if (log) {
                    System.out.println(Json.fmtTime(Json.now()) + " file " + method + " " + path + " -> " + ex.getResponseCode());
                }
            } else {
                send(ex, 405, "text/plain; charset=utf-8", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the connection is gone
            }
        } finally {
            ex.close();
        }
    }

    private JSONObject platformOf(JSONObject tenant) {
        JSONObject p = store.platformOfTenant.get(Json.str(tenant, "TenantID"));
        return p != null ? p : store.platforms.values().iterator().next();
    }

    /** A file path with its base prefix ("t/<id>/", a platform path) taken off. */
    private String relativePath(String path) {
        for (String id : store.tenants.keySet()) {
            if (path.startsWith("t/" + id + "/")) {
                return path.substring(id.length() + 3);
            }
        }
        for (String p : store.platforms.keySet()) {
            if (!p.isEmpty() && path.startsWith(p)) {
                return path.substring(p.length());
            }
        }
        return path;
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** Form (or query) fields, keys case-insensitive, values URL-decoded as UTF-8. */
    private static Map<String, String> form(String text) {
        Map<String, String> out = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (text == null || text.isEmpty()) {
            return out;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                out.putIfAbsent(k, v);
            }
        }
        return out;
    }

    /** A form field, trimmed; "" if none. */
    private static String field(Map<String, String> fields, String name) {
        String v = fields.get(name);
        return v == null ? "" : v.trim();
    }

    private void call(HttpExchange ex, JSONObject platform, JSONObject tenant) throws IOException {
        Map<String, String> fields = form(new String(body(ex), StandardCharsets.UTF_8));
        String token = field(fields, "token");
        String function = field(fields, "function");
        JSONObject reply;
        String names = "";
        try {
            JSONObject req = Json.parseRequest(fields.getOrDefault("requestData", ""));
            names = keys(req).toString();
            reply = dispatch(req, new Call(store, platform, tenant, token, field(fields, "appCode"),
                    field(fields, "deviceId")), partRows);
        } catch (JSONException e) {
            reply = Reply.failure("请求数据格式不正确：" + e.getMessage());
        }
        if (log) {
            System.out.println(Json.fmtTime(Json.now()) + " " + (tenant == null ? "platform " + Json.str(platform, "Path")
                    : "hospital " + Json.str(tenant, "TenantID")) + " " + function + " " + names + " token=" + token
                    + " -> Code " + reply.optInt("Code") + (reply.optInt("Code") == 0 ? " " + reply.optString("Msg") : ""));
        }
        sendJson(ex, reply);
    }

    private static List<String> keys(JSONObject o) {
        List<String> out = new ArrayList<>();
        for (Iterator<String> it = o.keys(); it.hasNext();) {
            out.add(it.next());
        }
        return out;
    }

    /** Runs every sub-function of the request under the data lock and renders the reply (or its first part). */
    private JSONObject dispatch(JSONObject req, Call c, int rowsPerPart) {
        List<String> names = keys(req);
        if (names.contains("getNextPartData")) {
            if (names.size() > 1) {
                return Reply.failure("getNextPartData须单独请求");
            }
            return nextPart(Json.str(params(req.opt("getNextPartData")), "NextReqNo"));
        }
        for (String name : names) {
            if (!functions.containsKey(name)) {
                return Reply.failure("未知的功能：" + name);
            }
        }
        try {
            synchronized (store) {
                for (String name : names) {
                    functions.get(name).run(c, params(req.opt(name)));
                }
            }
        } catch (Reply.Fail f) {
            return Reply.failure(f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return Reply.failure("服务器内部错误：" + e);
        }
        List<JSONObject> split = c.reply.parts(rowsPerPart, store.newId("R"));
        long expiry = Json.now() + PART_LIFETIME;
        parts.values().removeIf(p -> (Long) p[1] < Json.now());
        for (int i = 1; i < split.size(); i++) {
            parts.put(split.get(i - 1).optString("NextReqNo"), new Object[] {split.get(i), expiry});
        }
        return split.get(0);
    }

    /** A stored part; it stays until it expires, so a retried request gets it again. */
    private JSONObject nextPart(String key) {
        Object[] p = key.isEmpty() ? null : parts.get(key);
        if (p == null || (Long) p[1] < Json.now()) {
            return Reply.failure("NextReqNo无效或已过期：" + key);
        }
        return (JSONObject) p[0];
    }

    /** A sub-function's parameters: an object as is, JSON text parsed, anything else empty. */
    private static JSONObject params(Object value) {
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String && ((String) value).trim().startsWith("{")) {
            try {
                return Json.parseRequest((String) value);
            } catch (JSONException ignored) {
                // not an object after all
            }
        }
        if (value instanceof JSONArray) {
            return Json.obj("Rows", value);
        }
        return new JSONObject();
    }

    /** Stores uploaded files under Upload/SheetDoc/<owner>/<name> (served like other files) and lists them. */
    private void upload(HttpExchange ex, JSONObject platform, JSONObject tenant) throws IOException {
        byte[] raw = body(ex);
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        String fallback = query.getOrDefault("fileName", "upload-" + store.newId("") + ".bin");
        List<StaticFiles.Upload> list = StaticFiles.uploads(ex.getRequestHeaders().getFirst("Content-Type"), raw, fallback);
        if (list.isEmpty()) {
            sendJson(ex, Reply.failure("没有上传的文件"));
            return;
        }
        JSONObject owner = tenant != null ? tenant : platform;
        String folder = "Upload/SheetDoc/" + (tenant != null ? Json.str(tenant, "TenantID") : "platform") + "/";
        Reply r = new Reply();
        Reply.Table t = r.table("Files");
        synchronized (store) {
            for (StaticFiles.Upload u : list) {
                String rel = folder + u.fileName;
                files.files.put(rel, new StaticFiles.Entry(u.data, "application/octet-stream"));
                JSONObject row = Json.obj("FileName", u.fileName, "Field", u.field, "Size", u.data.length,
                        "Url", (tenant != null ? tenantUrl(Json.str(tenant, "TenantID")) : store.base + Json.str(platform, "Path")) + rel,
                        "Time", Json.fmtTime(Json.now()));
                Json.arr(owner, "Uploads").put(row);
                t.add(Json.row(row, "FileName", "Size", "Url"));
            }
        }
        sendJson(ex, r.toJson());
    }
}
