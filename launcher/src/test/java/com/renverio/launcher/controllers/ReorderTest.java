/*
 * Shows that the order set by drag and drop is written to the saved file and so is the order of
 * the next start. Three servers are added through ServerInfoManager before the launcher starts,
 * one row is moved, and a DRAG_DONE event on the list makes the new order be shown and saved.
 */
package com.renverio.launcher.controllers;

import static com.renverio.launcher.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renverio.launcher.FxTestSupport;
import com.renverio.launcher.config.ServerInfoManager;

import java.util.List;

import javafx.event.Event;
import javafx.scene.input.DragEvent;
import javafx.scene.input.TransferMode;

import org.junit.jupiter.api.Test;

class ReorderTest {

    @Test
    void orderSetByDragAndDropIsTheOrderOfTheNextStart() throws Exception {
        // Servers added in a session that began with no saved servers.
        FxTestSupport.saveServersFile("");
        // Added in the order "C", "A", "B", which is the order the launcher then shows.
        for (String description : List.of("C", "A", "B")) {
            ServerInfoManager.getInstance().addConnection("MANAGER", description, "localhost", "tok", "hmac");
        }
        LoginDialogController login = FxTestSupport.startLauncher();
        assertEquals(List.of("C", "A", "B"), onFx(() -> FxTestSupport.shownServers(login)));

        onFx(() -> {
            // Moving the item at index 0 to index 1 turns "C", "A", "B" into "A", "C", "B".
            login.getServersListView().reorderItems(0, 1);
            // The DRAG_DONE event fired on the list is what leads to the saved order checked
            // below.
            Event.fireEvent(login.getServersListView(), new DragEvent(DragEvent.DRAG_DONE, null, 0, 0, 0, 0,
                    TransferMode.MOVE, null, null, null));
        });
        assertEquals(List.of("A", "C", "B"), onFx(() -> FxTestSupport.shownServers(login)));

        // The order is read back from the saved file, not from the running list.
        assertEquals(List.of("A", "C", "B"), FxTestSupport.loadSavedServers().stream()
                .map(server -> server.getConnectionData().getDescription()).toList());
    }
}
