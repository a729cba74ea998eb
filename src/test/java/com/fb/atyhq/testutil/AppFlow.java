package com.fb.atyhq.testutil;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        return start(intent);
    }

    /**
     * Drops the singletons (static fields of their own type) of the given classes, so the next test's
     * application makes fresh ones instead of reusing state and the former test's context.
     */
    public static void dropSingletons(Class<?>... classes) {
        try {
            for (Class<?> c : classes) {
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            Ui.idleUntil(() -> false, 300);
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
