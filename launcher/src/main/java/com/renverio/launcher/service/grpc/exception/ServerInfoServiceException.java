/*
 * Checked exception carrying a user-facing message for server-info or version failures.
 */
package com.renverio.launcher.service.grpc.exception;

public class ServerInfoServiceException extends Exception {

    public ServerInfoServiceException(final String msg) {
        super(msg);
    }

}
