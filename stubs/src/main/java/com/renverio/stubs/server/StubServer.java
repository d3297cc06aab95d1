package com.renverio.stubs.server;

import com.renverio.mt.launcher.protocol.server.GetServerInfoRequest;
import com.renverio.mt.launcher.protocol.server.GetServerInfoResponse;
import com.renverio.mt.launcher.protocol.token.AccountType;
import com.renverio.mt.launcher.protocol.token.CheckCredentialsRequest;
import com.renverio.mt.launcher.protocol.token.CheckCredentialsResponse;
import com.renverio.mt.launcher.service.server.LauncherServerInfoServiceGrpc;
import com.renverio.mt.launcher.service.token.LauncherCredentialsInfoServiceGrpc;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.grpc.Server;
import io.grpc.ServerBuilder;
import io.grpc.stub.StreamObserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the launcher's server, which cannot be had here: a gRPC server with GetServerInfo
 * and CheckCredentials, and beside it an HTTP server for the files the launcher downloads. All it
 * answers comes from its settings file (default stubs/stub-server.properties).
 */
public class StubServer {
    private static final Logger log = LoggerFactory.getLogger(StubServer.class);

    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        try (InputStream in = Files.newInputStream(Paths.get(args.length > 0 ? args[0] : "stubs/stub-server.properties"))) {
            settings.load(in);
        }

        int grpcPort = Integer.parseInt(settings.getProperty("grpc.port"));
        Server grpcServer = ServerBuilder.forPort(grpcPort)
                .addService(new ServerInfoService(settings))
                .addService(new CredentialsService(settings))
                .build()
                .start();

        Path folder = Paths.get(settings.getProperty("http.folder")).toAbsolutePath();
        int httpPort = Integer.parseInt(settings.getProperty("http.port"));
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("localhost", httpPort), 0);
        httpServer.createContext("/", exchange -> serveFile(folder, exchange));
        httpServer.start();

        log.info("gRPC on port {}, files of {} on http://localhost:{}/", grpcPort, folder, httpPort);
        grpcServer.awaitTermination();
    }

    private static void serveFile(Path folder, HttpExchange exchange) throws IOException {
        Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1));
        if (!Files.isRegularFile(file)) {
            log.info("HTTP {}: not found", exchange.getRequestURI());
            exchange.sendResponseHeaders(404, -1);
        } else {
            long size = Files.size(file);
            log.info("HTTP {}: {} bytes", exchange.getRequestURI(), size);
            exchange.sendResponseHeaders(200, size);
            try (OutputStream body = exchange.getResponseBody()) {
                Files.copy(file, body);
            }
        }
        exchange.close();
    }

    static class ServerInfoService extends LauncherServerInfoServiceGrpc.LauncherServerInfoServiceImplBase {
        private final Properties settings;

        ServerInfoService(Properties settings) {
            this.settings = settings;
        }

        @Override
        public void getServerInfo(GetServerInfoRequest request, StreamObserver<GetServerInfoResponse> responseObserver) {
            log.info("GetServerInfo");
            responseObserver.onNext(GetServerInfoResponse.newBuilder()
                    .setServerVersion(settings.getProperty("serverVersion"))
                    .setClientVersion(settings.getProperty("clientVersion"))
                    .setClientDownloadUrl(settings.getProperty("clientDownloadUrl"))
                    .build());
            responseObserver.onCompleted();
        }
    }

    static class CredentialsService extends LauncherCredentialsInfoServiceGrpc.LauncherCredentialsInfoServiceImplBase {
        private final Properties settings;

        CredentialsService(Properties settings) {
            this.settings = settings;
        }

        @Override
        public void checkCredentials(CheckCredentialsRequest request, StreamObserver<CheckCredentialsResponse> responseObserver) {
            CheckCredentialsResponse.Builder response = CheckCredentialsResponse.newBuilder();
            for (String account : settings.getProperty("accounts", "").split(",")) {
                String prefix = "account." + account.trim() + ".";
                if (request.getToken().equals(settings.getProperty(prefix + "token"))) {
                    response.setValid(request.getHmac().equals(settings.getProperty(prefix + "hmac")))
                            .setBlocked(Boolean.parseBoolean(settings.getProperty(prefix + "blocked", "false")))
                            .setAccountType(AccountType.valueOf(settings.getProperty(prefix + "type")));
                }
            }
            log.info("CheckCredentials for token {}: valid={}, blocked={}", request.getToken(), response.getValid(), response.getBlocked());
            responseObserver.onNext(response.build());
            responseObserver.onCompleted();
        }
    }
}
