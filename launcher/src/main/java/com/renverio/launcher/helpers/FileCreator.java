/*
 * Creates the launcher's files when they are absent: the versions file empty, and the config file
 * with blank memory keys. Failures are logged, not thrown, and no parent directories are created,
 * so a missing directory leaves the file uncreated.
 */
package com.renverio.launcher.helpers;

import com.renverio.launcher.defs.PathConsts;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileCreator {
    private static final Logger log = LoggerFactory.getLogger(FileCreator.class);

    private static void createFileIfNotExists(String file) {
        Path path = Paths.get(file);
        if (!Files.exists(path)) {
            try {
                Files.createFile(path);
            } catch (IOException e) {
                log.error("File creation failed: {}", e.getMessage());
            }
        }
    }

    /**
     * Returns the new path only when this call created the file; it returns null both when the
     * file already existed and when creation failed.
     */
    public static Path createFileIfNotExists(String path, String fileName) {
        Path filePath = Paths.get(path, fileName);

        if (!Files.exists(filePath)) {
            try {
                return Files.createFile(filePath);
            } catch (IOException e) {
                log.error("File creation failed: {}", e.getMessage());
                return null;
            }
        }
        return null;
    }

    public static void createNeededFiles() {
        createFileIfNotExists(PathConsts.versionsFile);
        // The versions file is handled first; each step logs its own failure, so a failure in one
        // does not stop the other.
        createConfigFile();
    }

    private static void createConfigFile() {
        Path path = Paths.get(PathConsts.launcherConfigFile);
        if (!Files.exists(path)) {
            try {
                Files.createFile(path);
                // Seeds both memory keys with empty values, and only when the file was created by
                // this call, so an existing config is left as it is.
                FileReader.updateFileContent(PathConsts.launcherConfigFile, "managerMaxMemory=\nadminMaxMemory=");
            } catch (IOException e) {
                log.error("File creation failed: {}", e.getMessage());
            }
        }
    }
}
