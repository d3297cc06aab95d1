/*
 * Imports connection entries from two legacy config files in the user's home directory and turns
 * each into a ConnectionData. Each file is JSON that Gson maps onto a small private class
 * hierarchy: a config holding a connectionsList whose entries share a description, a serverPath
 * and an encrypted password, with manager entries adding userName and admin entries adding token.
 * readOldConfig chooses the class by file, and createConnectionData reads every entry through the
 * OldConnection interface, Base64-decoding and AES-decrypting the password into the hmac field. A
 * file that FileReader does not return, or that fails to convert, yields an empty list.
 */
package com.renverio.launcher.config;

import com.renverio.launcher.config.model.ConnectionData;
import com.renverio.launcher.helpers.FileReader;
import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OldConfigLoader {

    private static final Logger log = LoggerFactory.getLogger(OldConfigLoader.class);
    // The launcher's own key: the older tools' key is not part of this source, so only old files
    // encrypted with this key decrypt.
    private static final String AES_KEY = "MtiJgjAivqwyDra6";
    private static final String MANAGER_FILE_NAME = "mtt-grpc-manager-2.cfg";
    private static final String ADMIN_FILE_NAME = "qfx-admin.cfg";
    private static final String USER_HOME = System.getProperty("user.home");
    private static final String MANAGER_FILE_PATH = USER_HOME + File.separator + MANAGER_FILE_NAME;
    private static final String ADMIN_FILE_PATH = USER_HOME + File.separator + ADMIN_FILE_NAME;

    /**
     * Common view of both entry kinds, so one mapping function converts either; getToken is the
     * admin token or the manager userName, and getHmac is the stored encrypted password.
     */
    interface OldConnection {
        String getDescription();
        String getServerPath();
        String getToken();
        String getHmac();
    }
    
    interface OldConfig {
        List<? extends OldConnection> getConnectionsList();
    }

    /**
     * Field names are the JSON keys Gson fills, so renaming a field here stops that key from
     * loading.
     */
    private static class OldManagerConfig implements Serializable, OldConfig {
        private final List<OldManagerConnectionData> connectionsList = new ArrayList<>();
        
        public List<OldManagerConnectionData> getConnectionsList() {
            return connectionsList;
        }
    }

    private static class OldAdminConfig implements Serializable, OldConfig {

        private final List<OldAdminConnectionData> connectionsList = new ArrayList<>();
        
        public List<OldAdminConnectionData> getConnectionsList() {
            return connectionsList;
        }
    }

    /**
     * The password field holds the Base64 text of the AES ciphertext; it is only decrypted when an
     * entry is converted.
     */
    private abstract static class BaseOldConnectionData implements Serializable, OldConnection {

        private String description;
        private String serverPath;
        private final String password;

        BaseOldConnectionData(String description, String serverPath, String password) {
            this.description = description;
            this.serverPath = serverPath;
            this.password = password;
        }
        
        public String getHmac() {
            return password;
        }
        
        public String getDescription() {
            return description;
        }
        
        public String getServerPath() {
            return serverPath;
        }
    }

    /**
     * Manager entries have no token, so the user name is passed on in the token slot.
     */
    private static class OldManagerConnectionData extends BaseOldConnectionData {

        private final String userName;

        OldManagerConnectionData(String description, String serverPath, String userName, String password) {
            super(description, serverPath, password);
            this.userName = userName;
        }
        
        public String getToken() {
            return userName;
        }
        
        public String getHmac() {
            return super.getHmac();
        }
    }

    private static class OldAdminConnectionData extends BaseOldConnectionData {

        private final String token;

        OldAdminConnectionData(String description, String serverPath, String token, String password) {
            super(description, serverPath, password);
            this.token = token;
        }
        
        public String getToken() {
            return token;
        }
        
        public String getHmac() {
            return super.getHmac();
        }
    }

    /**
     * Both public methods share readOldConfig and differ only in the file path and the class Gson
     * fills.
     */
    public static List<ConnectionData> getConnectionsFromOldManagerConfig() {
        return readOldConfig(MANAGER_FILE_PATH, OldManagerConfig.class);
    }

    public static List<ConnectionData> getConnectionsFromOldAdminConfig() {
        return readOldConfig(ADMIN_FILE_PATH, OldAdminConfig.class);
    }

    private static <T extends OldConfig> List<ConnectionData> readOldConfig(String filePath, Class<T> clazz) {
        Optional<String> fileContentOpt = FileReader.readFile(filePath);

        if (fileContentOpt.isPresent()) {
            Gson gson = new Gson();
            try {
                // If the content converts to null, or any password is null or not valid Base64,
                // the exception is caught below.
                T oldConfig = gson.fromJson(fileContentOpt.get(), clazz);
                return oldConfig.getConnectionsList().stream()
                                .map(OldConfigLoader::createConnectionData)
                                .collect(Collectors.toList());
            } catch (Exception e) {
                // One failing entry discards the whole file, because the stream and the conversion
                // share this try block.
                log.error("Error parsing old config file: {}", filePath, e);
                return Collections.emptyList();
            }
        } else {
            log.warn("Old config file not found: {}", filePath);
            return Collections.emptyList();
        }
    }

    private static ConnectionData createConnectionData(OldConnection oldConnection) {
        // Arguments go in ConnectionData's order: description, server path, token, then the
        // decrypted secret as the hmac.
        return new ConnectionData(oldConnection.getDescription(), oldConnection.getServerPath(), 
                oldConnection.getToken(), decrypt(Base64.getDecoder().decode(oldConnection.getHmac())));
    }

    /**
     * "AES" without a mode uses the provider's default mode and padding, so it must match how the
     * old files were written. The key is 16 ASCII bytes, an AES-128 key.
     * Failures return "", so that entry keeps an empty secret.
     */
    private static String decrypt(byte[] secret) {
        try {
            SecretKey secretKey = new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.US_ASCII), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // The plaintext bytes are turned into text with the platform's default charset.
            return new String(cipher.doFinal(secret));
        } catch (Exception e) {
            log.error("Error decrypting data", e);
            return "";
        }
    }
}
