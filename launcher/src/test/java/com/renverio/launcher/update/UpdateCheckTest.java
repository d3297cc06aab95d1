/*
 * Checks the update check against a local HTTP server at the update server URL: a published name
 * with version "99.0.0" is an update and the running version is not. With no update server
 * running, the check reports no update, and starting MainApp shows the update-aborted dialog and
 * then the login window. The UpdateService here sees itself as running from a jar, so the check
 * runs during tests.
 */
package com.renverio.launcher.update;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renverio.launcher.FxTestSupport;
import com.renverio.launcher.MainApp;
import com.renverio.launcher.TestHttpServer;
import com.renverio.launcher.defs.Props;
import com.renverio.launcher.helpers.ControllerFactory;
import com.renverio.launcher.update.file.FileService;
import com.renverio.launcher.update.model.UpdateConfig;
import com.renverio.launcher.update.ui.UpdateUIController;

import javafx.application.Platform;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class UpdateCheckTest {

    /** Checks as the launcher does when run from its jar, which tests, run from classes, are not. */
    private final UpdateService updateService = new UpdateService(new FileService() {
        @Override
        public boolean isRunningFromJar() {
            return true;
        }
    }, new UpdateUIController(), new UpdateConfig());

    @Test
    void aNewerVersionOnTheUpdateServerIsAnUpdateAndTheRunningOneIsNot() throws Exception {
        // The local server listens at the URL the launcher uses for updates, so the check reaches
        // it.
        try (TestHttpServer updateServer = TestHttpServer.atUpdateServerUrl()) {
            // "99.0.0" is above the running version, so it counts as new.
            updateServer.serve("/version.txt", "qfx-client-launcher-99.0.0".getBytes());
            assertTrue(updateService.isNewVersionAvailable());

            // Publishing the running version itself gives no update.
            updateServer.serve("/version.txt", Props.getInstance().getVersion().getBytes());
            assertFalse(updateService.isNewVersionAvailable());
        }
    }

    @Test
    void anUnreachableUpdateServerIsReportedThenTheLoginWindowOpens() throws Exception {
        FxTestSupport.resetHome();
        // No update server is running here, so the check gets no answer and reports no update.
        assertFalse(updateService.isNewVersionAvailable());

        // MainApp is started on the FX thread; a checked exception from start is rethrown
        // unchecked there.
        Platform.runLater(() -> {
            try {
                new MainApp().start(new Stage());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Starting the app reports that the update server URL is not valid; the helper confirms
        // the dialog and returns its text.
        assertTrue(FxTestSupport.confirmUpdateAbortedDialog().contains("update server URL is not valid"));
        // After the dialog is confirmed, the login window opens.
        FxTestSupport.waitUntil("Login window", () -> FxTestSupport.isShowing(ControllerFactory.getLoginDialogController()));
    }
}
