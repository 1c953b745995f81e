package com.drarivel.funnyapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;

import java.util.concurrent.Callable;

import standin.StandInServer;

/** Starts the stand-in server with fresh data for each test and points the app at it. */
public abstract class ServerTestBase {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        AppConfig.serverAddress = server.getAddress();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until condition holds, for up to ten seconds of real time. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
