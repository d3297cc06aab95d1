/*
 * Runs downloadAndUpdate twice against a local HTTP server at the update server URL. With an
 * install folder that cannot be written, the download succeeds but the update is refused with a
 * privileges message, leaving the downloaded jar in the app directory; with nothing served, the
 * download fails and is reported. Each report is read and confirmed through the update-aborted
 * dialog.
 */
package com.renverio.launcher.update;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renverio.launcher.FxTestSupport;
import com.renverio.launcher.TestHttpServer;
import com.renverio.launcher.defs.PathConsts;
import com.renverio.launcher.update.file.FileService;
import com.renverio.launcher.update.model.UpdateConfig;
import com.renverio.launcher.update.ui.UpdateUIController;

import java.nio.file.Files;
import java.nio.file.Paths;

import javafx.application.Platform;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class UpdateDownloadTest {

    @Test
    void downloadedUpdateNeedsAWritableInstallFolderAndAFailedDownloadIsReported() throws Exception {
        FxTestSupport.resetHome();
        // The file service reports the install folder as not writable, which is what blocks the
        // update after the download.
        UpdateService updateService = new UpdateService(new FileService() {
            @Override
            public boolean canWriteToInstallDirectory() {
                return false;
            }
        }, new UpdateUIController(), new UpdateConfig());
        // A Stage must be created on the FX thread, so it is made through onFx and used as the
        // dialogs' owner.
        Stage owner = FxTestSupport.onFx(() -> new Stage());
        byte[] newLauncher = "new launcher".getBytes();

        try (TestHttpServer updateServer = TestHttpServer.atUpdateServerUrl()) {
            updateServer.serve("/qfx-client-launcher.jar", newLauncher);
            // Started on the FX thread without waiting; the test thread then reads and confirms
            // the dialog.
            Platform.runLater(() -> updateService.downloadAndUpdate(owner));
            assertEquals("Not enough privileges to update the application.", FxTestSupport.confirmUpdateAbortedDialog());
        }
        // The refused update still leaves the downloaded bytes in the temporary jar in the app
        // directory.
        assertArrayEquals(newLauncher, Files.readAllBytes(Paths.get(PathConsts.appDirectoryPath, "qfx-client-launcher-temp.jar")));

        try (TestHttpServer updateServer = TestHttpServer.atUpdateServerUrl()) {
            // This server serves no launcher jar, so the download fails.
            Platform.runLater(() -> updateService.downloadAndUpdate(owner));
            assertEquals("Failed to download the update. Please try again later.", FxTestSupport.confirmUpdateAbortedDialog());
        }
    }
}
