/*
 * Turns a server address into a URI, adding a default http scheme and a default port when either
 * is missing.
 */
package com.renverio.launcher.grpc.configuration;

import java.net.URI;
import java.net.URISyntaxException;

public class URIParser {

    private static final String DEFAULT_INSECURE_PORT = "9096";

    private static final String DEFAULT_SECURE_PORT = "443";

    private static final String DEFAULT_PROTOCOL = "http://";

    public static URI parseURI(String address) throws URISyntaxException {
        String formattedAddress = address;
        // The scheme is added before the port check, so the choice between the secure and insecure
        // port sees the final scheme.
        if (!hasProtocol(formattedAddress)) {
            formattedAddress = DEFAULT_PROTOCOL + formattedAddress;
        }
        if (!hasPort(formattedAddress)) {
            if (hasSecureProtocol(formattedAddress)) {
                formattedAddress += ":" + DEFAULT_SECURE_PORT;
            } else {
                formattedAddress += ":" + DEFAULT_INSECURE_PORT;
            }
        }
        return new URI(formattedAddress);
    }

    private static boolean hasPort(String address) {
        // Any trailing colon followed by digits counts as a port, whatever comes before it.
        return address.matches(".+:\\d+$");
    }

    private static boolean hasProtocol(String address) {
        return address.matches("^(http|https|grpc|grpcs)://.+");
    }

    private static boolean hasSecureProtocol(String address) {
        return address.matches("^(https|grpcs)://.+");
    }

    public static boolean hasSecureProtocol(URI uri) {
        // Only the schemes https and grpcs count as secure, and the match is case-sensitive.
        return uri.getScheme().matches("^(https|grpcs)$");
    }

}
