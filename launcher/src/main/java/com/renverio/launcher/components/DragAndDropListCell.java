/*
 * List cell that lets items be reordered by dragging inside a DragAndDropListView. On drag start,
 * the source cell's index is placed on the dragboard as a string. On drop, the target cell parses
 * that string and calls the list view's reorderItems with both indexes. While a drag hovers over a
 * cell, the cell is dimmed. A shared disableDragDrop property can switch dragging and dropping off
 * for every cell built with it.
 */
package com.renverio.launcher.components;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.ListCell;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;

public class DragAndDropListCell<T> extends ListCell<T> {
    private final SimpleBooleanProperty disableDragDrop;

    public DragAndDropListCell() {
        // The default constructor uses a fresh property set to false, so drag and drop is enabled.
        this(new SimpleBooleanProperty(false));
    }

    public DragAndDropListCell(SimpleBooleanProperty disableDragDrop) {
        this.disableDragDrop = disableDragDrop;
        initDragAndDropHandlers();
        // setAll replaces ListCell's default style classes, so only rules for this class apply.
        getStyleClass().setAll("drag-drop-list-cell");
    }

    private void initDragAndDropHandlers() {
        setOnDragDetected(this::handleDragDetected);
        setOnDragOver(this::handleDragOver);
        setOnDragEntered(this::handleDragEntered);
        setOnDragExited(this::handleDragExited);
        setOnDragDropped(this::handleDragDropped);
    }

    private void handleDragDetected(MouseEvent event) {
        // Block drag-and-drop behavior for null items, disabled cells, or non-DragAndDropListView
        if (getItem() == null || isDragDropDisabled() || isNotDragAndDropListView()) {
            return;
        }

        Dragboard dragboard = startDragAndDrop(TransferMode.MOVE);
        ClipboardContent content = new ClipboardContent();
        // The source position travels as text; for example, dragging row 3 puts "3" on the
        // dragboard.
        content.putString(String.valueOf(getIndex()));
        dragboard.setContent(content);

        event.consume();
    }

    private void handleDragOver(DragEvent event) {
        // Any drag carrying a string is accepted, including text dragged from outside the list.
        if (event.getDragboard().hasString()) {
            event.acceptTransferModes(TransferMode.MOVE);
        }
        event.consume();
    }

    private void handleDragEntered(DragEvent event) {
        if (event.getDragboard().hasString()) {
            // The cell is dimmed to 0.3 opacity on enter and restored to 1.0 on exit.
            setOpacity(0.3);
        }
        event.consume();
    }

    private void handleDragExited(DragEvent event) {
        if (event.getDragboard().hasString()) {
            setOpacity(1.0);
        }
        event.consume();
    }

    private void handleDragDropped(DragEvent event) {
        // Block drop behavior for null items, disabled cells, or non-DragAndDropListView
        if (getItem() == null || isDragDropDisabled() || isNotDragAndDropListView()) {
            return;
        }

        Dragboard dragboard = event.getDragboard();
        boolean success = false;

        if (dragboard.hasString()) {
            try {
                DragAndDropListView<T> listView = (DragAndDropListView<T>) getListView();
                // Dropping row "1" onto the cell at index 4 calls reorderItems(1, 4).
                listView.reorderItems(Integer.parseInt(dragboard.getString()), getIndex());
                success = true;
            } catch (NumberFormatException e) {
                System.err.println("Invalid drag data: " + dragboard.getString());
            }
        }

        event.setDropCompleted(success);
        event.consume();
    }

    private boolean isDragDropDisabled() {
        // A null property counts as enabled.
        return disableDragDrop != null && disableDragDrop.get();
    }

    private boolean isNotDragAndDropListView() {
        return !(getListView() instanceof DragAndDropListView<?>);
    }

    /**
     * A null action leaves any existing click handler in place. Otherwise setOnMouseClicked
     * replaces it, and double clicks on empty cells are ignored.
     */
    public void addDoubleClick(Runnable doubleClickAction) {
        if (doubleClickAction == null) return;
        setOnMouseClicked(event -> {
            if (event.getClickCount() == 2 && !isEmpty()) {
                doubleClickAction.run();
            }
        });
    }
}
