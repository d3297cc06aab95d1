/*
 * Opens preset confirmation dialogs through WindowOpener. Each one passes a title, a message, a
 * style class name and the Runnable to run when the user confirms.
 */
package com.renverio.launcher.helpers;

import javafx.stage.Stage;

public class ConfirmationWindowFactory {

    public static void openDeleteServerConfirmationWindow(Stage parentStage, Runnable onConfirmAction) {
        WindowOpener.openConfirmationWindow(
                parentStage,
                "Delete server",
                "Are you sure you want to delete this server? This action cannot be undone.",
                "delete-button",
                onConfirmAction
        );
    }

    /**
     * The validation error text is placed inside the dialog message, and onConfirmAction runs only
     * if the user chooses to save anyway.
     */
    public static void openSaveInvalidCredentialsConfirmationWindow(Stage parentStage, String errorMessage, Runnable onConfirmAction) {
        WindowOpener.openConfirmationWindow(
                parentStage,
                "Save server",
                "Validating provided data ended with error: " + errorMessage + ". Do you want to save this credentials anyway?",
                "submit-button",
                onConfirmAction
                );
    }
}
