package com.jalvovex.florasaini;

import com.jalvovex.florasaini.backend.BackendServer;
import com.jalvovex.florasaini.network.BackendUrl;

import java.io.IOException;

/**
 * One backend stand-in for the whole test run, since the app's clients read the setting once.
 */
public final class TestBackend {

    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer start() throws IOException {
        if (server == null) {
            server = BackendServer.start(0);
        }
        System.setProperty(BackendUrl.PROPERTY, server.url());
        return server;
    }
}
