package support;

import stubs.backend.BackendServer;

/**
 * Starts the backend stand-in once per JVM on a free port of 127.0.0.1, points the app's HTTP layer at
 * it (system property "lyrics.backend") and, on every call, puts its state back to the data file's.
 */
public final class Backend {
    private static BackendServer server;
    private static int port;

    private Backend() {
    }

    public static synchronized BackendServer start() {
        try {
            if (server == null) {
                BackendServer s = new BackendServer();
                port = s.start(0);
                server = s;
            }
            // Set on every call: each Robolectric sandbox has its own server, and the property is the JVM's.
            System.setProperty("lyrics.backend", "http://127.0.0.1:" + port);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        server.reset();
        // The tap guard's state is static while each test's clock starts over: forget earlier taps.
        app.lyrics.DialogTests.forgetTaps();
        return server;
    }
}
