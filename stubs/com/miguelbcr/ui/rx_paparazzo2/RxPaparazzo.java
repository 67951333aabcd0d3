/*
 * Stand-in for RxPaparazzo 2 (JitPack only, not served): the app only registers it at start and
 * picks no media through it, so register keeps the application and the file-provider path.
 */
package com.miguelbcr.ui.rx_paparazzo2;

import android.app.Application;

public final class RxPaparazzo {

    private static Application application;
    private static String fileProviderPath;

    public static Registration register(Application app) {
        application = app;
        return new Registration();
    }

    public static final class Registration {
        public Registration withFileProviderPath(String path) {
            fileProviderPath = path;
            return this;
        }
    }
}
