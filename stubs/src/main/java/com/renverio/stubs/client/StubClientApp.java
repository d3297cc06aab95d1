package com.renverio.stubs.client;

/**
 * Stand-in for the client application that the launcher downloads and runs, which cannot be had
 * here. It prints the arguments it got (server path, token, HMAC) and its max heap size, then
 * exits with the code in the environment variable STUB_CLIENT_EXIT_CODE (0 when unset), so that
 * the launcher's handling of exit codes 0, 100 and others can be tried.
 */
public class StubClientApp {

    public static void main(String[] args) {
        System.out.println("[stub client] arguments: " + String.join(" ", args));
        System.out.println("[stub client] max heap size: " + Runtime.getRuntime().maxMemory() / (1024 * 1024) + " MB");
        String exitCode = System.getenv("STUB_CLIENT_EXIT_CODE");
        int code = exitCode == null || exitCode.isBlank() ? 0 : Integer.parseInt(exitCode.trim());
        System.out.println("[stub client] exiting with code " + code);
        System.exit(code);
    }
}
