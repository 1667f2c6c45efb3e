package com.vellenix.android;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * android-all 35 still carries 15 stale org.apache.http classes (HttpParams, HttpConnectionParams,
 * conn.ssl.SSLSocketFactory, ConnectTimeoutException, ...). Robolectric's sandbox class loader
 * prefers android-all's copy, so httpclient 4.5 would run against mismatched ones. Loading
 * org.apache.http.* from the normal class path (httpcore/httpclient listed before android-all
 * in the pom) keeps the whole Apache HTTP stack consistent.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .build();
    }
}
