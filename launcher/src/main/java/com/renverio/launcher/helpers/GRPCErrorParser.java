/*
 * Turns a gRPC status failure into one of the launcher's checked connection exceptions, chosen by
 * the status code.
 */
package com.renverio.launcher.helpers;

import com.renverio.launcher.controllers.exception.ConnectionException;
import com.renverio.launcher.controllers.exception.UnimplementedGRPCMethodException;

import io.grpc.Status;
import io.grpc.StatusRuntimeException;

public class GRPCErrorParser {

    public static ConnectionException parseGrpcExceptionToInternal(StatusRuntimeException exception) {
        // UNAVAILABLE and UNIMPLEMENTED get fixed messages. Any other code keeps the original
        // exception text after the 'Connection exception: ' prefix.
        if (exception.getStatus().getCode().equals(Status.UNAVAILABLE.getCode())) {
            return new ConnectionException("Server is unavailable");
        } else if (exception.getStatus().getCode().equals(Status.UNIMPLEMENTED.getCode())) {
            return new UnimplementedGRPCMethodException("Server version is not supported");
        } else {
            return new ConnectionException("Connection exception: " + exception.getMessage());
        }
    }
}
