package com.ralretix.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralretix.config.ApiUrls;
import com.ralretix.server.StandInServer;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in for a test and points the app at it; waits for replies.
 */
public class Backend extends ExternalResource {
    public StandInServer server;

    @Override
    protected void before() {
        server = StandInServer.start(0);
        ApiUrls.mobileTacticsUrl = server.url();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
