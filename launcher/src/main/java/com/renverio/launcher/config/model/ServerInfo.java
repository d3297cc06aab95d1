package com.renverio.launcher.config.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * This class represents server information.
 */
@Data
@AllArgsConstructor
public class ServerInfo {
    
    /** The JAR version of the server */
    private String jarVersion;
    
    /** The application type */
    private String appType;
    
    /** The connection data for this server */
    private ConnectionData connectionData;
}
