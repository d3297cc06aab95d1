/*
 * Returns a text formatter that removes one trailing U+FFFD character from each typed or pasted
 * insertion before the control receives it.
 */
package com.renverio.launcher.helpers;

import javafx.scene.control.TextFormatter;

public class PDFTextFormatter {
    public static TextFormatter<TextFormatter.Change> getOnPasteTextFormatter() {
        return new TextFormatter<>(chg -> {
            String txt = chg.getText();
            // Drops a trailing Unicode replacement character from inserted text
            if (txt.endsWith("\ufffd")) {
                chg.setText(txt.substring(0, txt.length() - 1));
            }
            return chg;
        });
    }
}
