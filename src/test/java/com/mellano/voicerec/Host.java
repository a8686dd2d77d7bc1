/*
 * Sets up the app's background service for Robolectric tests and lets a test act as the screen
 * bound to it. startService resets leftover static state, creates the service, makes binding to
 * its component return its binder, and waits for the service to mark itself initialized.
 * registerScreen registers a proxy callback that records each call. waitFor and idle drive the
 * main looper so that posted work and callbacks get delivered.
 */
package com.mellano.voicerec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Does the host's part under Robolectric: creates the background service and hands its binder to the screen. */
final class Host {
    private Host() {
    }

    /** Clears the static state a previous test left in the app's classes. */
    static void reset() {
        BackgroundService.instance = null;
        BackgroundService.settings = null;
        BackgroundService.callMonitor = null;
        BackgroundService.deviceMonitor = null;
        BackgroundService.subsystemMgr = null;
        BackgroundService.jobQueueMgr = null;
        BackgroundService.emailMonitor = null;
        BackgroundService.speechRecognizer = null;
        BackgroundService.tts = null;
        BackgroundService.callback = null;
        ActivityMain.instance = null;
    }

    static BackgroundService startService() {
        // The service and screen keep their state in static fields, so the reset must come before
        // the new service is created, or a previous test's objects would carry over.
        reset();
        Application app = RuntimeEnvironment.getApplication();
        BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
        // After this, any bindService for this component gets the binder the test also uses, so
        // code that binds to the service reaches this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundService.class),
                service.onBind(new Intent(IBackgroundService.class.getName())));
        waitFor(() -> service.initialized);
        return service;
    }

    /** Registers a screen callback through the service's binder; its calls are recorded as "name[args]". */
    static void registerScreen(BackgroundService service, List<String> calls) throws Exception {
        Binder binder = new Binder();
        IBackgroundServiceCallback screen = (IBackgroundServiceCallback) Proxy.newProxyInstance(
                IBackgroundServiceCallback.class.getClassLoader(), new Class<?>[] { IBackgroundServiceCallback.class },
                (proxy, method, args) -> {
                    // Object methods such as equals, hashCode and toString are answered by the
                    // binder, so they are not recorded as screen calls.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(binder, args);
                    }
                    if (method.getName().equals("asBinder")) {
                        return binder;
                    }
                    // A call onCountChanged(1) is recorded as "onCountChanged[1]", and a call with
                    // no arguments as its bare method name.
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                });
        RemoteServiceProxy.asInterface(service.onBind(new Intent(IBackgroundService.class.getName()))).register(screen);
    }

    /** Runs the main looper's pending work until the condition holds (the code's own threads run meanwhile). */
    static void waitFor(java.util.function.BooleanSupplier condition) {
        // Gives up with an AssertionError after 10 seconds. Each round runs the looper and then
        // sleeps 20 ms so the code's own threads can make progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass after the condition holds delivers work posted during the round that made
        // it true.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
