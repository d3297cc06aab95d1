package com.renverio.launcher.components;

import com.renverio.launcher.helpers.AnimationFactory;

import javafx.animation.SequentialTransition;
import javafx.animation.Timeline;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

/**
 * A custom snack bar component for displaying temporary messages with fade in/out animations.
 * Supports different types of messages (info, success, warning, error) and optional auto-hide.
 */
public class SnackBar extends HBox {
    public enum SnackBarType {
        INFO,
        SUCCESS,
        WARNING,
        ERROR
    }

    private final Label messageLabel = new Label();
    private final Button closeButton = new Button();
    private final HBox content = new HBox();

    /**
     * Built once and reused by every auto-hiding show; hide() builds its own fade-out instead.
     */
    private final Timeline fadeIn = AnimationFactory.createFadeIn(this);
    private final Timeline fadeOut = AnimationFactory.createFadeOut(this, true, () -> {
        hideContent();
        // Once this fade-out completes, the bar is hidden and no transition is left current.
        currentTransition = null;
    });

    private Pane currentPane;
    private SequentialTransition currentTransition;

    /**
     * Initializes the snack bar UI components and their panes to handle layout and styling.
     */
    public SnackBar() {
        // Starts transparent, invisible and unmanaged, so it takes no layout space until shown.
        setOpacity(0);
        setVisible(false);
        setManaged(false);

        // These anchors take effect only when the attached pane is an AnchorPane.
        AnchorPane.setLeftAnchor(this, 24.0);
        AnchorPane.setTopAnchor(this, 24.0);
        AnchorPane.setRightAnchor(this, 24.0);

        Region leftSpacer = new Region();
        Region rightSpacer = new Region();
        HBox.setHgrow(leftSpacer, Priority.ALWAYS);
        HBox.setHgrow(rightSpacer, Priority.ALWAYS);
        // Together with pickOnBounds false, clicks on the empty space beside the content reach the
        // nodes underneath.
        leftSpacer.setMouseTransparent(true);
        rightSpacer.setMouseTransparent(true);

        setPickOnBounds(false);

        messageLabel.setWrapText(true);
        messageLabel.getStyleClass().setAll("snack-bar-message");

        closeButton.getStyleClass().setAll("snack-bar-close-button");
        closeButton.setOnAction(event -> hide());

        content.getChildren().addAll(messageLabel, closeButton);
        getChildren().setAll(leftSpacer, content, rightSpacer);
    }

    /**
     * Attaches the snack bar to a specified pane. If an existing pane is attached, it will
     * be detached and cleared before attaching to the new pane.
     *
     * @param pane the pane to attach the snack bar to.
     */
    public void attach(Pane pane) {
        // Re-attaching to the same pane is a no-op and keeps any message on screen.
        if (currentPane == pane) return;

        if (currentPane != null) {
            currentPane.getChildren().remove(this);
            // Moving to another pane drops the current message and animation.
            this.clear();
        }

        pane.getChildren().add(this);
        currentPane = pane;
    }

    /**
     * Detaches the snack bar from a specified pane if it is currently attached.
     *
     * @param pane the pane from which to detach the snack bar.
     */
    public void detach(Pane pane) {
        // Detaching from a pane it is not attached to does nothing.
        if (currentPane == pane) {
            currentPane.getChildren().remove(this);
            currentPane = null;
            this.clear();
        }
    }

    /**
     * Displays a snack bar message with a specified type and optional auto-hide functionality.
     *
     * @param snackBarType the type of snack bar (e.g., INFO, SUCCESS, WARNING, ERROR).
     * @param message      the message to display.
     * @param withAutoHide whether the snack bar should automatically hide after a delay.
     */
    public void show(SnackBarType snackBarType, String message, boolean withAutoHide) {
        // Messages are dropped while detached.
        if (currentPane == null) return;

        if (currentTransition != null) {
            // Stopping the previous transition lets a new message restart from the fade-in.
            currentTransition.stop();
        }

        // A null type keeps the previous style and close button state.
        setupView(snackBarType);

        if (withAutoHide) {
            // Auto-hide plays the fade-out straight after the fade-in; otherwise the bar stays
            // until hide() or clear().
            currentTransition = new SequentialTransition(fadeIn, fadeOut);
        } else {
            currentTransition = new SequentialTransition(fadeIn);
        }

        // Content is made visible before playing so the fade-in is seen.
        showContent(message);
        currentTransition.play();
    }

    /**
     * Hides the snack bar with a fade-out animation.
     */
    public void hide() {
        if (currentPane == null) return;

        if (currentTransition != null) {
            currentTransition.stop();
        }

        Timeline fadeOut = AnimationFactory.createFadeOut(this, false, () -> {
            hideContent();
            currentTransition = null;
        });

        currentTransition = new SequentialTransition(fadeOut);
        currentTransition.play();
    }

    /**
     * Immediately hides the snack bar and stops any ongoing animations.
     */
    public void clear() {
        // No pane check, so attach and detach can call this after removing the bar.
        if (currentTransition != null) {
            currentTransition.stop();
        }

        hideContent();
        currentTransition = null;
    }

    /**
     * Displays the message and makes the snack bar visible and layout-managed.
     *
     * @param message the message to display.
     */
    private void showContent(String message) {
        messageLabel.setText(message);
        setVisible(true);
        setManaged(true);
    }

    /**
     * Hides the snack bar content, makes the snack bar invisible, and clears the message text.
     */
    private void hideContent() {
        setVisible(false);
        setManaged(false);
        messageLabel.setText("");
    }

    /**
     * Configures the visibility and style of the snack bar based on the specified type.
     *
     * @param snackBarType the type of snack bar that determines its appearance and behavior.
     */
    private void setupView(SnackBarType snackBarType) {
        if (snackBarType == null) return;

        switch (snackBarType) {
            case INFO:
                // INFO and SUCCESS have no close button, so without auto-hide they go away only
                // through hide() or clear().
                closeButton.setVisible(false);
                closeButton.setManaged(false);
                content.getStyleClass().setAll("snack-bar-info");
                break;
            case SUCCESS:
                closeButton.setVisible(false);
                closeButton.setManaged(false);
                content.getStyleClass().setAll("snack-bar-success");
                break;
            case WARNING:
                closeButton.setVisible(true);
                closeButton.setManaged(true);
                content.getStyleClass().setAll("snack-bar-warning");
                break;
            case ERROR:
                closeButton.setVisible(true);
                closeButton.setManaged(true);
                content.getStyleClass().setAll("snack-bar-error");
                break;
        }
    }

    /**
     * Returns the pane to which the snack bar is currently attached.
     *
     * @return the current attached pane, or null if not attached to any pane.
     */
    public Pane getCurrentPane() {
        return currentPane;
    }
}
