package com.ixmelia.raldafen.infinity;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The system's part under Robolectric, where startService only records the intent: it runs the
 * services that were started, as Android would (one instance of a service takes each of its
 * starts until it stops itself), and the main looper, until nothing is left to do and no other
 * thread runs the app's code (10 s at most).
 */
public final class AndroidSystem {

    private static final int QUIET_ROUNDS = 3;

    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();

    private AndroidSystem() {
    }

    public static void settle() {
        ShadowLooper looper = shadowOf(getMainLooper());
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < QUIET_ROUNDS && System.currentTimeMillis() < end; ) {
            boolean busy = !looper.isIdle() || appThreadsBusy();
            looper.idle();
            Intent started;
            while ((started = application.getNextStartedService()) != null) {
                start(started);
                looper.idle();
                busy = true;
            }
            if (busy) {
                quiet = 0;
            } else {
                quiet++;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /**
     * Whether another thread is running the app's code (or the web stand-in's), such as the
     * background work of an AsyncTask or of DataManager.
     */
    private static boolean appThreadsBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                String name = frame.getClassName();
                if (name.startsWith("com.ixmelia.") || name.startsWith("com.raldafen.") || name.startsWith("webstandin.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Settles until the condition holds, for work that runs on other threads; fails after 20 s.
     */
    public static void settle(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        settle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("The system did not get there");
            }
            settle();
        }
    }

    /**
     * Runs the activity the caller started for a result, as the user would see it through, and
     * hands its result back to the caller.
     */
    @SuppressWarnings("unchecked")
    public static void finishActivityForResult(Activity caller) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        Activity started;
        try {
            started = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(request.intent.getComponent().getClassName()),
                    request.intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(caller).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        settle();
    }

    /**
     * Whether the service has run and stopped itself.
     */
    public static boolean stopped(Class<? extends Service> service) {
        ServiceController<? extends Service> controller = running.get(service.getName());
        return controller != null && controller.get().getApplication() == RuntimeEnvironment.getApplication()
                && shadowOf(controller.get()).isStoppedBySelf();
    }

    @SuppressWarnings("unchecked")
    private static void start(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = running.get(name);
        if (controller != null && (controller.get().getApplication() != RuntimeEnvironment.getApplication()
                || shadowOf(controller.get()).isStoppedBySelf())) {
            controller = null;
        }
        if (controller == null) {
            try {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("No service " + name, e);
            }
            running.put(name, controller);
        }
        controller.withIntent(intent).startCommand(0, 1);
    }
}
