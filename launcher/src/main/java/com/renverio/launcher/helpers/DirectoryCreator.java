package com.renverio.launcher.helpers;

import com.renverio.launcher.defs.PathConsts;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DirectoryCreator {
    private static final Logger log = LoggerFactory.getLogger(DirectoryCreator.class);

    public static void createNeededDirectories() {
        try {
            // The version directory lies inside the app directory, so both are created here.
            Files.createDirectories(Paths.get(PathConsts.versionDirectory));
        } catch (IOException e) {
            log.error("Directory creation failed: {}", e.getMessage());
        }
    }
}
