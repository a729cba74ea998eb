package com.fb.atyhq.testutil;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the app's own start (launcher → welcome → login → main), and the screens it hands over to. */
public final class AppFlow {
    private AppFlow() {
    }

    /** Saves a Taobao account as a former login would, so the welcome screen logs in again with it. */
    public static void saveAccount(String taobaoId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("coupon_account", Context.MODE_PRIVATE).edit()
                .putString("taobao_id", taobaoId).putString("name", taobaoId).commit();
    }

    /** Starts the manifest's launcher activity against the stand-in server. */
    public static Activity launch() {
        StubServerProcess.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Launcher → welcome, waits for the hand-over and starts the screen it hands over to. */
    public static Activity launchToMain() {
        Activity welcome = launch();
        if (!Ui.idleUntil(welcome::isFinishing, 30000)) {
            throw new AssertionError("welcome screen did not hand over");
        }
        return next();
    }

    /** Starts (create, start, resume, visible) the activity that the app asked for last. */
    public static Activity next() {
        return nextController().get();
    }

    /** As next, keeping the activity's controller to turn (recreate) or close it. */
    public static ActivityController<Activity> nextController() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        return controller(intent);
    }

    public static Activity start(Intent intent) {
        return controller(intent).get();
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> controller(Intent intent) {
        try {
            Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<Activity> c = Robolectric.buildActivity(cls, intent).setup();
            Ui.idleUntil(() -> false, 300);
            return c;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
