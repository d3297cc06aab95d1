/*
 * Deletes a saved server through its row menu: a cancelled confirmation leaves both "Keep" and
 * "Drop" listed, and a confirmed one removes "Drop" from the shown list and from the versions file
 * on disk.
 */
package com.renverio.launcher.controllers;

import static com.renverio.launcher.FxTestSupport.onFx;
import static com.renverio.launcher.FxTestSupport.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renverio.launcher.FxTestSupport;
import com.renverio.launcher.defs.PathConsts;
import com.renverio.launcher.helpers.ControllerFactory;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.MenuItem;

import org.junit.jupiter.api.Test;

class DeleteServerTest {

    @Test
    void deleteAsksForConfirmationThenRemovesTheServerFromListAndFile() throws Exception {
        FxTestSupport.saveServers(server("Keep", "MANAGER", ""), server("Drop", "ADMIN", ""));
        LoginDialogController login = FxTestSupport.startLauncher();
        ConfirmationWindowController confirmation = ControllerFactory.getConfirmationWindowController();
        // The menu item is looked up once and fired twice, first to cancel, then to confirm.
        MenuItem delete = FxTestSupport.serverMenuItem(login, "Drop", "Delete server");

        // Fired without waiting on the FX thread; the test polls for the confirmation window and
        // answers it with a separate FX call.
        Platform.runLater(delete::fire);
        FxTestSupport.waitUntil("delete confirmation", () -> FxTestSupport.isShowing(confirmation));
        onFx(confirmation::cancelAction);
        // After cancel, both servers are still shown in saved order.
        assertEquals(List.of("Keep", "Drop"), onFx(() -> FxTestSupport.shownServers(login)));

        Platform.runLater(delete::fire);
        FxTestSupport.waitUntil("delete confirmation", () -> FxTestSupport.isShowing(confirmation));
        assertEquals("Delete server", onFx(() -> confirmation.getStage().getTitle()));
        onFx(confirmation::confirmAction);

        assertEquals(List.of("Keep"), onFx(() -> FxTestSupport.shownServers(login)));
        // The versions file is checked by quoted description, so the text "Drop" counts only as a
        // stored description and not as part of another word.
        String file = Files.readString(Paths.get(PathConsts.versionsFile));
        assertTrue(file.contains("\"Keep\""));
        assertFalse(file.contains("\"Drop\""));
    }
}
