/*
 * Keeps one process-wide gRPC channel to the chosen server, along with that server's token and
 * manager id. initInstance parses the server path and picks TLS or plaintext from its scheme. It
 * then shuts down any earlier instance's channel and installs the new client, so getChannel
 * returns the channel for the latest server. getChannel and getInstance expect initInstance to
 * have run first: getChannel dereferences the instance directly.
 */
package com.renverio.launcher.grpc.configuration;

import com.renverio.launcher.defs.Props;
import com.renverio.launcher.helpers.URIParser;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;

import java.net.URI;
import java.net.URISyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the channel to the server being used and the token of that server. Each initInstance call
 * replaces the previous client and closes its channel.
 */
public class GrpcClient {
    private static final Logger log = LoggerFactory.getLogger(GrpcClient.class);

    private static GrpcClient instance;

    private final ManagedChannel channel;
    private String token;
    private Long managerId;

    private GrpcClient(ManagedChannel channel) {
        this.channel = channel;
    }

    public static void initInstance(String serverPath) throws URISyntaxException {
        URI uri = URIParser.parseURI(serverPath);
        // A path with no host is rejected before shutdown runs, so the previous client and its
        // channel stay in place.
        if (uri.getHost() == null) {
            throw new URISyntaxException(serverPath, "No host in server path");
        }

        ManagedChannelBuilder<?> builder = ManagedChannelBuilder.forAddress(uri.getHost(), uri.getPort())
                .maxInboundMessageSize(Props.getInstance().getGrpcMaxMessageSize());
        if (URIParser.hasSecureProtocol(uri)) {
            builder.useTransportSecurity();
        } else {
            builder.usePlaintext();
        }

        // ManagedChannel.shutdown is orderly, so calls already started on the old channel may
        // still finish after the new client replaces it.
        shutdown();
        log.info("Connecting to {}:{}", uri.getHost(), uri.getPort());
        instance = new GrpcClient(builder.build());
    }

    public static GrpcClient getInstance() {
        return instance;
    }

    public static ManagedChannel getChannel() {
        return instance.channel;
    }

    public static void shutdown() {
        if (instance != null) {
            instance.channel.shutdown();
        }
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Long getManagerId() {
        return managerId;
    }
}
