/*
 * List view whose drop handling reorders a separate backing list rather than its own items, with
 * auto-scrolling while a drag nears its top or bottom edge. Cells call reorderItems on drop. The
 * optional drag-done action then runs once the drag finishes.
 */
package com.renverio.launcher.components;

import javafx.collections.ObservableList;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollBar;
import javafx.scene.input.DragEvent;

public class DragAndDropListView<T> extends ListView<T> {
    private ObservableList<T> backingList;
    private Runnable onDragDropDoneAction;

    public DragAndDropListView() {
        initDragAndDropHandlers();
        getStyleClass().setAll("drag-drop-list-view");
    }

    private void initDragAndDropHandlers() {
        // As an event filter, this handler runs in the capture phase for every drag-over event,
        // before the cells' own handlers.
        addEventFilter(DragEvent.DRAG_OVER, this::handleOnDragOver);
        setOnDragDone(this::handleOnDragDone);
    }

    private void handleOnDragOver(DragEvent event) {
        double mouseY = event.getY();

        ScrollBar scrollBar = (ScrollBar) lookup(".scroll-bar:vertical");
        if (scrollBar == null) return;

        // Within 34 pixels of either edge, each drag-over event scrolls by 0.02, clamped to the
        // range 0 to 1.
        if (mouseY < 34) {
            scrollBar.valueProperty().setValue(Math.max(0, scrollBar.valueProperty().getValue() - 0.02));
        }
        if (mouseY > getHeight() - 34) {
            scrollBar.valueProperty().setValue(Math.min(1, scrollBar.valueProperty().getValue() + 0.02));
        }
    }

    private void handleOnDragDone(DragEvent event) {
        if (onDragDropDoneAction != null) {
            onDragDropDoneAction.run();
        }
    }

    /**
     * Reorders items in a `backingList` by moving the item at `draggedIdx`
     * to the position `currentIdx`.
     *
     * @param draggedIdx the index of the item being dragged
     * @param currentIdx the index of the item where the drop occurred
     */
    public void reorderItems(int draggedIdx, int currentIdx) {
        // Without a backing list, or when an item is dropped on itself, nothing changes.
        if (backingList == null || draggedIdx == currentIdx) return;

        if (draggedIdx < 0 || draggedIdx >= backingList.size() ||
                currentIdx < 0 || currentIdx >= backingList.size()) {
            return;
        }

        // The item is inserted first, then the original is removed at its shifted index. For
        // [A,B,C,D], moving 1 to 3 adds B at 4, giving [A,B,C,D,B], then removes index 1, giving
        // [A,C,D,B]. Moving 3 to 1 adds D at 1, giving [A,D,B,C,D], then removes index 4.
        backingList.add(draggedIdx < currentIdx ? currentIdx + 1 : currentIdx, backingList.get(draggedIdx));
        backingList.remove(draggedIdx < currentIdx ? draggedIdx : draggedIdx + 1);
        // The moved item now sits at currentIdx. The view shows the change only if its items come
        // from backingList.
        getSelectionModel().select(currentIdx);
    }

    public void setBackingList(ObservableList<T> backingList) {
        this.backingList = backingList;
    }

    public void setOnDragDropDoneAction(Runnable onDragDropDoneAction) {
        this.onDragDropDoneAction = onDragDropDoneAction;
    }
}
