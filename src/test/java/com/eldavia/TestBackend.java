package com.eldavia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The stub server for tests, a wait that keeps the main looper running, and its sign-in page. */
public final class TestBackend {

    private TestBackend() {
    }

    /**
     * Starts the stub server (once) and points the app at it; returns its base URL. Also makes
     * Retrofit deliver callbacks on the main thread as it does on Android: it picks its platform
     * once per class loader, from the VM name.
     */
    public static String start() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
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

    /** Sends the sign-in page the WebView shows with these form fields and hands its redirect to the WebView. */
    public static void submitSignIn(WebView webView, String form) throws IOException {
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl() + form).openConnection();
        page.setInstanceFollowRedirects(false);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page.getHeaderField("Location")));
    }
}
