/*
 * Message-only ConnectionException subtype that GRPCErrorParser returns for a server status of
 * UNIMPLEMENTED.
 */
package com.renverio.launcher.controllers.exception;

public class UnimplementedGRPCMethodException extends ConnectionException {
    public UnimplementedGRPCMethodException(String message) {
        super(message);
    }
}
