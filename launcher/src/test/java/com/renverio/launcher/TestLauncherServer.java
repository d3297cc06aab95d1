/*
 * An in-process gRPC server on a free port that implements the server-info and credentials-check
 * services. Both read the public fields at each call, so a test can change the answers between
 * launcher actions. The fields are volatile so values set on the test thread are seen by gRPC
 * threads. Each credentials request goes into a copy-on-write list that the test thread reads
 * while gRPC threads append.
 */
package com.renverio.launcher;

import com.renverio.mt.launcher.protocol.server.GetServerInfoRequest;
import com.renverio.mt.launcher.protocol.server.GetServerInfoResponse;
import com.renverio.mt.launcher.protocol.token.AccountType;
import com.renverio.mt.launcher.protocol.token.CheckCredentialsRequest;
import com.renverio.mt.launcher.protocol.token.CheckCredentialsResponse;
import com.renverio.mt.launcher.service.server.LauncherServerInfoServiceGrpc;
import com.renverio.mt.launcher.service.token.LauncherCredentialsInfoServiceGrpc;

import io.grpc.Server;
import io.grpc.ServerBuilder;
import io.grpc.stub.StreamObserver;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A gRPC server on localhost whose answers the test sets, recording the credentials it is asked about. */
public final class TestLauncherServer implements AutoCloseable {
    public volatile String serverVersion = "1.2.0";
    public volatile String clientVersion = "1.2.3";
    public volatile String clientDownloadUrl = "";
    /**
     * By default, credentials are answered as valid, not blocked and of manager type.
     */
    public volatile boolean valid = true;
    public volatile boolean blocked = false;
    public volatile AccountType accountType = AccountType.ACCOUNT_TYPE_MANAGER;
    public final List<CheckCredentialsRequest> credentialChecks = new CopyOnWriteArrayList<>();

    private final Server server;

    public TestLauncherServer() throws IOException {
        // Port 0 lets the system pick a free port, which address() then reports, for example
        // "localhost:53117".
        server = ServerBuilder.forPort(0)
                .addService(new LauncherServerInfoServiceGrpc.LauncherServerInfoServiceImplBase() {
                    @Override
                    public void getServerInfo(GetServerInfoRequest request, StreamObserver<GetServerInfoResponse> response) {
                        response.onNext(GetServerInfoResponse.newBuilder().setServerVersion(serverVersion)
                                .setClientVersion(clientVersion).setClientDownloadUrl(clientDownloadUrl).build());
                        response.onCompleted();
                    }
                })
                .addService(new LauncherCredentialsInfoServiceGrpc.LauncherCredentialsInfoServiceImplBase() {
                    @Override
                    public void checkCredentials(CheckCredentialsRequest request, StreamObserver<CheckCredentialsResponse> response) {
                        // The request is recorded before the reply is sent, so it is already in
                        // the list when the client receives its answer.
                        credentialChecks.add(request);
                        response.onNext(CheckCredentialsResponse.newBuilder().setValid(valid).setBlocked(blocked)
                                .setAccountType(accountType).build());
                        response.onCompleted();
                    }
                })
                .build()
                .start();
    }

    public String address() {
        return "localhost:" + server.getPort();
    }

    @Override
    public void close() {
        // shutdownNow cancels calls in progress instead of waiting for them to finish.
        server.shutdownNow();
    }
}
