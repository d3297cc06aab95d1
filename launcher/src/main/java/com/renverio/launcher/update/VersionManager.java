package com.renverio.launcher.update;

import com.renverio.launcher.defs.Props;
import com.renverio.launcher.update.model.VersionInfo;
import com.renverio.launcher.update.network.NetworkService;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages version information for the application.
 * This class handles retrieving the current version from properties
 * and checking for the latest version from an update server.
 */
public class VersionManager {

    private static final Logger log = LoggerFactory.getLogger(VersionManager.class);
    private static volatile VersionManager instance;
    
    private final Props props;
    private final NetworkService networkService;
    
    private static final String VERSION_FILE_NAME = "version.txt";
    
    /**
     * Creates the manager with the default properties and network service
     */
    private VersionManager() {
        this(Props.getInstance(), new NetworkService());
    }
    
    /**
     * Constructor with dependency injection
     * 
     * @param props Properties instance
     * @param networkService Network service instance
     */
    private VersionManager(Props props, NetworkService networkService) {
        this.props = props;
        this.networkService = networkService;
    }
    
    /**
     * Provides the singleton instance of VersionManager
     * 
     * @return VersionManager instance
     */
    public static VersionManager getInstance() {
        if (instance == null) {
            synchronized (VersionManager.class) {
                if (instance == null) {
                    instance = new VersionManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * Gets the current version from properties
     * 
     * @return VersionInfo object with the current version
     */
    public VersionInfo getCurrentVersion() {
        // Remove any suffix from version (e.g., "-hotfix2" or "-RC1")
        String versionString = props.getVersion().split("-")[0];
        return new VersionInfo(versionString);
    }
    
    /**
     * Fetches the latest version from the remote version file
     * 
     * @return VersionInfo object with the latest version
     */
    public VersionInfo getLatestVersion() {
        String updateServerUrl = props.getUpdateServerURL();
        
        if (updateServerUrl == null || updateServerUrl.isEmpty()) {
            log.error("[UPDATE] Update server URL is not set in properties");
            return getCurrentVersion(); // Return current version as fallback
        }
        
        if (!isUpdateServerUrlValid()) {
            log.error("[UPDATE] Update server URL is not valid or version file not found");
            return getCurrentVersion(); // Return current version as fallback
        }
        
        // Ensure the URL ends with a slash
        if (!updateServerUrl.endsWith("/")) {
            updateServerUrl += "/";
        }
        
        // Read version file from the server
        Set<String> lines = networkService.readFileFromUrl(updateServerUrl + VERSION_FILE_NAME);
        
        if (lines == null || lines.isEmpty()) {
            log.error("[UPDATE] No version information found in the update server response");
            return getCurrentVersion(); // Return current version as fallback
        }
        
        // Take the first line as the version, without the launcher name prefix
        String versionString = lines.iterator().next()
                .replace("qfx-client-launcher-", "")
                .split("-")[0]; // Remove any suffix
        return new VersionInfo(versionString);
    }
    
    /**
     * Checks if the update server URL is valid by attempting to read the version file
     * 
     * @return true if the update server URL is valid, false otherwise
     */
    public boolean isUpdateServerUrlValid() {
        String updateServerUrl = props.getUpdateServerURL();
        
        if (updateServerUrl == null || updateServerUrl.isEmpty()) {
            log.warn("[UPDATE] Update server URL is not set in properties");
            return false;
        }
        
        // Ensure the URL ends with a slash
        if (!updateServerUrl.endsWith("/")) {
            updateServerUrl += "/";
        }
        
        // Try to read the version file
        Set<String> lines = networkService.readFileFromUrl(updateServerUrl + VERSION_FILE_NAME);
        
        // If we get any non-empty response, the server is valid
        if (lines != null && !lines.isEmpty()) {
            return true;
        }
        
        log.warn("[UPDATE] Could not read version file from URL: {}", updateServerUrl + VERSION_FILE_NAME);
        return false;
    }
    
    /**
     * Compares two version numbers
     * 
     * @param latestVersion First version to compare
     * @param currentVersion Second version to compare
     * @return true if the first version is newer than the second
     */
    public boolean isLatestVersionNewer(VersionInfo latestVersion, VersionInfo currentVersion) {
        String[] latestParts = latestVersion.getVersionString().split("\\.");
        String[] currentParts = currentVersion.getVersionString().split("\\.");
        
        // Compare each part of the version
        for (int i = 0; i < Math.min(latestParts.length, currentParts.length); i++) {
            int latestPart = Integer.parseInt(latestParts[i]);
            int currentPart = Integer.parseInt(currentParts[i]);
            
            if (latestPart < currentPart) {
                return false;
            } else if (latestPart > currentPart) {
                return true;
            }
        }
        
        // If we get here, all common parts are equal, so longer version is newer
        return latestParts.length > currentParts.length;
    }

}
