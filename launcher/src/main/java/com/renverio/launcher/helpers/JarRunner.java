/*
 * Starts a client jar from the version directory in a separate JVM, using the launcher's own Java,
 * then waits for it and returns its exit code. The command is java, an optional -Xmx, -jar, the
 * jar path, then the API address, token and HMAC. With software rendering, that flag and a dock
 * icon flag are inserted right after the java path.
 */
package com.renverio.launcher.helpers;

import com.renverio.launcher.config.LauncherConfigManager;
import com.renverio.launcher.defs.ExitCodes;
import com.renverio.launcher.defs.PathConsts;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JarRunner {

    private static final Logger log = LoggerFactory.getLogger(JarRunner.class);

    /**
     * The type is matched ignoring case; any other type, or a null or empty configured value, adds
     * no memory flag.
     */
    private static void addMaxMemoryParameter(List<String> props, String appType) {
        if (appType == null) {
            return;
        }

        String maxMemory = null;
        if (appType.equalsIgnoreCase("manager")) {
            maxMemory = LauncherConfigManager.getManagerMaxMemory();
        } else if (appType.equalsIgnoreCase("admin")) {
            maxMemory = LauncherConfigManager.getAdminMaxMemory();
        }

        if (maxMemory != null && !maxMemory.isEmpty()) {
            props.add("-Xmx" + maxMemory);
            log.info("Using memory setting for {}: -Xmx{}", appType, maxMemory);
        }
    }

    public static int runJarFile(String jarName, String apiAddress, String token, String hmac, String appType) throws IOException {
        String finalJarName = jarName;
        if (!jarName.endsWith(".jar")) {
            finalJarName = jarName + ".jar";
        }

        log.info("Running: {}", finalJarName);

        List<String> props = new ArrayList<>();
        props.add(System.getProperty("java.home") + File.separator +  "bin" + File.separator + "java");

        addMaxMemoryParameter(props, appType);

        // The client receives these positional arguments in order: API address, token, HMAC.
        props.addAll(Arrays.asList("-jar", PathConsts.versionDirectory + File.separator + finalJarName, apiAddress, token, hmac));

        String prismOrder = System.getProperty("prism.order");
        if (prismOrder != null && prismOrder.equals("sw")) {
            // Index 1 places the flag after the java executable and before -jar, where JVM options
            // must stand. addIconForMacApp then also inserts at index 1, so the icon flag lands
            // ahead of this one and any -Xmx shifts right.
            props.add(1, "-Dprism.order=sw");
            addIconForMacApp(props);
        }

        // Token and HMAC are masked so they never reach the log
        List<String> loggedProps = new ArrayList<>(props);
        loggedProps.replaceAll(prop -> prop != null && (prop.equals(token) || prop.equals(hmac)) ? "****" : prop);
        log.info("Props: {}", String.join(", ", loggedProps));

        ProcessBuilder processBuilder = new ProcessBuilder(props);
        // The child shares the launcher's stdin, stdout and stderr, so its output appears in the
        // launcher's console.
        processBuilder.inheritIO();
        Process process = processBuilder.start();

        try {
            int exitCode = process.waitFor();

            if (exitCode == ExitCodes.NORMAL_EXIT || exitCode == ExitCodes.FULL_EXIT || exitCode == ExitCodes.APP_DISCONNECTED_EXIT) {
                log.info("Process completed successfully.");
            } else {
                log.error("Process ended with errors. Exit code: {}", exitCode);
            }

            return exitCode;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        // Reached only on interruption: the interrupt flag is restored and 0 is returned instead
        // of the child's code.
        return 0;
    }

    public static void addIconForMacApp(List<String> props) {
        var urlToIcon = JarRunner.class.getResource("/images/icon_512.png");
        if (urlToIcon != null) {
            try (var inputStream = urlToIcon.openStream()) {
                // The icon is copied from the launcher's resources to a temp file because the flag
                // needs a file path; a missing resource or a failed copy leaves the flag out.
                var tempFile = Files.createTempFile("icon_512", ".png");
                Files.copy(inputStream, tempFile, StandardCopyOption.REPLACE_EXISTING);

                String pathToIcon = tempFile.toAbsolutePath().toString();
                props.add(1, "-Xdock:icon=" + pathToIcon);
            } catch (IOException e) {
                log.error("Error while copying icon file: {}", e.getMessage());
            }
        }
    }
}
