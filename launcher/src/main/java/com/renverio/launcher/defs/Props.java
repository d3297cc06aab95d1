/*
 * Loads project.properties from the classpath into one shared instance and exposes typed getters
 * that fall back to defaults when a key is absent. The file is read once, when the class is
 * initialised, and every getter then reads from that in-memory Properties object.
 */
package com.renverio.launcher.defs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javafx.scene.control.Alert;

public class Props {

    private static final Props instance = new Props();

    private final Properties props = new Properties();

    public Props() {
        // If the read fails, an error alert is shown and every getter returns its default, because
        // the Properties object stays empty.
        try (InputStream in = Props.class.getClassLoader().getResourceAsStream("project.properties")) {
            props.load(in);
        } catch (IOException e) {
            new Alert(Alert.AlertType.ERROR, "Fatal error in reading application properties: " + e.getMessage())
                    .showAndWait();
            e.printStackTrace();
        }
    }

    public String getVersion() {
        String ret = props.getProperty("version", "");
        // A value that still contains '$', such as '${project.version}', is returned as the empty
        // string.
        if(ret.contains("$"))
            ret = "";
        return ret;
    }

    public int getGrpcMaxMessageSize() {
        // Defaults to 8000000 when the key is absent; a value that is present but not numeric
        // throws NumberFormatException.
        return Integer.parseInt(props.getProperty("grpc.maxInboundMessageSize", "8000000"));
    }

    public boolean ignoreVersionMismatch() {
        // parseBoolean returns true only for the text 'true', in any letter case; any other value,
        // or an absent key, gives false.
        return Boolean.parseBoolean(props.getProperty("ignoreVersionMismatch", "false"));
    }

    public String getUpdateServerURL() {
        return props.getProperty("updateServerURL", "");
    }

    public static Props getInstance() {
        return instance;
    }
}
