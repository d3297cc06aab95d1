/*
 * Calls GrpcClient.initInstance and turns a malformed server address into a false result instead
 * of letting a URISyntaxException escape.
 */
package com.renverio.launcher.grpc;

import com.renverio.launcher.grpc.configuration.GrpcClient;

import java.net.URISyntaxException;

public class GrpcConnection {
    public static boolean tryToInitGrpcClient(String serverPath) {
        try {
            GrpcClient.initInstance(serverPath);
            return true;
        } catch (URISyntaxException ex) {
            return false;
        }
    }
}
