package com.eldavia;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Starts the stub server (TestBackend.start) before Robolectric creates each test's application:
 * InstaApplication builds its Retrofit client at once, and Retrofit picks its platform only once,
 * so only then do its callbacks come on the main thread as they do on Android.
 * FileProvider's static cache of its roots is emptied too: each test has its own storage folders.
 */
public class TestBackendPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        TestBackend.start();
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
