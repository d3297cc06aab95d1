package com.renverio.launcher.update.ui;

import com.renverio.launcher.controllers.ConfirmationWindowController;
import com.renverio.launcher.controllers.LoggingInProgressWindowController;
import com.renverio.launcher.helpers.ControllerFactory;
import com.renverio.launcher.helpers.WindowOpener;

import javafx.scene.control.ProgressBar;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller for the update user interface.
 * Responsible for:
 * - Asking the user whether to update
 * - Showing download progress
 * - Displaying error messages
 * - Requesting admin privileges
 */
public class UpdateUIController {
    private static final Logger log = LoggerFactory.getLogger(UpdateUIController.class);

    /**
     * This is set only by showUpdateProgress. Until then it is null, so closing does nothing and
     * no progress bar is returned.
     */
    private LoggingInProgressWindowController progressController;

    /**
     * Asks the user whether they want to update the application
     * 
     * @param stage The parent stage
     * @return true if the user wants to update, false otherwise
     */
    public boolean askUserToUpdate(Stage stage) {
        log.info("[UPDATE] Asking user to update");

        // The callback only logs. The caller's decision comes from wasConfirmed below, with
        // "Later" as the decline button label.
        ConfirmationWindowController controller = WindowOpener.openConfirmationWindow(
                stage,
                "Update Now",
                "A new version of the application is available. Would you like to update now?",
                "submit-button",
                () -> log.info("[UPDATE] User chose to update the application"),
                "Later");

        return controller.wasConfirmed();
    }

    /**
     * Shows the update progress window
     * 
     * @param stage   The parent stage
     * @param title   The title of the progress window
     * @param message The message to display
     */
    public void showUpdateProgress(Stage stage, String title, String message) {
        log.info("[UPDATE] Showing update progress window: {}", title);

        // The controller comes from the factory and gets its title and message before the window
        // is opened, so the window shows them from the start.
        progressController = ControllerFactory.getLoggingInProgressController();
        progressController.updateStage(title, message);

        // The window title is fixed here. The title argument only reaches updateStage.
        WindowOpener.openLoggingInProgressWindowModal(stage, "Updating Application");
    }

    /**
     * Closes the progress window
     */
    public void closeProgressWindow() {
        // The stage can be null when the controller exists but its window was never opened.
        if (progressController != null && progressController.getStage() != null) {
            log.info("[UPDATE] Closing progress window");
            progressController.getStage().close();
        }
    }

    /**
     * Gets the progress bar of the progress window
     * 
     * @return The progress bar, or null if no progress window was shown
     */
    public ProgressBar getProgressBar() {
        return progressController != null ? progressController.getLoginProgress() : null;
    }

    /**
     * Shows an update error message
     * 
     * @param stage   The parent stage
     * @param title   The title of the error dialog
     * @param message The error message
     */
    public void showUpdateError(Stage stage, String title, String message) {
        log.error("[UPDATE] Update error: {}", message);

        WindowOpener.openUpdateAbortedDialog(stage, message);
    }

    /**
     * Asks the user whether they want to run with admin privileges
     * 
     * @param stage The parent stage
     * @return true if the user wants to run with admin privileges, false otherwise
     */
    public boolean askForAdminPrivileges(Stage stage) {
        log.info("[UPDATE] Asking user for admin privileges");

        // The decline button is labelled "Abort". The callback only logs the acknowledgement, and
        // the answer comes from wasConfirmed.
        ConfirmationWindowController controller = WindowOpener.openConfirmationWindow(
                stage,
                "Run as administrator",
                "To finish updating the application, we need to restart and run application with administrator privileges to finish update.",
                "submit-button",
                () -> log.info("[UPDATE] User acknowledged the privilege requirement"),
                "Abort");

        return controller.wasConfirmed();
    }

}
