/*
 * Starts the launcher with three saved servers and two jar files, then checks that the list keeps
 * the saved order, that each row's icon follows its app type, that the placeholder text is empty,
 * and that the jar no saved server uses is deleted at start.
 */
package com.renverio.launcher.controllers;

import static com.renverio.launcher.FxTestSupport.onFx;
import static com.renverio.launcher.FxTestSupport.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renverio.launcher.FxTestSupport;
import com.renverio.launcher.components.ServerInfoDragAndDropListCell;
import com.renverio.launcher.defs.PathConsts;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;

import org.junit.jupiter.api.Test;

class ServerListTest {

    @Test
    void savedServersShowInSavedOrderWithTheIconOfTheirAppType() throws Exception {
        // Only "Zeta" records a jar version, "1.2.0"; the others have none.
        FxTestSupport.saveServers(server("Zeta", "MANAGER", "1.2.0"), server("Alpha", "ADMIN", ""),
                server("Mid", "BROKER", ""));
        // "1.2.0.jar" is used by "Zeta", and no saved server uses "0.9.0.jar".
        Path usedJar = Files.createFile(Paths.get(PathConsts.versionDirectory, "1.2.0.jar"));
        Path unusedJar = Files.createFile(Paths.get(PathConsts.versionDirectory, "0.9.0.jar"));

        LoginDialogController login = FxTestSupport.startLauncher();

        assertEquals(List.of("Zeta", "Alpha", "Mid"), onFx(() -> FxTestSupport.shownServers(login)));
        Map<String, String> icons = onFx(() -> {
            // Layout first so the list cells exist before they are looked up.
            login.getServersListView().layout();
            Map<String, String> iconByServer = new LinkedHashMap<>();
            for (Node node : login.getServersListView().lookupAll(".drag-drop-list-cell")) {
                ServerInfoDragAndDropListCell cell = (ServerInfoDragAndDropListCell) node;
                if (cell.getItem() != null) {
                    // A row's graphic is an HBox whose first child is the icon; its first style
                    // class names the icon.
                    Node icon = ((javafx.scene.layout.HBox) cell.getGraphic()).getChildren().get(0);
                    iconByServer.put(cell.getItem().getConnectionData().getDescription(), icon.getStyleClass().get(0));
                }
            }
            return iconByServer;
        });
        // "BROKER" has no icon of its own and gets the default one.
        assertEquals(Map.of("Zeta", "server-manager-icon", "Alpha", "server-admin-icon", "Mid", "server-default-icon"), icons);
        assertTrue(onFx(() -> login.getServerListPlaceholder().getText().isEmpty()));
        // At start, client jars that no saved server uses are deleted.
        assertTrue(Files.exists(usedJar));
        assertFalse(Files.exists(unusedJar));
    }
}
