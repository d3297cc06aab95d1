/*
 * Checked exception that carries only a message and is the parent of the connection failure types.
 */
package com.renverio.launcher.controllers.exception;

public class ConnectionException extends Exception {
    public ConnectionException(String message) {
        super(message);
    }
}
