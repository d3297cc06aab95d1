/*
 * Drives the launcher's login window. It loads saved server entries into a searchable, reorderable
 * list, swaps between that list and an add/edit form, and runs a staged login for the selected
 * entry. Login is a chain of callbacks: onLoginAction opens a gRPC client and a progress window,
 * then one-second PauseTransitions step through a server-info check, a credentials check, an
 * optional client jar download, and finally a background run of that jar. The isLoggingIn flag
 * disables the whole pane while this chain runs and is lowered at every exit point. serversList is
 * shared by the list view, the filter and the form controller, and a copy of it goes to
 * ServerInfoManager after drags.
 */
package com.renverio.launcher.controllers;

import com.renverio.launcher.components.DragAndDropListView;
import com.renverio.launcher.components.ServerInfoDragAndDropListCell;
import com.renverio.launcher.config.ServerInfoManager;
import com.renverio.launcher.config.model.ConnectionData;
import com.renverio.launcher.config.model.ServerInfo;
import com.renverio.launcher.defs.ExitCodes;
import com.renverio.launcher.defs.Props;
import com.renverio.launcher.grpc.GrpcConnection;
import com.renverio.launcher.grpc.configuration.GrpcClient;
import com.renverio.launcher.helpers.BaseController;
import com.renverio.launcher.helpers.ConfirmationWindowFactory;
import com.renverio.launcher.helpers.ContextMenuItemFactory;
import com.renverio.launcher.helpers.ControllerFactory;
import com.renverio.launcher.helpers.FileDeleter;
import com.renverio.launcher.helpers.JarChecker;
import com.renverio.launcher.helpers.JarDownloader;
import com.renverio.launcher.helpers.JarRunner;
import com.renverio.launcher.helpers.ListViewHelper;
import com.renverio.launcher.helpers.SnackBarManager;
import com.renverio.launcher.helpers.WindowOpener;
import com.renverio.launcher.service.grpc.ServerInfoService;
import com.renverio.launcher.service.grpc.TokenService;
import com.renverio.launcher.service.grpc.exception.ServerInfoServiceException;
import com.renverio.mt.launcher.protocol.server.GetServerInfoResponse;
import com.renverio.mt.launcher.protocol.token.CheckCredentialsResponse;

import io.grpc.Status;
import io.grpc.StatusRuntimeException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends BaseController, whose stage is used to open the progress modal and to hide and reshow
 * the window around the client run.
 */
public class LoginDialogController extends BaseController {
    private static final Logger log = LoggerFactory.getLogger(LoginDialogController.class);
    @FXML
    private AnchorPane loginPane;
    @FXML
    private AnchorPane loginListView;
    @FXML
    private TextField quickSearchTF;
    @FXML
    private DragAndDropListView<ServerInfo> serversListView;
    @FXML
    private Label serverListPlaceholder;
    @FXML
    private Button addButton;
    @FXML
    private Button loginButton;
    @FXML
    private LoginFormController loginFormViewController;
    @FXML
    private ImageView companyLogo;
    @FXML
    private Label versionLabel;

    private final SnackBarManager snackBarManager = SnackBarManager.getInstance();
    private final ServerInfoManager serverInfoManager = ServerInfoManager.getInstance();
    public ServerInfoService serverService = ServerInfoService.getInstance();
    public TokenService tokenService = TokenService.getInstance();
    /**
     * The same property instance is handed to every cell the cell factory creates, so cells see
     * when a filter is applied; it is true whenever the search text is non-empty.
     */
    private final SimpleBooleanProperty isQuickSearchActive = new SimpleBooleanProperty(false);
    private final ObservableList<ServerInfo> serversList = FXCollections.observableArrayList();
    /**
     * Live view over serversList; its predicate starts as accept-all and is replaced by the search
     * listener on each text change.
     */
    private final FilteredList<ServerInfo> filteredData = new FilteredList<>(serversList, s -> true);
    /**
     * True from the start of a login attempt until it fails or the launched client exits; bound to
     * loginPane's disable state.
     */
    private final SimpleBooleanProperty isLoggingIn = new SimpleBooleanProperty(false);

    @FXML
    void initialize() {
        loginPane.disableProperty().bind(isLoggingIn);
        // Login is only possible with a selection, since onLoginAction reads the selected item.
        loginButton.disableProperty().bind(serversListView.getSelectionModel().selectedItemProperty().isNull());
        String version = Props.getInstance().getVersion();
        // A missing or empty version leaves the label as it is; a version of "2.3" would be shown
        // as "v2.3".
        if (version != null && !version.isEmpty()) {
            versionLabel.setText("v" + version);
        }

        // Each text change builds a new predicate from the current text. Matching is a
        // case-insensitive substring test on the description, so typing "PROD" keeps an entry
        // described as "My production box".
        quickSearchTF.textProperty().addListener(obs -> {
            String filter = quickSearchTF.getText();
            if (filter == null || filter.isEmpty()) {
                isQuickSearchActive.set(false);
                filteredData.setPredicate(s -> true);
            } else {
                isQuickSearchActive.set(true);
                filteredData.setPredicate(s -> s.getConnectionData().getDescription().toLowerCase().contains(filter.toLowerCase()));
            }
        });

        // Each new cell gets edit and delete context-menu items that act on that cell's current
        // item, plus a double click that starts login for the selected entry.
        serversListView.setCellFactory(p -> {
            ServerInfoDragAndDropListCell cells = new ServerInfoDragAndDropListCell(isQuickSearchActive);
            cells.addContextMenuItem(ContextMenuItemFactory.getEditServerMenuItem(cells,
                    cell -> editCredentials(cell.getItem().getConnectionData())));
            cells.addContextMenuItem(ContextMenuItemFactory.getDeleteServerMenuItem(cells,
                    cell -> deleteCredentials(cell.getItem().getConnectionData())));
            cells.addDoubleClick(this::onLoginAction);
            return cells;
        });

        // After a drag reorders the entries, the new order is saved by handing a copy of
        // serversList to ServerInfoManager.
        serversListView.setOnDragDropDoneAction(() -> serverInfoManager.setConnectionsList(new ArrayList<>(serversList)));

        // Keeps the placeholder text and the add button's style class in step with whether any
        // entries exist; it is registered before the list is filled so that filling it updates
        // both.
        serversList.addListener((ListChangeListener<Object>) change -> {
            serverListPlaceholder.setText(serversList.isEmpty() ? "No servers added yet. Add your first server to begin." : "");
            addButton.getStyleClass().setAll(serversList.isEmpty() ? "add-server-button-empty" : "add-server-button");
        });
        serversList.setAll(serverInfoManager.getServerInfoList());
        // The unfiltered list goes to setBackingList and the filtered one to setItems; the
        // drag-drop-done action above saves the backing list's order.
        serversListView.setBackingList(serversList);
        serversListView.setItems(filteredData);
        ListViewHelper.applyRoundedClip(serversListView, 16);
        // The form controller receives the same serversList and a callback for when the form is
        // done, which refreshes the cells and returns to the list.
        loginFormViewController.init(serversList, this::onFormDoneAction);
    }

    private void onFormDoneAction() {
        serversListView.refresh();
        switchToListView();
    }

    public void switchToListView() {
        showFormView(false);
        showListView(true);
    }

    /**
     * Add mode: the form is taken out of edit mode and validated before it becomes visible.
     */
    public void switchToAddView() {
        showListView(false);
        loginFormViewController.setEditMode(false);
        loginFormViewController.preValidateForm();
        showFormView(true);
    }

    /**
     * A null entry falls back to the add view, so callers need not check for it first.
     */
    public void switchToEditView(ConnectionData data) {
        if (data != null) {
            showListView(false);
            loginFormViewController.setEditMode(true);
            loginFormViewController.setData(data);
            loginFormViewController.preValidateForm();
            showFormView(true);
        } else {
            switchToAddView();
        }
    }

    /**
     * Visibility and managed flags change together so a hidden pane also gives up its layout
     * space.
     */
    private void showListView(boolean show) {
        loginListView.setVisible(show);
        loginListView.setManaged(show);
    }

    private void showFormView(boolean show) {
        loginFormViewController.getLoginFormView().setVisible(show);
        loginFormViewController.getLoginFormView().setManaged(show);
    }

    private void editCredentials(ConnectionData data) {
        switchToEditView(data);
    }

    /**
     * Entries with a null or empty description are ignored without asking. On confirmation the
     * entry is removed through ServerInfoManager first, and from serversList only if the manager
     * returned the removed ServerInfo; the selection is then cleared.
     */
    private void deleteCredentials(ConnectionData data) {
        if (data.getDescription() != null && !data.getDescription().isEmpty()) {
            ConfirmationWindowFactory.openDeleteServerConfirmationWindow(
                    getStage(),
                    () -> {
                        Optional<ServerInfo> removedInfo = serverInfoManager.removeConnection(data);
                        removedInfo.ifPresent(serversList::remove);
                        serversListView.getSelectionModel().clearSelection();
                        snackBarManager.showSuccess("Server deleted successfully");
                    });
        }
    }

    @FXML
    void onAddAction() {
        switchToAddView();
    }

    @FXML
    private void onLoginAction() {
        // The flag is raised before any checks, so every early return below must lower it again.
        isLoggingIn.setValue(true);
        ServerInfo serverInfo = serversListView.getSelectionModel().getSelectedItem();
        if (serverInfo == null || serverInfo.getConnectionData() == null) {
            snackBarManager.showError("No credentials selected");
            isLoggingIn.setValue(false);
            return;
        }
        ConnectionData connectionData = serverInfo.getConnectionData();
        // If the gRPC client cannot be initialised for the server path, login stops here without
        // opening the progress window and without a GrpcClient shutdown.
        if (GrpcConnection.tryToInitGrpcClient(connectionData.getServerPath())) {
            // The progress controller is reset before the modal opens, so the window starts this
            // attempt from its initial state.
            ControllerFactory.getLoggingInProgressController().reset();
            WindowOpener.openLoggingInProgressWindowModal(stage);
        } else {
            snackBarManager.showError("Connection to server failed. Please check server address.");
            isLoggingIn.setValue(false);
            return;
        }
        // The token is set on the shared client and the server-info service is set up before the
        // version check calls it.
        GrpcClient.getInstance().setToken(connectionData.getToken());
        serverService.setup();
        proceedLoginToCheckVersion(connectionData);
    }

    private void proceedLoginToCheckVersion(ConnectionData connectionData) {
        LoggingInProgressWindowController loggingInProgressWindowController = ControllerFactory.getLoggingInProgressController();
        loggingInProgressWindowController.updateStage("Checking version", "Checking the version. Please wait... ");
        // getServerInfo runs in the pause's onFinished handler one second after the stage text is
        // set; a ServerInfoServiceException ends the attempt with its message and shuts the client
        // down.
        PauseTransition checkVersionPause = new PauseTransition(Duration.seconds(1));
        checkVersionPause.setOnFinished(ev -> {
            try {
                GetServerInfoResponse serverInfoResponse = serverService.getServerInfo();
                proceedLoginAfterServerResponse(connectionData, serverInfoResponse);
            } catch (ServerInfoServiceException e) {
                loggingInProgressWindowController.showError("Login failed", e.getMessage());
                isLoggingIn.setValue(false);
                GrpcClient.shutdown();
            }
        });
        checkVersionPause.play();
    }

    private void proceedLoginAfterServerResponse(ConnectionData connectionData, GetServerInfoResponse serverInfoResponse) {
        // The stored ServerInfo is looked up by description, which supplies the cached jar version
        // and the app type; if none is found the attempt ends with the corrupted-data message.
        ServerInfo serverInfo = ServerInfoManager.getInstance().getServerInfo(connectionData.getDescription());
        if (serverInfo != null) {
            updateCachedVersionIfNeeded(connectionData.getDescription(), serverInfoResponse, serverInfo);
            proceedLoginToValidatingCredentials(connectionData, serverInfoResponse, serverInfo.getAppType());
        } else {
            LoggingInProgressWindowController loggingInProgressWindowController = ControllerFactory.getLoggingInProgressController();
            loggingInProgressWindowController.showError("Login failed", "Unexpected error occurred. Server Info seems corrupted.");
            isLoggingIn.setValue(false);
            GrpcClient.shutdown();
        }
    }

    /**
     * Acts only when the server reports a client version different from the cached jar version.
     * The new version is stored before counting, so this server no longer counts as a user of the
     * old jar. The count is looked up with ".jar" appended when missing, e.g. an old version
     * "client-2" is counted as "client-2.jar". An empty old version is never deleted.
     */
    private void updateCachedVersionIfNeeded(String description, GetServerInfoResponse serverInfoResponse, ServerInfo serverInfo) {
        if (!serverInfo.getJarVersion().equals(serverInfoResponse.getClientVersion())) {
            String oldVersion = serverInfo.getJarVersion();
            ServerInfoManager.getInstance().updateServerVersionInfo(description, serverInfoResponse.getClientVersion());
            // The old jar is removed only when no other server still uses it
            int serversUsingOldVersionCount = ServerInfoManager.getInstance().getServersUsingVersionCount(oldVersion.endsWith(".jar") ? oldVersion : oldVersion + ".jar");
            if (serversUsingOldVersionCount == 0 && !oldVersion.isEmpty()) {
                FileDeleter.deleteJar(oldVersion);
            }
        }
    }

    private void proceedLoginToValidatingCredentials(ConnectionData connectionData, GetServerInfoResponse serverInfoResponse, String appType) {
        LoggingInProgressWindowController loggingInProgressWindowController = ControllerFactory.getLoggingInProgressController();
        loggingInProgressWindowController.updateStage("Validating credentials", "Checking your credentials. This won’t take long.");
        // The token service is set up inside the handler, after the pause, and areCredentialsValid
        // receives the stored token and hmac.
        PauseTransition validateCredentialsPause = new PauseTransition(Duration.seconds(1));
        validateCredentialsPause.setOnFinished(ev -> {
            tokenService.setup();
            try {
                CheckCredentialsResponse checkCredentialsResponse =
                        tokenService.areCredentialsValid(connectionData.getToken(), connectionData.getHmac());
                // Only a response that is valid and not blocked continues; valid-but-blocked and
                // invalid each end the attempt with their own message.
                if (checkCredentialsResponse.getValid()) {
                    if (!checkCredentialsResponse.getBlocked()) {
                        proceedLoginAfterValidatingCredentials(connectionData, serverInfoResponse, appType);
                    } else {
                        loggingInProgressWindowController.showError("Login failed", "Account is blocked. Please contact administrator.");
                        isLoggingIn.setValue(false);
                        GrpcClient.shutdown();
                    }
                } else {
                    loggingInProgressWindowController.showError("Login failed", "Invalid credentials.");
                    isLoggingIn.setValue(false);
                    GrpcClient.shutdown();
                }
            } catch (StatusRuntimeException e) {
                // A gRPC INTERNAL status is shown as server unavailable; any other status shows
                // the exception's own message.
                if (e.getStatus().getCode().equals(Status.INTERNAL.getCode())) {
                    loggingInProgressWindowController.showError("Login failed", "Seems server is unavailable. Try again later.");
                } else {
                    loggingInProgressWindowController.showError("Login failed", e.getMessage());
                }
                isLoggingIn.setValue(false);
                GrpcClient.shutdown();
            }
        });
        validateCredentialsPause.play();
    }

    private void proceedLoginAfterValidatingCredentials(ConnectionData connectionData, GetServerInfoResponse serverInfoResponse, String appType) {
        LoggingInProgressWindowController loggingInProgressWindowController = ControllerFactory.getLoggingInProgressController();
        // If a jar for the reported client version is already present it is run directly;
        // otherwise it is first downloaded from the reported URL.
        if (JarChecker.doesJarExists(serverInfoResponse.getClientVersion())) {
            loggingInProgressWindowController.updateStage("Logging in", "Connecting to the server. Please wait...");
            runJarApp(serverInfoResponse.getClientVersion(), connectionData.getServerPath(), connectionData.getToken(), connectionData.getHmac(), appType);
        } else {
            loggingInProgressWindowController.updateStage("Updating to the latest version", "Updating files. Please keep the application open.");
            downloadAndRunJarApp(serverInfoResponse.getClientDownloadUrl(), serverInfoResponse.getClientVersion(), connectionData.getServerPath(),
                    connectionData.getToken(), connectionData.getHmac(), appType);
        }
    }

    private void runJarApp(String clientVersion, String serverAddress, String token, String hmac, String appType) {
        PauseTransition runJarAppPause = new PauseTransition(Duration.seconds(1));
        runJarAppPause.setOnFinished(ev -> tryToRunJarApp(clientVersion, serverAddress, token, hmac, appType));
        runJarAppPause.play();
    }

    private void downloadAndRunJarApp(String downloadUrl, String clientVersion, String serverAddress, String token, String hmac, String appType) {
        LoggingInProgressWindowController loggingInProgressWindowController = ControllerFactory.getLoggingInProgressController();
        // An explicit progress of 0 starts the download bar; it is set to -1 once the download
        // succeeds.
        loggingInProgressWindowController.setExplicitProgress(0D);
        PauseTransition downloadPause = new PauseTransition(Duration.seconds(1));
        downloadPause.setOnFinished(ev -> {
            try {
                // Only an IOException thrown by this call is handled here; failures reported
                // through the error callback are handled inside tryToDownloadAndRunJarApp.
                tryToDownloadAndRunJarApp(downloadUrl, clientVersion, serverAddress, token, hmac, appType);
            } catch (IOException e) {
                loggingInProgressWindowController.showError("Login failed", "Error occurred while trying to download application.");
                isLoggingIn.setValue(false);
                GrpcClient.shutdown();
            }
        });
        downloadPause.play();
    }

    private void tryToDownloadAndRunJarApp(String clientDownloadUrl,
                                           String clientVersion,
                                           String serverAddress,
                                           String token,
                                           String hmac,
                                           String appType) throws IOException {
        LoggingInProgressWindowController loggingInProgressWindowController = ControllerFactory.getLoggingInProgressController();
        // The download reports into the progress window's login progress. On success the stage
        // text changes, and after a further one-second pause the window is reset and the jar is
        // run; the error callback ends the attempt like the other failures.
        JarDownloader.downloadNewClientJar(
                clientDownloadUrl,
                clientVersion,
                ControllerFactory.getLoggingInProgressController().getLoginProgress(),
                successEvent -> {
                    loggingInProgressWindowController.updateStage("Logging in", "Connecting to the server. Please wait...");
                    loggingInProgressWindowController.setExplicitProgress(-1D);
                    PauseTransition runJarAppPause = new PauseTransition(Duration.seconds(1));
                    runJarAppPause.setOnFinished(ev -> {
                        loggingInProgressWindowController.reset();
                        tryToRunJarApp(clientVersion, serverAddress, token, hmac, appType);
                    });
                    runJarAppPause.play();
                },
                errorEvent -> {
                    loggingInProgressWindowController.showError("Login failed", "Error occurred while trying to download application.");
                    isLoggingIn.setValue(false);
                    GrpcClient.shutdown();
                });
    }

    private void tryToRunJarApp(String clientVersion, String address, String token, String hmac, String appType) {
        // The launcher window is hidden while the client runs and reshown by the completion
        // handler unless the launcher exits.
        stage.hide();
        // A new single-thread executor per run keeps the wait for the client's exit code off the
        // JavaFX thread; calling shutdown right after execute lets the queued task finish and then
        // lets the thread end, without blocking here.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            // Starts at 1 and keeps that value if runJarFile throws, so a start failure is then
            // judged like any other exit code of 1.
            int exitCode = 1;
            try {
                exitCode = JarRunner.runJarFile(clientVersion, address, token, hmac, appType);
            } catch (IOException e) {
                Platform.runLater(() -> snackBarManager.showError("Error occurred while trying to start application."));
            }
            // The gRPC client is shut down once the run returns, whatever the result.
            GrpcClient.shutdown();
            int finalExitCode = exitCode;
            // UI changes go through Platform.runLater because this code runs on the executor
            // thread.
            Platform.runLater(() -> {
                isLoggingIn.setValue(false);
                if (finalExitCode == ExitCodes.NORMAL_EXIT) {
                    stage.show();
                } else if (finalExitCode == ExitCodes.FULL_EXIT) {
                    // Exit code 100 terminates the launcher as well
                    Platform.exit();
                    // System.exit(0) ends the JVM after the JavaFX runtime has been asked to exit.
                    System.exit(0);
                } else {
                    // Any other code reshows the launcher and puts the code in the error message,
                    // e.g. "Exit code: 3".
                    snackBarManager.showError("Error occurred while trying to start application. Exit code: " + finalExitCode);
                    stage.show();
                }
            });
        });
        executor.shutdown();
    }

    @Override
    public void setStage(Stage stage) {
        super.setStage(stage);
        loginFormViewController.setStage(stage);
        stage.getIcons().add(new Image("/images/favicon.png"));
        stage.setOnCloseRequest(closeEvent -> {
            stage.close();
        });
        stage.setMinWidth(524);
        stage.setMinHeight(606);
    }

    /**
     * Attaches the shared SnackBarManager to loginPane so its messages appear in this window.
     */
    public void onEnter() {
        snackBarManager.attachSnackBar(loginPane);
    }

    @Override
    public void onClose(WindowEvent event) {
        super.onClose(event);
        clear();
    }

    /**
     * Clearing the search text also fires the search listener, which resets the predicate to
     * accept every entry.
     */
    private void clear() {
        quickSearchTF.clear();
        loginFormViewController.clear();
        serversListView.getSelectionModel().clearSelection();
        isQuickSearchActive.set(false);
    }

    /**
     * Plain accessors for the injected controls and the nested form controller.
     */
    public AnchorPane getLoginPane() {
        return loginPane;
    }

    public AnchorPane getLoginListView() {
        return loginListView;
    }

    public TextField getQuickSearchTF() {
        return quickSearchTF;
    }

    public DragAndDropListView<ServerInfo> getServersListView() {
        return serversListView;
    }

    public Label getServerListPlaceholder() {
        return serverListPlaceholder;
    }

    public Button getAddButton() {
        return addButton;
    }

    public Button getLoginButton() {
        return loginButton;
    }

    public LoginFormController getLoginFormViewController() {
        return loginFormViewController;
    }

    public ImageView getCompanyLogo() {
        return companyLogo;
    }

    public Label getVersionLabel() {
        return versionLabel;
    }
}
