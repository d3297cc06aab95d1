/*
 * Edits the middle of three saved servers through its row menu. The form opens prefilled; a save
 * using another server's description is refused with a snack bar message, and a new description
 * then replaces the server in place, both in the shown list and in the saved file, taking the app
 * type from the fake server. It ends by calling ServerInfoManager directly to show that a rename
 * given as a new data object is found under the new description.
 */
package com.renverio.launcher.controllers;

import static com.renverio.launcher.FxTestSupport.onFx;
import static com.renverio.launcher.FxTestSupport.server;
import static com.renverio.launcher.FxTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.renverio.launcher.FxTestSupport;
import com.renverio.launcher.TestLauncherServer;
import com.renverio.launcher.config.ServerInfoManager;
import com.renverio.launcher.config.model.ConnectionData;
import com.renverio.launcher.config.model.ServerInfo;
import com.renverio.launcher.defs.PathConsts;
import com.renverio.mt.launcher.protocol.token.AccountType;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;

import org.junit.jupiter.api.Test;

class EditServerTest {

    @Test
    void editFillsTheFormAndUpdatesTheServerInPlaceAlsoInTheSavedOrderRefusingAnotherServersDescription() throws Exception {
        // Three servers so the edited one sits between two others and its position after the
        // rename can be checked.
        FxTestSupport.saveServers(server("First", "MANAGER", ""), server("Old", "MANAGER", ""), server("Last", "MANAGER", ""));
        try (TestLauncherServer grpcServer = new TestLauncherServer()) {
            // The fake server reports an admin account, so the edited server is expected to be
            // stored with app type "ADMIN".
            grpcServer.accountType = AccountType.ACCOUNT_TYPE_ADMIN;
            LoginDialogController login = FxTestSupport.startLauncher();
            LoginFormController form = login.getLoginFormViewController();

            MenuItem edit = FxTestSupport.serverMenuItem(login, "Old", "Edit server");
            onFx(edit::fire);
            assertEquals("Edit server", onFx(() -> form.getFormLabel().getText()));
            // As this assertion shows, the server helper stores the address "localhost:1" and a
            // token and hmac made from the description, and the edit form shows them all.
            assertEquals(List.of("Old", "localhost:1", "token-Old", "hmac-Old"), onFx(() -> List.of(
                    form.getDescriptionField().getValue(), form.getUrlField().getValue(),
                    form.getTokenField().getValue(), form.getHmacField().getValue())));

            // The URL moves to the fake server so the credential check can succeed, while the
            // description "Last" belongs to another saved server.
            onFx(() -> {
                form.getDescriptionField().setValue("Last");
                form.getUrlField().setValue(grpcServer.address());
                form.getSaveButton().fire();
            });
            // Save is enabled again once the refused save ends; the form stays open for the next
            // try.
            waitUntil("save finished", () -> !form.getSaveButton().isDisabled());
            assertEquals("Server with given description already exists.",
                    onFx(() -> ((Label) login.getLoginPane().lookup(".snack-bar-message")).getText()));

            // Only the description changes; the URL keeps the fake server's address set in the
            // previous step.
            onFx(() -> {
                form.getDescriptionField().setValue("Renamed");
                form.getSaveButton().fire();
            });
            // A successful edit returns to the server list.
            waitUntil("back to the list", () -> login.getLoginListView().isVisible());

            // The renamed server keeps the middle position of "Old".
            assertEquals(List.of("First", "Renamed", "Last"), onFx(() -> FxTestSupport.shownServers(login)));
            ServerInfo renamed = ServerInfoManager.getInstance().getServerInfo("Renamed");
            // App type comes from the fake server, the path from the edited URL, and the hmac
            // stays "hmac-Old" because it was never edited.
            assertEquals(List.of("ADMIN", grpcServer.address(), "hmac-Old"), List.of(renamed.getAppType(),
                    renamed.getConnectionData().getServerPath(), renamed.getConnectionData().getHmac()));
            // The saved file keeps the same order, and the next assertion shows the old
            // description is gone from it.
            assertEquals(List.of("First", "Renamed", "Last"), FxTestSupport.loadSavedServers().stream()
                    .map(server -> server.getConnectionData().getDescription()).toList());
            assertFalse(Files.readString(Paths.get(PathConsts.versionsFile)).contains("\"Old\""));

            // Renaming with a new data object moves the entry to the new description as well.
            ServerInfoManager.getInstance().updateConnectionData("Last", "MANAGER",
                    new ConnectionData("Final", "localhost:2", "token-Final", "hmac-Final"));
            // The entry saved as "Last" is now found under "Final" with the new path.
            assertEquals("localhost:2", ServerInfoManager.getInstance().getServerInfo("Final").getConnectionData().getServerPath());
        }
    }
}
