/*
 * Asks the server for its info over a gRPC blocking stub, then checks that the reported client and
 * server versions agree on their major and minor parts. gRPC failures become a
 * ServerInfoServiceException with a message for the user. It is a lazily created singleton, and
 * setup must run before getServerInfo, because the stub is null until then.
 */
package com.renverio.launcher.service.grpc;

import com.renverio.launcher.defs.Props;
import com.renverio.launcher.grpc.configuration.GrpcClientService;
import com.renverio.launcher.service.grpc.exception.ServerInfoServiceException;
import com.renverio.mt.launcher.protocol.server.GetServerInfoRequest;
import com.renverio.mt.launcher.protocol.server.GetServerInfoResponse;
import com.renverio.mt.launcher.service.server.LauncherServerInfoServiceGrpc;

import io.grpc.StatusRuntimeException;

import java.util.concurrent.TimeUnit;

public class ServerInfoService extends GrpcClientService {

    private static ServerInfoService instance;
    private LauncherServerInfoServiceGrpc.LauncherServerInfoServiceBlockingStub serverInfoServiceStub;

    public static ServerInfoService getInstance() {
        if (instance == null) {
            instance = new ServerInfoService();
        }

        return instance;
    }

    private ServerInfoService() {
    }

    private final int deadlineSeconds = 10;

    @Override
    public void setup() {
        // super.init() must come first, because the stub is built from the inherited channel.
        super.init();
        serverInfoServiceStub = LauncherServerInfoServiceGrpc
            .newBlockingStub(channel);
    }

    public GetServerInfoResponse getServerInfo() throws ServerInfoServiceException {
        try {
            // The deadline applies to this call only; once 10 seconds pass, the call fails with
            // DEADLINE_EXCEEDED, which is handled below.
            GetServerInfoResponse response = serverInfoServiceStub.withDeadlineAfter(deadlineSeconds, TimeUnit.SECONDS)
                    .getServerInfo(GetServerInfoRequest.newBuilder().build());

            // A version mismatch throws ServerInfoServiceException directly, and it propagates
            // unchanged because only StatusRuntimeException is caught.
            checkServerAndClientVersionCompatibility(response.getClientVersion(), response.getServerVersion());

            return response;
        } catch (StatusRuntimeException e) {
            switch (e.getStatus().getCode()) {
                case UNAVAILABLE:
                    throw new ServerInfoServiceException("Cannot connect to the server. Please make sure the server address is valid.");
                case DEADLINE_EXCEEDED:
                    throw new ServerInfoServiceException("Timed out trying to connect to the server. Please make sure the server address is valid.");
                case UNIMPLEMENTED:
                    throw new ServerInfoServiceException("Launcher version is not compatible with the server. Please contact administrator");
                case INTERNAL:
                    throw new ServerInfoServiceException("Internal server error. Invalid server configuration. Please contact administrator.");
                default:
                    // Unmapped codes also print the stack trace and pass the raw gRPC message on
                    // to the user.
                    e.printStackTrace();
                    throw new ServerInfoServiceException("Error in API call: " + e.getMessage());
            }
        }
    }

    private void checkServerAndClientVersionCompatibility(String clientVersion, String serverVersion) throws ServerInfoServiceException {
        // When the property is set, no version check is done and any pair of versions is accepted.
        if (!Props.getInstance().ignoreVersionMismatch()) {
            // Strips the product prefixes before splitting: "qfx-manager-2.5.1" becomes "2.5.1",
            // which splits into ["2", "5", "1"].
            String clearedClientVersion = clientVersion.replaceAll("qfx-manager-", "")
                .replaceAll("qfx-admin-client-", "");

            String[] clientVersionSplit = clearedClientVersion.split("\\.");

            // A version with no dot, such as "2", has fewer than two parts and is rejected.
            if (clientVersionSplit.length < 2) {
                throw new ServerInfoServiceException("Couldn't resolve required client version. Please contact administrator.");
            }

            String majorClientVersion = clientVersionSplit[0];
            String minorClientVersion = clientVersionSplit[1];
            String[] serverVersionSplit = serverVersion.split("\\.");

            if (serverVersionSplit.length < 2) {
                throw new ServerInfoServiceException("Couldn't resolve required server version. Please contact administrator.");
            }

            String majorServerVersion = serverVersionSplit[0];
            String minorServerVersion = serverVersionSplit[1];

            // Only major and minor are compared, as strings: client 2.5.1 against server 2.5.7
            // passes, 2.6.0 against 2.5.7 throws, and "02" against "2" also throws.
            if (!majorClientVersion.equals(majorServerVersion) || !minorClientVersion.equals(minorServerVersion)) {
                throw new ServerInfoServiceException("Version mismatch Client: " + clearedClientVersion + " Server: " + serverVersion);
            }
        }
    }

}
