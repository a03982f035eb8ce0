package com.xz.ydls;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xz.stub.GatewayStub;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the gateway stand-in in this JVM, and waiting for background work.
 */
public final class TestUtil {
    private static GatewayStub sGateway;

    private TestUtil() {
    }

    /** Starts the gateway stand-in once and points the JVM's HTTP proxy setting at it. */
    public static synchronized GatewayStub gateway() throws IOException {
        if (sGateway == null) {
            sGateway = GatewayStub.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sGateway.getPort()));
        return sGateway;
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            Thread.sleep(10);
        }
    }
}
