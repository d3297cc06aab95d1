/*
 * Answers every request by looking up the exact URI path in the registered files. A query string
 * plays no part, and the HTTP method is not checked. The map is concurrent, so serve can add files
 * while the server runs. atUpdateServerUrl binds to the port named in the launcher's update server
 * URL, so the launcher's requests reach it.
 */
package com.renverio.launcher;

import com.renverio.launcher.defs.Props;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Serves the given files over HTTP on localhost; any other path answers 404. */
public final class TestHttpServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public TestHttpServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            byte[] content = files.get(exchange.getRequestURI().getPath());
            // A length of -1 means a 404 carries no body; a 200 declares the exact length before
            // the bytes are written.
            exchange.sendResponseHeaders(content == null ? 404 : 200, content == null ? -1 : content.length);
            if (content != null) {
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(content);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /** A server on the port of the update server URL the launcher was built with. */
    public static TestHttpServer atUpdateServerUrl() throws IOException {
        return new TestHttpServer(URI.create(Props.getInstance().getUpdateServerURL()).getPort());
    }

    public TestHttpServer serve(String path, byte[] content) {
        files.put(path, content);
        return this;
    }

    public String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // A delay of 0 stops the server at once, without waiting for exchanges in progress.
        server.stop(0);
    }
}
