package com.ralrorix.tianqi;

import org.junit.rules.ExternalResource;

import stubs.server.WeatherServer;

/**
 * Runs the replacement weather server around each test and points the app at it ("tianqi.server").
 * Afterwards it also clears "baidu.location.city", the location stand-in's city a test may set.
 */
public class ServerRule extends ExternalResource {

    private final WeatherServer server = new WeatherServer(0);

    public WeatherServer get() {
        return server;
    }

    @Override
    protected void before() throws Throwable {
        server.start();
        // Set after start, so every call made during the test reaches this server.
        System.setProperty("tianqi.server", server.getUrl());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("tianqi.server");
        // Cleared even if the test never set it, so no city carries over to the next test.
        System.clearProperty("baidu.location.city");
    }
}
