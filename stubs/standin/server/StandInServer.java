/*
 * A stand-in for the app's server (the API behind com.solbevio.code.engine.ApiClient/ApiRequests), kept in
 * memory and run on the JDK's com.sun.net.httpserver. Answers are {code, msg, data}; code 200 is success,
 * code 2 an unknown session, and these request errors: 101 missing or bad parameter, 102 account already
 * registered, 103 no such account, 104 wrong password, 105 wrong verification code or old password, 106 third-party account
 * bound to another account, 107 no such item, 302 diary already exists, 304 no newer app version,
 * 405 method not allowed on a known path. Verification codes it issues are printed to stdout.
 * Alone: java -cp <jackson-databind, -core, -annotations jars> stubs/standin/server/StandInServer.java [port]
 */
package standin.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StandInServer implements HttpHandler {

    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: path segments, query, fields (JSON or multipart), files (multipart), raw body. */
    static class Req {
        String method;
        String[] p;
        Map<String, String> query = new HashMap<>();
        Map<String, Object> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        byte[] body;
        Map<String, Object> account;
    }

    private static final List<String> ROLE_INT = Arrays.asList("sex", "roletype");
    private static final List<String> ROLE_FLOAT = Arrays.asList("height", "weight_goal", "birth_weight", "prepreg_weight");
    private static final List<String> ROLE_TEXT = Arrays.asList("nickname", "birthday", "edd");
    private static final List<String> THIRD = Arrays.asList("qq", "weixin", "sina_blog");

    private final HttpServer server;
    private final ObjectMapper json = new ObjectMapper();
    private final Random random = new Random();
    private long nextId = 1000;

    private final Map<Long, Map<String, Object>> accounts = new LinkedHashMap<>();
    private final Map<Long, String> passwords = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<Long, Map<String, Object>> roles = new LinkedHashMap<>();
    private final List<Map<String, Object>> pregs = new ArrayList<>();
    private final Map<Long, Map<String, Object>> records = new LinkedHashMap<>();
    private final List<Map<String, Object>> diaries = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Map<String, Object>> feedbacks = new ArrayList<>();
    private final Map<Long, List<Object>> reminders = new HashMap<>();
    private final Map<Long, Map<String, Object>> articles = new LinkedHashMap<>();
    private final List<Map<String, Object>> comments = new ArrayList<>();
    private final Map<Long, Set<Long>> likes = new HashMap<>();
    private final Map<Long, Map<String, Object>> products = new HashMap<>();
    private final Map<String, Object> latestApp = new LinkedHashMap<>();

    public StandInServer(InetSocketAddress address) throws IOException {
        server = HttpServer.create(address, 0);
        server.createContext("/", this);
        seed();
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8080));
        s.start();
        System.out.println("stand-in server at " + s.getUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** The last verification code issued for uid (the one printed to stdout). */
    public synchronized String issuedCode(String uid) {
        return codes.get(uid);
    }

    private void seed() throws IOException {
        String[] titles = {"Weighing during pregnancy", "Your baby's first year", "Healthy weight for adults", "Sleep and growth"};
        long ts = System.currentTimeMillis() - 4 * 86400000L;
        for (int i = 0; i < titles.length; i++) {
            long id = i + 1;
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("id", id);
            a.put("categories", i % 2 + 1);
            a.put("uri", id + ".html");
            a.put("cover", "cover" + id + ".png");
            a.put("title", titles[i]);
            a.put("ts", ts + i * 86400000L);
            a.put("company_id", 35);
            a.put("sex", 0);
            a.put("pv", "0");
            articles.put(id, a);
            files.put("/v2/article/" + id + ".html", page(titles[i]));
            files.put("/v2/article/cover" + id + ".png", png(new Color(60 * i, 140, 200), 160, 100));
        }
        String[][] names = {{"Baby scale", "婴儿秤"}, {"Body scale", "体重秤"}, {"Baby and body scale", "母婴秤"}};
        for (int i = 0; i < names.length; i++) {
            long id = i + 1;
            Map<String, Object> pr = new LinkedHashMap<>();
            pr.put("product_id", id);
            pr.put("company_id", 35);
            pr.put("logo_path", "scale" + id + ".png");
            pr.put("en", productInfo(names[i][0], "Service desk"));
            pr.put("zh", productInfo(names[i][1], "客服"));
            products.put(id, pr);
            files.put("/v2/logo/scale" + id + ".png", png(new Color(200, 80 + 50 * i, 80), 96, 96));
        }
        latestApp.put("version", "1.0.1");
        latestApp.put("upgrade_time", "2024-01-01");
        latestApp.put("required", "n");
        latestApp.put("url", "btweigh-1.0.1.apk");
        files.put("/btweigh/apk/btweigh-1.0.1.apk", "stand-in apk 1.0.1".getBytes(StandardCharsets.UTF_8));
        for (String page : new String[]{"/help/question.html", "/help/license_zh.html", "/help/license_en.html"}) {
            files.put(page, page(page.startsWith("/help/license") ? "Licence and privacy" : "Questions and answers"));
        }
    }

    private static Map<String, Object> productInfo(String name, String contact) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("phone", "+00 000 0000");
        m.put("address", "Stand-in street 1");
        m.put("contact", contact);
        return m;
    }

    private static byte[] page(String title) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>Page served by the stand-in server.</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] png(Color color, int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.p = ex.getRequestURI().getRawPath().split("/");
        r.body = readAll(ex.getRequestBody());
        try {
            if (r.method.equals("GET") && serveFile(ex, ex.getRequestURI().getRawPath())) {
                return;
            }
            parse(ex, r);
            Object data = route(ex, r);
            reply(ex, 200, "ok", data);
        } catch (ApiError e) {
            if (e.code == 404) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
            } else {
                reply(ex, e.code, e.getMessage(), null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, String.valueOf(e), null);
        }
    }

    private void reply(HttpExchange ex, int code, String msg, Object data) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("data", data);
        byte[] bytes = json.writeValueAsBytes(answer);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Serves stored files; /f0/static/name.WxH is name scaled to W x H. */
    private boolean serveFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes = files.get(path);
        if (bytes == null && path.contains("/ScaleOfficial/service/") && path.endsWith("/index.html")) {
            bytes = page("Activities");// the portal pages
        }
        Matcher size = Pattern.compile("^(/f0/static/.+)\\.(\\d+)x(\\d+)$").matcher(path);
        if (bytes == null && size.matches() && files.containsKey(size.group(1))) {
            bytes = files.get(size.group(1));
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image != null) {
                int w = Integer.parseInt(size.group(2)), h = Integer.parseInt(size.group(3));
                BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = scaled.createGraphics();
                g.drawImage(image, 0, 0, w, h, null);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(scaled, "jpg", out);
                bytes = out.toByteArray();
            }
        }
        if (bytes == null) {
            return false;
        }
        String type = path.endsWith(".html") ? "text/html; charset=utf-8" : path.endsWith(".png") ? "image/png"
                : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
        return true;
    }

    @SuppressWarnings("unchecked")
    private void parse(HttpExchange ex, Req r) throws IOException {
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                r.query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/json") && r.body.length > 0) {
            Object parsed = json.readValue(r.body, Object.class);
            if (parsed instanceof Map) {
                r.params.putAll((Map<String, Object>) parsed);
            }
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            String text = new String(r.body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = part.substring(0, headerEnd);
                byte[] content = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) {
                    continue;
                }
                if (fileName.find()) {
                    r.files.put(name.group(1), content);
                    r.fileNames.put(name.group(1), fileName.group(1));
                } else {
                    r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
        }
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        Matcher sid = Pattern.compile("sid=([^;]+)").matcher(cookie == null ? "" : cookie);
        if (sid.find() && sessions.containsKey(sid.group(1))) {
            r.account = accounts.get(sessions.get(sid.group(1)));
        }
    }

    private Object route(HttpExchange ex, Req r) throws IOException {
        String[] p = r.p;
        String base = p.length > 2 ? p[1] + "/" + p[2] : "";
        String m = r.method;
        switch (base) {
            case "f0/vericode":
                return allow(m, "POST") ? vericode(r) : null;
            case "f0/pwdreset":
                return allow(m, "POST") ? pwdreset(r) : null;
            case "f0/account":
                if (p.length > 3 && p[3].equals("login")) {
                    return allow(m, "POST") ? login(ex, r) : null;
                }
                if (p.length > 3 && p[3].equals("regist")) {
                    return allow(m, "POST") ? register(ex, r) : null;
                }
                if (p.length > 4 && p[3].equals("pwd")) {
                    return allow(m, "POST") ? changePassword(r) : null;
                }
                return allow(m, "POST") ? units(r) : null;
            case "f0/third":
                return m.equals("PUT") && p.length > 4 ? bind(r, p[3], p[4]) : allow(m, "DELETE") ? unbind(r, p[3]) : null;
            case "f0/roles":
                return allow(m, "GET") ? rolesOf(session(r)) : null;
            case "f0/role":
                if (p.length == 3) {
                    return allow(m, "PUT") ? createRole(r) : null;
                }
                return m.equals("DELETE") ? deleteRole(r, role(r, p[3])) : allow(m, "POST") ? updateRole(r, role(r, p[3])) : null;
            case "f0/preg":
                return allow(m, "GET") ? pregsOf(role(r, p[3])) : null;
            case "f0/mdata":
                if (m.equals("DELETE") && p.length > 4) {
                    return deleteRecords(r, p[4]);
                }
                return m.equals("GET") ? getRecords(r) : m.equals("PUT") ? putRecords(r) : allow(m, "POST") ? postRecords(r) : null;
            case "f0/config":
                return allow(m, "POST") ? saveReminders(r) : null;
            case "v2/product":
                return allow(m, "GET") ? product(p[3]) : null;
            case "f0/latestapp":
                return allow(m, "GET") ? latestApp(r) : null;
            case "f0/diary":
                if (p.length > 3) {
                    return allow(m, "GET") ? diaryStats(r) : null;
                }
                return diary(r);
            case "f0/static":
                if (m.equals("GET")) {
                    throw new ApiError(404, "no such file");
                }
                return allow(m, "PUT") ? upload(r) : null;
            case "f0/feedback":
                return m.equals("PUT") ? submitFeedback(r) : allow(m, "GET") ? feedbackOf(r, p.length > 3 ? p[3] : null) : null;
            case "admin/feedback":
                return allow(m, "POST") && p.length > 4 ? replyFeedback(r, p[3]) : null;
            case "f0/broadcastlist":
                return allow(m, "GET") ? broadcasts(r, p[3]) : null;
            case "f0/acomment":
                return m.equals("PUT") ? addComment(r, article(p[3])) : allow(m, "GET") ? commentsOf(r, article(p[3])) : null;
            case "f0/alike":
                if (p.length > 4 && p[3].equals("toggle")) {
                    return allow(m, "GET") ? toggleLike(r, article(p[4])) : null;
                }
                return allow(m, "GET") ? liked(r, article(p[3])) : null;
            case "f0/nlikes":
                return allow(m, "GET") ? count("nlikes", article(p[3])) : null;
            case "f0/ncomments":
                return allow(m, "GET") ? count("ncomments", article(p[3])) : null;
            default:
                throw new ApiError(404, "not found");
        }
    }

    private static boolean allow(String method, String expected) {
        if (!method.equals(expected)) {
            throw new ApiError(405, "method not allowed");
        }
        return true;
    }

    // ---- accounts and sessions

    private Map<String, Object> session(Req r) {
        if (r.account == null) {
            throw new ApiError(2, "session unknown");
        }
        return r.account;
    }

    private static String text(Map<String, ?> params, String key) {
        Object v = params.get(key);
        return v == null || v.toString().isEmpty() ? null : v.toString();
    }

    private static String need(Map<String, ?> params, String key) {
        String v = text(params, key);
        if (v == null) {
            throw new ApiError(101, "missing " + key);
        }
        return v;
    }

    private static long num(Object v, long def) {
        return v == null || v.toString().isEmpty() ? def : (long) Double.parseDouble(v.toString());
    }

    private Map<String, Object> byUid(String uid) {
        for (Map<String, Object> a : accounts.values()) {
            if (uid.equals(a.get("phone")) || uid.equals(a.get("email"))) {
                return a;
            }
        }
        return null;
    }

    private Map<String, Object> byField(String field, String value) {
        for (Map<String, Object> a : accounts.values()) {
            if (value.equals(a.get(field))) {
                return a;
            }
        }
        return null;
    }

    private Map<String, Object> newAccount(String field, String value) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", nextId++);
        a.put(field, value);
        a.put("weight_unit", "kg");
        a.put("length_unit", "cm");
        accounts.put((Long) a.get("id"), a);
        return a;
    }

    private void checkCode(String uid, String code) {
        if (code == null || !code.equals(codes.get(uid))) {
            throw new ApiError(105, "wrong verification code");
        }
        codes.remove(uid);
    }

    private Object vericode(Req r) {
        String uid = need(r.params, "uid");
        long flag = num(r.params.get("flag"), 0);
        if (flag == 0 && byUid(uid) != null) {
            throw new ApiError(102, "account already registered");
        }
        if (flag == 1 && byUid(uid) == null) {
            throw new ApiError(103, "no such account");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(uid, code);
        System.out.println("verification code for " + uid + ": " + code);
        return null;
    }

    private Object register(HttpExchange ex, Req r) {
        String uid = need(r.params, "uid");
        String password = need(r.params, "password");
        if (byUid(uid) != null) {
            throw new ApiError(102, "account already registered");
        }
        checkCode(uid, text(r.params, "vericode"));
        Map<String, Object> a = newAccount(uid.contains("@") ? "email" : "phone", uid);
        a.put("email", uid); // the log-in name
        passwords.put((Long) a.get("id"), password);
        return startSession(ex, a);
    }

    private Object login(HttpExchange ex, Req r) {
        Map<String, Object> a;
        String uid = text(r.params, "uid");
        if (uid != null) {
            a = byUid(uid);
            if (a == null) {
                throw new ApiError(103, "no such account");
            }
            if (!String.valueOf(r.params.get("password")).equals(passwords.get(a.get("id")))) {
                throw new ApiError(104, "wrong password");
            }
        } else {
            String field = null;
            for (String t : THIRD) {
                if (text(r.params, t) != null) {
                    field = t;
                }
            }
            if (field == null) {
                throw new ApiError(101, "missing uid");
            }
            need(r.params, "access_token");
            a = byField(field, text(r.params, field));
            if (a == null) {
                a = newAccount(field, text(r.params, field));
            }
        }
        return startSession(ex, a);
    }

    private Object startSession(HttpExchange ex, Map<String, Object> account) {
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, (Long) account.get("id"));
        ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("account", account);
        List<Object> own = reminders.get(account.get("id"));
        info.put("remind", own == null ? 0 : own.size());
        return info;
    }

    private Object pwdreset(Req r) {
        String uid = need(r.params, "uid");
        String password = need(r.params, "password");
        Map<String, Object> a = byUid(uid);
        if (a == null) {
            throw new ApiError(103, "no such account");
        }
        checkCode(uid, text(r.params, "vericode"));
        passwords.put((Long) a.get("id"), password);
        return null;
    }

    private Object changePassword(Req r) {
        Map<String, Object> a = session(r);
        if (!String.valueOf(r.params.get("oldpwd")).equals(passwords.get(a.get("id")))) {
            throw new ApiError(105, "wrong old password");
        }
        passwords.put((Long) a.get("id"), need(r.params, "newpwd"));
        return null;
    }

    private Object units(Req r) {
        Map<String, Object> a = session(r);
        Map<String, Object> changed = new LinkedHashMap<>();
        for (String key : new String[]{"weight_unit", "length_unit"}) {
            if (text(r.params, key) != null) {
                a.put(key, text(r.params, key));
            }
            changed.put(key, a.get(key));
        }
        return changed;
    }

    private Object bind(Req r, String type, String value) {
        Map<String, Object> a = session(r);
        if (type.equals("phone")) {
            Map<String, Object> other = byUid(value);
            if (other != null && other != a) {
                throw new ApiError(102, "account already registered");
            }
            checkCode(value, text(r.params, "vericode"));
            a.put("phone", value);
            a.put("email", value); // the log-in name from now on
            if (text(r.params, "password") != null) {
                passwords.put((Long) a.get("id"), text(r.params, "password"));
            }
        } else if (THIRD.contains(type)) {
            Map<String, Object> other = byField(type, value);
            if (other != null && other != a) {
                throw new ApiError(106, "bound to another account");
            }
            a.put(type, value);
        } else {
            throw new ApiError(101, "unknown type " + type);
        }
        return a;
    }

    private Object unbind(Req r, String type) {
        Map<String, Object> a = session(r);
        if (!THIRD.contains(type)) {
            throw new ApiError(101, "unknown type " + type);
        }
        a.remove(type);
        return null;
    }

    // ---- roles and pregnancies

    private Map<String, Object> role(Req r, String id) {
        Map<String, Object> role = roles.get(num(id, 0));
        if (role == null || !role.get("account_id").equals(session(r).get("id"))) {
            throw new ApiError(107, "no such role");
        }
        return role;
    }

    private List<Map<String, Object>> rolesOf(Map<String, Object> account) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> role : roles.values()) {
            if (role.get("account_id").equals(account.get("id"))) {
                list.add(withPregs(role));
            }
        }
        return list;
    }

    private Map<String, Object> withPregs(Map<String, Object> role) {
        Map<String, Object> copy = new LinkedHashMap<>(role);
        copy.put("pregs", pregsOf(role));
        return copy;
    }

    private List<Map<String, Object>> pregsOf(Map<String, Object> role) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> preg : pregs) {
            if (preg.get("roleid").equals(role.get("id"))) {
                list.add(preg);
            }
        }
        return list;
    }

    /** Applies the role fields present in params and returns them as stored. */
    private Map<String, Object> applyRoleFields(Map<String, Object> role, Map<String, Object> params) {
        Map<String, Object> changed = new LinkedHashMap<>();
        for (String key : params.keySet()) {
            String v = text(params, key);
            if (v == null) {
                continue;
            }
            if (ROLE_INT.contains(key)) {
                role.put(key, (int) num(v, 0));
            } else if (ROLE_FLOAT.contains(key)) {
                role.put(key, Float.parseFloat(v));
            } else if (ROLE_TEXT.contains(key)) {
                role.put(key, v);
            } else {
                continue;
            }
            changed.put(key, role.get(key));
        }
        role.put("modify_ts", System.currentTimeMillis());
        return changed;
    }

    private void saveIcon(Req r, Map<String, Object> role) {
        byte[] icon = r.files.get("icon");
        if (icon != null) {
            String name = "icon/" + UUID.randomUUID() + extension(r.fileNames.get("icon"));
            files.put("/f0/static/" + name, icon);
            role.put("icon", name);
        }
    }

    private static String extension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? ".jpg" : fileName.substring(dot);
    }

    private Object createRole(Req r) {
        Map<String, Object> a = session(r);
        need(r.params, "nickname");
        Map<String, Object> role = new LinkedHashMap<>();
        role.put("id", nextId++);
        role.put("account_id", a.get("id"));
        role.put("main", rolesOf(a).isEmpty() ? "y" : "n");
        role.put("create_ts", System.currentTimeMillis());
        applyRoleFields(role, r.params);
        saveIcon(r, role);
        roles.put((Long) role.get("id"), role);
        if (num(role.get("roletype"), 0) == 2 && role.get("edd") != null) {
            newPreg(role, r.params);
        }
        return withPregs(role);
    }

    private Map<String, Object> newPreg(Map<String, Object> role, Map<String, Object> params) {
        for (Map<String, Object> other : pregsOf(role)) {
            other.put("active", "n");
        }
        Map<String, Object> preg = new LinkedHashMap<>();
        preg.put("id", nextId++);
        preg.put("account_id", role.get("account_id"));
        preg.put("roleid", role.get("id"));
        preg.put("p_uuid", UUID.randomUUID().toString());
        preg.put("r_uuid", String.valueOf(role.get("id")));
        preg.put("active", "y");
        applyPregFields(preg, params);
        pregs.add(preg);
        return preg;
    }

    private static void applyPregFields(Map<String, Object> preg, Map<String, Object> params) {
        for (String key : new String[]{"edd", "dd"}) {
            if (text(params, key) != null) {
                preg.put(key, text(params, key));
            }
        }
        for (String key : new String[]{"prepreg_weight", "postdlv_weight"}) {
            if (text(params, key) != null) {
                preg.put(key, Float.parseFloat(text(params, key)));
            }
        }
        preg.put("updatets", System.currentTimeMillis());
    }

    /**
     * Plain role fields are set and echoed. preg_action "init" answers {query} when the role has an
     * undelivered, inactive pregnancy, else acts as "create"; "create" starts a new active pregnancy,
     * "merge" reactivates p_uuid, "update" (or a bare p_uuid) changes it; dd marks the delivery (roletype 3);
     * roletype 0 with p_uuid ends that pregnancy undelivered (inactive), so a later "init" asks about it.
     */
    private Object updateRole(Req r, Map<String, Object> role) {
        if (!r.files.isEmpty()) {
            saveIcon(r, role);
            return withPregs(role);
        }
        Map<String, Object> changed = applyRoleFields(role, r.params);
        String action = text(r.params, "preg_action");
        String puuid = text(r.params, "p_uuid");
        if ("init".equals(action)) {
            for (Map<String, Object> preg : pregsOf(role)) {
                if (!"y".equals(preg.get("active")) && preg.get("dd") == null) {
                    Map<String, Object> query = new LinkedHashMap<>();
                    query.put("query", preg);
                    return query;
                }
            }
            action = "create";
        }
        if ("create".equals(action)) {
            newPreg(role, r.params);
            role.put("roletype", 2);
        } else if (puuid != null) {
            Map<String, Object> preg = null;
            for (Map<String, Object> candidate : pregsOf(role)) {
                if (puuid.equals(candidate.get("p_uuid"))) {
                    preg = candidate;
                }
            }
            if (preg == null) {
                throw new ApiError(107, "no such pregnancy");
            }
            applyPregFields(preg, r.params);
            if ("merge".equals(action)) {
                for (Map<String, Object> other : pregsOf(role)) {
                    other.put("active", other == preg ? "y" : "n");
                }
                role.put("roletype", 2);
            }
            if (text(r.params, "dd") != null) {
                role.put("roletype", 3);
            }
            if (text(r.params, "roletype") != null && num(role.get("roletype"), 0) == 0) {
                preg.put("active", "n");
            }
        }
        if (action != null || puuid != null) {
            changed.put("roletype", role.get("roletype"));
            changed.put("pregs", pregsOf(role));
        }
        return changed;
    }

    private Object deleteRole(Req r, Map<String, Object> role) {
        roles.remove(role.get("id"));
        pregs.removeIf(preg -> preg.get("roleid").equals(role.get("id")));
        records.values().removeIf(rec -> num(rec.get("role_id"), 0) == (Long) role.get("id"));
        return null;
    }

    // ---- measurement data

    private static Map<String, Object> view(Map<String, Object> record) {
        Map<String, Object> copy = new LinkedHashMap<>(record);
        copy.remove("modified");
        copy.remove("deleted");
        return copy;
    }

    private boolean owned(Req r, Map<String, Object> record) {
        return record != null && record.get("account_id").equals(session(r).get("id"));
    }

    private Object getRecords(Req r) {
        session(r);
        long roleId = num(r.query.get("role_id"), 0), start = num(r.query.get("start"), 0), end = num(r.query.get("end"), 0);
        long cnt = num(r.query.get("cnt"), Long.MAX_VALUE);
        String mtype = r.query.get("mtype");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> rec : records.values()) {
            long ts = num(rec.get("measure_ts"), 0);
            if (owned(r, rec) && !Boolean.TRUE.equals(rec.get("deleted")) && (roleId == 0 || num(rec.get("role_id"), 0) == roleId)
                    && (mtype == null || mtype.isEmpty() || mtype.equals(rec.get("mtype"))) && ts >= start && (end == 0 || ts < end)) {
                list.add(view(rec));
            }
        }
        list.sort(Comparator.comparingLong((Map<String, Object> rec) -> num(rec.get("measure_ts"), 0)).reversed());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("mtype", mtype);
        answer.put("role_id", roleId);
        answer.put("lastsync", System.currentTimeMillis());
        answer.put("mdata", list.subList(0, (int) Math.min(cnt, list.size())));
        return answer;
    }

    @SuppressWarnings("unchecked")
    private Object putRecords(Req r) {
        Map<String, Object> a = session(r);
        if (!(r.params.get("mdata") instanceof List)) {
            throw new ApiError(101, "missing mdata");
        }
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Map<String, Object> item : (List<Map<String, Object>>) r.params.get("mdata")) {
            role(r, String.valueOf(item.get("role_id")));
            Map<String, Object> rec = records.get(num(item.get("id"), 0));
            for (Map<String, Object> other : records.values()) {
                if (rec == null && owned(r, other) && other.get("role_id").toString().equals(item.get("role_id").toString())
                        && num(other.get("measure_ts"), 0) == num(item.get("measure_ts"), 0)) {
                    rec = other;
                }
            }
            if (!owned(r, rec)) {
                rec = new LinkedHashMap<>();
                rec.put("id", nextId++);
            }
            long id = (Long) rec.get("id");
            rec.putAll(item);
            rec.put("id", id);
            rec.put("account_id", a.get("id"));
            rec.put("deleted", num(item.get("delete"), 0) == 1);
            rec.put("modified", System.currentTimeMillis());
            records.put(id, rec);
            Map<String, Object> ids = new LinkedHashMap<>();
            ids.put("id", id);
            ids.put("role_id", rec.get("role_id"));
            ids.put("mtype", rec.get("mtype"));
            ids.put("measure_ts", rec.get("measure_ts"));
            answer.add(ids);
        }
        return answer;
    }

    /** action=sync: ids added and deleted ([measure_ts, id] each) since lastsync; action=download: records by id. */
    private Object postRecords(Req r) {
        session(r);
        String action = need(r.params, "action");
        String mtype = text(r.params, "mtype");
        if (action.equals("download")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object id : (List<?>) r.params.get("mids")) {
                Map<String, Object> rec = records.get(num(id, 0));
                if (owned(r, rec) && !Boolean.TRUE.equals(rec.get("deleted")) && (mtype == null || mtype.equals(rec.get("mtype")))) {
                    list.add(view(rec));
                }
            }
            list.sort(Comparator.comparingLong((Map<String, Object> rec) -> num(rec.get("measure_ts"), 0)).reversed());
            return list;
        }
        if (!action.equals("sync")) {
            throw new ApiError(101, "unknown action " + action);
        }
        long roleId = num(r.params.get("role_id"), 0), start = num(r.params.get("start"), 0), end = num(r.params.get("end"), 0);
        long lastsync = num(r.params.get("lastsync"), 0);
        List<List<Object>> added = new ArrayList<>(), deleted = new ArrayList<>();
        for (Map<String, Object> rec : records.values()) {
            long ts = num(rec.get("measure_ts"), 0);
            if (owned(r, rec) && num(rec.get("role_id"), 0) == roleId && (mtype == null || mtype.equals(rec.get("mtype")))
                    && num(rec.get("modified"), 0) > lastsync && ts >= start && (end == 0 || ts <= end)) {
                if (Boolean.TRUE.equals(rec.get("deleted"))) {
                    deleted.add(Arrays.asList(ts, rec.get("id")));
                } else {
                    added.add(Arrays.asList(ts, rec.get("id")));
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("role_id", roleId);
        answer.put("lastsync", System.currentTimeMillis());
        answer.put("added", added);
        answer.put("deleted", deleted);
        return answer;
    }

    private Object deleteRecords(Req r, String ids) {
        session(r);
        for (String id : ids.split("-")) {
            Map<String, Object> rec = records.get(num(id, 0));
            if (owned(r, rec)) {
                rec.put("deleted", true);
                rec.put("modified", System.currentTimeMillis());
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Object saveReminders(Req r) {
        Map<String, Object> a = session(r);
        if (!(r.params.get("reminders") instanceof List)) {
            throw new ApiError(101, "missing reminders");
        }
        reminders.put((Long) a.get("id"), (List<Object>) r.params.get("reminders"));
        return null;
    }

    // ---- product and app version

    private Object product(String id) {
        Map<String, Object> product = products.get(num(id, 0));
        if (product == null) {
            throw new ApiError(107, "no such product");
        }
        return product;
    }

    private Object latestApp(Req r) {
        String[] have = need(r.query, "version").split("\\."), latest = latestApp.get("version").toString().split("\\.");
        for (int i = 0; i < Math.max(have.length, latest.length); i++) {
            long h = i < have.length ? num(have[i].replaceAll("\\D", ""), 0) : 0;
            long l = i < latest.length ? num(latest[i], 0) : 0;
            if (h != l) {
                if (h > l) {
                    break;
                }
                return latestApp;
            }
        }
        throw new ApiError(304, "no newer version");
    }

    // ---- diaries and files

    private Object upload(Req r) {
        session(r);
        if (r.body.length == 0) {
            throw new ApiError(101, "empty file");
        }
        String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        files.put("/f0/static/" + name, r.body);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("path", name);
        return answer;
    }

    private List<Map<String, Object>> diariesOf(Map<String, Object> account) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> d : diaries) {
            if (d.get("account_id").equals(account.get("id"))) {
                list.add(d);
            }
        }
        list.sort(Comparator.comparingLong((Map<String, Object> d) -> (Long) d.get("ts")).reversed());
        return list;
    }

    private Map<String, Object> findDiary(Map<String, Object> account, String uuid) {
        for (Map<String, Object> d : diariesOf(account)) {
            if (d.get("d_uuid").equals(uuid)) {
                return d;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void applyDiary(Map<String, Object> d, Map<String, Object> params) {
        d.put("content", params.get("content"));
        d.put("pics", params.get("pics") == null ? new ArrayList<>() : params.get("pics"));
        List<Object> rids = params.get("rids") instanceof List ? (List<Object>) params.get("rids") : new ArrayList<>();
        List<Map<String, Object>> diaryRoles = new ArrayList<>();
        for (Object rid : rids) {
            Map<String, Object> role = roles.get(num(rid, 0));
            if (role != null) {
                Map<String, Object> dr = new LinkedHashMap<>();
                dr.put("id", role.get("id"));
                dr.put("nickname", role.get("nickname"));
                dr.put("birthday", role.get("birthday"));
                diaryRoles.add(dr);
            }
        }
        d.put("rids", rids);
        d.put("roles", diaryRoles);
    }

    /** GET filters by d_uuid (comma list), ts_start, ts_end and cnt (the cnt entries nearest the given bound). */
    private Object diary(Req r) {
        Map<String, Object> a = session(r);
        switch (r.method) {
            case "POST": {
                String uuid = need(r.params, "d_uuid");
                if (findDiary(a, uuid) != null) {
                    throw new ApiError(302, "diary already exists");
                }
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("id", nextId++);
                d.put("d_uuid", uuid);
                d.put("account_id", a.get("id"));
                d.put("ts", System.currentTimeMillis());
                applyDiary(d, r.params);
                diaries.add(d);
                return null;
            }
            case "PUT": {
                Map<String, Object> d = findDiary(a, need(r.params, "d_uuid"));
                if (d == null) {
                    throw new ApiError(107, "no such diary");
                }
                applyDiary(d, r.params);
                return null;
            }
            case "DELETE":
                for (String uuid : need(r.query, "d_uuid").split(",")) {
                    diaries.remove(findDiary(a, uuid));
                }
                return null;
            case "GET": {
                String uuids = r.query.get("d_uuid");
                long tsStart = num(r.query.get("ts_start"), 0), tsEnd = num(r.query.get("ts_end"), 0);
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> d : diariesOf(a)) {
                    long ts = (Long) d.get("ts");
                    if ((uuids == null || Arrays.asList(uuids.split(",")).contains(d.get("d_uuid")))
                            && (tsStart == 0 || ts > tsStart) && (tsEnd == 0 || ts < tsEnd)) {
                        list.add(d);
                    }
                }
                int cnt = (int) Math.min(num(r.query.get("cnt"), list.size()), list.size());
                return tsStart > 0 && tsEnd == 0 ? list.subList(list.size() - cnt, list.size()) : list.subList(0, cnt);
            }
            default:
                throw new ApiError(405, "method not allowed");
        }
    }

    private Object diaryStats(Req r) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy MM");
        Set<String> months = new TreeSet<>(Collections.reverseOrder());
        for (Map<String, Object> d : diariesOf(session(r))) {
            months.add(format.format(new Date((Long) d.get("ts"))));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String ym : months) {
            Map<String, Object> date = new LinkedHashMap<>();
            date.put("ym", ym);
            list.add(date);
        }
        return list;
    }

    // ---- feedback

    private Object submitFeedback(Req r) {
        Map<String, Object> a = session(r);
        Map<String, Object> f = new LinkedHashMap<>();
        long id = nextId++;
        f.put("id", id);
        f.put("account_id", a.get("id"));
        f.put("content", need(r.params, "content"));
        f.put("contact", r.params.get("contact"));
        f.put("fid", r.params.get("fid"));
        f.put("ts", System.currentTimeMillis());
        f.put("status", "0");
        f.put("replies", new ArrayList<Map<String, Object>>());
        feedbacks.add(f);
        return id;
    }

    private Object feedbackOf(Req r, String fid) {
        Map<String, Object> a = session(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> f : feedbacks) {
            if (f.get("account_id").equals(a.get("id")) && (fid == null || f.get("id").toString().equals(fid))) {
                list.add(f);
            }
        }
        if (fid != null && list.isEmpty()) {
            throw new ApiError(107, "no such feedback");
        }
        return list;
    }

    /** The service desk's side: POST /admin/feedback/{id}/reply {content}. */
    @SuppressWarnings("unchecked")
    private Object replyFeedback(Req r, String id) {
        for (Map<String, Object> f : feedbacks) {
            if (f.get("id").toString().equals(id)) {
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("id", nextId++);
                reply.put("fid", f.get("id"));
                reply.put("account_id", f.get("account_id"));
                reply.put("content", need(r.params, "content"));
                reply.put("ts", System.currentTimeMillis());
                reply.put("rtype", 1);
                ((List<Map<String, Object>>) f.get("replies")).add(reply);
                f.put("status", "1");
                return reply;
            }
        }
        throw new ApiError(107, "no such feedback");
    }

    // ---- broadcasts (articles), comments and likes

    private Map<String, Object> article(String id) {
        Map<String, Object> a = articles.get(num(id, 0));
        if (a == null) {
            throw new ApiError(107, "no such article");
        }
        Map<String, Object> copy = new LinkedHashMap<>(a);
        copy.put("nlikes", likes.getOrDefault(num(id, 0), Collections.emptySet()).size());
        copy.put("ncomments", commentsOf(null, copy).size());
        return copy;
    }

    private Object broadcasts(Req r, String company) {
        long end = num(r.query.get("end"), 0), sex = num(r.query.get("sex"), 0), cnt = num(r.query.get("cnt"), 20);
        String category = r.query.get("categories");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : articles.values()) {
            if (a.get("company_id").toString().equals(company) && (end == 0 || (Long) a.get("ts") < end)
                    && (num(a.get("sex"), 0) == 0 || num(a.get("sex"), 0) == sex)
                    && (category == null || a.get("categories").toString().equals(category))) {
                list.add(article(a.get("id").toString()));
            }
        }
        list.sort(Comparator.comparingLong((Map<String, Object> a) -> (Long) a.get("ts")).reversed());
        return list.subList(0, (int) Math.min(cnt, list.size()));
    }

    private List<Map<String, Object>> commentsOf(Req r, Map<String, Object> article) {
        long lastid = r == null ? 0 : num(r.query.get("lastid"), 0), cnt = r == null ? Long.MAX_VALUE : num(r.query.get("cnt"), 20);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0 && list.size() < cnt; i--) {
            Map<String, Object> c = comments.get(i);
            if (c.get("bid").equals(article.get("id")) && (lastid == 0 || (Long) c.get("id") < lastid)) {
                list.add(c);
            }
        }
        return list;
    }

    private Object addComment(Req r, Map<String, Object> article) {
        Map<String, Object> a = session(r);
        Map<String, Object> c = new LinkedHashMap<>();
        long id = nextId++;
        c.put("id", id);
        c.put("bid", article.get("id"));
        c.put("content", need(r.params, "content"));
        c.put("ts", System.currentTimeMillis());
        for (Map<String, Object> role : rolesOf(a)) {
            if ("y".equals(role.get("main"))) {
                c.put("commenter_nickname", role.get("nickname"));
                c.put("commenter_icon", role.get("icon"));
            }
        }
        comments.add(c);
        return id;
    }

    private Object toggleLike(Req r, Map<String, Object> article) {
        Long account = (Long) session(r).get("id");
        Set<Long> set = likes.computeIfAbsent((Long) article.get("id"), k -> new HashSet<>());
        if (!set.remove(account)) {
            set.add(account);
        }
        return count("nlikes", article(article.get("id").toString()));
    }

    private Object liked(Req r, Map<String, Object> article) {
        if (!likes.getOrDefault(article.get("id"), Collections.emptySet()).contains(session(r).get("id"))) {
            return null;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("bid", article.get("id"));
        return answer;
    }

    private static Object count(String key, Map<String, Object> article) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("bid", article.get("id"));
        answer.put(key, article.get(key));
        return answer;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
