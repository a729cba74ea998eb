/*
 * Maps one recommended-goods JSON object to string fields. Every value, prices and rates included,
 * is kept as text.
 */
package com.lf.coupon.logic.goods;

import org.json.JSONObject;

/**
 * 返利(淘客)推荐商品
 */
public class TaoKeBean {
    private String pict_url;
    private String title;
    private String tkRate;
    private String num_iid;
    private String item_url;
    private String zk_final_price;
    private String nick;
    private String share_money;
    private String from_where;

    /**
     * Every field uses optString with a null fallback, so absent keys make the getters return
     * null. Numbers in the JSON arrive as their text, e.g. 12.5 becomes "12.5". Callers must check
     * for null before turning values such as zk_final_price or share_money into numbers.
     */
    public TaoKeBean(JSONObject json) {
        pict_url = json.optString("pict_url", null);
        title = json.optString("title", null);
        tkRate = json.optString("tkRate", null);
        num_iid = json.optString("num_iid", null);
        item_url = json.optString("item_url", null);
        zk_final_price = json.optString("zk_final_price", null);
        nick = json.optString("nick", null);
        share_money = json.optString("share_money", null);
        from_where = json.optString("from_where", null);
    }

    public String getPict_url() { return pict_url; }
    public String getTitle() { return title; }
    public String getTkRate() { return tkRate; }
    public String getNum_iid() { return num_iid; }
    public String getItem_url() { return item_url; }
    public String getZk_final_price() { return zk_final_price; }
    public String getNick() { return nick; }
    public String getShare_money() { return share_money; }
    public String getFrom_where() { return from_where; }
}
