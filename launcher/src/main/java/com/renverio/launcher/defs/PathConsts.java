/*
 * Fixed file-system locations under the user's home directory, built once at class load from the
 * user.home property and the platform separator.
 */
package com.renverio.launcher.defs;

import java.io.File;

public class PathConsts {
    public static final String appDirectoryPath = System.getProperty("user.home") + File.separator + "MTT";
    public static final String versionDirectory = System.getProperty("user.home") + File.separator + "MTT" + File.separator + "version";
    /**
     * Sits inside versionDirectory, and FileCreator creates it empty when it is missing.
     */
    public static final String versionsFile = versionDirectory + File.separator + "servers-info.txt";
    public static final String launcherConfigFile = appDirectoryPath + File.separator + "launcher.conf";
}
