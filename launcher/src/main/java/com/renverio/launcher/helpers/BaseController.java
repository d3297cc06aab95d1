/*
 * Base class for FXML controllers that holds the loaded root node and its stage. Setting the stage
 * registers onClose to run each time that stage is hidden.
 */
package com.renverio.launcher.helpers;

import javafx.scene.Parent;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseController {

    private static final Logger log = LoggerFactory.getLogger(BaseController.class);

    private Parent node;
    protected Stage stage;

    public void setStage(Stage stage) {
        this.stage = stage;
        // This replaces any onHidden handler the stage already had; subclasses override onClose to
        // react to the stage closing.
        stage.setOnHidden(this::onClose);
    }

    public void onClose(WindowEvent event) {
    }

    public Parent getNode() {
        return node;
    }

    public Stage getStage() {
        return stage;
    }

    public void setNode(Parent node) {
        this.node = node;
    }

}
