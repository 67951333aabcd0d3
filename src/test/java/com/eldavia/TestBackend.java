package com.eldavia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** The stub server for tests, and a wait that keeps the main looper running. */
public final class TestBackend {

    private TestBackend() {
    }

    /** Starts the stub server (once) and points the app at it; returns its base URL. */
    public static String start() {
        return StubServer.start();
    }

    /** Idles the main looper, with short sleeps, until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
