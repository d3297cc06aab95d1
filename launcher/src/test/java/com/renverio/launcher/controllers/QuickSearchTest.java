/*
 * Types in the quick search field and checks that the list is filtered by description without
 * regard to case, that a drop on a row is left to reach the list while a filter is on, and that
 * clearing the field brings back all servers in saved order.
 */
package com.renverio.launcher.controllers;

import static com.renverio.launcher.FxTestSupport.onFx;
import static com.renverio.launcher.FxTestSupport.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renverio.launcher.FxTestSupport;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.ListCell;
import javafx.scene.input.DragEvent;
import javafx.scene.input.TransferMode;

import org.junit.jupiter.api.Test;

class QuickSearchTest {

    @Test
    void typingFiltersByDescriptionIgnoringCaseAndTurnsDragAndDropOff() throws Exception {
        // With the search text "prod", "Alpha Prod" and "PROD-2" match and "beta" does not.
        FxTestSupport.saveServers(server("Alpha Prod", "MANAGER", ""), server("beta", "ADMIN", ""),
                server("PROD-2", "ADMIN", ""));
        LoginDialogController login = FxTestSupport.startLauncher();

        onFx(() -> login.getQuickSearchTF().setText("prod"));
        assertEquals(List.of("Alpha Prod", "PROD-2"), onFx(() -> FxTestSupport.shownServers(login)));

        // While searching, a row leaves a drop to the list instead of reordering.
        AtomicBoolean dropReachedList = new AtomicBoolean();
        onFx(() -> {
            // Layout first so the list cells exist before they are looked up.
            login.getServersListView().layout();
            login.getServersListView().addEventHandler(DragEvent.DRAG_DROPPED, event -> dropReachedList.set(true));
            // Empty cells have no item and are skipped, so the event goes to a row that shows a
            // server.
            Node row = login.getServersListView().lookupAll(".drag-drop-list-cell").stream()
                    .filter(cell -> ((ListCell<?>) cell).getItem() != null).findFirst().orElseThrow();
            // The DRAG_DROPPED event is fired on the row; the handler added to the list sees it
            // only if the row lets it pass on.
            Event.fireEvent(row, new DragEvent(DragEvent.DRAG_DROPPED, null, 0, 0, 0, 0, TransferMode.MOVE,
                    null, null, null));
        });
        assertTrue(dropReachedList.get());

        onFx(() -> login.getQuickSearchTF().setText(""));
        assertEquals(List.of("Alpha Prod", "beta", "PROD-2"), onFx(() -> FxTestSupport.shownServers(login)));
    }
}
