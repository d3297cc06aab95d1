package com.renverio.launcher.update.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Low-level network operations for update checking.
 * Responsible for:
 * - Reading the lines of a text file from a URL
 * - Handling network errors
 */
public class NetworkService {
    private static final Logger log = LoggerFactory.getLogger(NetworkService.class);

    /**
     * Both timeouts are in milliseconds. An unreachable server fails after about 5 s to connect,
     * and a stalled read fails after 5 s without data.
     */
    private static final int CONNECTION_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 5000;

    /**
     * Creates a new URL object.
     * 
     * @param fileUrl URL string
     * @return URL object
     * @throws MalformedURLException if the URL is invalid
     */
    protected URL createNewUrl(String fileUrl) throws MalformedURLException {
        // Protected so a subclass can supply a different URL or connection.
        return new URL(fileUrl);
    }

    /**
     * Opens a connection to the given URL.
     * 
     * @param url URL to connect to
     * @return URLConnection object
     * @throws IOException if an I/O error occurs
     */
    protected URLConnection openUrlConnection(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(CONNECTION_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        return connection;
    }

    /**
     * Reads all lines from a text file at the specified URL and returns them as a
     * set.
     * 
     * @param fileUrl URL of the file to read lines from
     * @return value of set of strings, or null if there was an error
     */
    public Set<String> readFileFromUrl(String fileUrl) {
        log.info("[UPDATE] Reading all lines from URL: {}", fileUrl);
        try {
            URL url = createNewUrl(fileUrl);
            URLConnection connection = openUrlConnection(url);

            // A HashSet drops duplicate lines and their order. Repeated or blank lines appear at
            // most once.
            Set<String> lines = new HashSet<>();

            // No charset is given, so bytes are decoded with the platform default charset.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
                log.info("[UPDATE] Successfully read {} lines from URL", lines.size());
                return lines;
            }
        } catch (MalformedURLException e) {
            log.error("[UPDATE] Invalid URL format: {}", e.getMessage(), e);
        } catch (IOException e) {
            log.error("[UPDATE] Failed to read from URL: {}", e.getMessage(), e);
        } catch (Exception e) {
            log.error("[UPDATE] Unexpected error reading from URL: {}", e.getMessage(), e);
        }

        // Any failure yields null, while an empty file yields an empty set, so callers must tell
        // the two apart.
        return null;
    }
}
