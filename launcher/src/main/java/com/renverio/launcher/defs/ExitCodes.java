/*
 * Integer process exit codes: zero for a normal exit, plus two distinct nonzero codes.
 */
package com.renverio.launcher.defs;

public class ExitCodes {
    public static final int NORMAL_EXIT = 0;
    public static final int FULL_EXIT = 100;
    public static final int APP_DISCONNECTED_EXIT = 101;
}
