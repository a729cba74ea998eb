/*
 * Runs account tasks from the My account tab of the main screen against the StubServerProcess
 * server: login and logout, binding and changing a phone, binding an invite code, and sending
 * feedback. launchAs saves a unique account, launches to main, waits for login and opens the tab.
 * The field main is shared by the helpers, which find views by resource name through RTool. server
 * reads server state back over HTTP, including debug paths that show the SMS code sent, force a
 * path to fail, and list recorded feedback.
 */
package com.fb.atyhq.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fb.atyhq.testutil.AppFlow;
import com.fb.atyhq.testutil.AppTestBase;
import com.fb.atyhq.testutil.StubServerProcess;
import com.fb.atyhq.testutil.Ui;
import com.lf.coupon.activity.BindInviteCodeActivity;
import com.lf.coupon.activity.BindPhoneActivity;
import com.lf.coupon.activity.FeedbackActivity;
import com.lf.coupon.activity.NewMainActivity;
import com.lf.coupon.fragment.BindPhoneFailFragment;
import com.lf.coupon.fragment.BindPhoneSuccessFragment;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.mobi.tool.RTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My account: login and logout, phone and invite code binding, feedback, from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestBase {
    private Activity main;

    /** Launches logged in as a new server user, on the My account tab. */
    private void launchAs(String taobaoId) {
        // The nanoTime suffix makes a new server user for each run, so bindings from earlier runs
        // do not show up.
        AppFlow.saveAccount(taobaoId + System.nanoTime());
        main = AppFlow.launchToMain();
        // The result is not asserted; myAccount runs once login is seen or after ten seconds.
        Ui.idleUntil(() -> CouponAccountManager.getInstance(main).isLogin(), 10000);
        myAccount();
    }

    private void myAccount() {
        GridView g = ((NewMainActivity) main).getTab();
        // Clicks the fourth cell of the bottom tab grid (index 3), the My account tab, then pauses
        // 300 ms for its fragment to appear.
        g.performItemClick(g.getChildAt(3), 3, 3);
        Ui.idleUntil(() -> false, 300);
    }

    private static View view(Activity a, String id) {
        return a.findViewById(RTool.id(a, id));
    }

    private String userId() {
        return CouponAccountManager.getInstance(main).getCouponUser().getUser_id();
    }

    private static JSONObject server(String pathAndQuery) {
        return JSON.parseObject(StubServerProcess.get(pathAndQuery));
    }

    private String serverPhone() {
        // Looks the user up by id on the login endpoint and returns the phone stored there; the
        // failure test expects an empty string when nothing was bound.
        return server("/taobao/shopUserLogin.json?user_id=" + userId()).getJSONObject("data").getString("phone");
    }

    private static String newPhone() {
        // Prefix 139 plus the low eight digits of nanoTime, zero-padded, gives 11 digits; e.g.
        // nanoTime 1234567890123 leaves 67890123, so the result is 13967890123.
        return "139" + String.format("%08d", System.nanoTime() % 100000000);
    }

    /** Types the number, asks for the code and commits the code the server sent, or another one. */
    private static void bindForm(Activity a, String phone, boolean right) {
        ((EditText) view(a, "activity_bindphone_number_tip")).setText(phone);
        // Requesting the code makes the server record it. Until then the debug path answers with a
        // body containing fail, hence the poll.
        view(a, "activity_bindphone_verify_get").performClick();
        assertTrue(Ui.idleUntil(() -> !StubServerProcess.get("/debug/sms?phone=" + phone).contains("fail"), 5000));
        // Reads the code the server sent. A wrong code is 000000, or 111111 when the sent code is
        // 000000, so it never matches.
        String code = server("/debug/sms?phone=" + phone).getJSONObject("data").getString("code");
        ((EditText) view(a, "activity_bindphone_verify_tip")).setText(right ? code : code.equals("000000") ? "111111" : "000000");
        view(a, "activity_bindphone_commit").performClick();
    }

    private static boolean shows(Activity a, Class<?> fragment) {
        // Tells which fragment now fills the content container of the bind screen.
        return fragment.isInstance(((FragmentActivity) a).getSupportFragmentManager().findFragmentById(RTool.id(a, "activity_bindphone_content")));
    }

    /**
     * The taobao login takes its nick and id from the system properties set below. The tab must
     * show that nick, and both login_success and upload_success must be broadcast. Logging out
     * through the dialog must broadcast logout_success and restore the default name and image.
     */
    @Test
    public void loginShowsUserAndLogoutClearsIt() {
        List<String> got = new ArrayList<>();
        IntentFilter f = new IntentFilter("login_success");
        f.addAction("upload_success");
        f.addAction("logout_success");
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getAction());
            }
        }, f);
        main = AppFlow.launchToMain();
        myAccount();
        String nick = "nick" + System.nanoTime();
        System.setProperty("stub.taobao.nick", nick);
        System.setProperty("stub.taobao.id", "tb" + System.nanoTime());
        TextView name = (TextView) view(main, "fragment_myaccount_taobaoname");
        view(main, "fragment_myaccount_login_layout").performClick();
        assertTrue(Ui.idleUntil(() -> name.getText().toString().equals(nick), 10000));
        assertEquals(View.VISIBLE, view(main, "fragment_myaccount_login_image").getVisibility());
        assertTrue(Ui.idleUntil(() -> got.contains("upload_success"), 5000));
        assertTrue(got.contains("login_success"));
        view(main, "fragment_myaccount_login_layout").performClick();
        ShadowDialog.getLatestDialog().findViewById(RTool.id(main, "dialog_account_logout_quit")).performClick();
        assertTrue(Ui.idleUntil(() -> got.contains("logout_success"), 5000));
        assertFalse(CouponAccountManager.getInstance(main).isLogin());
        assertEquals(main.getString(RTool.string(main, "fragment_myaccount_taobaoname")), name.getText().toString());
        assertEquals(View.VISIBLE, view(main, "fragment_myaccount_login_image_defult").getVisibility());
    }

    @Test
    public void bindPhoneThenChangeIt() {
        launchAs("phone");
        view(main, "fragment_myaccount_bindphone_layout").performClick();
        // The controller is kept so the bind screen can later be recreated, as on a rotation.
        ActivityController<Activity> c = AppFlow.nextController();
        Activity bind = c.get();
        String phone = newPhone();
        bindForm(bind, phone, true);
        assertTrue(Ui.idleUntil(() -> shows(bind, BindPhoneSuccessFragment.class), 5000));
        assertEquals(phone, serverPhone());
        // turned (recreated), the screen still shows the result and no new form over it
        Activity turned = c.recreate().get();
        assertTrue(shows(turned, BindPhoneSuccessFragment.class));
        view(turned, "fragment_bindphone_done").performClick();
        assertTrue(turned.isFinishing());
        // a bound phone: the row offers to bind a new one
        view(main, "fragment_myaccount_bindphone_layout").performClick();
        // With a phone bound, the row opens a dialog that names the bound phone; its second button
        // starts a new BindPhoneActivity.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(Ui.text(d.getWindow().getDecorView()).contains(phone));
        d.findViewById(RTool.id(main, "dialog_clipboard_search_second")).performClick();
        Activity change = AppFlow.next();
        assertTrue(change instanceof BindPhoneActivity);
        String other = newPhone();
        bindForm(change, other, true);
        assertTrue(Ui.idleUntil(() -> shows(change, BindPhoneSuccessFragment.class), 5000));
        assertEquals(other, serverPhone());
    }

    /**
     * A seven-digit number is refused on the device with a toast. A wrong code shows the failure
     * fragment and leaves the server phone empty. The contact link on that fragment starts
     * FeedbackActivity.
     */
    @Test
    public void bindPhoneRefusesMalformedNumberAndFailsOnWrongCode() {
        launchAs("badphone");
        view(main, "fragment_myaccount_bindphone_layout").performClick();
        Activity bind = AppFlow.next();
        ((EditText) view(bind, "activity_bindphone_number_tip")).setText("1234567");
        view(bind, "activity_bindphone_verify_get").performClick();
        assertEquals(bind.getString(RTool.string(bind, "activity_bindphone_number_error")), ShadowToast.getTextOfLatestToast());
        // a failed code request ends the countdown: the button stays offered and asks again
        TextView get = (TextView) view(bind, "activity_bindphone_verify_get");
        String offer = bind.getString(RTool.string(bind, "activity_bindphone_verify_get"));
        ((EditText) view(bind, "activity_bindphone_number_tip")).setText(newPhone());
        // Makes the server fail requests to the code path. The number was set first so the check
        // on the device passes and the request is sent.
        StubServerProcess.get("/debug/fail?path=/taobao/obtainGet.json");
        get.performClick();
        assertTrue(Ui.idleUntil(() -> get.getText().toString().equals(offer), 5000));
        // Pauses 1.5 s to confirm no countdown replaces the text afterwards.
        Ui.idleUntil(() -> false, 1500);
        assertEquals(offer, get.getText().toString());
        bindForm(bind, newPhone(), false);
        assertTrue(Ui.idleUntil(() -> shows(bind, BindPhoneFailFragment.class), 5000));
        assertEquals("", serverPhone());
        view(bind, "fragment_bindphone_contact").performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The inviter is created straight on the server by taobao id, to get a valid code that belongs
     * to another user. A bad code shows the server's toast. The valid code shows a reward dialog
     * with 2.0, and closing it finishes the screen. My account then shows the code until logout
     * clears it.
     */
    @Test
    public void inviteCodeShowsServerMessageThenBindsAnotherUsersCode() {
        String code = server("/taobao/shopUserLogin.json?taobao_id=inviter" + System.nanoTime()).getJSONObject("data").getString("invitation_code");
        launchAs("invited");
        view(main, "fragment_myaccount_bindinvite_layout").performClick();
        Activity invite = AppFlow.next();
        assertTrue(invite instanceof BindInviteCodeActivity);
        EditText edit = (EditText) view(invite, "activity_bindinvitecode_number_tip");
        edit.setText("NOPE");
        view(invite, "tv_commit").performClick();
        assertTrue(Ui.idleUntil(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()), 5000));
        edit.setText(code);
        view(invite, "tv_commit").performClick();
        int money = RTool.id(invite, "tv_money");
        // Waits until the latest dialog holds the money view, which marks the reward dialog; the
        // id is looked up through the invite screen's resources.
        assertTrue(Ui.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(money) != null, 5000));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("2.0", ((TextView) d.findViewById(money)).getText().toString());
        d.findViewById(RTool.id(invite, "iv_close")).performClick();
        assertTrue(Ui.idleUntil(invite::isFinishing, 1000));
        // My account shows the bound code (bind_invitecode_success)
        assertEquals(code, ((TextView) view(main, "fragment_myaccount_bindinvite_des")).getText().toString());
        // logged out, the row drops that account's code and offers binding again
        view(main, "fragment_myaccount_login_layout").performClick();
        ShadowDialog.getLatestDialog().findViewById(RTool.id(main, "dialog_account_logout_quit")).performClick();
        TextView des = (TextView) view(main, "fragment_myaccount_bindinvite_des");
        // Polls until the code text is empty rather than checking it once.
        assertTrue(Ui.idleUntil(() -> des.getText().length() == 0, 5000));
        assertEquals(View.VISIBLE, view(main, "fragment_account_bindinvite_arrow").getVisibility());
    }

    /**
     * An empty text gives a toast. A text with & and = must reach the server whole, under the
     * user's id, as its recorded feedback shows.
     */
    @Test
    public void feedbackRefusesEmptyTextAndSendsText() {
        launchAs("feedback");
        view(main, "fragment_more_feedback_layout").performClick();
        Activity fb = AppFlow.next();
        // The input and send button are found by child index 1 and 2 in the root layout, not by
        // id, so reordering that layout breaks this test.
        ViewGroup root = (ViewGroup) ((ViewGroup) fb.findViewById(android.R.id.content)).getChildAt(0);
        EditText content = (EditText) root.getChildAt(1);
        View send = root.getChildAt(2);
        send.performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        // the text is sent whole, & and = included
        String text = "返利到账慢 & 希望=快一点 " + System.nanoTime();
        content.setText(text);
        send.performClick();
        assertTrue(Ui.idleUntil(fb::isFinishing, 5000));
        String sent = StubServerProcess.get("/debug/records?type=feedback");
        // Matching the whole content and user_id JSON fragments shows the text was cut neither at
        // & nor at =.
        assertTrue(sent.contains("\"content\":\"" + text + "\"") && sent.contains("\"user_id\":\"" + userId() + "\""));
    }
}
