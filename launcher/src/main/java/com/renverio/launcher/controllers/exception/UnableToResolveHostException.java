/*
 * Message-only subtype of ConnectionException, so any handler that catches ConnectionException
 * also catches it.
 */
package com.renverio.launcher.controllers.exception;

public class UnableToResolveHostException extends ConnectionException {
    public UnableToResolveHostException(String message) {
        super(message);
    }
}
