/*
 * Runs the action at once when already on the JavaFX thread, otherwise queues it there.
 */
package com.renverio.launcher.helpers;

import javafx.application.Platform;

public class FxPlatformUtils {

    public static void runOnFxThread(Runnable action) {
        if (Platform.isFxApplicationThread()) {
            action.run();
        } else {
            Platform.runLater(action);
        }
    }
}
