/*
 * Loads FXML views and returns their controllers with the root node attached. Four dialog
 * controllers are cached as lazy singletons: each holder class loads its FXML the first time its
 * getter is called, and JVM class initialisation makes that load happen once, even under
 * concurrent calls. Calling getController directly gives a new controller on every call.
 */
package com.renverio.launcher.helpers;

import com.renverio.launcher.controllers.ConfirmationWindowController;
import com.renverio.launcher.controllers.LoggingInProgressWindowController;
import com.renverio.launcher.controllers.LoginDialogController;
import com.renverio.launcher.controllers.UpdateAbortedDialogController;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ControllerFactory {

    private static final Logger log = LoggerFactory.getLogger(ControllerFactory.class);

    private ControllerFactory() {
    }

    public static LoginDialogController getLoginDialogController() {
        return LoginDialogControllerSingletonHelper.INSTANCE;
    }

    public static LoggingInProgressWindowController getLoggingInProgressController() {
        return LoggingInProgressControllerSingletonHelper.INSTANCE;
    }

    public static ConfirmationWindowController getConfirmationWindowController() {
        return ConfirmationWindowControllerSingletonHelper.INSTANCE;
    }

    public static UpdateAbortedDialogController getUpdateAbortedDialogController() {
        return UpdateAbortedDialogControllerSingletonHelper.INSTANCE;
    }

    /**
     * Returns null if loading fails; the error is logged, not rethrown, so callers and the
     * singleton getters may receive null.
     */
    public static <T extends BaseController> T getController(String fxml) {
        try {
            log.debug("Loading FXML: {}", fxml);
            var loader = new FXMLLoader();
            // The path is resolved through this class, so a leading slash means the root of the
            // classpath.
            loader.setLocation(ControllerFactory.class.getResource(fxml));
            Parent node = loader.load();

            // The type parameter is unchecked, so a controller of a different class fails with a
            // ClassCastException at the caller's assignment, not here.
            var controller = loader.<T>getController();
            controller.setNode(node);

            return controller;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        return null;
    }

    /**
     * If this load fails, INSTANCE stays null for the life of the JVM, because class
     * initialisation does not run again.
     */
    private static class LoginDialogControllerSingletonHelper {
        private static final LoginDialogController INSTANCE = ControllerFactory.getController("/fxml/login_dialog.fxml");
    }

    private static class LoggingInProgressControllerSingletonHelper {
        private static final LoggingInProgressWindowController INSTANCE = ControllerFactory.getController("/fxml/logging_in_progress.fxml");
    }

    private static class ConfirmationWindowControllerSingletonHelper {
        private static final ConfirmationWindowController INSTANCE = ControllerFactory.getController("/fxml/confirmation_window.fxml");
    }

    private static class UpdateAbortedDialogControllerSingletonHelper {
        private static final UpdateAbortedDialogController INSTANCE = ControllerFactory.getController("/fxml/update_aborted_dialog.fxml");
    }

}
