package com.eldavia;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric plugin (META-INF/services): before each test's Application is created, Retrofit
 * picks its Android platform, which delivers callbacks on the main thread as on a device. Retrofit
 * chooses once per class loader from the VM name, and InstaApplication.onCreate builds a client
 * before a test can call TestBackend.start().
 */
public class RetrofitOnMainThread implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
