/*
 * Downloads a jar over HTTP GET into a directory on a new background thread and shows progress on
 * a bound progress bar. As JavaFX Task handlers, onSuccess runs after the file has been fully
 * written and closed, and onFailed runs if any step throws. A missing '.jar' suffix is added to
 * the saved file name.
 */
package com.renverio.launcher.helpers;

import com.renverio.launcher.defs.PathConsts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ProgressBar;

public class JarDownloader {

    public static void downloadNewClientJar(String fileURL, String jarName, ProgressBar downloadProgress, EventHandler<WorkerStateEvent> onSuccess, EventHandler<WorkerStateEvent> onFailed) throws IOException {
        // Client jars always go to the versions directory.
        downloadNewJar(fileURL, jarName, PathConsts.versionDirectory, downloadProgress, onSuccess, onFailed);
    }

    public static void downloadNewJar(String fileDownloadURL, String savedJarFileName, String saveDirectory, ProgressBar downloadProgress, EventHandler<WorkerStateEvent> onSuccess, EventHandler<WorkerStateEvent> onFailed) {
        Task<Void> downloadTask = new Task<>() {
            @Override
            protected Void call() throws Exception {
                // Task progress starts at -1, which means indeterminate, so it is set to 0 of 1
                // here to make the bar start empty.
                updateProgress(0, 1);
                // The bar is bound on the FX thread, and the progress updates that follow reach it
                // through that binding.
                Platform.runLater(() -> downloadProgress.progressProperty().bind(this.progressProperty()));

                URL url = new URL(fileDownloadURL);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");

                // getContentLength is -1 when the server sends no length; updateProgress then
                // clamps the progress to -1, so the bar stays indeterminate.
                int fileSize = connection.getContentLength();
                String finalFileName = savedJarFileName;

                // For example, 'client-2' is saved as 'client-2.jar', while 'client-2.jar' is kept
                // as it is.
                if (!savedJarFileName.endsWith(".jar")) finalFileName = savedJarFileName + ".jar";

                InputStream inputStream = connection.getInputStream();
                // An update can be downloaded on the first start, before the app directory exists.
                new File(saveDirectory).mkdirs();
                // Both streams close here, even when a read or write throws, and the exception
                // then fails the task.
                try (inputStream; FileOutputStream outputStream = new FileOutputStream(saveDirectory + File.separator + finalFileName)) {
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    long totalRead = 0;

                    // For example, a 3000-byte file read as 1024, 1024 and 952 bytes reports
                    // progress of about 0.34, 0.68 and 1.0.
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                        totalRead += bytesRead;

                        updateProgress(totalRead, fileSize);
                    }
                }

                return null;
            }
        };

        downloadTask.setOnSucceeded(onSuccess);
        downloadTask.setOnFailed(onFailed);
        new Thread(downloadTask).start();
    }
}
