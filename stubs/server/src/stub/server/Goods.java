// Stand-in for the app's server: the goods catalog part (goods, classifications, taoke goods, stores, entries).
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stub.server.StubServer.IMG;
import static stub.server.StubServer.obj;
import static stub.server.StubServer.ok;
import static stub.server.StubServer.r2;

/** Catalog from goods.json / app.json; list items carry exactly the keys the app's beans read. */
class Goods {
    final JSONObject app;
    final JSONArray classes;
    final List<JSONObject> goods;

    Goods(JSONObject app, JSONObject data) {
        this.app = app;
        classes = data.getJSONArray("classes");
        goods = data.getJSONArray("goods").toJavaList(JSONObject.class);
    }

    JSONArray classes() {
        JSONArray a = new JSONArray();
        for (Object c : classes) {
            JSONObject o = new JSONObject((JSONObject) c);
            o.put("icon", IMG);
            a.add(o);
        }
        return a;
    }

    String className(int id) {
        for (Object c : classes) if (((JSONObject) c).getIntValue("id") == id) return ((JSONObject) c).getString("name");
        return "";
    }

    JSONObject byGoodsId(String id) {
        for (JSONObject g : goods) if (g.getString("id").equals(id)) return g;
        return null;
    }

    /** One goods item in the keys of both GoodsBean classes (old getShopList keys plus the new ones). */
    JSONObject item(JSONObject g, String from) {
        String id = g.getString("id"), coupon = g.getString("coupon"), link = "https://coupon.example/h5.m.taobao.com/awp/core/detail.htm?id=" + id;
        int cut = Integer.parseInt(coupon.substring(coupon.indexOf('减') + 1, coupon.lastIndexOf('元')));
        double price = g.getDoubleValue("price"), after = r2(price - cut), rate = g.getDoubleValue("rate"), commission = r2(after * rate / 100);
        int sales = g.getIntValue("sales");
        return obj("id", id, "goods_id", id, "goods_name", g.getString("name"), "goods_image", IMG,
                "goods_price", price, "coupons_denomination", coupon, "cut_money", cut, "coupons_money", after,
                "goods_insales", sales, "shop_name", g.getString("shop"), "shop_type", g.getString("type"),
                "shop_id", "shop" + Math.abs(g.getString("shop").hashCode()), "shop_wang", g.getString("shop"),
                "goods_type", className(g.getJSONArray("cls").getIntValue(0)), "classify_id", g.getJSONArray("cls").getIntValue(0),
                "goods_link", link, "goods_info_url", link + "&info=1", "promote_links", "http://coupon.example/page/coupon.html?id=" + id,
                "coupons_link", "http://coupon.example/page/coupon.html?id=" + id, "coupons_id", "c" + id,
                "coupons_num", 10000, "coupons_residual", g.containsKey("left") ? g.getIntValue("left") : 10000 - sales % 10000,
                "start_time", StubServer.day(2) + "00:00:00.0", "end_time", StubServer.day(-7) + "23:59:59.0",
                "commission", commission, "income_ratio", rate, "rebate_money", r2(commission * 0.5),
                "share_money", r2(commission * 0.3), "from_where", from);
    }

    /** The H5 item page and the coupon page (promote link) of an item as HTML; null for other paths. */
    String page(String path, String id) {
        boolean coupon = path.equals("/page/coupon.html");
        if (!coupon && !path.equals("/h5.m.taobao.com/awp/core/detail.htm")) return null;
        JSONObject g = id == null ? null : byGoodsId(id);
        String body = g != null ? "<h1>" + g.getString("name") + "</h1><p>¥" + g.getString("price") + "</p>" : null;
        for (Object t : app.getJSONArray("taoke"))
            if (((JSONObject) t).getString("num_iid").equals(id)) body = "<h1>" + ((JSONObject) t).getString("title") + "</h1>";
        if (body == null) body = "<p>宝贝找不到了</p>";
        else if (coupon && g != null && g.containsKey("left") && g.getIntValue("left") == 0) body += "<p>优惠券已发完</p>";
        else if (coupon) body += "<p>" + g.getString("coupon") + "</p><a href=\"https://coupon.example/s.click.taobao.com/t?e=" + id + "&spm=coupon\">领取</a>";
        return "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
    }

    boolean matches(JSONObject g, String w) {
        String name = g.getString("name").toLowerCase();
        w = w.toLowerCase().trim();
        if (name.contains(w) || w.contains(name.replace("【热卖】", "")) || g.getString("shop").contains(w)) return true;
        for (Object c : g.getJSONArray("cls")) if (className((Integer) c).contains(w)) return true;
        return false;
    }

    /** Filters by classify_id, word, price_above/price_below (price after coupon) and sorts by sort. */
    List<JSONObject> find(Map<String, String> p) {
        String w = p.get("word"), cid = p.get("classify_id"), sort = p.getOrDefault("sort", "");
        double lo = num(p.get("price_above"), -1), hi = num(p.get("price_below"), Double.MAX_VALUE);
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject g : goods) {
            if (cid != null && !cid.isEmpty() && !g.getJSONArray("cls").contains(Integer.parseInt(cid))) continue;
            if (w != null && !w.trim().isEmpty() && !matches(g, w)) continue;
            JSONObject o = item(g, p.get("from_where"));
            double m = o.getDoubleValue("coupons_money");
            if (m >= lo && m <= hi) r.add(o);
        }
        Comparator<JSONObject> c = null;
        if ("sale".equals(sort)) c = Comparator.comparingDouble(o -> -o.getDoubleValue("goods_insales"));
        else if ("highpricecoupon".equals(sort)) c = Comparator.comparingDouble(o -> -o.getDoubleValue("cut_money"));
        else if ("lowgoodprice".equals(sort)) c = Comparator.comparingDouble(o -> o.getDoubleValue("coupons_money"));
        else if ("highgoodprice".equals(sort)) c = Comparator.comparingDouble(o -> -o.getDoubleValue("coupons_money"));
        if (c != null) r.sort(c);
        return r;
    }

    static double num(String s, double def) {
        return s == null || s.isEmpty() ? def : Double.parseDouble(s);
    }

    JSONObject taoke(JSONObject t, String from) {
        double price = t.getDoubleValue("zk_final_price");
        JSONObject o = new JSONObject(true);
        o.putAll(t);
        o.put("pict_url", IMG);
        o.put("item_url", "http://coupon.example/page/item.html?id=" + t.getString("num_iid"));
        o.put("share_money", r2(price * t.getDoubleValue("tkRate") / 100 * 0.3));
        o.put("from_where", from);
        return o;
    }

    /** Taoke goods whose title matches word (all of them for no word). */
    List<JSONObject> recommend(Map<String, String> p) {
        List<JSONObject> hit = new ArrayList<>();
        String w = p.getOrDefault("word", "").trim();
        for (Object t : app.getJSONArray("taoke")) {
            JSONObject o = taoke((JSONObject) t, p.get("from_where"));
            if (o.getString("title").contains(w) || w.contains(o.getString("title"))) hit.add(o);
        }
        return hit;
    }

    /** A coupon goods ("type":"goods", GoodsBean keys) or else a taoke goods ("type":"taoke", SearchTaoKeBean keys); empty data for an unknown id. */
    JSONObject byId(Map<String, String> p) {
        String id = p.get("goods_id"), from = p.get("from_where");
        JSONObject g = byGoodsId(id);
        if (g != null) {
            JSONObject o = item(g, from);
            o.put("type", "goods");
            return ok(o);
        }
        for (Object x : app.getJSONArray("taoke")) {
            JSONObject t = taoke((JSONObject) x, from);
            if (t.getString("num_iid").equals(id))
                return ok(obj("type", "taoke", "openId", id, "title", t.getString("title"), "picUrl", IMG,
                        "istk", t.getBooleanValue("istk"), "tkRate", t.getString("tkRate"), "price", t.getString("zk_final_price"),
                        "share_money", t.getDoubleValue("share_money"), "from_where", from));
        }
        return ok(obj());
    }

    List<JSONObject> stores(Map<String, String> p) {
        List<JSONObject> r = new ArrayList<>();
        for (Object s : app.getJSONArray("stores")) {
            JSONObject o = new JSONObject(true);
            o.putAll((JSONObject) s);
            o.put("icon", IMG);
            o.put("image", IMG);
            o.put("fromwhere", p.get("from_where"));
            r.add(o);
        }
        return r;
    }

    /** Entries of each slot id asked (comma-joined), each carrying its slot id. */
    JSONArray entries(String ids) {
        JSONArray r = new JSONArray();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JSONArray slot = app.getJSONObject("entries").getJSONArray(id.trim());
            if (slot != null) for (Object e : slot) {
                JSONObject o = obj("id", id.trim());
                o.putAll((JSONObject) e);
                r.add(o);
            }
        }
        return r;
    }
}
