package com.renverio.launcher.update.model;

import com.renverio.launcher.defs.PathConsts;
import com.renverio.launcher.defs.Props;

import java.io.File;

import lombok.Data;

/**
 * Configuration for the update process.
 * Contains all the necessary settings for checking and downloading updates.
 * Uses Data annotation to provide getters, setters, and other utility methods.
 */
@Data
public class UpdateConfig {

    /**
     * URL of the update server
     */
    private String updateUrl;

    /**
     * Name of the temporary JAR file used during the update process
     */
    private String tempJarFileName;

    /**
     * Name of the main JAR file that will be replaced during the update
     */
    private String mainJarFileName;

    /**
     * Directory where the temporary JAR file will be downloaded
     */
    private String downloadDirectory;

    /**
     * Default constructor with default values
     */
    public UpdateConfig() {
        // Props is read once here, so later changes to the update server URL are not seen by this
        // instance. downloadDirectory ends with a separator, so a file name can be appended
        // directly.
        Props props = Props.getInstance();

        // Update server URL from the application properties
        this.updateUrl = props.getUpdateServerURL();

        // Name of the temporary JAR file
        this.tempJarFileName = "qfx-client-launcher-temp.jar";

        // Name of the main JAR file
        this.mainJarFileName = "qfx-client-launcher.jar";

        // Directory where the temporary JAR file will be downloaded
        this.downloadDirectory = PathConsts.appDirectoryPath + File.separator;
    }
}
