package com.renverio.launcher;

import com.renverio.launcher.components.ServerInfoDragAndDropListCell;
import com.renverio.launcher.config.ServerInfoManager;
import com.renverio.launcher.config.model.ConnectionData;
import com.renverio.launcher.config.model.ServerInfo;
import com.renverio.launcher.controllers.LoginDialogController;
import com.renverio.launcher.controllers.UpdateAbortedDialogController;
import com.renverio.launcher.defs.PathConsts;
import com.renverio.launcher.defs.Props;
import com.renverio.launcher.helpers.BaseController;
import com.renverio.launcher.helpers.ControllerFactory;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.stage.Stage;

/**
 * Runs the launcher's JavaFX code from tests. Each test class runs in its own JVM (see the pom),
 * so the launcher's singletons start fresh; the home folder is a test folder shared by all.
 */
public final class FxTestSupport {
    private static final long TIMEOUT_MS = 20_000;

    static {
        Platform.startup(() -> { });
        Platform.setImplicitExit(false);
    }

    private FxTestSupport() {
    }

    /** Removes what the launcher keeps in the test home folder. */
    public static Path resetHome() throws IOException {
        Path home = Paths.get(System.getProperty("user.home"));
        Path appDirectory = Paths.get(PathConsts.appDirectoryPath);
        if (Files.exists(appDirectory)) {
            try (Stream<Path> paths = Files.walk(appDirectory)) {
                for (Path path : paths.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(path);
                }
            }
        }
        Files.deleteIfExists(home.resolve("mtt-grpc-manager-2.cfg"));
        Files.deleteIfExists(home.resolve("qfx-admin.cfg"));
        return home;
    }

    /** Resets the home folder and saves the given servers file, as a previous run would have. */
    public static void saveServersFile(String json) throws IOException {
        resetHome();
        Files.createDirectories(Paths.get(PathConsts.versionDirectory));
        Files.writeString(Paths.get(PathConsts.versionsFile), json);
    }

    /** Saves the servers file with these servers in this order, keyed by description. */
    public static void saveServers(ServerInfo... servers) throws IOException {
        Map<String, ServerInfo> byDescription = new LinkedHashMap<>();
        for (ServerInfo server : servers) {
            byDescription.put(server.getConnectionData().getDescription(), server);
        }
        saveServersFile(new Gson().toJson(byDescription));
    }

    public static ServerInfo server(String description, String appType, String jarVersion) {
        return new ServerInfo(jarVersion, appType,
                new ConnectionData(description, "localhost:1", "token-" + description, "hmac-" + description));
    }

    /** The servers as the next start of the launcher loads them from the servers file. */
    public static List<ServerInfo> loadSavedServers() throws ReflectiveOperationException {
        Constructor<ServerInfoManager> load = ServerInfoManager.class.getDeclaredConstructor();
        load.setAccessible(true);
        return load.newInstance().getServerInfoList();
    }

    /** The descriptions of the rows the Login window shows; call it on the FX thread. */
    public static List<String> shownServers(LoginDialogController controller) {
        return controller.getServersListView().getItems().stream()
                .map(server -> server.getConnectionData().getDescription()).toList();
    }

    /**
     * Starts the launcher as its main class does, with an update server that reports the running
     * version, and returns the Login window's controller.
     */
    public static LoginDialogController startLauncher() throws Exception {
        try (TestHttpServer updateServer = TestHttpServer.atUpdateServerUrl()) {
            updateServer.serve("/version.txt", Props.getInstance().getVersion().getBytes());
            onFx(() -> new MainApp().start(new Stage()));
        }
        return ControllerFactory.getLoginDialogController();
    }

    public static void onFx(ThrowingRunnable action) {
        onFx(() -> {
            action.run();
            return null;
        });
    }

    public static <T> T onFx(Callable<T> action) {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(action.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        try {
            return result.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            throw new AssertionError("FX action failed", e);
        }
    }

    /** Waits until the condition, checked on the FX thread, holds. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!onFx(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for: " + what);
            }
            Thread.sleep(100);
        }
    }

    /** Whether the controller's window is open; call it on the FX thread. */
    public static boolean isShowing(BaseController controller) {
        return controller.getStage() != null && controller.getStage().isShowing();
    }

    /** Presses OK in the "Update Aborted" dialog once it shows, and returns the message it showed. */
    public static String confirmUpdateAbortedDialog() throws InterruptedException {
        UpdateAbortedDialogController dialog = ControllerFactory.getUpdateAbortedDialogController();
        waitUntil("Update Aborted dialog", () -> isShowing(dialog));
        return onFx(() -> {
            String message = ((Label) dialog.getNode().lookup("#messageLabel")).getText();
            ((Button) dialog.getNode().lookup("#okButton")).fire();
            return message;
        });
    }

    /** The item of the row menu ("Edit server", "Delete server") of the server with that description. */
    public static MenuItem serverMenuItem(LoginDialogController controller, String description, String text) {
        return onFx(() -> {
            controller.getServersListView().layout();
            for (Node node : controller.getServersListView().lookupAll(".drag-drop-list-cell")) {
                ServerInfoDragAndDropListCell cell = (ServerInfoDragAndDropListCell) node;
                if (cell.getItem() != null && description.equals(cell.getItem().getConnectionData().getDescription())) {
                    MenuButton menuButton = (MenuButton) cell.lookup(".server-menu-button");
                    return menuButton.getItems().stream()
                            .filter(item -> text.equals(item.getText())).findFirst().orElseThrow();
                }
            }
            throw new AssertionError("No row for " + description);
        });
    }

    public interface ThrowingRunnable {
        void run() throws Exception;
    }
}
