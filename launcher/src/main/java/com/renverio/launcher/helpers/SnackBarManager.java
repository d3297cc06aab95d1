/*
 * Holds one SnackBar that the whole app shares, created the first time getInstance is called
 * through the holder class. Every call is passed to FxPlatformUtils.runOnFxThread. Success
 * messages call show with true as the third argument and errors with false.
 */
package com.renverio.launcher.helpers;

import com.renverio.launcher.components.SnackBar;

import javafx.scene.layout.Pane;

public class SnackBarManager {
    private final SnackBar snackBar;

    private SnackBarManager() {
        snackBar = new SnackBar();
    }

    private static class SnackBarManagerHelper {
        private static final SnackBarManager INSTANCE = new SnackBarManager();
    }

    public static SnackBarManager getInstance() {
        return SnackBarManagerHelper.INSTANCE;
    }

    /**
     * Hands the given pane to the shared SnackBar; messages shown later go through that same
     * SnackBar.
     */
    public void attachSnackBar(Pane pane) {
        FxPlatformUtils.runOnFxThread(() -> snackBar.attach(pane));
    }

    public void showSuccess(String message) {
        FxPlatformUtils.runOnFxThread(() -> snackBar.show(SnackBar.SnackBarType.SUCCESS, message, true));
    }

    public void showError(String message) {
        FxPlatformUtils.runOnFxThread(() -> snackBar.show(SnackBar.SnackBarType.ERROR, message, false));
    }
}
