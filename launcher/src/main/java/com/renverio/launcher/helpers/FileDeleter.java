/*
 * Deletes a client jar from the version directory, adding ".jar" when the name lacks it, so
 * "app-1.2" becomes "app-1.2.jar". A missing file is not an error and logs nothing, while an I/O
 * failure is logged and swallowed.
 */
package com.renverio.launcher.helpers;

import com.renverio.launcher.defs.PathConsts;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileDeleter {
    private static final Logger log = LoggerFactory.getLogger(FileDeleter.class);

    public static void deleteJar(String jarName) {
        String finalJarName = jarName;
        if (!jarName.endsWith(".jar")) {
            finalJarName = jarName + ".jar";
        }

        try {
            if (Files.deleteIfExists(Paths.get(PathConsts.versionDirectory + File.separator + finalJarName))) {
                log.info("Deleted unused jar: {}", finalJarName);
            }
        } catch (IOException e) {
            log.error("Jar deletion failed: {}", e.getMessage());
        }
    }
}
