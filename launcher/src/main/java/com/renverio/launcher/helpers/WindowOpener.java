/*
 * Opens the launcher's JavaFX dialogs. Each public open method gets a controller from
 * ControllerFactory, prepares it, and then either shows its window and returns at once, or shows
 * it and blocks until it closes. initWindow builds a new owned Stage, gives it an icon and a
 * scene, and binds it to the controller through setStage. The two build helpers reuse the stage
 * the controller already holds where they can, and call initWindow only when a new one is needed.
 */
package com.renverio.launcher.helpers;

import com.renverio.launcher.controllers.ConfirmationWindowController;
import com.renverio.launcher.controllers.LoggingInProgressWindowController;
import com.renverio.launcher.controllers.LoginDialogController;
import com.renverio.launcher.controllers.UpdateAbortedDialogController;

import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowOpener {

    private static final Logger log = LoggerFactory.getLogger(WindowOpener.class);

    public static void openLoginWindowModal(Stage parentStage) {
        LoginDialogController controller = ControllerFactory.getLoginDialogController();

        controller.onEnter();

        WindowOpener.buildAndShowWithTitle(controller, parentStage, "Login");
    }

    public static void openLoggingInProgressWindowModal(Stage parentStage, String windowTitle) {
        LoggingInProgressWindowController controller = ControllerFactory.getLoggingInProgressController();

        // Uses the non-blocking path, so this returns while the progress window is still open.
        WindowOpener.buildAndShowWithTitle(controller, parentStage, windowTitle);
    }

    public static void openLoggingInProgressWindowModal(Stage parentStage) {
        openLoggingInProgressWindowModal(parentStage, "Logging in progress");
    }

    public static ConfirmationWindowController openConfirmationWindow(
            Stage parentStage, String title, String message,
            String styleClass, Runnable onConfirmAction, String cancelButtonText) {

        ConfirmationWindowController controller = ControllerFactory.getConfirmationWindowController();

        // The reset runs before init and before the window is shown.
        controller.resetConfirmation();
        controller.init(title, message, styleClass, onConfirmAction, cancelButtonText);

        // Blocks until the window closes, so the returned controller has already been through the
        // whole interaction when the caller reads it.
        WindowOpener.buildShowAndWaitWithTitle(controller, parentStage, title);

        return controller;
    }

    public static ConfirmationWindowController openConfirmationWindow(
            Stage parentStage, String title, String message,
            String styleClass, Runnable onConfirmAction) {

        return openConfirmationWindow(parentStage, title, message, styleClass, onConfirmAction, "Cancel");
    }

    public static void openUpdateAbortedDialog(Stage owner, String message) {
        UpdateAbortedDialogController controller = ControllerFactory.getUpdateAbortedDialogController();
        controller.setMessage(message);
        buildShowAndWaitWithTitle(controller, owner, "Update Aborted");
    }

    public static <T extends BaseController> Stage initWindow(T controller, Stage parentStage, String title) {
        // WINDOW_MODAL blocks input to the owner window chain only, not to every open window.
        return initWindow(controller, parentStage, title, Modality.WINDOW_MODAL);
    }

    public static <T extends BaseController> Stage initWindow(T controller, Stage parentStage, String title, Modality modality) {
        Stage dialogStage = new Stage();

        // JavaFX accepts initModality, like initOwner below, only before a stage is first shown,
        // which is why a fresh Stage is built here instead of reconfiguring an old one.
        dialogStage.initModality(modality);
        dialogStage.getIcons().add(new Image("/images/favicon.png"));

        if (controller.getStage() != null) {
            dialogStage.setScene(controller.getStage().getScene());
        } else {
            // The stylesheet is added only when a scene is first built from the controller's node;
            // a reused scene keeps the stylesheet it got then.
            Scene scene = new Scene(controller.getNode());
            dialogStage.setScene(scene);
            controller.setStage(dialogStage);
            scene.getStylesheets().add("/compiled-css/styles.css");
        }

        // Runs on both branches, so a reused scene's controller also ends up pointing at the new
        // stage.
        controller.setStage(dialogStage);

        dialogStage.centerOnScreen();

        dialogStage.initOwner(parentStage);

        // A null title leaves the stage untitled; buildShowAndWait always passes null.
        if (title != null) {
            dialogStage.setTitle(title);
        }

        return dialogStage;
    }

    private static <T extends BaseController> void buildShowAndWait(T controller, Stage parentStage) {
        buildShowAndWaitWithTitle(controller, parentStage, null);
    }

    protected static <T extends BaseController> void buildShowAndWaitWithTitle(T controller, Stage parentStage, String title) {
        Stage dialogStage;

        // Three cases: no stage yet builds one; a stage owned by another parent builds a new one,
        // because the owner can't be changed once set; otherwise the stage is reused and only the
        // title is updated.
        if (controller.getStage() == null) {
            dialogStage = initWindow(controller, parentStage, title);
        } else if (controller.getStage().getOwner() != parentStage) {
            dialogStage = initWindow(controller, parentStage, title);
        } else {
            dialogStage = controller.getStage();
            if (title != null) {
                dialogStage.setTitle(title);
            }
        }

        dialogStage.showAndWait();
    }

    protected static <T extends BaseController> void buildAndShowWithTitle(T controller, Stage parentStage, String title) {
        Stage dialogStage;

        // Unlike the blocking variant, an existing stage is reused whatever its owner is, and its
        // title is left unchanged.
        if (controller.getStage() == null) {
            dialogStage = initWindow(controller, parentStage, title);
        } else {
            dialogStage = controller.getStage();
        }

        dialogStage.show();
    }

}
