/*
 * Logs in from the list of a launcher started once and checks that each failure stops the login
 * with its own message in the progress window. Row 0 points at the fake server and row 1 at an
 * address nothing answers on; before each test the fake server is reset to a working answer, and
 * each test breaks one part of it. failedLogin selects the row, fires login, waits for the login
 * pane to become enabled again and returns the progress window's detail text.
 */
package com.renverio.launcher.controllers;

import static com.renverio.launcher.FxTestSupport.onFx;
import static com.renverio.launcher.FxTestSupport.server;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renverio.launcher.FxTestSupport;
import com.renverio.launcher.TestLauncherServer;
import com.renverio.launcher.config.model.ConnectionData;
import com.renverio.launcher.config.model.ServerInfo;
import com.renverio.launcher.helpers.ControllerFactory;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LoginFailureTest {
    private static TestLauncherServer server;
    private static LoginDialogController login;

    @BeforeAll
    static void startLauncher() throws Exception {
        server = new TestLauncherServer();
        // Row 0, "Main", uses the fake server with "tok" and "secret"; row 1, "Offline", keeps the
        // helper's default address, which the unreachable test expects to fail.
        FxTestSupport.saveServers(new ServerInfo("", "MANAGER", new ConnectionData("Main", server.address(), "tok", "secret")),
                server("Offline", "MANAGER", ""));
        login = FxTestSupport.startLauncher();
    }

    @AfterAll
    static void stopServer() {
        server.close();
    }

    /**
     * The fake server's fields are shared by all tests, so each test starts from version "1.2.0",
     * valid credentials and no block.
     */
    @BeforeEach
    void answerAsAWorkingServer() {
        server.serverVersion = "1.2.0";
        server.valid = true;
        server.blocked = false;
    }

    @Test
    void clientAndServerMajorMinorMustMatch() throws Exception {
        // Against client "1.2.3", the default "1.2.0" passes because major and minor match, while
        // "1.3.0" differs in the minor part and stops the login.
        server.serverVersion = "1.3.0";
        assertEquals("Version mismatch Client: 1.2.3 Server: 1.3.0", failedLogin(0));
    }

    @Test
    void invalidCredentialsStopTheLogin() throws Exception {
        server.valid = false;
        assertEquals("Invalid credentials.", failedLogin(0));
    }

    @Test
    void blockedAccountStopsTheLogin() throws Exception {
        server.blocked = true;
        assertEquals("Account is blocked. Please contact administrator.", failedLogin(0));
    }

    @Test
    void unreachableServerStopsTheLogin() throws Exception {
        // Row 1 is the server that cannot be reached.
        assertEquals("Cannot connect to the server. Please make sure the server address is valid.", failedLogin(1));
    }

    /** Logs in to the server in that row and returns the error the progress window shows. */
    private static String failedLogin(int row) throws InterruptedException {
        LoggingInProgressWindowController progress = ControllerFactory.getLoggingInProgressController();
        onFx(() -> {
            login.getServersListView().getSelectionModel().select(row);
            login.getLoginButton().fire();
        });
        // The login pane being enabled again marks the end of the failed attempt.
        FxTestSupport.waitUntil("login failed", () -> !login.getLoginPane().isDisabled());
        return onFx(() -> {
            // The progress window stays open after the failure, titled "Login failed", so its
            // detail label can be read.
            assertEquals(List.of(true, "Login failed"), List.of(progress.getStage().isShowing(), progress.getStageLabel().getText()));
            return progress.getStageDetailsLabel().getText();
        });
    }
}
