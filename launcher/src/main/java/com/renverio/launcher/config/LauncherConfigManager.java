/*
 * Reads the launcher's key=value configuration file into a shared static map and answers lookups
 * from it, including two memory settings that are checked as -Xmx sizes. loadConfig must run
 * before the getters return stored values; until then every lookup sees an empty map and gets null
 * or the given default. A second load adds to and overwrites entries in the same map rather than
 * starting fresh.
 */
package com.renverio.launcher.config;

import com.renverio.launcher.defs.PathConsts;
import com.renverio.launcher.helpers.FileReader;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LauncherConfigManager {
    
    private static final Logger log = LoggerFactory.getLogger(LauncherConfigManager.class);
    private static Map<String, String> configMap = new HashMap<>();

    public static void loadConfig() {
        Optional<String> configContent = FileReader.readFile(PathConsts.launcherConfigFile);
        
        if (configContent.isPresent()) {
            String content = configContent.get();
            // Splitting on "\n" leaves a trailing "\r" on Windows-style lines, which the trim
            // below removes.
            String[] lines = content.split("\n");
            
            for (String line : lines) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                
                int separatorIndex = line.indexOf('=');
                // Requiring an index above zero skips lines with no '=' and lines whose key would
                // be empty; only the first '=' splits, so "a=b=c" stores key "a" with value "b=c".
                if (separatorIndex > 0) {
                    String key = line.substring(0, separatorIndex).trim();
                    String value = line.substring(separatorIndex + 1).trim();
                    // A key that appears twice keeps the value from its last line.
                    configMap.put(key, value);
                    log.debug("Loaded config: {} = {}", key, value);
                }
            }
            
            log.info("Configuration loaded with {} entries", configMap.size());
        } else {
            log.warn("Configuration file not found or empty");
        }
    }
    
    public static String getConfigValue(String key) {
        return configMap.get(key);
    }
    
    public static String getConfigValue(String key, String defaultValue) {
        return configMap.getOrDefault(key, defaultValue);
    }
    
    public static boolean hasConfigKey(String key) {
        return configMap.containsKey(key);
    }
    
    /**
     * Accepts digits alone or digits followed by a one-letter or two-letter unit, with no spaces;
     * "1.5g", "-512m" and "512mx" are rejected.
     */
    private static boolean isValidXmxValue(String memoryValue) {
        if (memoryValue == null || memoryValue.isEmpty()) {
            return false;
        }
        
        // Valid formats: "512", "512m", "512M", "2g", "2G", "4gb", "8GB"
        if (memoryValue.matches("\\d+")) {
            // Just a number
            return true;
        } else if (memoryValue.matches("\\d+[kKmMgG]")) {
            // Number followed by single letter unit
            return true;
        } else if (memoryValue.matches("\\d+[kKmMgG][bB]")) {
            // Number followed by two-letter unit; the getters drop the b, which -Xmx does not take
            return true;
        }
        
        return false;
    }
    
    public static String getManagerMaxMemory() {
        // The empty default makes a missing key fail validation, so it logs the same warning as a
        // malformed value.
        String memoryValue = getConfigValue("managerMaxMemory", "");
        if (isValidXmxValue(memoryValue)) {
            // Strips only a final b or B, so "4gb" becomes "4g" while "512m" and "512" pass
            // unchanged.
            return memoryValue.replaceFirst("[bB]$", "");
        }
        log.warn("Invalid managerMaxMemory value in configuration: {}. Using default Java memory settings.", memoryValue);
        // The empty string is the result for both a missing and an invalid value.
        return "";
    }
    
    public static String getAdminMaxMemory() {
        String memoryValue = getConfigValue("adminMaxMemory", "");
        if (isValidXmxValue(memoryValue)) {
            return memoryValue.replaceFirst("[bB]$", "");
        }
        log.warn("Invalid adminMaxMemory value in configuration: {}. Using default Java memory settings.", memoryValue);
        return "";
    }
    
    public static Map<String, String> getConfigMap() {
        // Callers get a copy, so changes to it do not reach the stored configuration.
        return new HashMap<>(configMap);
    }
}
