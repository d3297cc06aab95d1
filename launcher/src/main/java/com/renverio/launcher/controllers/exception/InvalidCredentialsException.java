/*
 * Message-only subtype of ConnectionException, so any handler that catches ConnectionException
 * also catches it.
 */
package com.renverio.launcher.controllers.exception;

public class InvalidCredentialsException extends ConnectionException {
    public InvalidCredentialsException(String message) {
        super(message);
    }
}
