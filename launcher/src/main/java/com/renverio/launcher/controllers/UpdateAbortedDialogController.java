/*
 * Controls a dialog reporting an aborted application update: it shows a settable message and
 * closes on OK after logging a warning, with setStage enforcing a minimum window size of 473 by
 * 200.
 */
package com.renverio.launcher.controllers;

import com.renverio.launcher.helpers.BaseController;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateAbortedDialogController extends BaseController {

  private static final Logger log = LoggerFactory.getLogger(UpdateAbortedDialogController.class);


  @FXML
  private Label messageLabel;

  @FXML
  private Button okButton;

  @FXML
  public void initialize() {
  }

  @FXML
  private void handleOkButtonAction() {
    log.warn("[APP-UPDATE] Update aborted.");
    // Close the dialog when the OK button is clicked
    if (this.getStage() != null) {
      this.getStage().close();
    } else {
      Stage stage = (Stage) okButton.getScene().getWindow();
      stage.close();
    }
  }

  // Method to change the message dynamically
  public void setMessage(String message) {
    // The label is null if setMessage is called before FXML injection; the error is logged
    // instead.
    if (messageLabel != null) { // Check if messageLabel is not null
      messageLabel.setText(message);
    } else {
      log.error("[APP-UPDATE] messageLabel is null in UpdateAbortedDialogController");
    }
  }

  @Override
  public void setStage(Stage stage) {
    super.setStage(stage);
    stage.setMinWidth(473);
    stage.setMinHeight(200);
  }
}
