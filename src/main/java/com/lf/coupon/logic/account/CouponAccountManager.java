/*
 * Keeps one account state for the app. loginServer records the pending Taobao account and starts
 * an AccountLoader, and a single receiver handles its reply. On success the receiver saves the
 * account to preferences, broadcasts login_success, starts message and income listeners and may
 * upload user info. request sends the upload and logout calls and maps a reply status of "ok" to
 * the success or failure broadcast. mCouponUser is one shared object that clearAccount empties in
 * place on logout.
 */
package com.lf.coupon.logic.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.ali.auth.third.login.AlibcLogin;
import com.lf.chat.ChatMsgManager;
import com.lf.controler.tools.StringUtil;
import com.lf.controler.tools.download.DownloadCenter;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.DownloadListener;
import com.lf.controler.tools.download.DownloadTask;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.logic.manager.ControlManager;
import com.lf.coupon.logic.money.IncomeLoader;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 账号管理：淘宝登录后登录服务器，结果以广播通知
 * (login_success/login_fail/not_login, upload_success/upload_fail, logout_success/logout_fail)。
 * 登录过的淘宝账号保存在本地，启动时用它重新登录。
 */
public class CouponAccountManager {

    /**
     * Created on the first getInstance call and cleared by release, so the next call builds a new
     * manager.
     */
    private static CouponAccountManager mCouponAccountManager;
    /**
     * The application context is kept so the static instance does not hold an activity.
     */
    private Context mContext;
    /** 始终是同一个对象，退出登录时只清空内容 */
    private CouponUser mCouponUser = new CouponUser();
    /**
     * It is replaced on every loginServer call, and the previous loader is released first.
     */
    private AccountLoader mAccountLoader;
    /**
     * It is created and registered only on the first loginServer call, then reused for later
     * logins.
     */
    private BroadcastReceiver mLoginReceiver;
    /**
     * It is set when a server login starts and cleared by the receiver, and it stops autoLogin
     * from starting a second login.
     */
    private boolean mIsLoading;
    /**
     * When true, the user info is uploaded after the next successful login.
     */
    private boolean mNeedUpload;
    /** 正在登录的淘宝账号，服务器登录成功后保存 */
    private String mTaobaoId;
    private String mTaobaoNick;

    public static CouponAccountManager getInstance(Context context) {
        // Only the first caller's context matters, through its application context.
        if (mCouponAccountManager == null) {
            mCouponAccountManager = new CouponAccountManager(context);
        }
        return mCouponAccountManager;
    }

    private CouponAccountManager(Context context) {
        // The application context is taken so the instance does not hold the caller's activity.
        mContext = context.getApplicationContext();
    }

    /**
     * 当前用户，未登录时user_id为null
     */
    public CouponUser getCouponUser() {
        return mCouponUser;
    }

    public boolean isLogin() {
        // A null or empty user_id both count as not logged in.
        return mCouponUser.getUser_id() != null && mCouponUser.getUser_id().length() > 0;
    }

    /**
     * 用保存的淘宝账号登录服务器，没有保存的账号时广播not_login
     */
    public void login() {
        SharedPreferences sp = getPreferences();
        // The taobao_id and name keys are written together after each successful login and removed
        // by clearAccount.
        String taobaoId = sp.getString("taobao_id", null);
        if (taobaoId == null) {
            mContext.sendBroadcast(new Intent("not_login"));
            return;
        }
        // A relogin from the saved account does not upload the user info again.
        loginServer(taobaoId, sp.getString("name", null), false);
    }

    /**
     * 淘宝授权登录，成功后登录服务器并上传用户信息
     */
    public void loginTaoBao() {
        AlibcLogin.getInstance().showLogin(new AlibcLogin.LoginCallback() {
            @Override
            public void onSuccess(AlibcLogin.Session session) {
                // A fresh Taobao authorisation logs in to the server and then uploads the user
                // info.
                loginServer(session.userId, session.nick, true);
            }

            @Override
            public void onFailure(int code, String msg) {
                // A Taobao failure broadcasts login_fail without contacting the server.
                mContext.sendBroadcast(new Intent("login_fail"));
            }
        });
    }

    /**
     * 淘宝网页里登录了淘宝而本应用未登录时，登录服务器
     */
    public void autoLogin() {
        AlibcLogin.Session session = AlibcLogin.getInstance().getSession();
        // All three are needed: not logged in, no login running and a Taobao session present.
        if (!isLogin() && !mIsLoading && session != null) {
            loginServer(session.userId, session.nick, true);
        }
    }

    private void loginServer(String taobaoId, String name, boolean upload) {
        // The receiver reads these fields, so a second call before the reply changes what gets
        // saved and uploaded.
        mIsLoading = true;
        mNeedUpload = upload;
        mTaobaoId = taobaoId;
        mTaobaoNick = name;
        LoadParam loadParam = new LoadParam();
        // Values are URL-encoded here, so "a b" is sent as "a+b".
        loadParam.addParams("taobao_id", encode(taobaoId));
        loadParam.addParams("name", encode(name));
        // AccountLoader只用第一次getInstance的参数，换参数要先release
        if (mAccountLoader != null) {
            // Releasing first lets getInstance build a loader with the new parameters.
            mAccountLoader.release();
        }
        mAccountLoader = AccountLoader.getInstance(mContext, mCouponUser, loadParam);
        if (mLoginReceiver == null) {
            mLoginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The loading flag is cleared on both success and failure.
                    mIsLoading = false;
                    // Success needs both the broadcast flag and a non-empty user_id in
                    // mCouponUser.
                    if (intent.getBooleanExtra("baseloader_status", false) && isLogin()) {
                        // The saved pair lets login() sign in again later without Taobao; apply
                        // writes it asynchronously.
                        getPreferences().edit().putString("taobao_id", mTaobaoId).putString("name", mTaobaoNick).apply();
                        // login_success goes out before the message-center login, the listener
                        // setup and the optional upload.
                        mContext.sendBroadcast(new Intent("login_success"));
                        // 登录消息中心，接收返利/兑换等推送
                        ControlManager.getInstance(mContext).loginComm(mCouponUser.getUser_id(), mCouponUser.getEasemob_password());
                        // 收入变动(推送的shop_income或兑换成功)时重新加载收益
                        ControlManager.getInstance(mContext).bindListener(ControlManager.ADD_INCOME, new ControlManager.ChangeListener() {
                            @Override
                            public void onChange(String msg) {
                                // The user id is read again on each change, so the income loader
                                // follows whoever is logged in now.
                                IncomeLoader.getInstance(mContext).setUserId(mCouponUser.getUser_id());
                                IncomeLoader.getInstance(mContext).loadResource();
                            }
                        });
                        ChatMsgManager.getInstance(mContext).initNotify(mContext);
                        // mNeedUpload is true only for logins that began from a Taobao session.
                        if (mNeedUpload) {
                            uploadUserInfo();
                        }
                    } else {
                        mContext.sendBroadcast(new Intent("login_fail"));
                    }
                }
            };
            mContext.registerReceiver(mLoginReceiver, new IntentFilter(mAccountLoader.getAction()));
        }
        mAccountLoader.loadResource();
    }

    /**
     * 上传淘宝账号信息，广播upload_success/upload_fail
     */
    private void uploadUserInfo() {
        DownloadCheckTask task = AccountTaskUrl.getUploadUserInfoTask(mContext);
        task.addPostParams("user_id", mCouponUser.getUser_id());
        // The Taobao id and name are read from mCouponUser, not from mTaobaoId or mTaobaoNick.
        task.addPostParams("taobao_id", encode(mCouponUser.getTaobao_id()));
        task.addPostParams("name", encode(mCouponUser.getName()));
        // The last argument, false, means a successful upload leaves the local account alone.
        request(task, "upload_success", "upload_fail", false);
    }

    /**
     * 退出登录：服务器退出成功后清除本地账号
     */
    public void loginOut(Activity activity) {
        DownloadCheckTask task = UserTaskUrl.getLogoutTask(mContext);
        task.addParams("user_id", mCouponUser.getUser_id());
        // The last argument, true, means the local account is cleared, but only after the server
        // confirms.
        request(task, "logout_success", "logout_fail", true);
    }

    /**
     * 发出请求，回复status为ok时广播successAction，否则广播failAction
     */
    private void request(DownloadCheckTask task, final String successAction, final String failAction, final boolean logout) {
        // The current time in milliseconds becomes the task id.
        task.mId = System.currentTimeMillis();
        DownloadCenter.getInstance(mContext).start(task, new DownloadListener() {
            @Override
            public void onDownloadStart(DownloadTask task) {
            }

            @Override
            public void onDownloadRefresh(DownloadTask task, int progress) {
            }

            @Override
            public void onDownloadOver(int flag, DownloadTask task, InputStream is) {
                boolean success = false;
                // Any flag other than FLAG_SUCCESS counts as a failure.
                if (flag == DownloadCenter.FLAG_SUCCESS) {
                    try {
                        // A read error, bad JSON or a missing status is caught and also counts as
                        // a failure.
                        success = "ok".equals(new JSONObject(StringUtil.from(is)).getString("status"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (success && logout) {
                    // Clearing happens before the broadcast, so receivers of logout_success
                    // already see the user logged out.
                    clearAccount();
                }
                mContext.sendBroadcast(new Intent(success ? successAction : failAction));
            }

            @Override
            public void onDownloadPause(DownloadTask task) {
            }
        });
    }

    private void clearAccount() {
        // All keys in the account preferences file are removed, not only the two login keys.
        getPreferences().edit().clear().apply();
        AlibcLogin.getInstance().logout();
        // A null user_id makes isLogin false, and mCouponUser stays the same object.
        mCouponUser.setUser_id(null);
        mCouponUser.setName(null);
        mCouponUser.setPhone(null);
        mCouponUser.setIcon_url(null);
        mCouponUser.setFriend_code(null);
        mCouponUser.setTaobao_id(null);
    }

    /** 参数值由调用方编码 */
    private static String encode(String value) {
        try {
            // UTF-8 encoding turns "a b&c" into "a+b%26c".
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this raw-value fallback only
            // guards the checked exception.
            return value;
        }
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences("coupon_account", Context.MODE_PRIVATE);
    }

    public void release() {
        // The receiver exists only if a server login was ever started.
        if (mLoginReceiver != null) {
            mContext.unregisterReceiver(mLoginReceiver);
        }
        if (mAccountLoader != null) {
            mAccountLoader.release();
        }
        // The next getInstance creates a new manager with a new, empty user object.
        mCouponAccountManager = null;
    }
}
