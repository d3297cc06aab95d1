/*
 * Checks Login form fields, throwing IllegalArgumentException with the message to show when a
 * value is null or blank, or when URIParser cannot parse the URL.
 */
package com.renverio.launcher.validator;

import com.renverio.launcher.helpers.URIParser;

import java.net.URISyntaxException;

public class LoginFormValidator {

    public static void validateDescriptionField(String value) {
        requireValue(value, "Description is required");
    }

    public static void validateUrlField(String value) {
        requireValue(value, "Server URL is required");
        try {
            URIParser.parseURI(value);
        } catch (URISyntaxException | IllegalArgumentException e) {
            // Both kinds of parse failure map to one message, so the field shows the same text
            // whatever the cause.
            throw new IllegalArgumentException("Invalid server URL");
        }
    }

    public static void validateTokenField(String value) {
        requireValue(value, "Token is required");
    }

    public static void validateHmacField(String value) {
        requireValue(value, "HMAC is required");
    }

    private static void requireValue(String value, String message) {
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException(message);
        }
    }
}
