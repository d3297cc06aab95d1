/*
 * Checks the import of the older tools' config files from the home folder. With no servers file,
 * starting the launcher reads the manager and admin files and names the entries "Manager-Main" and
 * "Admin-Main". userName or token becomes token and the decrypted password becomes hmac, and both
 * entries are saved with "ENC:" hmacs and no plain password. A truncated old file yields an empty
 * list instead of an error.
 */
package com.renverio.launcher.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renverio.launcher.FxTestSupport;
import com.renverio.launcher.config.model.ConnectionData;
import com.renverio.launcher.config.model.ServerInfo;
import com.renverio.launcher.defs.PathConsts;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class OldConfigImportTest {

    @Test
    void firstStartWithoutServersImportsBothOldFilesIntoTheServersFileWithEncryptedPasswords() throws Exception {
        // resetHome also removes the servers file, so this start runs with no servers saved.
        Path home = FxTestSupport.resetHome();
        Files.writeString(home.resolve("mtt-grpc-manager-2.cfg"), "{\"connectionsList\":[{\"description\":\"Main\","
                + "\"serverPath\":\"mgr-host:9096\",\"userName\":\"manager-user\",\"password\":\"" + encrypt("manager-pw") + "\"}]}");
        Files.writeString(home.resolve("qfx-admin.cfg"), "{\"connectionsList\":[{\"description\":\"Main\","
                + "\"serverPath\":\"adm-host:9096\",\"token\":\"admin-token\",\"password\":\"" + encrypt("admin-pw") + "\"}]}");

        FxTestSupport.startLauncher();

        String file = Files.readString(Paths.get(PathConsts.versionsFile));
        assertTrue(file.contains("\"Manager-Main\"") && file.contains("\"Admin-Main\""));
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one equals
        // the matches: two matches give three pieces and count 2.
        assertEquals(2, file.split("\"hmac\":\"ENC:", -1).length - 1);
        assertFalse(file.contains("manager-pw") || file.contains("admin-pw"));
        List<ServerInfo> servers = FxTestSupport.loadSavedServers();
        assertEquals(2, servers.size());
        // The list order is asserted as well, with the manager entry first and the admin entry
        // second.
        assertImported(servers.get(0), "MANAGER", "Manager-Main", "mgr-host:9096", "manager-user", "manager-pw");
        assertImported(servers.get(1), "ADMIN", "Admin-Main", "adm-host:9096", "admin-token", "admin-pw");
    }

    @Test
    void malformedOldFileGivesNoEntries() throws Exception {
        Path home = FxTestSupport.resetHome();
        // The JSON stops in the middle of an object, so parsing it cannot succeed.
        Files.writeString(home.resolve("mtt-grpc-manager-2.cfg"), "{\"connectionsList\":[{\"description\":");

        assertTrue(OldConfigLoader.getConnectionsFromOldManagerConfig().isEmpty());
    }

    private static void assertImported(ServerInfo server, String appType, String description, String serverPath,
                                       String token, String hmac) {
        ConnectionData data = server.getConnectionData();
        assertEquals(List.of(appType, description, serverPath, token, hmac),
                List.of(server.getAppType(), data.getDescription(), data.getServerPath(), data.getToken(), data.getHmac()));
    }

    /** Encrypts a password the way the older tools stored it, with the loader's own key. */
    private static String encrypt(String password) throws Exception {
        Field keyField = OldConfigLoader.class.getDeclaredField("AES_KEY");
        keyField.setAccessible(true);
        // Plain "AES" with no mode takes the provider default, ECB with PKCS5 padding in the
        // standard JDK provider, so the stored value holds ciphertext only and no IV.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(((String) keyField.get(null)).getBytes(StandardCharsets.US_ASCII), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)));
    }
}
