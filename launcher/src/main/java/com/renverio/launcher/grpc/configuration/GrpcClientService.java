/*
 * Base class for gRPC service clients. init copies the token, manager id and channel from the
 * shared GrpcClient, so the fields hold the values that client had when init ran.
 */
package com.renverio.launcher.grpc.configuration;

import io.grpc.ManagedChannel;

public abstract class GrpcClientService {
    protected String token;
    protected ManagedChannel channel;
    protected Long managerId;

    protected GrpcClientService() {

    }

    protected void init() {
        token = GrpcClient.getInstance().getToken();
        managerId = GrpcClient.getInstance().getManagerId();
        channel = GrpcClient.getChannel();
    }

    public abstract void setup();
}
