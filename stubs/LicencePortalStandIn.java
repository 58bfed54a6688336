package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the licence portal, for tests and the start runner: an HTTP server on 127.0.0.1
 * that refuses every device (HTTP 403), so no check ever activates the app.
 */
public final class LicencePortalStandIn {
    private HttpServer server;

    /** Starts on a free port; returns the base address. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> XtreamStandIn.reply(exchange, 403, "application/json",
                "{\"error\":\"device not activated\"}".getBytes(StandardCharsets.UTF_8)));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
