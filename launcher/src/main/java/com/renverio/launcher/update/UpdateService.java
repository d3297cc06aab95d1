package com.renverio.launcher.update;

import com.renverio.launcher.defs.PathConsts;
import com.renverio.launcher.helpers.JarChecker;
import com.renverio.launcher.helpers.JarDownloader;
import com.renverio.launcher.helpers.JarRunner;
import com.renverio.launcher.update.file.FileService;
import com.renverio.launcher.update.model.UpdateConfig;
import com.renverio.launcher.update.model.VersionInfo;
import com.renverio.launcher.update.ui.UpdateUIController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateService {

    private static final Logger log = LoggerFactory.getLogger(UpdateService.class);

    // Dependencies
    private final FileService fileService;
    private final VersionManager versionManager = VersionManager.getInstance();
    private final UpdateUIController uiController;
    private final UpdateConfig updateConfig;

    // Constructor with default dependencies
    public UpdateService() {
        this(new FileService(), new UpdateUIController(), new UpdateConfig());
    }

    // Constructor with dependency injection
    public UpdateService(FileService fileService, UpdateUIController uiController, UpdateConfig updateConfig) {
        this.fileService = fileService;
        this.uiController = uiController;
        this.updateConfig = updateConfig;
        log.info("[UPDATE] UpdateService initialized");
    }

    /**
     * Checks if a new version is available for the application.
     * 
     * @return true if a new version is available, false otherwise
     */
    public boolean isNewVersionAvailable() {
        // Check if we're running from a JAR file
        if (!fileService.isRunningFromJar()) {
            log.error("[UPDATE] Update check failed, not running from a JAR file");
            return false;
        }
        
        try {
            VersionInfo currentVersion = versionManager.getCurrentVersion();
            VersionInfo latestVersion = versionManager.getLatestVersion();
            
            boolean isUpdateAvailable = versionManager.isLatestVersionNewer(latestVersion, currentVersion);
            
            if (isUpdateAvailable) {
                log.info("[UPDATE] New version detected: {} (current: {})", 
                        latestVersion.getVersionString(), 
                        currentVersion.getVersionString());
                return true;
            } else {
                log.info("[UPDATE] App is up to date. Current version: {}", currentVersion.getVersionString());
                return false;
            }
        } catch (Exception e) {
            log.error("[UPDATE] Error checking for updates", e);
            return false;
        }
    }

    /**
     * Asks the user whether the application should be updated.
     * 
     * @param stage The parent stage for dialogs
     * @return the user's answer as reported by the UI controller
     */
    public boolean askUserToUpdate(Stage stage) {
        return uiController.askUserToUpdate(stage);
    }

    // Method to start the download process
    public void downloadAndUpdate(Stage stage) {

        try {
            uiController.showUpdateProgress(stage, "Downloading...",
                    "Please wait while the new version is being downloaded.");

            JarDownloader.downloadNewJar(
                updateConfig.getUpdateUrl() + updateConfig.getMainJarFileName(),
                updateConfig.getTempJarFileName(),
                updateConfig.getDownloadDirectory(),
                    uiController.getProgressBar(),
                    success -> handleJarDownloadSuccess(stage),
                    failure -> handleJarDownloadFailure(stage));
        } catch (Exception e) {
            log.error("[UPDATE] Error during update process", e);
            uiController.showUpdateError(stage, "Update Error", "An error occurred during the update process: " + e.getMessage());
        }
    }

    private void handleJarDownloadSuccess(Stage stage) {
        uiController.closeProgressWindow();
        // Check if admin privileges are needed
        boolean requiresAdmin = !fileService.canWriteToInstallDirectory();


        if (requiresAdmin) {
            log.info("[UPDATE] Admin privileges required for update");
            handleAdminRequiredUpdate(stage);
        } else {
            log.info("[UPDATE] No admin privileges required, proceeding with update");
            handleRegularUpdate(stage);
        }
    }

    private void handleJarDownloadFailure(Stage stage) {
        uiController.closeProgressWindow();
        uiController.showUpdateError(stage, "Download failed", "Failed to download the update. Please try again later.");
    }

    // Method to handle the update process when admin privileges are required
    public void handleAdminRequiredUpdate(Stage stage) {
        if (fileService.isWindows() && fileService.canRunAsAdmin()) {
            boolean userAgreed = uiController.askForAdminPrivileges(stage);
            if (userAgreed) {
                fileService.restartWithAdminPrivileges(updateConfig.getTempJarFileName());
            } else {
                uiController.showUpdateError(stage, "Update Error", "Can't finish update without admin privileges.");
            }
        } else {
            uiController.showUpdateError(stage, "Update Error", "Not enough privileges to update the application.");
        }
    }

    // Method to handle the regular update process (no admin needed)
    private void handleRegularUpdate(Stage stage) {
        uiController.closeProgressWindow();
        try {
            restartLauncherToFinishUpdate(updateConfig.getTempJarFileName());
        } catch (IOException e) {
            uiController.showUpdateError(stage, "Update Error", "Failed to restart the application to finish the update: " + e.getMessage());
        }
    }

    // Method to restart the launcher to finish the update
    public static void restartLauncherToFinishUpdate(String jarName) throws IOException {
        if (!jarName.endsWith(".jar")) {
            jarName += ".jar";
        }
        log.info("Running: {}", jarName);

        List<String> props = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-jar",
                PathConsts.appDirectoryPath + File.separator + jarName,
                JarChecker.getCurrentJarFile().getAbsolutePath()
        ));

        // Keep software rendering and add the macOS app icon when prism.order is "sw"
        String prismOrder = System.getProperty("prism.order");
        if (prismOrder != null && prismOrder.equals("sw")) {
            props.add(1, "-Dprism.order=sw");
            JarRunner.addIconForMacApp(props);
        }

        log.info("Props: {}", String.join(", ", props));

        // Start a new Java process
        ProcessBuilder processBuilder = new ProcessBuilder(props);
        processBuilder.inheritIO();
        processBuilder.start();

        System.exit(0); // Exit the current application
    }

    /**
     * Finishes the update using the downloaded temporary jar.
     * 
     * @param targetPath The path where the update should be installed
     * @return the result reported by the file service
     */
    public boolean finishUpdate(String targetPath) {
        return fileService.finishUpdate(updateConfig.getTempJarFileName(), targetPath);
    }

}
