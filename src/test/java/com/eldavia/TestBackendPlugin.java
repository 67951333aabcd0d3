package com.eldavia;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Starts the stub server (TestBackend.start) before Robolectric creates each test's application:
 * InstaApplication builds its Retrofit client at once, and Retrofit picks its platform only once,
 * so only then do its callbacks come on the main thread as they do on Android.
 */
public class TestBackendPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        TestBackend.start();
    }
}
