package com.renverio.launcher.update.file;

import com.renverio.launcher.defs.PathConsts;
import com.renverio.launcher.helpers.JarChecker;
import com.sun.jna.platform.win32.Advapi32Util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles file operations for the update process.
 * Responsible for:
 * - Replacing the main JAR file with the new version
 * - Backing up the current JAR file
 * - Checking write permissions
 * - Handling the update completion process
 */
public class FileService {
    /**
     * Every log message in this class carries the "[UPDATE]" prefix, like the other update
     * services.
     */
    private static final Logger log = LoggerFactory.getLogger(FileService.class);

    /**
     * Checks if the application is running from a JAR file.
     *
     * @return true if running from a JAR, false otherwise
     */
    public boolean isRunningFromJar() {
        return JarChecker.isRunningFromJar();
    }

    /**
     * Checks if the directory where the application is installed is writable.
     *
     * @return true if the directory is writable, false otherwise
     */
    public boolean canWriteToInstallDirectory() {
        // A null current JAR means no install directory is known, so this reports "not writable"
        // rather than guessing one.
        File jarFile = JarChecker.getCurrentJarFile();
        if (jarFile == null) {
            log.error("[UPDATE] Cannot determine current JAR file");
            return false;
        }

        return canWriteToDirectory(jarFile.getParent());
    }

    /**
     * Checks if a directory is writable by attempting to create a temporary file
     * in it.
     *
     * @param directoryPath The path of the directory to check
     * @return true if the directory is writable, false otherwise
     */
    public boolean canWriteToDirectory(String directoryPath) {
        File dir = new File(directoryPath);
        // A missing path or a path that is a regular file counts as not writable, and nothing is
        // created.
        if (!dir.exists() || !dir.isDirectory()) {
            return false;
        }

        // Writability is proven by really creating and deleting a file. The result is the delete
        // outcome, so a directory that allows creating but not deleting still reports false.
        try {
            // Try to create a temporary file in the directory
            File tempFile = File.createTempFile("write_test", null, dir);
            // Delete the temporary file
            return tempFile.delete();
        } catch (IOException e) {
            log.error("[UPDATE] Cannot write to directory: {}", directoryPath, e);
            return false;
        }
    }

    /**
     * Checks if the current operating system is Windows.
     *
     * @return true if the OS is Windows, false otherwise
     */
    public boolean isWindows() {
        // This is a case-insensitive substring match, so any os.name containing "win" (for example
        // "Windows 11") counts as Windows.
        String osName = System.getProperty("os.name").toLowerCase();
        return osName.contains("win");
    }

    /**
     * Checks if the current operating system is macOS.
     *
     * @return true if the OS is macOS, false otherwise
     */
    public boolean isMacOS() {
        String osName = System.getProperty("os.name").toLowerCase();
        return osName.contains("mac");
    }

    /**
     * Checks if the current user can run the application as an administrator.
     * This is determined by checking if the user is a member of the local
     * Administrators group.
     *
     * @return true if the user can run as administrator, false otherwise
     */
    public boolean canRunAsAdmin() {
        // This feature is only supported on Windows
        if (!isWindows()) {
            log.warn("[UPDATE] Admin check only supported on Windows");
            return false;
        }

        // The group is matched by its well-known SID rather than its name, so localized names of
        // the Administrators group still match.
        try {
            // Administrators group SID in Windows
            String ADMIN_GROUP_SID = "S-1-5-32-544";

            // Get all groups the current user belongs to
            Advapi32Util.Account[] groups = Advapi32Util.getCurrentUserGroups();

            // Check if user is in the Administrators group
            for (Advapi32Util.Account group : groups) {
                if (ADMIN_GROUP_SID.equals(group.sidString)) {
                    log.info("[UPDATE] User can run process as admin (is in Administrators group)");
                    return true;
                }
            }

            log.info("[UPDATE] User cannot run process as admin (not in Administrators group)");
            return false;
        } catch (Exception e) {
            log.error("[UPDATE] Error checking admin group membership", e);
            return false;
        }
    }

    /**
     * Restarts the application with administrator privileges using PowerShell.
     *
     * @param tempJarFileName The name of the temporary JAR file
     */

    public void restartWithAdminPrivileges(String tempJarFileName) {
        // The relaunch starts a JAR with "-jar", so it does nothing when the app runs from
        // classes.
        if (!isRunningFromJar()) {
            log.error("[UPDATE] Cannot restart with admin privileges when not running from JAR");
            return;
        }

        // The command runs javaw.exe from the current runtime on the temp JAR, passing the current
        // JAR's absolute path as its only argument. The escaped quotes keep paths with spaces
        // intact inside the PowerShell -Command string. "-Verb RunAs" asks Windows for elevation.
        try {
            // Path to the temporary JAR file
            String jarPath = PathConsts.appDirectoryPath + File.separator + tempJarFileName;

            // Path to the Java runtime executable
            String javaPath = System.getProperty("java.home") + File.separator + "bin" + File.separator + "javaw.exe";

            // Path to the current JAR file
            String extraArgs = JarChecker.getCurrentJarFile().getAbsolutePath();

            // Prepare the PowerShell command to restart the application with admin
            // privileges
            String command = String.format(
                    "powershell.exe -Command \"Start-Process -FilePath \\\"%s\\\" -ArgumentList '-jar \\\"%s\\\" \\\"%s\\\"' -Verb RunAs\"",
                    javaPath, jarPath, extraArgs);

            log.info("[UPDATE] Attempting to restart with admin privileges: {}", command);

            // Execute the command to restart the application
            Runtime.getRuntime().exec(command);
            // The process exits as soon as PowerShell has been started. It does not wait for the
            // elevation prompt to be answered.
            System.exit(0);

        } catch (Exception e) {
            log.error("[UPDATE] Failed to restart with admin privileges", e);
        }
    }

    /**
     * Completes the update process by replacing the main JAR with the currently
     * running JAR, keeping a backup of the previous main JAR.
     *
     * @param tempJarFileName The name of the temporary JAR file
     * @param mainJarFilePath The path to the main JAR file
     * @return true if the main JAR was replaced successfully, false if it failed
     */
    public boolean finishUpdate(String tempJarFileName, String mainJarFilePath) {
        log.info("[UPDATE] Finishing update by replacing main JAR file");

        // This only checks that the temp JAR file exists in the app directory. The copy source
        // below is whatever JAR is running.
        if (!isRunningTempJar(tempJarFileName)) {
            log.warn("[UPDATE] Not running from temporary JAR, update process cannot be completed");
            return false;
        }

        // The running JAR is the file copied over the main JAR.
        File tempJarFile = JarChecker.getCurrentJarFile();
        if (tempJarFile == null) {
            log.error("[UPDATE] Cannot determine current JAR file");
            return false;
        }

        File mainJarFile = new File(mainJarFilePath);
        log.info("[UPDATE] Will replace main JAR at: {}", mainJarFile.getAbsolutePath());

        try {
            // Ensure the directory for the main JAR file exists
            File mainJarDir = mainJarFile.getParentFile();
            // A missing parent directory is created first, so the copy below has a target folder.
            if (!mainJarDir.exists() && !mainJarDir.mkdirs()) {
                log.error("[UPDATE] Failed to create directory for main JAR: {}", mainJarDir.getAbsolutePath());
                return false;
            }

            // Delete existing backup if it exists
            if (mainJarFile.exists()) {
                // Only one backup is kept, for example "qfx-client-launcher.jar.bak". Any older
                // one is deleted first because File.renameTo may fail when the target already
                // exists.
                File backupJar = new File(mainJarFilePath + ".bak");
                if (backupJar.exists()) {
                    backupJar.delete();
                }

                // Rename current jar file to backup it in case of roll back
                if (!mainJarFile.renameTo(backupJar)) {
                    log.error("[UPDATE] Failed to create backup of current JAR");
                    return false;
                }
                log.info("[UPDATE] Created backup of main JAR at: {}", backupJar.getAbsolutePath());
            }

            // Copy the temporary JAR to the main JAR location
            Files.copy(tempJarFile.toPath(), mainJarFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // If the copy above throws, the main JAR path may be empty while the previous version
            // remains in the ".bak" file.
            log.info("[UPDATE] Successfully replaced main JAR with updated version");
            return true;
        } catch (IOException e) {
            log.error("[UPDATE] Failed to replace main JAR", e);
            return false;
        }
    }

    /**
     * Checks if the temporary JAR file used in the update process exists in the
     * application directory.
     *
     * @param tempJarFileName The name of the temporary JAR file
     * @return true if the temporary JAR exists, false otherwise
     */
    public boolean isRunningTempJar(String tempJarFileName) {
        // The path is the app directory joined with the given name, for example
        // "<appDir>/qfx-client-launcher-temp.jar".
        File tempJarFile = new File(PathConsts.appDirectoryPath + File.separator + tempJarFileName);
        if (tempJarFile.exists()) {
            log.info("[UPDATE] Temporary JAR file exists: {}", tempJarFileName);
            return true;
        }
        log.warn("[UPDATE] Temporary JAR file does not exist: {}", tempJarFileName);
        return false;
    }
}
