package com.renverio.launcher.controllers;

import com.renverio.launcher.helpers.BaseController;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;

public class ConfirmationWindowController extends BaseController {

    @FXML
    private Label titleLabel;

    @FXML
    private Label messageText;

    @FXML
    private Button confirmButton;

    @FXML
    private Button cancelButton;

    /**
     * A no-op default lets confirmAction run before init is called.
     */
    private Runnable onConfirm = () -> {};

    boolean wasConfirmed = false;

    /**
     * Initialize the confirmation window with texts and action
     * 
     * @param title Window title and confirm button text
     * @param message Message to display
     * @param buttonStyle Style class for confirm button
     * @param onConfirm Action to execute on confirmation
     * @param cancel Cancel button text
     */
    public void init(String title, String message, String buttonStyle, Runnable onConfirm, String cancel) {
        titleLabel.setText(title);
        messageText.setText(message);
        confirmButton.setText(title);
        // setAll replaces every style class, including the JavaFX default "button" class.
        confirmButton.getStyleClass().setAll(buttonStyle);
        this.onConfirm = onConfirm;
        cancelButton.setText(cancel);
    }

    /**
     * Handles confirmation button action.
     * Executes the configured action and closes the window.
     */
    @FXML
    public void confirmAction() {
        // The action runs first. If it throws, the flag stays false and the window stays open.
        onConfirm.run();
        wasConfirmed = true;
        getStage().close();
    }

    /**
     * Handles cancel button action.
     * Closes the window without executing any action.
     */
    @FXML
    public void cancelAction() {
        wasConfirmed = false;
        getStage().close();
    }

    public boolean wasConfirmed() {
        return wasConfirmed;
    }

    /**
     * The flag persists between showings, so a reused window needs this before it is shown again.
     */
    public void resetConfirmation() {
        wasConfirmed = false;
    }

    @Override
    public void setStage(Stage stage) {
        super.setStage(stage);
        stage.setMinWidth(428);
        stage.setMinHeight(238);
    }
}
