/*
 * Drives a form that adds or edits a server connection from four validated fields (description,
 * URL, token, HMAC). On save, the credentials are checked over gRPC against the entered server. If
 * they are valid and the account is not blocked, the connection is stored through
 * ServerInfoManager; otherwise a confirmation window lets the user keep it anyway. Callers must
 * call init with the shared server list and completion callback before any save or discard, and
 * setEditMode plus setData before editing. After a successful save or a discard the callback runs
 * and clear resets the form.
 */
package com.renverio.launcher.controllers;

import com.renverio.launcher.components.FormField;
import com.renverio.launcher.components.PasswordFormField;
import com.renverio.launcher.config.ServerInfoManager;
import com.renverio.launcher.config.model.ConnectionData;
import com.renverio.launcher.config.model.ServerInfo;
import com.renverio.launcher.controllers.exception.ConnectionException;
import com.renverio.launcher.controllers.exception.CredentialsUpdateAbortedException;
import com.renverio.launcher.controllers.exception.InvalidCredentialsException;
import com.renverio.launcher.controllers.exception.UnableToResolveHostException;
import com.renverio.launcher.grpc.GrpcConnection;
import com.renverio.launcher.grpc.configuration.GrpcClient;
import com.renverio.launcher.helpers.AppTypeResolver;
import com.renverio.launcher.helpers.BaseController;
import com.renverio.launcher.helpers.ConfirmationWindowFactory;
import com.renverio.launcher.helpers.GRPCErrorParser;
import com.renverio.launcher.helpers.PDFTextFormatter;
import com.renverio.launcher.helpers.SnackBarManager;
import com.renverio.launcher.service.grpc.TokenService;
import com.renverio.launcher.validator.LoginFormValidator;
import com.renverio.mt.launcher.protocol.token.CheckCredentialsResponse;

import io.grpc.StatusRuntimeException;

import java.util.concurrent.atomic.AtomicBoolean;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.util.Duration;

public class LoginFormController extends BaseController {

  @FXML private AnchorPane loginFormView;

  @FXML private Label formLabel;

  @FXML private FormField descriptionField;

  @FXML private FormField urlField;

  @FXML private FormField tokenField;

  @FXML private PasswordFormField hmacField;

  @FXML private Button discardButton;

  @FXML private Button saveButton;

  @FXML private ImageView companyLogo;

  private ObservableList<ServerInfo> serversList;

  private Runnable onDone;

  /**
   * Connection being edited, as passed to setData; editCredentials requires this exact object to
   * still be in the manager's list.
   */
  ConnectionData editedData;

  private final SimpleBooleanProperty isEditMode = new SimpleBooleanProperty(false);
  /**
   * True from the save click until the deferred save ends; it joins the disable binding so the
   * button cannot be pressed twice.
   */
  private final SimpleBooleanProperty isSaving = new SimpleBooleanProperty(false);

  SnackBarManager snackBarManager = SnackBarManager.getInstance();

  private final ServerInfoManager serverInfoManager = ServerInfoManager.getInstance();

  private final TokenService tokenService = TokenService.getInstance();

  @FXML
  void initialize() {
    descriptionField.setValidationRule(LoginFormValidator::validateDescriptionField);
    urlField.setValidationRule(LoginFormValidator::validateUrlField);
    tokenField.setValidationRule(LoginFormValidator::validateTokenField);
    hmacField.setValidationRule(LoginFormValidator::validateHmacField);

    descriptionField.setTextFormatter(PDFTextFormatter.getOnPasteTextFormatter());
    urlField.setTextFormatter(PDFTextFormatter.getOnPasteTextFormatter());
    tokenField.setTextFormatter(PDFTextFormatter.getOnPasteTextFormatter());
    hmacField.setTextFormatter(PDFTextFormatter.getOnPasteTextFormatter());

    // Recomputed whenever any field's input-valid property changes, so the save button enables
    // only when all four fields are valid at once.
    BooleanBinding formValidBinding =
            Bindings.createBooleanBinding(
                    () -> descriptionField.isValid() &&
                            urlField.isValid() &&
                            tokenField.isValid() &&
                            hmacField.isValid(),
                    descriptionField.isInputValidProperty(),
                    urlField.isInputValidProperty(),
                    tokenField.isInputValidProperty(),
                    hmacField.isInputValidProperty());

    saveButton.disableProperty().bind(formValidBinding.not().or(isSaving));
  }

  @FXML
  void onSaveAction() {
    isSaving.setValue(true);
    // The save runs on the JavaFX thread only after a 100 ms pause, so the button disabled just
    // above is already in that state when the blocking credential check starts.
    PauseTransition pause = new PauseTransition(Duration.millis(100));
    pause.setOnFinished(event -> {
      Platform.runLater(() -> {
        boolean result = isEditMode.get() ? editCredentials() : saveNewCredentials();
        isSaving.setValue(false);
        // On failure the form stays open with its values, and isSaving is reset in both cases.
        if(result){
          onDone.run();
          clear();
        }
      });
    });
    pause.play();
  }

  @FXML
  void onDiscardAction() {
    onDone.run();
    clear();
  }

  private boolean saveNewCredentials() {
    ConnectionData connectionData = new ConnectionData(descriptionField.getValue(),
        urlField.getValue(), tokenField.getValue(), hmacField.getValue());
    // The uniqueness check runs before any network call; a duplicate description ends with an
    // error and false.
    if(serverInfoManager.isDescriptionNotUsedByOtherConnection(descriptionField.getValue(),
        connectionData)) {
      try {
        var response = checkCredentials(urlField.getValue(), tokenField.getValue(),
            hmacField.getValue());
        try {
          checkCredentialsInfo(response);
          // Reapplies the fields so an empty description falls back to the URL before storing.
          updateWithCurrentFieldValues(connectionData);
          var newServerInfo = serverInfoManager.addConnection(
              AppTypeResolver.getAppTypeFromAccountType(
                  response.getAccountType()), connectionData);
          serversList.add(newServerInfo);
          snackBarManager.showSuccess("Server added successfully");
          return true;
        } catch (InvalidCredentialsException e) {
          // Here the server answered, so its account type is still passed on; the connection
          // failure below has none and passes an empty app type.
          return savedCredentialsAnyway(connectionData, e.getMessage(),
              AppTypeResolver.getAppTypeFromAccountType(response.getAccountType()), true);
        }
      } catch (ConnectionException e){
        return savedCredentialsAnyway(connectionData, e.getMessage(), "", true);
      }
    }
    snackBarManager.showError("Server with given description already exists.");
    return false;
  }

  //Used when the credentials could not be verified; the user can decide whether
  //he still wants to save them
  private boolean savedCredentialsAnyway(ConnectionData connectionData, String errorMessage,
      String appType, boolean areCredentialsNew) {
    try {
      var newServerInfo = askToSaveCredentialsAnyway(connectionData,
          errorMessage, appType, areCredentialsNew);
      // Only a new connection is appended to the visible list; an edited one is already in it and
      // is mutated in place.
      if (areCredentialsNew){
        serversList.add(newServerInfo);
        snackBarManager.showSuccess("Server added successfully");
      } else {
        snackBarManager.showSuccess("Server updated successfully");
      }
      return true;
    } catch (CredentialsUpdateAbortedException ignored) {
      return false;
    }
  }

  private boolean editCredentials() {
    // Looks up by editedData's current description, which is still the original name because
    // fields are copied into it only after checks pass.
    var optConnectionDataChange = serverInfoManager.getConnectionsList()
        .stream().filter(c -> c.getDescription().equals(editedData.getDescription())).findFirst();
    if(optConnectionDataChange.isPresent()) {
      ConnectionData connectionDataChange = optConnectionDataChange.get();
      // Reference equality makes sure the match is the same object given to setData, not another
      // entry that merely shares the description.
      if((connectionDataChange == editedData) && serverInfoManager
          .isDescriptionNotUsedByOtherConnection(descriptionField.getValue(), editedData)) {
        return updateConnectionData(connectionDataChange);
      }
      snackBarManager.showError("Server with given description already exists.");
      return false;
    }
    snackBarManager.showError("Server not found.");
    return false;
  }

  private boolean updateConnectionData(ConnectionData data){
    try {
      var response = checkCredentials(urlField.getValue(), tokenField.getValue(),
          hmacField.getValue());
      try {
        checkCredentialsInfo(response);
        // The old name is captured before the fields overwrite it, since the manager is told which
        // entry to update by that name.
        String oldDescription = data.getDescription();
        updateWithCurrentFieldValues(data);
        serverInfoManager.updateConnectionData(oldDescription,
            AppTypeResolver.getAppTypeFromAccountType(response.getAccountType()), data);
        snackBarManager.showSuccess("Server updated successfully");
        return true;
      } catch (InvalidCredentialsException e) {
        return savedCredentialsAnyway(data, e.getMessage(),
            AppTypeResolver.getAppTypeFromAccountType(response.getAccountType()), false);
      }
    } catch (ConnectionException e) {
      // Unlike the other fallbacks, this path confirms directly and shows no success message.
      try {
        askToSaveCredentialsAnyway(data, e.getMessage(), "", false);
        return true;
      } catch (CredentialsUpdateAbortedException ex) {
        return false;
      }
    }
  }

  private void checkCredentialsInfo(CheckCredentialsResponse response) throws InvalidCredentialsException{
    // Validity is tested before the blocked flag, so an invalid and blocked account reports the
    // invalid-credentials message.
    if(!response.getValid()) {
      throw new InvalidCredentialsException("Invalid credentials. Please check your details and try again");
    }
    if(response.getBlocked()){
      throw new InvalidCredentialsException("Account is blocked");
    }
  }

  private ServerInfo askToSaveCredentialsAnyway(ConnectionData data, String errorMessage,
      String appType, boolean areCredentialsNew) throws CredentialsUpdateAbortedException {
    // A mutable holder lets the callback lambda record the confirmation; it is read as soon as the
    // open call returns.
    AtomicBoolean confirmed = new AtomicBoolean(false);
    ConfirmationWindowFactory.openSaveInvalidCredentialsConfirmationWindow(
        stage, errorMessage, () -> confirmed.set(true)
    );
    if(confirmed.get()) {
      String oldDescription = data.getDescription();
      updateWithCurrentFieldValues(data);
      if(areCredentialsNew) {
        return serverInfoManager.addConnection(appType, data);
      }
      return serverInfoManager.updateConnectionData(oldDescription, appType, data);
    }
    throw new CredentialsUpdateAbortedException("Credentials update aborted by user.");
  }

  private void updateWithCurrentFieldValues(ConnectionData data){
    String description = descriptionField.getValue();
    // For example, a null or "" description with URL "host:443" stores "host:443" as the
    // description.
    if(description != null && !description.isEmpty()) {
      data.setDescription(descriptionField.getValue());
    } else {
      data.setDescription(urlField.getValue());
    }
    data.setServerPath(urlField.getValue());
    data.setToken(tokenField.getValue());
    data.setHmac(hmacField.getValue());
  }

  /**
   * Checks the validity of the provided credentials using gRPC client.
   *
   * @param serverPath The server path to connect to.
   * @param token The authorization token.
   * @param hmac The HMAC (Hash-based Message Authentication Code).
   * @return The credentials check response, including validity, blocked state and account type.
   * @throws ConnectionException If the server path cannot be resolved or the gRPC call fails.
   */
  private CheckCredentialsResponse checkCredentials(String serverPath, String token, String hmac)
      throws ConnectionException {
    try {
      // A server path that cannot be used to create a client is reported as an unresolved host
      // before any request is made.
      if (!GrpcConnection.tryToInitGrpcClient(serverPath)) {
        throw new UnableToResolveHostException("Invalid server path: " + serverPath);
      }
      tokenService.setup();
      var checkCredentialsResponse = tokenService.areCredentialsValid(token, hmac);
      // The client is shut down after the response and also on a gRPC status error, so each check
      // starts a client for the path just entered.
      GrpcClient.shutdown();
      return checkCredentialsResponse;
    } catch (StatusRuntimeException e) {
      GrpcClient.shutdown();
      // gRPC status failures are converted into the launcher's own exception by GRPCErrorParser
      // before leaving this method.
      throw GRPCErrorParser.parseGrpcExceptionToInternal(e);
    }
  }

  /**
   * Successful new saves append to this list, and the callback runs after each successful save or
   * discard.
   */
  public void init(ObservableList<ServerInfo> items, Runnable onDone) {
    this.serversList = items;
    this.onDone = onDone;
  }

  /**
   * Validates the values already present, for example after setData, so the save binding reflects
   * them without user edits.
   */
  public void preValidateForm(){
    descriptionField.preValidateField();
    urlField.preValidateField();
    tokenField.preValidateField();
    hmacField.preValidateField();
  }

  /**
   * The flag chooses between the edit and add paths in onSaveAction as well as setting the labels.
   */
  public void setEditMode(boolean isEditMode) {
    this.isEditMode.set(isEditMode);
    if(this.isEditMode.getValue()) {
      formLabel.setText("Edit server");
      saveButton.setText("Save");
    } else {
      formLabel.setText("Add server");
      saveButton.setText("Add server");
    }
  }

  public void setData(ConnectionData connectionData) {
    // The reference is kept, and later updates write the field values into this same object.
    editedData = connectionData;
    descriptionField.setValue(connectionData.getDescription());
    urlField.setValue(connectionData.getServerPath());
    tokenField.setValue(connectionData.getToken());
    hmacField.setValue(connectionData.getHmac());
  }

  public void clear() {
    // Dropping editedData and edit mode makes the next use default to adding a new server.
    editedData = null;
    isEditMode.set(false);
    descriptionField.reset();
    urlField.reset();
    tokenField.reset();
    hmacField.reset();
  }

  public AnchorPane getLoginFormView() {
    return loginFormView;
  }

  public Label getFormLabel() {
    return formLabel;
  }

  public FormField getDescriptionField() {
    return descriptionField;
  }

  public FormField getUrlField() {
    return urlField;
  }

  public FormField getTokenField() {
    return tokenField;
  }

  public PasswordFormField getHmacField() {
    return hmacField;
  }

  public Button getDiscardButton() {
    return discardButton;
  }

  public Button getSaveButton() {
    return saveButton;
  }

  public ImageView getCompanyLogo() {
    return companyLogo;
  }
}
