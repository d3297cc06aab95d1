package com.renverio.launcher.helpers;

import javafx.scene.control.ListView;
import javafx.scene.shape.Rectangle;

public class ListViewHelper {

    /**
     * Clips the list view to a rectangle with rounded corners that follows its size.
     */
    public static void applyRoundedClip(ListView<?> listView, double radius) {
        Rectangle clip = new Rectangle();
        clip.setArcWidth(radius * 2);
        clip.setArcHeight(radius * 2);
        clip.widthProperty().bind(listView.widthProperty());
        clip.heightProperty().bind(listView.heightProperty());
        listView.setClip(clip);
    }
}
