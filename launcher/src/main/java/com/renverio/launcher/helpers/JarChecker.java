/*
 * Inspects jar files in the versions directory and the location this class was loaded from. Name
 * lookups add a '.jar' suffix when it is missing, and listing returns only names that end in
 * '.jar'. The running-location checks tell whether the launcher itself is running from a jar file.
 */
package com.renverio.launcher.helpers;

import com.renverio.launcher.defs.PathConsts;

import java.io.File;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JarChecker {

    private static final Logger log = LoggerFactory.getLogger(JarChecker.class);

    public static boolean doesJarExists(String jarName) {
        String finalJarName = jarName;
        // For example, 'client-1.2' and 'client-1.2.jar' both check for client-1.2.jar in the
        // versions directory.
        if (!jarName.endsWith(".jar")) {
            finalJarName = jarName + ".jar";
        }

        Path path = Paths.get(PathConsts.versionDirectory + File.separator + finalJarName);

        return Files.exists(path);
    }

    /**
     * Returns an empty immutable set when the directory is missing, is not a directory, or cannot
     * be listed; otherwise it returns a new HashSet.
     */
    public static Set<String> getAllAppJarsFileNames() {
        File folder = new File(PathConsts.versionDirectory);
        Set<String> jarFileNames = new HashSet<>();

        if (folder.exists() && folder.isDirectory()) {
            String[] fileNames = folder.list();

            if (fileNames != null) {
                for (String fileName : fileNames) {
                    // The suffix check is case-sensitive, so a name ending in '.JAR' is skipped.
                    if (fileName.endsWith(".jar")) {
                        jarFileNames.add(fileName);
                    }
                }
            } else {
                log.warn("The folder is empty or an error occurred.");
                return Collections.emptySet();
            }
        } else {
            log.warn("The specified path is not a valid folder.");
            return Collections.emptySet();
        }

        return jarFileNames;
    }

    /**
     * Returns the code source location of this class, or null if that location cannot be turned
     * into a URI.
     */
    public static File getCurrentJarFile() {
        try {
            // When the code is run from build output rather than a packaged jar, this is a classes
            // directory, not a jar file.
            return new File(JarChecker.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            return null;
        }
    }

    public static boolean isRunningFromJar() {
        // The name check tells a jar apart from a classes directory; the location is looked up
        // twice, once for the null check and once for the name.
        if (getCurrentJarFile() != null && getCurrentJarFile().getName().endsWith(".jar")) {
            return true;
        } else {
            log.warn("Application is not running from a JAR file.");
            return false;
        }
    }
}
