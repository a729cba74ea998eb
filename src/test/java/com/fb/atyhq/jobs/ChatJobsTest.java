/*
 * Tests the service chat built on the YWIMKit from CommunicationCenter: unread count on the home
 * icon and messages sent from the clipboard dialog and search notice. It also covers activity
 * messages added as cards, JSON messages shown as rows that open screens, notifications for pushed
 * results, balance reload on income, and the online state. Messages are injected with
 * receiveForTest from SERVICE. login saves an account, launches to main and waits for the cards,
 * so a chat starts with CARDS. data computes expected values for the logged-in user from the
 * StubServerProcess server.
 */
package com.fb.atyhq.jobs;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.fb.atyhq.testutil.AppFlow;
import com.fb.atyhq.testutil.AppTestBase;
import com.fb.atyhq.testutil.StubServerProcess;
import com.fb.atyhq.testutil.Ui;
import com.lf.chat.OnLineTimeLoader;
import com.lf.coupon.activity.NewMainActivity;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.account.LastGetActivityMsgLoader;
import com.lf.tools.comm.CommunicationCenter;
import com.mobi.tool.RTool;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service chat, its cards, arrival notifications, income dispatch, online state. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends AppTestBase {
    /**
     * Conversation id that injected messages come from; chat titles and rows show it as the
     * sender.
     */
    private static final String SERVICE = "lafeng-shop-cf";
    /** the stand-in server's activity messages, as cards in the service chat */
    private static final String CARDS = "新人福利\n绑定邀请码立得2元\n年货节\n零食满99减20\n";
    private final Application app = RuntimeEnvironment.getApplication();

    /** A service message shows as unread on the home icon; the icon opens the service conversations. */
    @Test
    public void homeIconShowsUnreadAndOpensServiceChats() {
        AppFlow.saveAccount("tb_chat_unread");
        Activity welcome = AppFlow.launch();
        assertTrue(Ui.idleUntil(welcome::isFinishing, 30000));
        activityCardsIn();
        kit().receiveForTest(SERVICE, "亲，您的问题已处理", 1);
        Activity main = AppFlow.next();
        ViewGroup icon = main.findViewById(RTool.id(main, "fragment_newhome_msgnum"));
        // Ui.text puts a newline after each text it collects, as every expected string here shows,
        // so a badge with one count reads as the count plus a newline.
        assertEquals("1\n", Ui.text(icon));

        icon.performClick();
        String list = rows(AppFlow.next());
        // The service conversation comes first, with unread count 1 and its last message; the
        // other service accounts follow with count 0, one of them with a greeting.
        assertTrue(list, list.startsWith(SERVICE + " (1)\n亲，您的问题已处理\n"));
        assertTrue(list, list.contains("问题反馈 (0)\nhello！欢迎来到这里！客服工作时间为工作日9:00～17:00。"));
        assertTrue(list, list.contains("lafeng-shop-fl (0)") && list.contains("lafeng-shop-server (0)"));
    }

    /** The clipboard lookup's rebate dialog ("求券") and the search notice send their text to the service chat. */
    @Test
    public void clipboardDialogAndSearchNoticeAskService() {
        String copied = "纯棉家居服套装舒适柔软透气亲肤款";
        // The text goes on the clipboard before launch, so the clipboard lookup on the main screen
        // finds it and opens its dialog.
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText(null, copied));
        Activity main = login("tb_chat_ask");
        assertTrue(Ui.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 15000));
        // The dialog's first button sends the copied text to the service chat, which then ends
        // with the cards and the user's message.
        ShadowDialog.getLatestDialog().findViewById(RTool.id(app, "dialog_clipboard_search_first")).performClick();
        Activity chat = AppFlow.next();
        assertEquals(SERVICE, chat.getTitle());
        assertTrue(rows(chat), rows(chat).endsWith(CARDS + "我: " + copied + "\n"));

        main.findViewById(RTool.id(main, "fragment_search")).performClick();
        Activity search = AppFlow.next();
        // Searching a word shows a notice once results load. Clicking it sends the word to the
        // same chat, after the earlier message.
        View notice = search(search, "羽绒服");
        assertTrue(Ui.idleUntil(() -> notice.getVisibility() == View.VISIBLE, 10000));
        notice.performClick();
        assertTrue(rows(AppFlow.next()).endsWith("我: " + copied + "\n我: 羽绒服\n"));
    }

    /** Without login: no unread icon (the search notice's login check is in SearchJobsTest). */
    @Test
    public void withoutLoginChatStaysClosed() {
        Activity main = AppFlow.launchToMain();
        assertEquals(View.GONE, main.findViewById(RTool.id(main, "fragment_newhome_msgnum")).getVisibility());
    }

    /** The launch puts the server's activity messages into the service chat as cards; the next launch asks only for newer ones. */
    @Test
    public void activityMessagesArriveOnceAsCards() {
        // Records the time parameter of each activity-message request. The first launch sends a
        // fixed start time, and the second sends the time stored after the first.
        List<String> asked = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                asked.add(intent.getStringExtra("time"));
            }
        }, new IntentFilter(LastGetActivityMsgLoader.class.getName()));
        login("tb_chat_cards");
        // The broadcast action is the loader's class name, and the time arrives percent-encoded as
        // sent.
        assertEquals("2017-08-17%2000:00:00", asked.get(0));
        Activity main = AppFlow.launchToMain();
        assertTrue(Ui.idleUntil(() -> asked.size() > 1, 10000));
        assertEquals("2018-01-01%2010:00:00", asked.get(asked.size() - 1));
        // The chat equals CARDS exactly, so the second launch added no duplicate cards.
        assertEquals(CARDS, rows(openServiceChat(main)));
    }

    /** The cards show and open their screens, a link opens the item page; sub type 8 and unknown do_what stay plain rows. */
    @Test
    public void cardsShowAndOpenTheirScreens() throws Exception {
        Activity main = login("tb_chat_open");
        JSONObject noRebate = rebate(4).put("do_what", "shop_rebate");
        // This copy, sent with sub type 8, must stay a plain row right after the cards. The copy
        // of the same JSON sent later through openServiceChat becomes the no-rebate card.
        kit().receiveForTest(SERVICE, noRebate.toString(), 8);
        List<String> messages = new ArrayList<>(Arrays.asList(cardMessages()));
        messages.add(noRebate.toString());
        messages.add("{\"do_what\":\"shop_income\"}");
        messages.add("领券链接 http://coupon.example/page/item1.html 快去抢");
        Activity chat = openServiceChat(main, messages.toArray(new String[0]));
        String text = rows(chat);
        JSONObject rebate = new JSONObject(messages.get(0)), exchange = new JSONObject(messages.get(1));
        assertTrue(text, text.startsWith(CARDS + SERVICE + ": {"));
        assertTrue(text, text.contains("返利到账\n亲，您的" + rebate.getString("rebate_money") + "元返利已到账，订单号："
                + rebate.getString("order_num") + "\n"));
        assertTrue(text, text.contains("兑换成功\n亲，您兑换的" + exchange.getString("productFormat") + "已到账\n"));
        assertTrue(text, text.contains("此单无返利\n亲，您的这笔订单没有返利活动，订单号：" + noRebate.getString("order_num")));
        assertTrue(text, text.contains(SERVICE + ": {\"do_what\":\"shop_income\"}\n"));

        // Expected screen for each row clicked, from position 1: second activity card, the sub
        // type 8 row, then the rebate, exchange, detail and list cards. After them come the
        // no-rebate card, the shop_income row and the link row; null marks a row that opens
        // nothing.
        String[] opens = {"com.lf.view.tools.activity.WebActivity", null, "com.lf.coupon.activity.RebateIncomeDetailActivity",
                "com.lf.coupon.activity.ExchangeActivity", "com.lf.coupon.activity.AliSdkWebViewProxyActivity",
                "com.lf.coupon.activity.GoodsActivity", null, null, "com.lf.coupon.activity.AliSdkWebViewProxyActivity"};
        List<Intent> started = new ArrayList<>();
        for (int i = 0; i < opens.length; i++) {
            click(chat, i + 1);
            started.add(shadowOf(app).getNextStartedActivity());
            // started gets one entry for each click, null or not, so started.get(i) lines up with
            // opens[i].
            assertEquals(opens[i], opens[i] == null ? null : started.get(i).getComponent().getClassName());
        }
        assertEquals("http://coupon.example/page/activity2.html", started.get(0).getStringExtra("showUri"));
        JSONObject goods = new JSONObject(started.get(4).getData().toString().substring("androidcoupon://".length()));
        assertEquals(goods(), goods.getJSONObject("data").toString());
        assertEquals("androidcouponlist://{\"data\":[{\"key\":\"classify_id\",\"value\":\"1\"}]}", started.get(5).getData().toString());
        Intent page = started.get(8);
        assertEquals("http://coupon.example/page/item1.html", page.getStringExtra("url"));
        assertEquals("kefu", page.getStringExtra("from_where"));
        // Starting the recorded intent opens the proxy screen, whose WebView must load the linked
        // URL.
        WebView web = find(AppFlow.start(page).getWindow().getDecorView(), WebView.class);
        assertEquals("http://coupon.example/page/item1.html", shadowOf(web).getLastLoadedUrl());
    }

    /** Rebate and exchange results pushed by the service are shown as notifications. */
    @Test
    public void arrivalsNotify() throws Exception {
        login("tb_chat_notify");
        JSONObject rebate = rebate(6), exchange = exchange();
        // push injects with the same sub type as openServiceChat, and notifications sorts the
        // texts, so the order of arrival does not matter.
        push(rebate.put("do_what", "shop_rebate"));
        push(exchange.put("do_what", "shop_exchange"));
        assertEquals("[兑换成功: 亲，您兑换的" + exchange.getString("productFormat") + "已到账，点击查看详情, 返利到账: 亲，您的"
                + rebate.getString("rebate_money") + "已到账，点击查看详情]", notifications());
    }

    /** Arrival rules: no-rebate and failed-exchange texts; unconfirmed rebates, unknown results and other types stay silent. */
    @Test
    public void arrivalRules() throws Exception {
        login("tb_chat_rules");
        push(rebate(4).put("do_what", "shop_rebate"));
        // Seven messages go in and exactly three notifications must come out. The exchange in its
        // other status, the income message and the plain text must add none.
        push(rebate(6).put("is_true", 0).put("do_what", "shop_rebate"));
        push(rebate(6).put("msg_id", "").put("is_true", 0).put("do_what", "shop_rebate"));
        push(exchange().put("status", "兑换失败").put("do_what", "shop_exchange"));
        push(exchange().put("status", "审核中").put("do_what", "shop_exchange"));
        push(new JSONObject().put("do_what", "shop_income").put("money", "1.5"));
        kit().receiveForTest(SERVICE, "你好", 1);
        assertEquals("[兑换失败: 亲，您兑换的支付宝提现10元经审核未通过，点击查看详情, 此单无返利: 亲，您的这笔订单没有返利活动，点击查看详情, "
                + "返利到账: 亲，您的" + rebate(6).getString("rebate_money") + "已到账，点击查看详情]", notifications());
    }

    /** An income message from the service makes My account show the server's new balance. */
    @Test
    public void incomeMessageReloadsMyAccountBalance() throws Exception {
        NewMainActivity main = (NewMainActivity) login("tb_chat_income");
        // Position 3 is My account, whose balance view must first end with the server's current
        // income.
        main.clickPosition(3);
        TextView balance = main.findViewById(RTool.id(main, "fragment_myaccount_balance"));
        // Order matters: before is read first, then the exchange request returns the balance after
        // it as after. The shop_income push must make My account reload to that value.
        String before = balance(), after = exchange().getString("balance");
        assertTrue(Ui.idleUntil(() -> balance.getText().toString().endsWith(before), 5000));
        push(new JSONObject().put("do_what", "shop_income"));
        assertTrue(balance.getText().toString(), Ui.idleUntil(() -> balance.getText().toString().endsWith(after), 5000));
    }

    /** The service's online state is loaded from its URL. */
    @Test
    public void onlineStateLoads() throws Exception {
        StubServerProcess.ensureStarted();
        OnLineTimeLoader loader = OnLineTimeLoader.getInstance(app);
        boolean[] done = new boolean[1];
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done[0] = intent.getBooleanExtra("baseloader_status", false);
            }
        }, new IntentFilter(loader.getAction()));
        loader.loadWithParams(new HashMap<String, String>());
        assertTrue(Ui.idleUntil(() -> done[0], 10000));
        // The loader's parsed info must match the config object of the customer service JSON; its
        // fields are read by name through reflection.
        JSONObject config = data("/AppConfig/taobao/customer_service.json").getJSONObject("config");
        Object info = loader.getOlineInfo();
        assertEquals(config.getString("online_state"), field(info, "statue"));
        assertEquals(config.getString("rest_time_text"), field(info, "text"));
    }

    // ---- flow ----

    private Activity login(String taobaoId) {
        AppFlow.saveAccount(taobaoId);
        Activity main = AppFlow.launchToMain();
        activityCardsIn();
        return main;
    }

    /** Waits until the launch has put the server's activity messages into the service chat. */
    private void activityCardsIn() {
        // The launch stores the time of the newest fetched activity message as last_time in
        // app_info, and its prefix matching the server's newest message shows the cards are in.
        assertTrue(Ui.idleUntil(() -> app.getSharedPreferences("app_info", 0).getString("last_time", "").startsWith("2018"), 10000));
    }

    /** The service sends the messages; the user opens its chat through the home icon and the conversation list. */
    private Activity openServiceChat(Activity main, String... messages) {
        for (String m : messages) {
            kit().receiveForTest(SERVICE, m, 66);
        }
        main.findViewById(RTool.id(main, "fragment_newhome_msgnum")).performClick();
        // Position 0 of the conversation list is the service chat, which is listed first once it
        // has messages.
        click(AppFlow.next(), 0);
        return AppFlow.next();
    }

    private String[] cardMessages() throws Exception {
        // Four card messages in the order the tests expect: a rebate with order status 6, an
        // exchange, open_detail with one goods item, and open_list for classify id 1.
        return new String[]{rebate(6).put("do_what", "shop_rebate").toString(),
                exchange().put("do_what", "shop_exchange").toString(),
                "{\"do_what\":\"open_detail\",\"text\":\"为您推荐\",\"data\":" + goods() + "}",
                "{\"do_what\":\"open_list\",\"text\":\"女装专场\",\"data\":[{\"key\":\"classify_id\",\"value\":\"1\"}]}"};
    }

    private static View search(Activity search, String word) {
        ((EditText) search.findViewById(RTool.id(search, "activity_search_text"))).setText(word);
        search.findViewById(RTool.id(search, "activity_search_layout")).performClick();
        // Returns the notice view without waiting; callers poll its visibility.
        return search.findViewById(RTool.id(search, "layout_search_recommend_listheader_noticelayout"));
    }

    private void click(Activity chat, int position) {
        ListView list = findList((ViewGroup) chat.getWindow().getDecorView());
        // Builds the row view through the adapter and clicks by position, so the row need not be
        // laid out on screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The texts of all rows of the screen's list. */
    private static String rows(Activity a) {
        ListView list = findList((ViewGroup) a.getWindow().getDecorView());
        StringBuilder sb = new StringBuilder();
        // Rows are made through the adapter, not read from the laid-out list, so rows off screen
        // count too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(Ui.text(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    private static ListView findList(ViewGroup g) {
        return find(g, ListView.class);
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null if
     * none matches.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private YWIMKit kit() {
        return CommunicationCenter.getInstance(app).getYWIMKit();
    }

    private void push(JSONObject message) {
        kit().receiveForTest(SERVICE, message.toString(), 66);
    }

    private String notifications() {
        List<String> r = new ArrayList<>();
        // Each posted notification becomes "title: text", and sorting makes the expected list
        // independent of posting order.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            r.add(n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getString(Notification.EXTRA_TEXT));
        }
        Collections.sort(r);
        return r.toString();
    }

    // ---- data the stand-in server computes for the logged-in user ----

    private String userId() {
        return CouponAccountManager.getInstance(app).getCouponUser().getUser_id();
    }

    private JSONObject rebate(int orderStatus) throws Exception {
        // Asks the server for the logged-in user's rebate records with the given order status and
        // takes the first.
        return data("/taobao/rebateRecordGet.json?order_status=" + orderStatus + "&user_id=" + userId()).getJSONArray("data").getJSONObject(0);
    }

    private String balance() throws Exception {
        return String.valueOf(data("/taobao/income.json?user_id=" + userId()).getJSONObject("data").getDouble("money"));
    }

    private JSONObject exchange() throws Exception {
        return data("/taobao/exchange.json?method=exchange&id=1&user_id=" + userId()).getJSONObject("data");
    }

    private String goods() throws Exception {
        return data("/taobao/goodsSortGet.json?start_page=1&size=1").getJSONArray("data").getJSONObject(0).toString();
    }

    private static JSONObject data(String path) throws Exception {
        // Reads the whole reply as UTF-8 JSON; try-with-resources closes the stream even if
        // parsing throws.
        try (InputStream in = new URL("http://" + StubServerProcess.ADDRESS + path).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static Object field(Object o, String name) throws Exception {
        // getField finds only public fields, inherited ones included; a missing name throws
        // NoSuchFieldException and fails the test.
        Field f = o.getClass().getField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
