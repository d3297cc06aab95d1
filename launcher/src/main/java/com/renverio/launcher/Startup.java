package com.renverio.launcher;

/**
 * Entry point that delegates to {@link MainApp}.
 */
public class Startup {
    /**
     * Does not extend Application; forwards the arguments unchanged to MainApp.main.
     */
    public static void main(String[] args) {
        MainApp.main(args);
    }
}
