package com.calvimex.japrijex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.calvimex.japrijex.helper.PrefManager;
import com.calvimex.japrijex.stub.StubServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: the stub server, started once on a free port before the app reads
 * ConstantsUrl, a logged-in user, and idling the main looper until a condition holds.
 */
public final class TestSupport {

    public static final StubServer SERVER = start();

    private static StubServer start() {
        try {
            StubServer server = new StubServer(0);
            System.setProperty("japrijex.server", "http://localhost:" + server.port() + "/");
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fresh server state and the seeded seller logged in. */
    public static void loggedIn() {
        SERVER.reset();
        Context context = RuntimeEnvironment.getApplication();
        new PrefManager(context).setLogin("tok-sari", "bearer-sari");
    }

    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
