/*
 * Starts the JavaFX launcher and decides at startup whether to update or to run. main may first
 * finish a pending update when given exactly one argument, and then launches the application.
 * start loads fonts, then either hands control to the update service or runs the launcher. The
 * launcher prepares directories, files and config, then opens the login window. Because implicit
 * exit is turned off, closing the login dialog through onExit is what ends the process.
 */
package com.renverio.launcher;

import com.renverio.launcher.config.LauncherConfigManager;
import com.renverio.launcher.config.ServerInfoManager;
import com.renverio.launcher.controllers.LoginDialogController;
import com.renverio.launcher.helpers.ControllerFactory;
import com.renverio.launcher.helpers.DirectoryCreator;
import com.renverio.launcher.helpers.FileCreator;
import com.renverio.launcher.helpers.WindowOpener;
import com.renverio.launcher.update.UpdateService;
import com.renverio.launcher.update.VersionManager;

import java.util.Objects;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.text.Font;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainApp extends Application {
    private static final Logger log = LoggerFactory.getLogger(MainApp.class);
    private final UpdateService updateService = new UpdateService();

    /**
     * This is the main entry point of the application. When started with exactly one argument,
     * a pending update is finished with that argument before the launcher starts.
     */
    public static void main(String[] args) {
        if (args.length == 1) {
            log.info("Finishing update with argument: {}", args[0]);
            // Runs before launch(), so this step completes ahead of the JavaFX start sequence and
            // before any stage is shown.
            new UpdateService().finishUpdate(args[0]);
        }
        launch(MainApp.class, args);
    }

    @Override
    public void start(Stage stage) throws Exception {
        // Fonts are registered before any window is built, including the update prompt, so styles
        // using these families can resolve them.
        loadFonts();
        if (updateService.isNewVersionAvailable()) {
            boolean userAgreed = updateService.askUserToUpdate(stage);
            if (userAgreed) {
                log.info("User agreed to update, starting update process.");
                // On this path runLauncher is not called, so the login window is not opened.
                updateService.downloadAndUpdate(stage);
            } else {
                log.info("User decided to update later, running launcher");
                runLauncher(stage);
            }
        } else {
            runLauncher(stage);
        }
    }

    /**
     * This is the main launcher logic: initialization, folders, files, load configuration and etc.
     */
    private void runLauncher(Stage stage) {
        DirectoryCreator.createNeededDirectories();
        FileCreator.createNeededFiles();
        ServerInfoManager.getInstance().cleanupUnusedVersion();
        LauncherConfigManager.loadConfig();

        // An unreachable or invalid update server only produces a dialog; startup still continues
        // to the login window.
        if (!VersionManager.getInstance().isUpdateServerUrlValid()) {
            WindowOpener.openUpdateAbortedDialog(stage, "Seems like the update server URL is not valid or server is unavailable. Please contact administrator.");
        }

        // The returned controller is discarded; the call is made only for its effect on the
        // factory before the login window opens.
        ControllerFactory.getLoggingInProgressController();
        // With implicit exit off, JavaFX keeps running after its last window closes, so the close
        // handler set below is the path that ends the application.
        Platform.setImplicitExit(false);

        WindowOpener.openLoginWindowModal(stage);

        // The controller is fetched after the login window is opened; its stage is then centered
        // and given the exit handler.
        LoginDialogController loginDialogController = ControllerFactory.getLoginDialogController();
        loginDialogController.getStage().centerOnScreen();
        loginDialogController.getStage().setOnCloseRequest(event -> onExit());
    }

    /**
     * Load fonts from resources: the icon font and the Inter family.
     */
    private void loadFonts() {
        // requireNonNull throws NullPointerException if a font resource is missing, which aborts
        // start. The value 11 is the point size passed to Font.loadFont, which also registers the
        // family.
        Font.loadFont(Objects.requireNonNull(MainApp.class.getResource("/fonts/icomoon.ttf")).toExternalForm(), 11);
        Font.loadFont(Objects.requireNonNull(MainApp.class.getResource("/fonts/Inter-Regular.ttf")).toExternalForm(), 11);
        Font.loadFont(Objects.requireNonNull(MainApp.class.getResource("/fonts/Inter-Medium.ttf")).toExternalForm(), 11);
        Font.loadFont(Objects.requireNonNull(MainApp.class.getResource("/fonts/Inter-Bold.ttf")).toExternalForm(), 11);
    }

    /**
     * Close and exit application.
     */
    private void onExit() {
        log.info("Closing application");
        Platform.exit();
        // System.exit terminates the JVM even if non-daemon threads are still running after
        // Platform.exit.
        System.exit(0);
    }
}
