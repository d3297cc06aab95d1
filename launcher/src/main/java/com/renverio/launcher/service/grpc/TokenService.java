/*
 * Lazily created singleton around a blocking gRPC stub that sends a token and an HMAC to the
 * server's credential check and returns the server's response. setup must run before
 * areCredentialsValid, since the stub is created only there from the inherited channel. No
 * deadline is set on the call, and gRPC failures reach the caller as StatusRuntimeException.
 */
package com.renverio.launcher.service.grpc;

import com.renverio.launcher.grpc.configuration.GrpcClientService;
import com.renverio.mt.launcher.protocol.token.CheckCredentialsRequest;
import com.renverio.mt.launcher.protocol.token.CheckCredentialsResponse;
import com.renverio.mt.launcher.service.token.LauncherCredentialsInfoServiceGrpc;

import io.grpc.StatusRuntimeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenService extends GrpcClientService {

    private static final Logger log = LoggerFactory.getLogger(TokenService.class);

    private static TokenService instance;
    private LauncherCredentialsInfoServiceGrpc.LauncherCredentialsInfoServiceBlockingStub tokenServiceBlockingStub;

    public static TokenService getInstance() {
        if (instance == null) {
            instance = new TokenService();
        }

        return instance;
    }

    @Override
    public void setup() {
        super.init();
        tokenServiceBlockingStub = LauncherCredentialsInfoServiceGrpc
                .newBlockingStub(channel);
    }

    public CheckCredentialsResponse areCredentialsValid(String token, String hmac) throws StatusRuntimeException {
        // Generated protobuf setters throw NullPointerException on null, so a null token or hmac
        // fails here before any request is sent.
        return tokenServiceBlockingStub.checkCredentials(
                CheckCredentialsRequest.newBuilder().setToken(token).setHmac(hmac).build()
        );
    }

    private TokenService() {
    }

}
