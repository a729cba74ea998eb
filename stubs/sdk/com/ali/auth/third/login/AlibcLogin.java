// Stand-in for Alibaba auth / Baichuan Taobao sign-in (not served by any registry): signs in at once as the account named by system properties stub.taobao.nick / stub.taobao.id.
package com.ali.auth.third.login;

public class AlibcLogin {
    private static final AlibcLogin sInstance = new AlibcLogin();
    private Session mSession;

    public static AlibcLogin getInstance() {
        return sInstance;
    }

    public void showLogin(LoginCallback callback) {
        mSession = new Session(System.getProperty("stub.taobao.nick", "taobao_user"),
                System.getProperty("stub.taobao.id", "10001"));
        callback.onSuccess(mSession);
    }

    /** The signed-in account, or null. */
    public Session getSession() {
        return mSession;
    }

    public void logout() {
        mSession = null;
    }

    public static class Session {
        public final String nick;
        public final String userId;

        Session(String nick, String userId) {
            this.nick = nick;
            this.userId = userId;
        }
    }

    public interface LoginCallback {
        void onSuccess(Session session);

        void onFailure(int code, String msg);
    }
}
