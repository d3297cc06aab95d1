package com.renverio.launcher.helpers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileReader {
    private static final Logger log = LoggerFactory.getLogger(FileReader.class);

    /**
     * Empty when the file is missing or cannot be read; an empty file gives an empty string.
     */
    public static Optional<String> readFile(String file) {
        Path path = Paths.get(file);
        if (!Files.isRegularFile(path)) {
            return Optional.empty();
        }
        try {
            return Optional.of(Files.readString(path, StandardCharsets.UTF_8));
        } catch (IOException e) {
            log.error("File reading failed: {}", e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * Replaces the whole content of the file, creating it when missing.
     */
    public static void updateFileContent(String file, String content) {
        try {
            Files.writeString(Paths.get(file), content, StandardCharsets.UTF_8);
        } catch (IOException e) {
            log.error("File writing failed: {}", e.getMessage());
        }
    }
}
