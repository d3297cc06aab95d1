/*
 * Starts the built launcher jar in a separate JVM from a temporary jar, as an update restarts it,
 * with the main jar's path as its argument, and waits until the main jar holds the same bytes as
 * the built jar and a ".bak" copy holds the old content.
 */
package com.renverio.launcher.update;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/** Runs the built launcher jar the way an update restarts it. */
class SelfUpdateIT {

    @Test
    void restartedLauncherCopiesItselfOverTheMainJarKeepingABackup() throws Exception {
        // A temporary home under the real user home; the child JVM gets it through -Duser.home.
        Path home = Files.createTempDirectory(Paths.get(System.getProperty("user.home")), "self-update");
        Path builtJar = Paths.get(System.getProperty("launcher.jar"));
        // The built jar, given by the "launcher.jar" system property, is copied under "MTT" in the
        // temporary home with the temporary jar's name, and is run from there.
        Path tempJar = Files.copy(builtJar, Files.createDirectories(home.resolve("MTT")).resolve("qfx-client-launcher-temp.jar"));
        // The old main jar holds only the text "old launcher", so the backup can be recognised by
        // content.
        Path mainJar = Files.writeString(Files.createDirectories(home.resolve("install")).resolve("launcher.jar"), "old launcher");
        Path backup = Paths.get(mainJar + ".bak");

        // The same Java installation as the test runs the jar, with the main jar's path as its
        // only program argument.
        Process launcher = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Duser.home=" + home, "-jar", tempJar.toString(), mainJar.toString()).inheritIO().start();
        try {
            long end = System.currentTimeMillis() + 60_000;
            // Polls every 200 ms for up to 60 seconds until the backup exists and Files.mismatch
            // returns -1, meaning the two jars are identical.
            while (!(Files.exists(backup) && Files.mismatch(mainJar, builtJar) == -1) && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }
            assertEquals(-1, Files.mismatch(mainJar, builtJar), "the main jar is replaced by the running one");
            assertEquals("old launcher", Files.readString(backup));
        } finally {
            // The launcher keeps running after the copy, so it is always stopped and awaited, pass
            // or fail.
            launcher.destroy();
            launcher.waitFor();
        }
    }
}
