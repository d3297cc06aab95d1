/*
 * Writes a launcher config file, loads it, and runs a test client jar through JarRunner with each
 * app type to check the -Xmx option the client receives. A valid manager value reaches the client,
 * an invalid admin value yields no -Xmx option, and "1gb" becomes "-Xmx1g". The test client
 * records its arguments on the first line of its output and its JVM options on the second.
 */
package com.renverio.launcher.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renverio.launcher.FxTestSupport;
import com.renverio.launcher.TestClientApp;
import com.renverio.launcher.config.LauncherConfigManager;
import com.renverio.launcher.defs.PathConsts;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

class MemorySettingsTest {

    @Test
    void maxMemoryOfTheAppTypeIsPassedToTheClientAndAnInvalidValueIsIgnored() throws Exception {
        FxTestSupport.resetHome();
        // The home is reset, so the config and versions directories are created before files are
        // written into them.
        DirectoryCreator.createNeededDirectories();
        // The manager value "256m" is valid; the admin value "lots" is not.
        Files.writeString(Paths.get(PathConsts.launcherConfigFile), "managerMaxMemory=256m\nadminMaxMemory=lots\n");
        LauncherConfigManager.loadConfig();
        Path jar = Files.write(Paths.get(PathConsts.versionDirectory, "7.0.0.jar"), TestClientApp.jarBytes());

        // 0 is the result of these runs, asserted each time before the recorded output is read.
        assertEquals(0, JarRunner.runJarFile("7.0.0", "localhost:1", "tok", "hm", "MANAGER"));
        List<String> managerRun = TestClientApp.recordedRun(jar);
        assertEquals("args=localhost:1 tok hm", managerRun.get(0));
        assertTrue(managerRun.get(1).contains("-Xmx256m"));

        assertEquals(0, JarRunner.runJarFile("7.0.0", "localhost:1", "tok", "hm", "ADMIN"));
        // For ADMIN the invalid value is ignored, so no -Xmx option is passed at all.
        assertFalse(TestClientApp.recordedRun(jar).get(1).contains("-Xmx"));

        // A unit written with a trailing b, as "1gb", reaches the client in the form -Xmx takes.
        Files.writeString(Paths.get(PathConsts.launcherConfigFile), "managerMaxMemory=1gb\n");
        LauncherConfigManager.loadConfig();
        assertEquals(0, JarRunner.runJarFile("7.0.0", "localhost:1", "tok", "hm", "MANAGER"));
        // "1gb" loses its trailing "b" and reaches the client as "-Xmx1g".
        assertTrue(TestClientApp.recordedRun(jar).get(1).contains("-Xmx1g"));
    }
}
