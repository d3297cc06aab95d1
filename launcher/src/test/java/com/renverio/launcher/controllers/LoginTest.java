/*
 * Logs in to two saved servers that share client jar version "1.0.0" and checks that the launcher
 * downloads the client from the URL the fake server gives, runs it with the server address, token
 * and hmac, records the new version and removes an old jar only once no saved server uses it.
 * logIn waits for the output file the test client writes next to its jar and for the launcher
 * window to come back.
 */
package com.renverio.launcher.controllers;

import static com.renverio.launcher.FxTestSupport.onFx;
import static com.renverio.launcher.FxTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renverio.launcher.FxTestSupport;
import com.renverio.launcher.TestClientApp;
import com.renverio.launcher.TestHttpServer;
import com.renverio.launcher.TestLauncherServer;
import com.renverio.launcher.config.ServerInfoManager;
import com.renverio.launcher.config.model.ConnectionData;
import com.renverio.launcher.config.model.ServerInfo;
import com.renverio.launcher.defs.PathConsts;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class LoginTest {

    @Test
    void loginDownloadsTheClientAndRunsItThenTheOldJarGoesWhenNoServerUsesIt() throws Exception {
        try (TestLauncherServer server = new TestLauncherServer(); TestHttpServer files = new TestHttpServer(0)) {
            // The fake launcher server hands out this URL, and the local HTTP server serves the
            // test client jar there.
            server.clientDownloadUrl = files.url("/client.jar");
            files.serve("/client.jar", TestClientApp.jarBytes());
            // Both servers record jar version "1.0.0", so after the first login "Other" still uses
            // the old jar.
            FxTestSupport.saveServers(
                    new ServerInfo("1.0.0", "MANAGER", new ConnectionData("Main", server.address(), "tok", "secret")),
                    new ServerInfo("1.0.0", "ADMIN", new ConnectionData("Other", server.address(), "tok2", "secret2")));
            // The old client jar is written under the versions directory with the name of its
            // version.
            Path oldJar = Files.write(Paths.get(PathConsts.versionDirectory, "1.0.0.jar"), TestClientApp.jarBytes());
            // The downloaded client is expected under this name, and the test client writes its
            // output to this path with ".out" added.
            Path clientJar = Paths.get(PathConsts.versionDirectory, "1.2.3.jar");
            LoginDialogController login = FxTestSupport.startLauncher();

            logIn(login, 0);
            // The first line the test client records holds its arguments: server address, token
            // and hmac.
            assertEquals("args=" + server.address() + " tok secret", TestClientApp.recordedRun(clientJar).get(0));
            assertEquals("1.2.3", ServerInfoManager.getInstance().getServerInfo("Main").getJarVersion());
            assertTrue(Files.exists(oldJar), "the old client jar is still used by another server");

            // The first run's output file is removed so logIn's wait sees only the second run.
            Files.delete(Paths.get(clientJar + ".out"));
            logIn(login, 1);
            assertEquals("args=" + server.address() + " tok2 secret2", TestClientApp.recordedRun(clientJar).get(0));
            // After the second login no saved server records "1.0.0" any more, so its jar is
            // deleted.
            assertFalse(Files.exists(oldJar));
        }
    }

    /** Logs in to the server in that row and waits until the client has run and the launcher is back. */
    private static void logIn(LoginDialogController login, int row) throws InterruptedException {
        onFx(() -> {
            login.getServersListView().getSelectionModel().select(row);
            login.getLoginButton().fire();
        });
        Path output = Paths.get(PathConsts.versionDirectory, "1.2.3.jar.out");
        waitUntil("client run", () -> Files.exists(output));
        // The launcher counts as back when its window is showing and the login pane is enabled
        // again.
        waitUntil("launcher shown again", () -> login.getStage().isShowing() && !login.getLoginPane().isDisabled());
    }
}
