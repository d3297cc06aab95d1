package com.renverio.launcher.components;

import com.renverio.launcher.config.model.ServerInfo;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

/**
 * Shows a ServerInfo as icon, description, a growing spacer and a menu button, with the drag and
 * drop behaviour of its parent class.
 */
public class ServerInfoDragAndDropListCell extends DragAndDropListCell<ServerInfo> {
    private final HBox container = new HBox();
    private final HBox icon = new HBox();
    private final Label label = new Label();
    private final Region region = new Region();
    private final MenuButton menuButton = new MenuButton();

    public ServerInfoDragAndDropListCell(SimpleBooleanProperty disableDragDrop) {
        super(disableDragDrop);
        initCell();
    }

    private void initCell() {
        // The spacer takes spare width, pushing the menu button to the right edge.
        HBox.setHgrow(region, Priority.ALWAYS);
        container.getChildren().addAll(icon, label, region, menuButton);

        container.getStyleClass().setAll("server-info-container");
        label.getStyleClass().setAll("title-small-medium");
        menuButton.getStyleClass().setAll("server-menu-button");
        menuButton.setVisible(false);
        menuButton.setManaged(false);
    }

    private void updateIconView(String appType) {
        // Exact, case-sensitive match; null or any other app type gets the default icon.
        if ("MANAGER".equals(appType)) {
            icon.getStyleClass().setAll("server-manager-icon");
            return;
        }
        if ("ADMIN".equals(appType)) {
            icon.getStyleClass().setAll("server-admin-icon");
            return;
        }
        icon.getStyleClass().setAll("server-default-icon");
    }

    private void updateCellView(ServerInfo item) {
        label.setText(item.getConnectionData().getDescription());
        updateIconView(item.getAppType());
    }

    @Override
    protected void updateItem(ServerInfo item, boolean empty) {
        super.updateItem(item, empty);

        // Cells are reused, so clearing the graphic stops an empty row from showing a previous
        // item. Items without connection data render blank.
        if (item == null || item.getConnectionData() == null || empty) {
            setGraphic(null);
            return;
        }

        updateCellView(item);
        setGraphic(container);
    }

    /**
     * Adds the specified {@link MenuItem} to the context menu of the server info cell.
     * <p>
     * When the first item is added, the context menu button is made visible and managed.
     * The provided {@link MenuItem} is then appended to the button's items list.
     * </p>
     *
     * @param menuItem The {@link MenuItem} to be added to the context menu.
     */
    public void addContextMenuItem(MenuItem menuItem) {
        // Menu items belong to the cell, not to the item, so they stay when the cell is reused for
        // another ServerInfo.
        ObservableList<MenuItem> items = menuButton.getItems();

        if (items.isEmpty()) {
            menuButton.setVisible(true);
            menuButton.setManaged(true);
        }

        items.add(menuItem);
    }
}
