// Stand-in for the app's server: users, SMS codes, phone and invite binding, rebates, income, exchange, share rewards.
package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static stub.server.StubServer.IMG;
import static stub.server.StubServer.fail;
import static stub.server.StubServer.obj;
import static stub.server.StubServer.ok;
import static stub.server.StubServer.page;
import static stub.server.StubServer.r2;

/** Everything kept per user, in memory only. */
class Accounts {
    static final String[] USER_KEYS = {"name", "icon_url", "birthday", "qq_app_id", "wechat_app_id", "unionid"};
    final JSONObject app;
    final Goods goods;
    final StubServer server;
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    final Map<String, List<JSONObject>> rebates = new LinkedHashMap<>(), income = new LinkedHashMap<>(), shares = new LinkedHashMap<>();
    final Map<String, String> sms = new LinkedHashMap<>();
    final Random random = new Random();
    int userSeq = 10000, seq = 0;

    Accounts(JSONObject app, Goods goods, StubServer server) {
        this.app = app;
        this.goods = goods;
        this.server = server;
    }

    static String first(Map<String, String> p, String... keys) {
        for (String k : keys) if (p.get(k) != null && !p.get(k).isEmpty()) return p.get(k);
        return null;
    }

    /** Finds the user by user_id, taobao id (taobao_id/openId/open_id) or nick; creates one from the params if none. */
    JSONObject login(Map<String, String> p) {
        String uid = p.get("user_id"), tb = first(p, "taobao_id", "openId", "open_id"), nick = first(p, "nick", "name");
        for (JSONObject u : users.values())
            if (u.getString("user_id").equals(uid) || tb != null && tb.equals(u.getString("taobao_id"))
                    || tb == null && nick != null && nick.equals(u.getString("name"))) return ok(set(u, p));
        if (tb == null && nick == null) return fail(uid == null ? "缺少淘宝账号信息" : "用户不存在");
        String id = String.valueOf(++userSeq);
        JSONObject u = obj("user_id", id, "name", nick == null ? "淘宝用户" + id : nick, "sex", 0, "phone", "",
                "icon_url", IMG, "friend_code", "", "birthday", "", "create_time", StubServer.now(),
                "invitation_code", "Y" + id, "qq_app_id", "", "wechat_app_id", "", "unionid", "",
                "easemob_password", "pw" + id, "taobao_id", tb == null ? "" : tb);
        users.put(id, set(u, p));
        rebates.put(id, new ArrayList<>());
        income.put(id, new ArrayList<>());
        shares.put(id, new ArrayList<>());
        int n = 0;
        for (Object x : app.getJSONArray("rebates")) {
            JSONObject t = (JSONObject) x, r = rebate(u, goods.byGoodsId(t.getString("goods")), "8" + id + (++n),
                    t.getIntValue("order_status"), StubServer.day(t.getIntValue("days")) + " 10:0" + n + ":00", "");
            if (r.getIntValue("order_status") == 6)
                addIncome(id, "rebate", "返利", r.getDoubleValue("rebate_money"), r.getString("update_time"));
        }
        for (Object x : app.getJSONArray("share_orders")) {
            JSONObject t = (JSONObject) x, g = goods.item(goods.byGoodsId(t.getString("goods")), null);
            String time = StubServer.day(t.getIntValue("days")) + " 09:30:00";
            shares.get(id).add(0, obj("create_time", time + ".0", "goods_image", IMG, "goods_name", g.getString("goods_name"),
                    "goods_price", g.getDoubleValue("coupons_money"), "share_money", g.getDoubleValue("share_money"),
                    "order_from", t.getString("order_from"), "status", t.getString("status")));
            if ("1".equals(t.getString("status")))
                addIncome(id, "share", "分享奖励", g.getDoubleValue("share_money"), time);
        }
        return ok(u);
    }

    /** Copies the posted user fields (name/nick, icon_url/avatar_url, sex, birthday, ...) into the user. */
    JSONObject set(JSONObject u, Map<String, String> p) {
        for (String k : USER_KEYS) if (p.get(k) != null) u.put(k, p.get(k));
        if (p.get("nick") != null) u.put("name", p.get("nick"));
        if (first(p, "avatar_url", "avatarUrl") != null) u.put("icon_url", first(p, "avatar_url", "avatarUrl"));
        if (p.get("sex") != null) u.put("sex", Integer.parseInt(p.get("sex")));
        return u;
    }

    JSONObject user(Map<String, String> p) {
        return p.get("user_id") == null ? null : users.get(p.get("user_id"));
    }

    JSONObject update(Map<String, String> p) {
        JSONObject u = user(p);
        return u == null ? fail("用户不存在") : ok(set(u, p));
    }

    JSONObject logout(Map<String, String> p) {
        return user(p) == null ? fail("用户不存在") : ok(obj("user_id", p.get("user_id")));
    }

    JSONObject sendSms(Map<String, String> p) {
        String phone = p.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, code);
        System.out.println("[sms] phone " + phone + " code " + code);
        return ok(obj("phone", phone));
    }

    JSONObject debugSms(String phone) {
        return sms.get(phone) == null ? fail("没有发给该号码的验证码") : ok(obj("phone", phone, "code", sms.get(phone)));
    }

    /** Binds phone (or changes it with method=changephone) after checking the SMS code "obtain". */
    JSONObject bindPhone(Map<String, String> p) {
        JSONObject u = user(p);
        String phone = p.get("phone");
        if (u == null) return fail("用户不存在");
        if (phone == null || p.get("obtain") == null || !p.get("obtain").equals(sms.get(phone))) return fail("验证码错误");
        if ("changephone".equals(p.get("method")) && u.getString("phone").isEmpty()) return fail("尚未绑定手机号");
        for (JSONObject o : users.values())
            if (o != u && phone.equals(o.getString("phone"))) return fail("该手机号已绑定其他账号");
        sms.remove(phone);
        u.put("phone", phone);
        return ok(u);
    }

    /** code = another user's invitation_code; both get the invite reward as income. */
    JSONObject invite(Map<String, String> p) {
        JSONObject u = user(p);
        if (u == null) return fail("用户不存在");
        if (!u.getString("friend_code").isEmpty()) return fail("已经绑定过邀请码");
        for (JSONObject o : users.values())
            if (o != u && o.getString("invitation_code").equals(p.get("code"))) {
                double money = app.getDoubleValue("invite_money");
                u.put("friend_code", p.get("code"));
                addIncome(u.getString("user_id"), "invite", "邀请奖励", money, StubServer.now());
                addIncome(o.getString("user_id"), "invite", "邀请奖励", money, StubServer.now());
                return ok(obj("friend_money", money));
            }
        return fail("邀请码无效");
    }

    JSONObject rebate(JSONObject u, JSONObject g, String orderNum, int orderStatus, String time, String appKey) {
        JSONObject item = goods.item(g, null);
        JSONObject r = obj("id", ++seq, "user_id", u.getString("user_id"), "order_num", orderNum, "icon_url", IMG,
                "goods_name", item.getString("goods_name"), "goods_price", item.getDoubleValue("coupons_money"),
                "rebate_money", item.getDoubleValue("rebate_money"), "create_time", time, "update_time", time, "status", 0,
                "app_key", appKey, "failure_info", orderStatus == 4 || orderStatus == 8 ? "订单已失效" : "",
                "order_status", orderStatus, "msg_id", "m" + seq, "is_true", orderStatus == 4 || orderStatus == 8 ? 0 : 1);
        List<JSONObject> l = rebates.get(u.getString("user_id"));
        l.add(0, r);
        l.sort((a, b) -> b.getString("create_time").compareTo(a.getString("create_time")));
        return r;
    }

    /** A new rebate record (order_status 2, waiting for rebate) for an order number not seen before; else the refusal (status 2). */
    JSONObject applyRebate(Map<String, String> p) {
        JSONObject u = user(p);
        String orderNum = p.get("order_num");
        if (u == null) return fail("用户不存在");
        if (orderNum == null || orderNum.trim().isEmpty()) return fail("请输入订单号");
        for (List<JSONObject> l : rebates.values())
            for (JSONObject r : l)
                if (r.getString("order_num").equals(orderNum)) {
                    JSONObject x = new JSONObject(new LinkedHashMap<>(r));
                    x.put("status", 2);
                    x.put("failure_info", "该订单已经提交过");
                    return ok(x);
                }
        JSONObject g = goods.goods.get(Math.abs(orderNum.hashCode()) % goods.goods.size());
        return ok(rebate(u, g, orderNum, 2, StubServer.now(), p.getOrDefault("appKey", "")));
    }

    JSONObject rebates(Map<String, String> p) {
        JSONObject u = user(p);
        if (u == null) return fail("用户不存在");
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject o : rebates.get(u.getString("user_id")))
            if (p.get("order_status") == null || p.get("order_status").isEmpty() || o.getString("order_status").equals(p.get("order_status"))) r.add(o);
        return ok(page(r, p));
    }

    JSONObject delRebate(Map<String, String> p) {
        JSONObject u = user(p);
        if (u == null) return fail("用户不存在");
        for (JSONObject o : rebates.get(u.getString("user_id")))
            if (o.getString("id").equals(p.get("id"))) {
                rebates.get(u.getString("user_id")).remove(o);
                return ok(o);
            }
        return fail("记录不存在");
    }

    void addIncome(String userId, String type, String info, double money, String time) {
        List<JSONObject> l = income.get(userId);
        l.add(obj("id", ++seq, "type", type, "icon_url", IMG, "info", info, "money", money, "create_time", time));
        l.sort((a, b) -> b.getString("create_time").compareTo(a.getString("create_time")));
    }

    /** money = balance, history_money = all earned, fl_money = rebates, plus share_money and invite_money. */
    JSONObject income(Map<String, String> p) {
        JSONObject u = user(p);
        if (u == null) return fail("用户不存在");
        double money = 0, history = 0;
        JSONObject r = obj("user_id", u.getString("user_id"), "fl_money", 0.0, "share_money", 0.0, "invite_money", 0.0);
        for (JSONObject d : income.get(u.getString("user_id"))) {
            double m = d.getDoubleValue("money");
            money += m;
            history += Math.max(m, 0);
            String k = "rebate".equals(d.getString("type")) ? "fl_money" : d.getString("type") + "_money";
            if (r.containsKey(k)) r.put(k, r2(r.getDoubleValue(k) + m));
        }
        r.put("money", r2(money));
        r.put("history_money", r2(history));
        return ok(r);
    }

    /** Income details, newest first; type (rebate|share|invite|exchange) filters. */
    JSONObject incomeDetail(Map<String, String> p, String type) {
        JSONObject u = user(p);
        if (u == null) return fail("用户不存在");
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject d : income.get(u.getString("user_id")))
            if (type == null || type.isEmpty() || type.equals(d.getString("type"))) r.add(d);
        return ok(page(r, p));
    }

    /** method=list [type]: products; method=exchange user_id, id: pays the product from the balance. */
    JSONObject exchange(Map<String, String> p) {
        List<JSONObject> products = app.getJSONArray("products").toJavaList(JSONObject.class);
        if ("list".equals(p.get("method"))) {
            List<JSONObject> r = new ArrayList<>();
            for (JSONObject o : products) if (p.get("type") == null || p.get("type").equals(o.getString("type"))) r.add(o);
            return ok(r);
        }
        if (!"exchange".equals(p.get("method"))) return fail("未知的method");
        JSONObject u = user(p);
        if (u == null) return fail("用户不存在");
        for (JSONObject o : products)
            if (o.getString("id").equals(p.get("id"))) {
                double price = o.getDoubleValue("money"), balance = ((JSONObject) income(p).get("data")).getDoubleValue("money");
                if (balance < price) return fail("余额不足");
                addIncome(u.getString("user_id"), "exchange", "兑换", -price, StubServer.now());
                return ok(server.record("exchange", obj("user_id", u.getString("user_id"), "id", o.getString("id"),
                        "productFormat", o.getString("name"), "status", "兑换成功", "money", String.valueOf(price),
                        "balance", String.valueOf(r2(balance - price)))).get("data"));
            }
        return fail("商品不存在");
    }

    /** method=getShareMoneyAndNum: {num, share_money}; method=getShareOrders [status]: the share orders. */
    JSONObject shareReward(Map<String, String> p) {
        JSONObject u = user(p);
        if (u == null) return fail("用户不存在");
        List<JSONObject> l = shares.get(u.getString("user_id")), r = new ArrayList<>();
        double money = 0;
        for (JSONObject o : l) {
            if ("1".equals(o.getString("status"))) money += o.getDoubleValue("share_money");
            if (p.get("status") == null || p.get("status").equals(o.getString("status"))) r.add(o);
        }
        if ("getShareMoneyAndNum".equals(p.get("method"))) return ok(obj("num", l.size(), "share_money", r2(money)));
        if ("getShareOrders".equals(p.get("method"))) return ok(page(r, p));
        return fail("未知的method");
    }

    /** Activity messages newer than time. */
    JSONObject activityMsgs(Map<String, String> p) {
        List<JSONObject> r = new ArrayList<>();
        for (Object o : app.getJSONArray("activity_msgs"))
            if (((JSONObject) o).getString("time").compareTo(p.getOrDefault("time", "")) > 0) r.add((JSONObject) o);
        return ok(r);
    }
}
