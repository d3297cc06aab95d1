package com.renverio.launcher.helpers;

import java.net.URI;
import java.net.URISyntaxException;

public class URIParser {

    private static final String DEFAULT_INSECURE_PORT = "9096";
    private static final String DEFAULT_SECURE_PORT = "443";
    private static final String DEFAULT_PROTOCOL = "http://";

    public static URI parseURI(String address) throws URISyntaxException {
        String formattedAddress = address;

        // If address doesn't contain protocol, append the default one.
        if (!hasProtocol(formattedAddress)) {
            formattedAddress = DEFAULT_PROTOCOL + formattedAddress;
        }

        // If address doesn't contain port append the default port based on secure protocol or not.
        if (!hasPort(formattedAddress)) {
            if (hasSecureProtocol(formattedAddress)) {
                formattedAddress += ":" + DEFAULT_SECURE_PORT;
            } else {
                formattedAddress += ":" + DEFAULT_INSECURE_PORT;
            }
        }

        URI uri = new URI(formattedAddress);

        // Reject an explicitly given port outside the valid range.
        if (uri.getPort() != -1 && (uri.getPort() < 0 || uri.getPort() > 65535)) {
            throw new IllegalArgumentException("Invalid port, must be between 0 and 65535");
        }

        return uri;
    }

    private static boolean hasPort(String address) {
        return address.matches(".+:\\d+$");
    }

    private static boolean hasProtocol(String address) {
        return address.matches("^(http|https|grpc|grpcs)://.+");
    }

    private static boolean hasSecureProtocol(String address) {
        return address.matches("^(https|grpcs)://.+");
    }

    public static boolean hasSecureProtocol(URI uri) {
        return uri.getScheme().matches("^(https|grpcs)$");
    }
}
