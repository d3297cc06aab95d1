/*
 * Keeps the launcher's saved server connections, each a ServerInfo keyed by its connection
 * description in insertion order, and mirrors every change to the versions file as JSON. One
 * instance, created on the first getInstance call, loads that file, re-saves it if any stored hmac
 * is not yet in encrypted form, and imports manager and admin entries from the legacy files only
 * when the file gives no connections. Each mutator edits the map and then calls
 * writeCurrentVersion, which rewrites the whole file. cleanupUnusedVersion deletes app jars that
 * no entry's jarVersion names.
 */
package com.renverio.launcher.config;

import com.renverio.launcher.config.model.ConnectionData;
import com.renverio.launcher.config.model.ServerInfo;
import com.renverio.launcher.defs.PathConsts;
import com.renverio.launcher.helpers.FileDeleter;
import com.renverio.launcher.helpers.FileReader;
import com.renverio.launcher.helpers.HMACHelper;
import com.renverio.launcher.helpers.JarChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class ServerInfoManager {

    /**
     * Keyed by connection description, so two entries with the same description cannot coexist; a
     * later put replaces the earlier one.
     */
    private Map<String, ServerInfo> serverInfos = new LinkedHashMap<>();
    private final Gson gson = new Gson();

    private ServerInfoManager() {
        // Reading first means the legacy import below runs only when the versions file held no
        // usable connections.
        readCurrentServerInfoFile();
        // getConnectionsList drops entries with null connection data, so a file whose entries all
        // lack it also triggers the import.
        if (getConnectionsList().isEmpty()) {
            List<ConnectionData> managerConnectionDataList = OldConfigLoader.getConnectionsFromOldManagerConfig();
            // Each addConnection writes the file, so importing n entries rewrites it n times; the
            // prefixes keep a manager and an admin entry with the same old description apart.
            managerConnectionDataList.forEach(connectionData -> addConnection("MANAGER",
                    "Manager-"+connectionData.getDescription(), connectionData.getServerPath(), connectionData.getToken(), connectionData.getHmac()));

            List<ConnectionData> adminConnectionDataList = OldConfigLoader.getConnectionsFromOldAdminConfig();
            adminConnectionDataList.forEach(connectionData -> addConnection("ADMIN",
                    "Admin-"+connectionData.getDescription(), connectionData.getServerPath(), connectionData.getToken(), connectionData.getHmac()));
        }
    }

    public void setConnectionsList(ArrayList<ServerInfo> newServerInfos) {
        // Replaces every entry; if two given ServerInfos share a description, the later one wins.
        serverInfos.clear();
        newServerInfos.forEach(serverInfo -> serverInfos.put(serverInfo.getConnectionData().getDescription(), serverInfo));
        writeCurrentVersion();
    }


    public Optional<ServerInfo> removeConnection(ConnectionData connectionData) {
        String description = connectionData.getDescription();
        if (serverInfos.containsKey(description)) {
            ServerInfo info = serverInfos.remove(description);
            writeCurrentVersion();
            return Optional.ofNullable(info);
        }
        return Optional.empty();
    }

    public ServerInfo updateConnectionData(String oldDescription, String appType, ConnectionData newData) {
        ServerInfo serverInfo = serverInfos.get(oldDescription);
        if (serverInfo != null) {
            // When the description is unchanged, the key stays valid and the entry is updated in
            // place.
            if (newData.getDescription().equals(oldDescription)) {
                serverInfo.setAppType(appType);
                serverInfo.setConnectionData(newData);
            } else {
                // The renamed entry keeps its place in the saved order.
                Map<String, ServerInfo> renamed = new LinkedHashMap<>();
                // Rebuilding the map moves the entry to its new key in the same position; if the
                // new description matches another entry's key, both go to that key and the later
                // one in order is kept.
                serverInfos.forEach((description, info) -> renamed.put(
                        description.equals(oldDescription) ? newData.getDescription() : description, info));
                serverInfos = renamed;
                serverInfo.setAppType(appType);
                serverInfo.setConnectionData(newData);
            }
            writeCurrentVersion();
        }
        // Returns null and writes nothing when oldDescription is not a stored key.
        return serverInfo;
    }

    public boolean isDescriptionNotUsedByOtherConnection(String description, ConnectionData newConnectionData) {
        // The identity test ignores the very object being edited, so keeping its own name passes,
        // while a different object with that description counts as a clash.
        return getConnectionsList().stream()
                .noneMatch(c -> c.getDescription().equals(description) && c != newConnectionData);
    }


    /**
     * Class initialization creates INSTANCE once, on the first getInstance call, which also runs
     * the constructor's file reading and import.
     */
    private static class ServerInfoManagerSingletonHelper {

        private static final ServerInfoManager INSTANCE = new ServerInfoManager();
    }

    public static ServerInfoManager getInstance() {
        return ServerInfoManagerSingletonHelper.INSTANCE;
    }

    public void cleanupUnusedVersion() {
        JarChecker.getAllAppJarsFileNames().forEach(jarFileName -> {
            // A jar is deleted only when no stored entry's jarVersion, with ".jar" added if
            // missing, equals its file name.
            if (getServersUsingVersionCount(jarFileName) == 0) {
                FileDeleter.deleteJar(jarFileName);
            }
        });
    }

    public ServerInfo getServerInfo(String description) {
        return serverInfos.get(description);
    }

    public void updateServerVersionInfo(String description, String newJarVersion) {
        ServerInfo serverInfo = serverInfos.get(description);
        if (serverInfo != null) {
            serverInfo.setJarVersion(newJarVersion);
            writeCurrentVersion();
        }
    }

    public void addConnection(String appType, String description, String serverPath, String token, String hmac) {
        addConnection(appType, new ConnectionData(description, serverPath, token, hmac));
    }

    public ServerInfo addConnection(String appType, ConnectionData connectionData) {
        // New entries start with an empty jarVersion, which getServersUsingVersionCount compares
        // as ".jar".
        ServerInfo newServerInfo = new ServerInfo("", appType, connectionData);
        serverInfos.put(connectionData.getDescription(), newServerInfo);
        writeCurrentVersion();
        return newServerInfo;
    }

    private void writeCurrentVersion() {
        // The whole map is written each time, so the file's order follows the map's insertion
        // order.
        String json = gson.toJson(serverInfos);
        FileReader.updateFileContent(PathConsts.versionsFile, json);
    }

    private void readCurrentServerInfoFile() {
        Optional<String> fileContent = FileReader.readFile(PathConsts.versionsFile);
        // An empty file leaves the map as it was, so the constructor goes on to the legacy import.
        if (fileContent.isPresent() && !fileContent.get().isEmpty()) {
            Type mapType = new TypeToken<Map<String, ServerInfo>>() {
            }.getType();
            serverInfos = gson.fromJson(fileContent.get(), mapType);
            
            // Encrypt any unencrypted HMAC values
            encryptUnencryptedHmacValues();
        }

    }
    
    private void encryptUnencryptedHmacValues() {
        boolean hasChanges = false;
        
        for (ServerInfo serverInfo : serverInfos.values()) {
            if (serverInfo.getConnectionData() != null) {
                String hmac = serverInfo.getConnectionData().getHmac();
                // Only non-empty values that HMACHelper does not already see as encrypted are
                // passed back through the setter.
                if (hmac != null && !hmac.isEmpty() && !HMACHelper.isEncrypted(hmac)) {
                    try {
                        // This will encrypt the value using the setter
                        serverInfo.getConnectionData().setHmac(hmac);
                        hasChanges = true;
                    } catch (Exception e) {
                        // A failure is reported and skipped, leaving that entry's value as read
                        // while the loop goes on.
                        System.err.println("Failed to encrypt HMAC for " + serverInfo.getConnectionData().getDescription() + ": " + e.getMessage());
                    }
                }
            }
        }
        
        // The file is rewritten only when at least one value was passed through the setter.
        if (hasChanges) {
            // Save the file with encrypted values
            writeCurrentVersion();
        }
    }

    public int getServersUsingVersionCount(String clientVersion) {
        return serverInfos.values().stream().filter(serverInfo -> {
            String finalJarVersion = serverInfo.getJarVersion();
            // A version stored without the extension is compared with ".jar" added, so "app-1.2"
            // and "app-1.2.jar" both match "app-1.2.jar".
            if (!finalJarVersion.endsWith(".jar")) {
                finalJarVersion = finalJarVersion + ".jar";
            }
            return finalJarVersion.equals(clientVersion);
        }).collect(Collectors.toSet()).size();
    }

    public List<ConnectionData> getConnectionsList() {
        if (serverInfos.isEmpty()){
            return Collections.emptyList();
        }

        // Entries whose connection data is null are left out, so the list can be shorter than the
        // map.
        return serverInfos.values().stream()
                .map(ServerInfo::getConnectionData)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }
    
    public List<ServerInfo> getServerInfoList() {
        // The list is new, but its ServerInfo objects are the stored ones, so changes to them
        // reach the map yet are not saved until a later write.
        return new ArrayList<>(serverInfos.values());
    }
}
