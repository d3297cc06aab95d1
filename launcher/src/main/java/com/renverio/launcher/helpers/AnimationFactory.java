/*
 * Builds 200 ms opacity timelines that fade a node in or out. Each method only returns the
 * timeline, and the caller must play it.
 */
package com.renverio.launcher.helpers;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.scene.Node;
import javafx.util.Duration;

public class AnimationFactory {
    public static Timeline createFadeIn(Node component) {
        return new Timeline(
                new KeyFrame(Duration.ZERO,
                        new KeyValue(component.opacityProperty(), 0)),
                new KeyFrame(Duration.millis(200),
                        new KeyValue(component.opacityProperty(), 1)));
    }

    /**
     * Fades from opacity 1 to 0. With withDelay set, it waits 3 seconds first, and onFinished runs
     * when the fade ends.
     */
    public static Timeline createFadeOut(Node component, boolean withDelay, Runnable onFinished) {
        Timeline fadeOut = new Timeline(
                new KeyFrame(Duration.ZERO,
                        new KeyValue(component.opacityProperty(), 1)),
                new KeyFrame(Duration.millis(200),
                        new KeyValue(component.opacityProperty(), 0)));
        if (withDelay) {
            fadeOut.setDelay(Duration.seconds(3));
        }
        // onFinished is called without a null check, so a null Runnable throws when the fade
        // completes.
        fadeOut.setOnFinished(e -> onFinished.run());

        return fadeOut;
    }
}
