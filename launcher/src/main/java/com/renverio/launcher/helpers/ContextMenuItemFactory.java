/*
 * Builds labelled, styled context-menu items for list cells. Each item passes its own cell to the
 * given action when chosen, so one handler can serve every cell.
 */
package com.renverio.launcher.helpers;

import java.util.function.Consumer;

import javafx.scene.control.ListCell;
import javafx.scene.control.MenuItem;

public class ContextMenuItemFactory {

    public static <T> MenuItem getEditServerMenuItem(ListCell<T> cell, Consumer<ListCell<T>> action) {
        MenuItem editMenuItem = new MenuItem("Edit server");
        // setAll replaces the menu item's default style classes instead of adding to them.
        editMenuItem.getStyleClass().setAll("edit-menu-item");
        editMenuItem.setOnAction(event -> action.accept(cell));

        return editMenuItem;
    }

    public static <T> MenuItem getDeleteServerMenuItem(ListCell<T> cell, Consumer<ListCell<T>> action) {
        MenuItem deleteMenuItem = new MenuItem("Delete server");
        deleteMenuItem.getStyleClass().setAll("delete-menu-item");
        deleteMenuItem.setOnAction(event -> action.accept(cell));

        return deleteMenuItem;
    }
}
