package com.app.quaner;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the stand-in server from its seed on the app's port, and lets the main looper run until a
 * reply has arrived.
 */
public class TestServer {
    public static StubServer start() throws Exception {
        return new StubServer("stubs/seed.json", 8080);
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i > 500) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
