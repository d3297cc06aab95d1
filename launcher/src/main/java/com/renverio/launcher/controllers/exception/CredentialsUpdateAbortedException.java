/*
 * Checked exception that carries only a message and extends Exception directly, not
 * ConnectionException.
 */
package com.renverio.launcher.controllers.exception;

public class CredentialsUpdateAbortedException extends Exception {
    public CredentialsUpdateAbortedException(String message) {
        super(message);
    }
}
