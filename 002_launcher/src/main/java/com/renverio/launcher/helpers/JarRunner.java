package com.renverio.launcher.helpers;

import com.renverio.launcher.config.LauncherConfigManager;
import com.renverio.launcher.defs.PathConsts;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JarRunner {
    private static final Logger log = LoggerFactory.getLogger(JarRunner.class);

    private static void addMaxMemoryParameter(List<String> props, String appType) {
        if (appType == null) {
            return; // Without an appType, no max memory param is added.
        }
        String maxMemory = null;
        // The match ignores case; any other appType, or an empty configured value, adds no -Xmx.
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

    public static int runJarFile(
            String jarName,
            String apiAddress,
            String token,
            String hmac,
            String appType
    ) throws IOException {
        String finalJarName = jarName;
        // The check is case-sensitive, so "client" becomes "client.jar" and "app.JAR" becomes
        // "app.JAR.jar".
        if (!jarName.endsWith(".jar")) {
            finalJarName = jarName + ".jar";
        }
        log.info("Running: {}", finalJarName);

        List<String> props = new ArrayList<>();
        // Use the current JVM binary.
        props.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");

        // Add max memory parameter based on the appType.
        addMaxMemoryParameter(props, appType);

        // Add the jar file and parameters.
        props.addAll(Arrays.asList("-jar", PathConsts.versionDirectory + File.separator + finalJarName, apiAddress, token, hmac));

        // When software rendering is requested, pass it on to the child process together with the dock icon.
        String prismOrder = System.getProperty("prism.order");
        if (prismOrder != null && prismOrder.equals("sw")) {
            // Index 1 puts the option right after the java binary and ahead of "-jar". Anything
            // after the jar path would reach the application instead of the JVM.
            props.add(1, "-Dprism.order=sw");
            addIconForMacApp(props);
        }

        // Token and HMAC are the last two arguments; keep them out of the log.
        List<String> loggedProps = new ArrayList<>(props);
        // The token and HMAC stay last because the later options are inserted at index 1 and
        // nothing is appended after them. Appending an argument would mask the wrong values.
        loggedProps.set(loggedProps.size() - 2, "***");
        loggedProps.set(loggedProps.size() - 1, "***");
        log.info("Props: {}", String.join(", ", loggedProps));
        ProcessBuilder processBuilder = new ProcessBuilder(props);
        processBuilder.inheritIO();

        Process process = processBuilder.start();

        try {
            int exitCode = process.waitFor();

            // Exit code 100 also counts as success, and the code is returned unchanged.
            if (exitCode != 0 && exitCode != 100) {
                log.error("Process ended with errors. Exit code: {}", exitCode);
            } else {
                log.info("Process completed successfully.");
            }

            return exitCode;
        } catch (InterruptedException e) {
            // Restore the interrupted status.
            Thread.currentThread().interrupt();
        }

        // Reached only after an interrupt, which the caller sees as 0.
        return 0;
    }

    public static void addIconForMacApp(List<String> props) {
        URL urlToIcon = JarRunner.class.getResource("/images/icon_512.png");

        if (urlToIcon != null) {
            try (InputStream inputStream = urlToIcon.openStream()) {
                Path tempFile = java.nio.file.Files.createTempFile("icon_512", ".png");

                // REPLACE_EXISTING is required because createTempFile has already created the
                // file; without it the copy throws.
                Files.copy(inputStream, tempFile, StandardCopyOption.REPLACE_EXISTING);

                String pathToIcon = tempFile.toAbsolutePath().toString();
                // Also inserted at index 1, so it ends up ahead of -Dprism.order and -Xmx.
                props.add(1, "-Xdock:icon=" + pathToIcon);
            } catch (IOException e) {
                log.error("Error while copying icon file: {}", e.getMessage());
            }
        }
    }
}
