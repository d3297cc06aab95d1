/*
 * Checks that the servers file keeps no plain HMAC. One entry is saved in plain text, as a file
 * might hold it, and one is added through addConnection. After that, neither secret appears in the
 * file, while getServerInfo still returns both plain values.
 */
package com.renverio.launcher.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.renverio.launcher.FxTestSupport;
import com.renverio.launcher.defs.PathConsts;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class HmacAtRestTest {

    @Test
    void serversFileNeverKeepsAPlainHmacWhileCallersGetThePlainValue() throws Exception {
        // The "hmac" value lacks the "ENC:" prefix, so it counts as plain text.
        FxTestSupport.saveServersFile("{\"Old\":{\"jarVersion\":\"\",\"appType\":\"MANAGER\",\"connectionData\":"
                + "{\"description\":\"Old\",\"serverPath\":\"localhost\",\"token\":\"tok\",\"hmac\":\"plain-secret\"}}}");

        ServerInfoManager manager = ServerInfoManager.getInstance();
        manager.addConnection("ADMIN", "New", "localhost", "tok2", "new-secret");

        String file = Files.readString(Paths.get(PathConsts.versionsFile));
        assertFalse(file.contains("plain-secret"));
        assertFalse(file.contains("new-secret"));
        assertEquals("plain-secret", manager.getServerInfo("Old").getConnectionData().getHmac());
        assertEquals("new-secret", manager.getServerInfo("New").getConnectionData().getHmac());
    }
}
