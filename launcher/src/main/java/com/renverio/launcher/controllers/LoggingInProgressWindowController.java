package com.renverio.launcher.controllers;

import com.renverio.launcher.helpers.BaseController;

import javafx.css.PseudoClass;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.stage.Stage;

/**
 * Controller for the logging in progress window.
 * Shows current login stage and progress.
 */
public class LoggingInProgressWindowController extends BaseController {
    /** Pseudo-class for error state */
    private static final PseudoClass PSEUDO_CLASS_ERROR = PseudoClass.getPseudoClass("error");

    /** Label showing current login stage */
    @FXML
    private Label stageLabel;

    /** Label showing current login stage details */
    @FXML
    private Label stageDetailsLabel;

    /** Progress bar showing login progress */
    @FXML
    private ProgressBar loginProgress;

    /**
     * Resets the window to its initial state.
     */
    public void reset() {
        // A bound progress property cannot be set directly, so it is unbound first.
        loginProgress.progressProperty().unbind();
        // A negative progress value shows the bar as indeterminate until an explicit value is set.
        loginProgress.setProgress(ProgressIndicator.INDETERMINATE_PROGRESS);
        stageLabel.setText("");
        stageDetailsLabel.setText("");
        stageLabel.pseudoClassStateChanged(PSEUDO_CLASS_ERROR, false);
    }

    /**
     * Updates the displayed login stage details.
     *
     * @param stage The login stage to display
     * @param stageDetail Additional details about the current login stage
     */
    public void updateStage(final String stage, final String stageDetail) {
        stageLabel.setText(stage);
        stageDetailsLabel.setText(stageDetail);
        stageLabel.pseudoClassStateChanged(PSEUDO_CLASS_ERROR, false);
    }

    /**
     * Makes the stage label appear as an error
     *
     * @param stage The login stage to display
     * @param errorMessage The error message to display
     */
    public void showError(final String stage, final String errorMessage) {
        // Setting progress to 0 also releases any binding made through getLoginProgress.
        setExplicitProgress(0);
        stageLabel.setText(stage);
        stageDetailsLabel.setText(errorMessage);
        // The error style goes on the stage label. The next updateStage call clears it.
        stageLabel.pseudoClassStateChanged(PSEUDO_CLASS_ERROR, true);
    }

    /**
     * Sets the displayed progress value.
     *
     * @param progress Value between 0.0 and 1.0
     */
    public void setExplicitProgress(final double progress) {
        loginProgress.progressProperty().unbind();
        loginProgress.setProgress(progress);
    }

    @Override
    public void setStage(Stage stage) {
        super.setStage(stage);
        stage.setMinWidth(473);
        stage.setMinHeight(200);
    }

    /**
     * Gets the stage label
     *
     * @return The stage label
     */
    public Label getStageLabel() {
        return stageLabel;
    }

    /**
     * Gets the stageDetails label
     *
     * @return The stageDetails label
     */
    public Label getStageDetailsLabel() {
        return stageDetailsLabel;
    }

    /**
     * Gets the progress bar.
     *
     * @return The progress bar
     */
    public ProgressBar getLoginProgress() {
        // Callers may bind this bar's progress, for example to a task. reset and
        // setExplicitProgress remove that binding.
        return loginProgress;
    }
}
