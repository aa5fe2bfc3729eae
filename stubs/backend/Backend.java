// Backend stand-in: a small working replacement for the picture-book lending club's PHP backend
// (http://<host>/index.php?m=…&c=…&a=…) that the app talks to and that cannot be had.
// Plain JDK HTTP server on 127.0.0.1; the app reaches it through the JVM proxy settings
// (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so it answers for every host name.
// State lives in memory, loaded fresh from seed.json at each start; thumbs and page images are
// the PNGs in img/, served under /uploadfile/ for any host.
// Start: java -cp target/classes backend.Backend 8080   Tests: Backend.start(0), port(), stop().
package backend;

import backend.Json.Row;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    static final String IMG = "http://www.picturebooks.example/uploadfile/";
    static final ZoneId TZ = ZoneId.of("Asia/Shanghai");
    static final String[] STATUS = {"绘本在库", "等待配送", "正在配送", "正在阅读", "已经归还"};

    private final HttpServer server;
    private final ExecutorService pool;
    private final Map<String, List<Row>> db = new LinkedHashMap<>();
    private Row version;

    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend listening on http://127.0.0.1:" + b.port()
                + " (set http.proxyHost=127.0.0.1 http.proxyPort=" + b.port() + ")");
    }

    private Backend(int port) throws IOException {
        load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    // ------------------------------------------------------------------ seed

    @SuppressWarnings("unchecked")
    private void load() throws IOException {
        Row seed;
        try (InputStream in = Backend.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IOException("/backend/seed.json is not on the class path");
            seed = (Row) resolveTimes(Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        version = (Row) seed.get("version");
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            if (!(e.getValue() instanceof List) || e.getKey().equals("stock")) continue;
            List<Row> rows = new ArrayList<>();
            for (Object o : (List<Object>) e.getValue()) rows.add((Row) o);
            db.put(e.getKey(), rows);
        }
        for (Object o : (List<Object>) seed.get("stock")) {
            List<Object> s = (List<Object>) o;
            t("stock").add(new Row().with("biaoshi", s.get(0)).with("hid", s.get(1)).with("num", s.get(2)));
        }
        for (Row o : t("orders")) {
            for (Object pid : (List<Object>) o.remove("books"))
                t("orderbooks").add(new Row().with("id", nextId("orderbooks", "id")).with("orderid", o.get("id")).with("pid", pid));
            orderDefaults(o);
        }
        for (Row u : t("members")) memberDefaults(u);
        for (Row p : t("plans")) for (String k : PLAN_KEYS) p.putIfAbsent(k, "0");
        t("exchanges");
    }

    /** "now+Nd" / "now-Nd" in the seed become Unix seconds relative to the start. */
    @SuppressWarnings("unchecked")
    private static Object resolveTimes(Object o) {
        if (o instanceof Row) ((Row) o).replaceAll((k, v) -> resolveTimes(v));
        else if (o instanceof List) ((List<Object>) o).replaceAll(Backend::resolveTimes);
        else if (o instanceof String && ((String) o).matches("now[+-]\\d+d")) {
            String s = (String) o;
            return now() + Long.parseLong(s.substring(3, s.length() - 1)) * 86400;
        }
        return o;
    }

    private static void memberDefaults(Row u) {
        for (String k : "email nickname sex realname mobile babyname babybirth address1 address2 memo cardno recommend_uname".split(" "))
            u.putIfAbsent(k, "");
        for (String k : "region1 region2 point planid scount validtime waketime sleeptime areaid".split(" "))
            u.putIfAbsent(k, 0L);
        u.putIfAbsent("zentime", "0");
        u.putIfAbsent("zencount", "0");
        u.putIfAbsent("regdate", now());
        u.putIfAbsent("lastdate", u.get("regdate"));
    }

    private void orderDefaults(Row o) {
        Row st = find("stations", "biaoshi", o.get("biaoshi"));
        Row pr = st == null ? null : find("provinces", "id", st.get("areaid"));
        o.putIfAbsent("city", pr == null ? "" : pr.s("name"));
        for (String k : "region address people mobile memo adminmemo".split(" ")) o.putIfAbsent(k, "");
        o.putIfAbsent("week", "1");
        o.putIfAbsent("is_js", "0");
        o.putIfAbsent("inputtime", now());
        o.putIfAbsent("lastoptime", o.get("inputtime"));
        o.putIfAbsent("orderstr", DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
                .format(Instant.ofEpochSecond(o.l("inputtime")).atZone(TZ)) + o.s("id"));
        o.putIfAbsent("amount", String.valueOf(books(o).size()));
    }

    // ------------------------------------------------------------------ http

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/uploadfile/") && path.endsWith(".png") && !path.contains("..")) {
                try (InputStream in = Backend.class.getResourceAsStream("/backend/img/" + path.substring(12))) {
                    if (in != null) {
                        send(ex, 200, "image/png", in.readAllBytes());
                        return;
                    }
                }
            }
            Object reply = null;
            if (path.equals("/index.php") || path.equals("/")) {
                Map<String, Object> q = form(uri.getRawQuery());
                Req r = new Req(form(new String(body, StandardCharsets.UTF_8)));
                synchronized (this) {
                    reply = route(str(q.get("m")) + "/" + str(q.get("c")) + "/" + str(q.get("a")), r);
                }
            }
            if (reply == null) {
                send(ex, 404, "application/json; charset=utf-8", Json.write(err(404, "没有这个接口")).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", Json.write(err(500, "服务器错误：" + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** Decodes a query or x-www-form-urlencoded body, PHP style: info[0][f_hid] nests maps. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> form(String raw) {
        Map<String, Object> into = new LinkedHashMap<>();
        if (raw == null) return into;
        Pattern brackets = Pattern.compile("\\[([^\\]]*)\\]");
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = dec(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : dec(pair.substring(eq + 1));
            List<String> path = new ArrayList<>();
            int b = k.indexOf('[');
            if (b <= 0 || !k.endsWith("]")) path.add(k);
            else {
                path.add(k.substring(0, b));
                Matcher m = brackets.matcher(k.substring(b));
                while (m.find()) path.add(m.group(1));
            }
            Map<String, Object> cur = into;
            for (int i = 0; i < path.size() - 1; i++) {
                Object n = cur.get(path.get(i));
                if (!(n instanceof Map)) cur.put(path.get(i), n = new LinkedHashMap<String, Object>());
                cur = (Map<String, Object>) n;
            }
            String last = path.get(path.size() - 1);
            cur.put(last.isEmpty() ? String.valueOf(cur.size()) : last, v);
        }
        return into;
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String str(Object o) {
        return o instanceof String ? (String) o : "";
    }

    /** The decoded form of one request. */
    static final class Req {
        final Map<String, Object> f;

        Req(Map<String, Object> f) {
            this.f = f;
        }

        /** The value at the path, or null if absent. */
        @SuppressWarnings("unchecked")
        String opt(String... path) {
            Object o = f;
            for (String p : path) o = o instanceof Map ? ((Map<String, Object>) o).get(p) : null;
            return o instanceof String ? (String) o : null;
        }

        String s(String... path) {
            String v = opt(path);
            return v == null ? "" : v.trim();
        }

        long l(String... path) {
            try {
                return Long.parseLong(s(path));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int page() {
            return (int) Math.max(1, l("page"));
        }
    }

    // ------------------------------------------------------------------ routing

    private Object route(String key, Req r) {
        switch (key) {
            case "member/mindex/public_login": return login(r);
            case "member/mindex/public_huiben_search": return huibenSearch(r);
            case "member/mindex/public_huiben_one": return huibenOne(r);
            case "member/mindex/public_getarea": return getArea(r);
            case "member/mindex/public_getsheng": return pickAll(t("provinces"), "name", "id");
            case "member/mindex/public_fenzhan_plan": return fenzhanPlan(r);
            case "member/mindex/public_m_edit": return memberEdit(r);
            case "member/mindex/public_checkveriosn": return ok("").with("comment", version.pick("msg", "version", "url"));
            case "member/mindex/public_about": return pages("about");
            case "member/mindex/public_member_one": return memberOne(r);
            case "member/mindex/public_member_plan": return memberPlan(r);
            case "member/mindex/public_update_pwd": return updatePwd(r);
            case "member/mindex/public_huib_prop": return pickAll(t("props"), "id", "title");
            case "member/mindex/public_huib_prop_val": return propVal(r);
            case "member/morder/history": return history(r);
            case "member/morder/prize": return prize(r);
            case "member/morder/myrate": return myRate(r);
            case "member/morder/collect_do": return collect(r);
            case "member/morder/cart": return cart(r);
            case "member/morder/dorate": return doRate(r);
            case "fenzhan/mfenadmin/index_news": return indexNews(r);
            case "fenzhan/mfenadmin/newslib": return newslib(r);
            case "fenzhan/mfenadmin/openarea": return openArea(r);
            case "fenzhan/mfenadmin/member": return stationMember(r);
            case "fenzhan/mfenadmin/public_plan": return publicPlan(r);
            case "fenzhan/mfenadmin/news_type": return list(pickAll(filter(t("newscats"), "biaoshi", r.s("biaoshi")), "catid", "catname"));
            case "fenzhan/mfenadmin/order": return order(r);
            case "fenzhan/mfenadmin/book_import": return bookImport(r);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ helpers

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private List<Row> t(String name) {
        return db.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private Row find(String table, String key, Object value) {
        String v = String.valueOf(value).trim();
        for (Row row : t(table)) if (row.s(key).equals(v)) return row;
        return null;
    }

    private static List<Row> filter(List<Row> rows, String key, String value) {
        List<Row> out = new ArrayList<>();
        for (Row row : rows) if (row.s(key).equals(value)) out.add(row);
        return out;
    }

    private long nextId(String table, String key) {
        long max = 0;
        for (Row row : t(table)) max = Math.max(max, row.l(key));
        return max + 1;
    }

    private static List<Row> pickAll(List<Row> rows, String... keys) {
        List<Row> out = new ArrayList<>();
        for (Row row : rows) out.add(row.pick(keys));
        return out;
    }

    private static Row ok(String msg) {
        return new Row().with("returncode", 0).with("msg", msg);
    }

    private static Row err(int code, String msg) {
        return new Row().with("returncode", code).with("msg", msg);
    }

    private static Row list(List<Row> items) {
        return list(items, items.size());
    }

    private static Row list(List<Row> items, int total) {
        return ok("").with("comment", new Row().with("total", total).with("data", items));
    }

    /** One page of rows: page from 1, pagesize def when absent. */
    private static List<Row> page(List<Row> all, Req r, int def) {
        int size = (int) r.l("pagesize");
        if (size <= 0) size = def;
        long from = Math.min(all.size(), (long) (r.page() - 1) * size);
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    private static Row paged(List<Row> all, Req r, int def) {
        return list(page(all, r, def), all.size());
    }

    private static List<Row> newestFirst(List<Row> rows, String timeKey) {
        List<Row> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingLong((Row x) -> x.l(timeKey)).thenComparingLong(x -> x.l("id")).reversed());
        return out;
    }

    private static String b64(String html) {
        return Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8));
    }

    private static String thumb(Row row) {
        return row.s("thumb").isEmpty() ? "" : IMG + row.s("thumb") + ".png";
    }

    private static boolean isInt(String s) {
        return s.matches("\\d{1,9}");
    }

    private Row member(Req r) {
        return find("members", "userid", r.s("userid"));
    }

    private Row planOf(Row u) {
        return u.l("planid") == 0 ? null : find("plans", "id", u.get("planid"));
    }

    private Row stock(String biaoshi, Object hid) {
        for (Row s : t("stock")) if (s.s("biaoshi").equals(biaoshi) && s.s("hid").equals(String.valueOf(hid))) return s;
        return null;
    }

    private List<Row> books(Row order) {
        return filter(t("orderbooks"), "orderid", order.s("id"));
    }

    // ------------------------------------------------------------------ member/mindex

    private Object login(Req r) {
        Row u = find("members", "username", r.s("username"));
        if (r.s("username").isEmpty() || u == null) return err(1, "用户名不存在");
        if (!u.s("password").equals(r.s("password"))) return err(2, "密码错误");
        u.put("lastdate", now());
        return ok("登录成功").with("comment", u.pick("userid", "username", "biaoshi", "usertype"));
    }

    private Row bookOut(Row b) {
        return b.pick("id", "title", "prop_zuo", "prop_fan", "ISBN", "ASIN", "description", "inputtime").with("thumb", thumb(b));
    }

    private Object huibenSearch(Req r) {
        String fz = r.s("fenzhan"), kw = r.s("keywords").toLowerCase(), isbn = r.s("isbn");
        String vid = r.s("valueid"), pid = r.s("prop_id");
        Row val = find("propvals", "id", vid);
        List<Row> out = new ArrayList<>();
        for (Row b : newestFirst(t("books"), "inputtime")) {
            if (!fz.isEmpty() && stock(fz, b.get("id")) == null) continue;
            if (!vid.isEmpty() && !vid.equals("0")) {
                if (val == null || !(pid.isEmpty() || val.s("propid").equals(pid))) continue;
                if (!((List<?>) b.get("vals")).toString().matches(".*\\b" + vid + "\\b.*")) continue;
            }
            String text = (b.s("title") + " " + b.s("prop_zuo") + " " + b.s("prop_fan") + " " + b.s("ISBN")).toLowerCase();
            if (!kw.isEmpty() && !text.contains(kw)) continue;
            if (!isbn.isEmpty() && !b.s("ISBN").contains(isbn) && !b.s("ASIN").equalsIgnoreCase(isbn)) continue;
            out.add(bookOut(b));
        }
        return paged(out, r, 15);
    }

    private Object huibenOne(Req r) {
        Row b = find("books", "id", r.s("hbid"));
        List<Row> out = new ArrayList<>();
        if (b == null) return out;
        List<Row> rates = new ArrayList<>(); // the book's reviews, for the book detail screen
        for (Row x : newestFirst(filter(t("rates"), "zid", b.s("id")), "inputtime")) {
            Row u = find("members", "userid", x.get("userid"));
            rates.add(x.pick("content", "inputtime").with("username", u == null ? "" : u.s("username")));
        }
        out.add(bookOut(b).with("hbid", b.get("id")).with("rate", rates));
        return out;
    }

    private Object getArea(Req r) {
        long area = r.l("search", "areaid");
        String name = r.s("search", "name");
        List<Row> out = new ArrayList<>();
        for (Row st : t("stations")) {
            if (area != 0 && st.l("areaid") != area) continue;
            if (!name.isEmpty() && !st.s("name").contains(name) && !st.s("biaoshi").equalsIgnoreCase(name)) continue;
            out.add(st.pick("id", "name", "biaoshi", "areaid"));
        }
        return out;
    }

    private static final String[] PLAN_KEYS = {"id", "name", "plan_point", "listorder", "memo", "week", "validday", "yeyid",
        "gui", "jieb", "jiec", "y_money", "m_price", "y_price", "biaoshi", "type", "inputtime"};

    private Object fenzhanPlan(Req r) {
        List<Row> plans = filter(t("plans"), "biaoshi", r.s("biaoshi"));
        plans.sort(Comparator.comparingLong((Row p) -> p.l("listorder")).thenComparingLong(p -> p.l("id")));
        return paged(pickAll(plans, PLAN_KEYS), r, 15);
    }

    /** Puts the member on a plan from today: borrowings = jiec, valid for validday days. */
    private void assignPlan(Row u, Row p, long start) {
        u.put("planid", p.l("id"));
        u.put("scount", p.l("jiec"));
        u.put("waketime", start);
        u.put("sleeptime", 0L);
        u.put("validtime", start + p.l("validday") * 86400);
    }

    private Object memberEdit(Req r) {
        Row u = member(r);
        if (u == null) return err(1, "会员不存在");
        String bs = r.s("biaoshi"), name = r.s("username"), planid = r.s("planid");
        String[] info = {"babyname", "babybirth", "realname", "sex", "memo", "address1", "address2"};
        if (r.opt("info", "region1") != null) {
            long reg1 = r.l("info", "region1"), reg2 = r.l("info", "region2");
            Row d1 = find("districts", "id", reg1), d2 = find("districts", "id", reg2);
            String st = bs.isEmpty() ? u.s("biaoshi") : bs;
            if (reg1 < 2 || d1 == null || !d1.s("biaoshi").equals(st) || (reg2 != 0 && (d2 == null || !d2.s("biaoshi").equals(st))))
                return err(1, "注册信息不完整，请认真填写！");
        } else if (u.s("usertype").equals("2")) {
            return err(1, "注册信息不完整，请认真填写！");
        }
        Row station = bs.isEmpty() ? null : find("stations", "biaoshi", bs);
        if (!bs.isEmpty() && station == null) return err(1, "分站不存在");
        if (u.s("usertype").equals("2") && station == null) return err(1, "注册信息不完整，请认真填写！");
        if (!u.s("usertype").equals("2") && station != null && !bs.equals(u.s("biaoshi"))) return err(1, "会员不属于该分站");
        Row plan = null;
        if (!planid.isEmpty() && !planid.equals("0")) {
            plan = find("plans", "id", planid);
            if (plan == null || !plan.s("biaoshi").equals(station == null ? u.s("biaoshi") : bs)) return err(1, "借阅计划不存在");
        }
        if (!name.isEmpty() && !name.equals(u.s("username"))) {
            if (find("members", "username", name) != null) return err(1, "用户名已存在");
            u.put("username", name);
        }
        for (String k : new String[] {"email", "mobile", "nickname", "recommend_uname"}) if (r.opt(k) != null) u.put(k, r.s(k));
        for (String k : info) if (r.opt("info", k) != null) u.put(k, r.s("info", k));
        if (r.opt("info", "region1") != null) {
            u.put("region1", r.l("info", "region1"));
            u.put("region2", r.l("info", "region2"));
        }
        if (r.opt("info", "mobile") != null && r.opt("mobile") == null) u.put("mobile", r.s("info", "mobile"));
        if (r.opt("areaid") != null) u.put("areaid", r.l("areaid"));
        String msg = "修改成功";
        if (u.s("usertype").equals("2")) {
            u.put("usertype", "3");
            u.put("biaoshi", bs);
            if (u.s("cardno").isEmpty()) u.put("cardno", bs.toUpperCase() + String.format("%04d", u.l("userid")));
            msg = "资料已完善，欢迎成为" + station.s("name") + "会员";
        }
        if (plan != null) {
            assignPlan(u, plan, now());
            u.put("point", u.l("point") + plan.l("plan_point"));
            msg += "，已办理" + plan.s("name");
        }
        return ok(msg);
    }

    private Object pages(String group) {
        List<Row> out = new ArrayList<>();
        for (Row p : filter(t("pages"), "grp", group)) out.add(new Row().with("catname", p.s("catname")).with("content", b64(p.s("content"))));
        return list(out);
    }

    private Object memberOne(Req r) {
        Row u = member(r);
        if (u == null) return err(1, "会员不存在");
        Row out = new Row();
        out.putAll(u);
        Row p = planOf(u);
        out.put("planname", p == null ? "" : p.s("name"));
        return ok("").with("comment", out);
    }

    private Object memberPlan(Req r) {
        Row u = member(r);
        if (u == null) return err(12, "会员不存在");
        Row p = planOf(u);
        if (p == null) return err(12, "您还没有办理借阅计划");
        Row c = p.pick(PLAN_KEYS);
        c.put("scount", u.l("scount"));
        c.put("jcount", Math.max(0, p.l("jiec") - u.l("scount")));
        c.put("validtime", u.l("validtime"));
        return ok(u.l("validtime") < now() ? "借阅计划已过期" : u.l("scount") <= 0 ? "借阅次数已用完" : "").with("comment", c);
    }

    private Object updatePwd(Req r) {
        Row u = member(r);
        if (u == null) return err(1, "会员不存在");
        String pw = r.s("password");
        if (pw.isEmpty()) return err(1, "新密码不能为空");
        if (r.opt("oldpassword") != null && !r.s("oldpassword").equals(u.s("password"))) return err(1, "旧密码输入有误");
        u.put("password", pw);
        return ok("密码修改成功");
    }

    private Object propVal(Req r) {
        return pickAll(filter(t("propvals"), "propid", r.s("propid")), "value", "propid", "id");
    }

    // ------------------------------------------------------------------ member/morder

    private static final String[] ORDER_KEYS = {"id", "userid", "planid", "orderstr", "biaoshi", "status", "city", "region",
        "address", "week", "people", "mobile", "amount", "memo", "username", "adminmemo", "lastoptime", "inputtime", "is_js"};

    private Row detailOut(Row ob) {
        Row b = find("books", "id", ob.get("pid"));
        return ob.pick("id", "orderid", "pid").with("title", b == null ? "" : b.s("title")).with("thumb", b == null ? "" : thumb(b))
                .with("ISBN", b == null ? "" : b.s("ISBN"));
    }

    private Object history(Req r) {
        String action = r.s("action");
        if (action.equals("show")) {
            Row o = find("orders", "id", r.s("id"));
            if (o == null) return err(1, "订单不存在");
            Row data = o.pick(ORDER_KEYS), u = find("members", "userid", o.get("userid")), p = find("plans", "id", o.get("planid"));
            data.put("babyname", u == null ? "" : u.s("babyname"));
            for (String k : new String[] {"name", "type", "y_price", "m_price", "y_money"}) data.put(k, p == null ? "" : p.s(k));
            List<Row> detail = new ArrayList<>();
            for (Row ob : books(o)) detail.add(detailOut(ob));
            return ok("").with("comment", new Row().with("order_data", data).with("order_detail", detail));
        }
        if (!action.equals("select")) return err(1, "未知操作");
        List<Row> mine = newestFirst(filter(t("orders"), "userid", r.s("userid")), "inputtime");
        List<Row> rows = new ArrayList<>();
        for (Row o : page(mine, r, 10)) {
            List<Row> bs = books(o);
            if (bs.isEmpty()) rows.add(o.pick(ORDER_KEYS).with("pid", 0).with("thumb", "").with("title", ""));
            for (Row ob : bs) {
                Row d = detailOut(ob);
                rows.add(o.pick(ORDER_KEYS).with("pid", d.get("pid")).with("thumb", d.get("thumb")).with("title", d.get("title")));
            }
        }
        return list(rows, mine.size());
    }

    private Row prizeOut(Row p) {
        return p.pick("id", "title", "point", "content", "inputtime", "stock").with("thumb", thumb(p));
    }

    private Object prize(Req r) {
        switch (r.s("action")) {
            case "select": {
                List<Row> out = new ArrayList<>();
                for (Row p : newestFirst(t("prizes"), "inputtime")) out.add(prizeOut(p));
                return paged(out, r, 15);
            }
            case "show": {
                Row p = find("prizes", "id", r.s("id"));
                return p == null ? err(1, "商品不存在") : prizeOut(p).with("returncode", 0).with("msg", "");
            }
            case "submit": {
                Row u = member(r), p = find("prizes", "id", r.s("pid"));
                if (u == null) return err(1, "会员不存在");
                if (p == null) return err(1, "商品不存在");
                if (!isInt(r.s("count")) || r.l("count") < 1) return err(1, "请填写兑换数量");
                if (r.s("people").isEmpty() || r.s("mobile").isEmpty() || r.s("address").isEmpty()) return err(1, "请填写联系人、电话和地址");
                long count = r.l("count"), cost = count * p.l("point");
                if (count > p.l("stock")) return err(1, "库存不足，仅剩" + p.l("stock") + "件");
                if (cost > u.l("point")) return err(1, "积分不足：需要" + cost + "积分，您有" + u.l("point") + "积分");
                u.put("point", u.l("point") - cost);
                p.put("stock", String.valueOf(p.l("stock") - count));
                t("exchanges").add(new Row().with("id", nextId("exchanges", "id")).with("userid", u.get("userid")).with("pid", p.get("id"))
                        .with("count", count).with("point", cost).with("people", r.s("people")).with("mobile", r.s("mobile"))
                        .with("address", r.s("address")).with("biaoshi", r.s("biaoshi")).with("inputtime", now()));
                return ok("兑换成功，扣除" + cost + "积分，剩余" + u.l("point") + "积分");
            }
            default: return err(1, "未知操作");
        }
    }

    private Object myRate(Req r) {
        List<Row> out = new ArrayList<>();
        for (Row x : newestFirst(filter(t("rates"), "userid", r.s("userid")), "inputtime")) {
            Row b = find("books", "id", x.get("zid")), u = find("members", "userid", x.get("userid"));
            out.add(x.pick("zid", "content", "inputtime").with("title", b == null ? "" : b.s("title"))
                    .with("thumb", b == null ? "" : thumb(b)).with("username", u == null ? "" : u.s("username")));
        }
        return paged(out, r, 10);
    }

    private Object doRate(Req r) {
        Row u = member(r), b = find("books", "id", r.s("rate", "zid"));
        if (u == null) return err(1, "会员不存在");
        if (b == null) return err(1, "绘本不存在");
        if (r.s("rate", "content").isEmpty()) return err(1, "请填写点评内容");
        t("rates").add(new Row().with("id", nextId("rates", "id")).with("zid", b.get("id")).with("userid", u.get("userid"))
                .with("biaoshi", r.s("biaoshi")).with("content", r.opt("rate", "content")).with("inputtime", now()));
        return ok("点评成功");
    }

    /** A favourites or shelf row: the book with its station stock. */
    private Row shelfOut(Row x) {
        Row b = find("books", "id", x.get("hid"));
        if (b == null) return null;
        Row s = stock(x.s("biaoshi"), x.get("hid"));
        String code = x.s("biaoshi").toUpperCase() + String.format("%04d", b.l("id"));
        return new Row().with("hid", b.l("id")).with("userid", x.get("userid")).with("ISBN", b.s("ISBN")).with("ASIN", b.s("ASIN"))
                .with("TIAO", code).with("stockinfo", s == null ? "本站暂无" : s.l("num") > 0 ? "在库" : "已借完")
                .with("title", b.s("title")).with("thumb", thumb(b)).with("description", b.s("description"));
    }

    private Row shelfRow(String table, Object userid, Object hid) {
        for (Row x : t(table)) if (x.s("userid").equals(String.valueOf(userid)) && x.s("hid").equals(String.valueOf(hid))) return x;
        return null;
    }

    private Object shelfList(String table, Req r) {
        List<Row> out = new ArrayList<>();
        for (Row x : filter(t(table), "userid", r.s("userid"))) {
            Row o = shelfOut(x);
            if (o != null) out.add(o);
        }
        return table.equals("cart") ? list(out) : paged(out, r, 20);
    }

    private Object collect(Req r) {
        String action = r.s("action");
        if (action.equals("select")) return shelfList("favs", r);
        Row u = member(r), b = find("books", "id", r.s("ids"));
        if (u == null) return err(1, "会员不存在");
        if (b == null) return err(1, "绘本不存在");
        String bs = r.s("biaoshi").isEmpty() ? u.s("biaoshi") : r.s("biaoshi");
        Row fav = shelfRow("favs", u.get("userid"), b.get("id"));
        switch (action) {
            case "add":
                if (fav != null) return ok("已在收藏夹中");
                t("favs").add(new Row().with("userid", u.get("userid")).with("hid", b.get("id")).with("biaoshi", bs));
                return ok("收藏成功");
            case "del":
                if (fav == null) return err(1, "收藏夹中没有这本绘本");
                t("favs").remove(fav);
                return ok("已删除");
            case "jieyue": {
                if (!u.s("usertype").equals("3")) return err(1, "请先完善资料成为会员");
                if (stock(u.s("biaoshi"), b.get("id")) == null) return err(1, "本站暂无此书");
                if (shelfRow("cart", u.get("userid"), b.get("id")) != null) return ok("已在借书架中");
                Row p = planOf(u);
                if (p != null && filter(t("cart"), "userid", u.s("userid")).size() >= p.l("jieb"))
                    return err(1, "借书架已满，本次最多借" + p.l("jieb") + "本");
                t("cart").add(new Row().with("userid", u.get("userid")).with("hid", b.get("id")).with("biaoshi", u.s("biaoshi")));
                return ok("已放入借书架");
            }
            default: return err(1, "未知操作");
        }
    }

    private Object cart(Req r) {
        if (r.s("action").equals("select")) return shelfList("cart", r);
        if (!r.s("action").equals("del")) return err(1, "未知操作");
        Row x = shelfRow("cart", r.s("userid"), r.s("hid"));
        if (x == null) return err(1, "借书架中没有这本绘本");
        t("cart").remove(x);
        return ok("已从借书架删除");
    }

    // ------------------------------------------------------------------ fenzhan/mfenadmin

    private Row articleOut(Row a) {
        Row cat = find("newscats", "catid", a.get("catid"));
        Row out = a.pick("id", "title", "catid", "keywords", "description", "url", "rank", "inputtime", "updatetime");
        out.put("thumb", thumb(a));
        out.put("catname", cat == null ? "" : cat.s("catname"));
        out.put("catdir", cat == null ? "" : cat.s("catdir"));
        out.put("content", b64(a.s("content")));
        if (out.s("updatetime").isEmpty()) out.put("updatetime", a.get("inputtime"));
        if (out.s("rank").isEmpty()) out.put("rank", "0");
        return out;
    }

    private List<Row> articles(String biaoshi, String title) {
        List<Row> out = new ArrayList<>();
        for (Row a : newestFirst(filter(t("articles"), "biaoshi", biaoshi), "inputtime"))
            if (a.s("title").contains(title)) out.add(articleOut(a));
        return out;
    }

    private Object indexNews(Req r) {
        return paged(articles(r.s("biaoshi"), ""), r, 15);
    }

    private Object newslib(Req r) {
        String action = r.s("action");
        switch (action) {
            case "jmwm":
            case "pkbk": return pages(action);
            case "select": return paged(articles("", r.s("title")), r, 11);
            case "import": {
                Row a = find("articles", "id", r.s("id")), st = find("stations", "biaoshi", r.s("biaoshi"));
                if (a == null || !a.s("biaoshi").isEmpty()) return err(1, "文章不存在");
                if (st == null) return err(1, "分站不存在");
                for (Row x : filter(t("articles"), "biaoshi", st.s("biaoshi")))
                    if (x.s("fromid").equals(a.s("id"))) return err(1, "这篇文章已导入本站");
                Object catid = a.get("catid");
                if (r.l("catid") != 0) {
                    Row cat = find("newscats", "catid", r.s("catid"));
                    if (cat == null || !cat.s("biaoshi").equals(st.s("biaoshi"))) return err(1, "分类不存在");
                    catid = cat.get("catid");
                }
                Row copy = new Row();
                copy.putAll(a);
                copy.with("id", nextId("articles", "id")).with("biaoshi", st.s("biaoshi")).with("catid", catid)
                        .with("fromid", a.get("id")).with("inputtime", now()).with("updatetime", now());
                t("articles").add(copy);
                return ok("导入成功");
            }
            default: return err(1, "未知操作");
        }
    }

    private Object openArea(Req r) {
        return new Row().with("returncode", 0).with("msg", "")
                .with("data", pickAll(filter(t("districts"), "biaoshi", r.s("biaoshi")), "id", "area"));
    }

    private static final String[] MEMBER_LIST_KEYS = {"userid", "username", "cardno", "regdate", "lastdate", "point", "nickname",
        "zentime", "planid", "biaoshi", "mobile"};

    private static long parseDate(String s) {
        try {
            return LocalDate.parse(s.trim()).atStartOfDay(TZ).toEpochSecond();
        } catch (RuntimeException e) {
            return isInt(s.trim()) ? Long.parseLong(s.trim()) : -1;
        }
    }

    private Object stationMember(Req r) {
        String action = r.s("action"), bs = r.s("biaoshi");
        if (action.equals("select")) {
            String card = r.s("cardno");
            List<Row> out = new ArrayList<>();
            for (Row u : newestFirst(filter(t("members"), "biaoshi", bs), "regdate")) {
                if (u.s("usertype").equals("1") || !u.s("cardno").toLowerCase().contains(card.toLowerCase())) continue;
                out.add(u.pick(MEMBER_LIST_KEYS).with("overduedate", u.get("validtime")));
            }
            return paged(out, r, 15);
        }
        if (action.equals("add")) {
            String name = r.s("username"), pw = r.s("password");
            if (find("stations", "biaoshi", bs) == null) return err(1, "分站不存在");
            if (name.isEmpty() || pw.isEmpty()) return err(1, "请填写用户名和密码");
            if (find("members", "username", name) != null) return err(1, "用户名已存在");
            long id = nextId("members", "userid");
            Row u = new Row().with("userid", id).with("username", name).with("password", pw).with("usertype", "3").with("biaoshi", bs)
                    .with("cardno", bs.toUpperCase() + String.format("%04d", id));
            memberDefaults(u);
            t("members").add(u);
            return ok("添加会员成功，卡号" + u.s("cardno"));
        }
        Row u = member(r);
        if (u == null || u.s("usertype").equals("1")) return err(1, "会员不存在");
        if (!bs.isEmpty() && !bs.equals(u.s("biaoshi"))) return err(1, "会员不属于该分站");
        switch (action) {
            case "del":
                t("members").remove(u);
                t("favs").removeAll(filter(t("favs"), "userid", u.s("userid")));
                t("cart").removeAll(filter(t("cart"), "userid", u.s("userid")));
                return ok("会员已删除");
            case "sleep":
                if (u.l("sleeptime") != 0) return err(1, "该会员已在休眠中");
                u.put("sleeptime", now());
                u.put("waketime", 0L);
                return ok("会员已休眠，借阅计划暂停");
            case "wakeup": {
                if (u.l("sleeptime") == 0) return err(1, "该会员没有休眠");
                long t = now();
                if (u.l("validtime") > 0) u.put("validtime", u.l("validtime") + Math.max(0, t - u.l("sleeptime")));
                u.put("sleeptime", 0L);
                u.put("waketime", t);
                return ok("会员已唤醒，有效期已顺延");
            }
            case "edit": {
                String planid = r.s("planid"), wake = r.s("waketime");
                Row plan = null;
                if (!planid.isEmpty() && !planid.equals("0")) {
                    plan = find("plans", "id", planid);
                    if (plan == null || !plan.s("biaoshi").equals(u.s("biaoshi"))) return err(1, "借阅计划不存在");
                }
                long start = wake.isEmpty() ? u.l("waketime") : parseDate(wake);
                if (start < 0) return err(1, "开始日期格式不对");
                if (!r.s("point").isEmpty() && !r.s("point").matches("-?\\d{1,9}")) return err(1, "积分必须是整数");
                String card = r.s("cardno");
                if (!card.isEmpty() && !card.equals(u.s("cardno"))) {
                    Row other = find("members", "cardno", card);
                    if (other != null) return err(1, "卡号已被使用");
                    u.put("cardno", card);
                }
                if (!r.s("password").isEmpty()) u.put("password", r.s("password"));
                if (!r.s("point").isEmpty()) u.put("point", r.l("point"));
                if (r.opt("zentime") != null) u.put("zentime", r.s("zentime"));
                if (r.opt("zencount") != null) u.put("zencount", r.s("zencount"));
                if (plan != null && plan.l("id") != u.l("planid")) assignPlan(u, plan, start);
                else if (u.l("sleeptime") == 0 && u.l("waketime") > 0) { // a new start date shifts the plan
                    long oldDay = Instant.ofEpochSecond(u.l("waketime")).atZone(TZ).toLocalDate().atStartOfDay(TZ).toEpochSecond();
                    if (start != oldDay) {
                        u.put("validtime", u.l("validtime") + start - oldDay);
                        u.put("waketime", start);
                    }
                }
                return ok("会员资料已保存");
            }
            default: return err(1, "未知操作");
        }
    }

    private Object publicPlan(Req r) {
        String action = r.s("action");
        if (action.equals("del")) {
            Row p = find("plans", "id", r.s("id"));
            if (p == null || !p.s("biaoshi").equals(r.s("biaoshi"))) return err(1, "借阅计划不存在");
            t("plans").remove(p);
            return ok("借阅计划已删除");
        }
        Row p;
        if (action.equals("add")) {
            if (find("stations", "biaoshi", r.s("biaoshi")) == null) return err(1, "分站不存在");
            p = new Row();
        } else if (action.equals("edit")) {
            p = find("plans", "id", r.s("id"));
            if (p == null || !p.s("biaoshi").equals(r.s("biaoshi"))) return err(1, "借阅计划不存在");
        } else {
            return err(1, "未知操作");
        }
        if (r.s("plan", "name").isEmpty()) return err(1, "请填写计划名称");
        for (String k : new String[] {"jiec", "jieb", "validday", "gui", "plan_point", "listorder", "yeyid"})
            if (!r.s("plan", k).isEmpty() && !isInt(r.s("plan", k))) return err(1, "借阅次数、本数、有效期和积分须为整数");
        String type = r.s("plan", "type"), week = r.s("plan", "week");
        if (!type.isEmpty() && !type.matches("[01]")) return err(1, "计划类型不对");
        if (!week.isEmpty() && !week.matches("[1-7]")) return err(1, "配送日不对");
        for (String k : PLAN_KEYS) {
            if (k.equals("id") || k.equals("biaoshi") || k.equals("inputtime")) continue;
            String v = r.opt("plan", k);
            if (v != null) p.put(k, v.trim());
            else p.putIfAbsent(k, k.equals("memo") || k.equals("name") ? "" : k.equals("week") ? "1" : "0");
        }
        if (action.equals("add")) {
            p.put("id", nextId("plans", "id"));
            p.put("biaoshi", r.s("biaoshi"));
            p.put("inputtime", now());
            t("plans").add(p);
            return ok("借阅计划已添加");
        }
        return ok("借阅计划已保存");
    }

    private Object bookImport(Req r) {
        Row b = find("books", "id", r.s("id")), st = find("stations", "biaoshi", r.s("biaoshi"));
        if (b == null) return err(1, "绘本不存在");
        if (st == null) return err(1, "分站不存在");
        if (stock(st.s("biaoshi"), b.get("id")) != null) return err(1, "本站已有这本绘本");
        t("stock").add(new Row().with("biaoshi", st.s("biaoshi")).with("hid", b.get("id")).with("num", 1L));
        return ok("导入成功");
    }

    // ---- orders

    private Object order(Req r) {
        String action = r.s("action"), bs = r.s("biaoshi");
        switch (action) {
            case "select": {
                String status = r.s("status"), kw = r.s("keywords");
                List<Row> out = new ArrayList<>();
                for (Row o : newestFirst(filter(t("orders"), "biaoshi", bs), "inputtime")) {
                    if (!status.isEmpty() && !o.s("status").equals(status)) continue;
                    if (!kw.isEmpty() && !(o.s("username") + " " + o.s("orderstr") + " " + o.s("people") + " " + o.s("mobile") + " " + o.s("id")).contains(kw)) continue;
                    out.add(o.pick(ORDER_KEYS));
                }
                return paged(out, r, 11);
            }
            case "del": {
                Row o = find("orders", "id", r.s("id"));
                if (o == null || !o.s("biaoshi").equals(bs)) return err(1, "订单不存在");
                if (o.l("status") != 4) returnBooks(o);
                t("orderbooks").removeAll(books(o));
                t("orders").remove(o);
                return ok("订单已删除");
            }
            case "status": {
                Row o = find("orders", "id", r.s("id"));
                if (o == null) return err(1, "订单不存在");
                String status = r.s("status"), week = r.s("order", "week");
                if (!status.isEmpty() && !status.matches("[0-4]")) return err(1, "订单状态不对");
                if (!week.isEmpty() && !week.matches("[1-7]")) return err(1, "配送日不对");
                if (!status.isEmpty()) {
                    if (status.equals("4") && o.l("status") != 4) returnBooks(o);
                    o.put("status", Long.parseLong(status));
                }
                if (!week.isEmpty()) o.put("week", week);
                o.put("lastoptime", now());
                return ok("订单已更新：" + STATUS[(int) o.l("status")]);
            }
            case "create": return createOrder(r);
            default: return err(1, "未知操作");
        }
    }

    private void returnBooks(Row o) {
        for (Row ob : books(o)) {
            Row s = stock(o.s("biaoshi"), ob.get("pid"));
            if (s != null) s.put("num", s.l("num") + 1);
        }
    }

    private Object createOrder(Req r) {
        Row u = member(r);
        if (u == null) return err(1, "会员不存在");
        if (!u.s("usertype").equals("3")) return err(1, "该用户还不是会员，请先完善资料");
        String bs = u.s("biaoshi");
        if (!r.s("biaoshi").isEmpty() && !r.s("biaoshi").equals(bs)) return err(1, "会员不属于该分站");
        boolean check = r.s("check").equals("1");
        // the books: by id (hbid, from the shelf) or by code (ISBN list, matype 0 ISBN, 2 PKBK code, 1 station code)
        Set<Long> ids = new LinkedHashSet<>();
        List<String> missing = new ArrayList<>(), out = new ArrayList<>();
        String matype = r.s("matype");
        if (!r.s("hbid").replaceAll("[,，\\s]|null", "").isEmpty()) {
            for (String c : r.s("hbid").split("[,，\\s]+")) if (isInt(c)) ids.add(Long.parseLong(c));
        } else {
            for (String c : r.s("ISBN").split("[,，\\s]+")) {
                if (c.isEmpty() || c.equals("null")) continue;
                Row hit = null;
                for (Row b : t("books")) {
                    String code = matype.equals("2") ? b.s("ASIN") : matype.equals("1") ? bs.toUpperCase() + String.format("%04d", b.l("id")) : b.s("ISBN");
                    if (code.equalsIgnoreCase(c)) hit = b;
                }
                if (hit == null) missing.add(c);
                else ids.add(hit.l("id"));
            }
        }
        List<String> found = new ArrayList<>();
        for (long id : ids) {
            Row b = find("books", "id", id), s = stock(bs, id);
            if (b == null) missing.add(String.valueOf(id));
            else if (s == null || s.l("num") <= 0) out.add("《" + b.s("title") + "》");
            else found.add("《" + b.s("title") + "》");
        }
        String report = (found.isEmpty() ? "" : "可借阅：" + String.join("、", found) + "。")
                + (missing.isEmpty() ? "" : "未找到：" + String.join("、", missing) + "。")
                + (out.isEmpty() ? "" : "本站无库存：" + String.join("、", out) + "。");
        Row p = planOf(u);
        String planProblem = p == null ? "该会员没有借阅计划" : u.l("sleeptime") != 0 ? "该会员在休眠中"
                : u.l("validtime") < now() ? "借阅计划已过期，请续办" : u.l("scount") <= 0 ? "借阅次数已用完，请续办"
                : found.size() > p.l("jieb") ? "超出本次借阅本数（最多" + p.l("jieb") + "本）" : null;
        boolean good = !found.isEmpty() && missing.isEmpty() && out.isEmpty() && planProblem == null;
        if (check) return new Row().with("returncode", good ? 0 : 1).with("msg", (report.isEmpty() ? "请输入绘本编码。" : report) + (planProblem == null ? "" : planProblem));
        if (found.isEmpty() && missing.isEmpty() && out.isEmpty()) return err(1, "请选择要借阅的绘本");
        if (!missing.isEmpty() || !out.isEmpty()) return err(1, report);
        if (planProblem != null) return err(1, planProblem);
        // address: order[address] "1"/"2" picks the member's first or second address
        boolean second = r.s("order", "address").equals("2") && u.l("region2") != 0;
        Row d = find("districts", "id", second ? u.get("region2") : u.get("region1"));
        String contact = r.s("username");
        long id = nextId("orders", "id"), t = now();
        Row o = new Row().with("id", id).with("userid", u.l("userid")).with("planid", p.l("id")).with("biaoshi", bs).with("status", 1L)
                .with("region", d == null ? "" : d.s("area")).with("address", u.s(second ? "address2" : "address1"))
                .with("week", r.s("order", "week").matches("[1-7]") ? r.s("order", "week") : p.s("week"))
                .with("people", contact.isEmpty() || contact.equals(u.s("username")) ? (u.s("realname").isEmpty() ? u.s("username") : u.s("realname")) : contact)
                .with("mobile", r.s("mobile").isEmpty() ? u.s("mobile") : r.s("mobile")).with("memo", r.s("order", "memo"))
                .with("is_js", r.s("order", "is_js").equals("1") ? "1" : "0").with("username", u.s("username")).with("inputtime", t)
                .with("amount", String.valueOf(ids.size()));
        orderDefaults(o);
        t("orders").add(o);
        for (long hid : ids) {
            t("orderbooks").add(new Row().with("id", nextId("orderbooks", "id")).with("orderid", id).with("pid", hid));
            Row s = stock(bs, hid);
            s.put("num", s.l("num") - 1);
            Row c = shelfRow("cart", u.get("userid"), hid);
            if (c != null) t("cart").remove(c);
        }
        u.put("scount", u.l("scount") - 1);
        u.put("lastdate", t);
        return ok("下单成功，订单号" + o.s("orderstr") + "，本计划还可借阅" + u.l("scount") + "次");
    }
}
