package com.ixmelia.raldafen.infinity;

import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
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
 * starts until it stops itself), and the main looper, until nothing is left to do.
 */
public final class AndroidSystem {

    private static final int QUIET_ROUNDS = 3;

    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();

    private AndroidSystem() {
    }

    public static void settle() {
        ShadowLooper looper = shadowOf(getMainLooper());
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        for (int quiet = 0; quiet < QUIET_ROUNDS; ) {
            boolean busy = !looper.isIdle();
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
