// Stand-in for the app's server (api.example, coupon-api.example, config.example, ... -> 127.0.0.1):
// a small working replacement used by the tests. Serves http :80 and https :443 from the data dir.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Entry point: routes each request path to the catalog ({@link Goods}) or account ({@link Accounts}) logic. */
public class StubServer implements HttpHandler {
    static final String ADDRESS = System.getProperty("stub.address", "127.0.0.1");
    static final String IMG = "http://coupon.example/img/goods.png";
    final File dir;
    final JSONObject app;
    final Goods goods;
    final Accounts accounts;
    final Map<String, List<JSONObject>> records = new LinkedHashMap<>();
    final Map<String, String> shortLinks = new LinkedHashMap<>();
    /** paths whose next request answers a failure (set by /debug/fail?path=) */
    final Set<String> failOnce = new HashSet<>();

    StubServer(File dir) throws IOException {
        this.dir = dir;
        app = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "app.json").toPath()), StandardCharsets.UTF_8));
        goods = new Goods(app, JSON.parseObject(new String(Files.readAllBytes(new File(dir, "goods.json").toPath()), StandardCharsets.UTF_8)));
        accounts = new Accounts(app, goods, this);
    }

    public static void main(String[] args) throws Exception {
        File dir = new File(args[0]).getAbsoluteFile();
        StubServer s = new StubServer(dir);
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir.getParentFile(), "keystore.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
        for (HttpServer sv : new HttpServer[]{http, https}) {
            sv.createContext("/", s);
            sv.setExecutor(Executors.newCachedThreadPool());
            sv.start();
        }
        System.out.println("stub server ready on " + ADDRESS + ":80 and :443, data " + dir);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), p);
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path + " " + p);
        byte[] body;
        String type = "application/json;charset=utf-8";
        int code = 200;
        File f = new File(dir, "static" + path);
        String page = goods.page(path, p.get("id"));
        if (path.startsWith("/h/")) { // a shared goods link (like a Taobao short link): on to the goods page with its id
            ex.getResponseHeaders().set("Location", "http://coupon.example/page/item.html?id=" + path.substring(3));
            ex.sendResponseHeaders(302, -1);
            ex.close();
            return;
        }
        if (path.startsWith("/s/") && shortLinks.containsValue("http://coupon.example" + path)) {
            for (Map.Entry<String, String> e : shortLinks.entrySet())
                if (e.getValue().equals("http://coupon.example" + path)) ex.getResponseHeaders().set("Location", e.getKey());
            ex.sendResponseHeaders(302, -1);
            ex.close();
            return;
        } else if (f.isFile() && !path.contains("..")) {
            body = Files.readAllBytes(f.toPath());
            type = path.endsWith(".png") ? "image/png" : "text/html;charset=utf-8";
        } else if (page != null) {
            body = page.getBytes(StandardCharsets.UTF_8);
            type = "text/html;charset=utf-8";
        } else if (path.endsWith(".html")) {
            body = ("<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h3>" + path
                    + "</h3><p>" + p + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html;charset=utf-8";
        } else {
            Object r;
            try {
                synchronized (this) {
                    r = route(path, p);
                }
            } catch (Exception e) {
                e.printStackTrace();
                r = fail(e.toString());
            }
            if (r == null) {
                code = 404;
                r = fail("no such path " + path);
            }
            body = JSON.toJSONString(r, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    Object route(String path, Map<String, String> p) {
        if (failOnce.remove(path)) return fail("debug failure");
        switch (path) {
            // catalog
            case "/AppConfig/classes.json": return ok(goods.classes());
            case "/taobao/getShopList.json":
            case "/taobao/goodsSortGet.json":
            case "/taobao/clipboardSearch.json": return ok(page(goods.find(p), p));
            case "/taobao/searchRecommend.json": return ok(page(goods.recommend(p), p));
            case "/taobao/searchCouponById.json": return goods.byId(p);
            case "/taobao/shopNameGet.json": return ok(page(goods.stores(p), p));
            case "/taobao/homeClassGet.json": return ok(page(app.getJSONArray("home_tabs"), p));
            case "/AppConfig/entry.json": return ok(goods.entries(p.get("ids")));
            case "/AppConfig/update.json": return ok(app.getJSONObject("update"));
            case "/taobao/goodsShareConfig.json": return ok(obj("shareUrl", app.getString("share_url")));
            case "/AppConfig/taobao/customer_service.json": return obj("status", "ok", "config", app.getJSONObject("customer_service"));
            case "/couponadmin/link": return ok(arr(obj("long_link", p.get("long_link"), "short_link", shortLink(p.get("long_link")))));
            // recorded reports
            case "/taobao/statisticCouponsLink.json": return record("coupon_link", p);
            case "/taobao/serverStatistic.json": return record("statistic", p);
            case "/taobao/goodsTrade.json": return record("trade", p);
            case "/taobao/checkCouponPeriod.json": return record("coupon_period", p);
            case "/taobao/feedback.json": return record("feedback", p);
            // accounts, money
            case "/taobao/shopUserLogin.json": return accounts.login(p);
            case "/taobao/shopUserUpd.json": return accounts.update(p);
            case "/taobao/shopUserLogout.json": return accounts.logout(p);
            case "/taobao/obtainGet.json": return accounts.sendSms(p);
            case "/taobao/shopUserPhone.json": return accounts.bindPhone(p);
            case "/taobao/userFriend.json": return accounts.invite(p);
            case "/taobao/rebateApply.json": return accounts.applyRebate(p);
            case "/taobao/rebateRecordGet.json": return accounts.rebates(p);
            case "/taobao/rebateDel.json": return accounts.delRebate(p);
            case "/taobao/income.json": return accounts.income(p);
            case "/taobao/incomeDetail.json": return accounts.incomeDetail(p, p.get("type"));
            case "/taobao/rebateIncomeDetail.json": return accounts.incomeDetail(p, "rebate");
            case "/taobao/exchange.json": return accounts.exchange(p);
            case "/taobao/shareReward.json": return accounts.shareReward(p);
            case "/taobao/lastActivityMsg.json": return accounts.activityMsgs(p);
            // for tests
            case "/debug/fail": return ok(failOnce.add(p.get("path")));
            case "/debug/sms": return accounts.debugSms(p.get("phone"));
            case "/debug/records": return ok(p.get("type") == null ? records : records.getOrDefault(p.get("type"), new ArrayList<>()));
            default: return null;
        }
    }

    String shortLink(String longLink) {
        return shortLinks.computeIfAbsent(longLink, k -> "http://coupon.example/s/" + (shortLinks.size() + 1));
    }

    JSONObject record(String type, Map<String, ?> p) {
        JSONObject r = new JSONObject(new LinkedHashMap<String, Object>(p));
        r.put("time", now());
        records.computeIfAbsent(type, k -> new ArrayList<>()).add(r);
        return ok(r);
    }

    /** Query string or form body into p; values are url-decoded once (UTF-8, raw non-ASCII bytes too). */
    static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
    }

    static String dec(String s) {
        s = new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** One page when start_page (1-based) is asked, else the whole list. */
    static JSONArray page(List<?> l, Map<String, String> p) {
        if (p.get("start_page") == null) return new JSONArray(new ArrayList<>(l));
        int size = Integer.parseInt(p.getOrDefault("size", "20")), from = (Integer.parseInt(p.get("start_page")) - 1) * size;
        return new JSONArray(new ArrayList<>(l.subList(Math.min(from, l.size()), Math.min(from + size, l.size()))));
    }

    static JSONObject ok(Object data) {
        return obj("status", "ok", "data", data);
    }

    static JSONObject fail(String message) {
        return obj("status", "fail", "message", message);
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONArray arr(Object... items) {
        JSONArray a = new JSONArray();
        for (Object o : items) a.add(o);
        return a;
    }

    static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** "yyyy-MM-dd" of the day the given number of days ago (negative: ahead). */
    static String day(int daysAgo) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }
}
