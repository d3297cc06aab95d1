/*
 * Checks a first start in an empty home. The launcher must create the version directory and
 * servers file, write a launcher config with both memory settings empty, and open the Login window
 * with its title, version label and empty-list placeholder.
 */
package com.renverio.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renverio.launcher.controllers.LoginDialogController;
import com.renverio.launcher.defs.PathConsts;
import com.renverio.launcher.defs.Props;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class StartupTest {

    @Test
    void firstStartCreatesItsFilesAndOpensTheLoginWindow() throws Exception {
        FxTestSupport.resetHome();

        // startLauncher's update server answers with the running version, so the start finds no
        // newer one.
        LoginDialogController login = FxTestSupport.startLauncher();

        assertTrue(Files.isDirectory(Paths.get(PathConsts.versionDirectory)));
        assertTrue(Files.isRegularFile(Paths.get(PathConsts.versionsFile)));
        // The exact content, keys in this order and values empty, is what a first start must
        // write.
        assertEquals("managerMaxMemory=\nadminMaxMemory=", Files.readString(Paths.get(PathConsts.launcherConfigFile)));
        assertTrue(FxTestSupport.onFx(() -> login.getStage().isShowing()));
        assertEquals("Login", FxTestSupport.onFx(() -> login.getStage().getTitle()));
        assertEquals("v" + Props.getInstance().getVersion(), FxTestSupport.onFx(() -> login.getVersionLabel().getText()));
        assertTrue(FxTestSupport.onFx(() -> login.getServerListPlaceholder().isVisible()
                && login.getServerListPlaceholder().getText().startsWith("No servers added yet")));
    }
}
