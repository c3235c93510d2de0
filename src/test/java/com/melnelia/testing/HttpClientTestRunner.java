package com.melnelia.testing;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric for the screens that upload through Apache HttpClient (DefaultHttpClient). android-all
 * carries a few org.apache.http classes of Android's own (SSLSocketFactory, the scheme and parameter
 * interfaces), which the sandbox would load in place of HttpClient's, and DefaultHttpClient then
 * fails; here every org.apache.http class comes from the HttpClient and httpmime jars the app ships.
 */
public class HttpClientTestRunner extends RobolectricTestRunner {

    public HttpClientTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The class is named too: Robolectric tells sandboxes apart by the classes not acquired, not the packages.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http.")
                .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
    }
}
