/*
 * Drives the add-server form of the launcher's login window against a local fake launcher server
 * and checks both the shown list and what ServerInfoManager stores. One fixture is shared by all
 * tests: a saved server "Taken", the fake server, and the login, form and confirmation controllers
 * of a single launcher start. The fake server's answer is chosen by setting its valid and
 * accountType fields before a save, and the credential checks it records pile up across tests. UI
 * reads and writes go through onFx, and saves that finish later are awaited with waitUntil.
 */
package com.renverio.launcher.controllers;

import static com.renverio.launcher.FxTestSupport.onFx;
import static com.renverio.launcher.FxTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renverio.launcher.FxTestSupport;
import com.renverio.launcher.TestLauncherServer;
import com.renverio.launcher.config.ServerInfoManager;
import com.renverio.launcher.helpers.ControllerFactory;
import com.renverio.mt.launcher.protocol.token.AccountType;
import com.renverio.mt.launcher.protocol.token.CheckCredentialsRequest;

import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Label;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AddServerTest {
    /**
     * Shared by every test and never reset, so its credentialChecks list only grows; tests read
     * its last entry or compare against a size taken beforehand.
     */
    private static TestLauncherServer server;
    private static LoginDialogController login;
    private static LoginFormController form;
    private static ConfirmationWindowController confirmation;

    @BeforeAll
    static void startLauncher() throws Exception {
        // Saved before the launcher starts so "Taken" is already listed, giving the
        // duplicate-description test a clash and the confirmation test a row whose menu it can
        // open.
        FxTestSupport.saveServers(FxTestSupport.server("Taken", "MANAGER", ""));
        server = new TestLauncherServer();
        login = FxTestSupport.startLauncher();
        form = login.getLoginFormViewController();
        confirmation = ControllerFactory.getConfirmationWindowController();
    }

    @AfterAll
    static void stopServer() {
        server.close();
    }

    @Test
    void validCredentialsSaveTheServerWithTheAppTypeOfTheAccount() throws Exception {
        server.valid = true;
        server.accountType = AccountType.ACCOUNT_TYPE_BROKER_MANAGER;
        // With valid credentials and a broker account, the save is expected to store the app type
        // "BROKER".
        fillAddForm("Broker", server.address());
        onFx(form.getSaveButton()::fire);

        // The save finishes after fire returns, so the test polls the shown list until the new
        // description appears.
        waitUntil("server added", () -> FxTestSupport.shownServers(login).contains("Broker"));
        assertTrue(onFx(() -> login.getLoginListView().isVisible()));
        assertEquals("BROKER", ServerInfoManager.getInstance().getServerInfo("Broker").getAppType());
        // The last recorded check must carry the "token" and "hmac" typed by fillAddForm, showing
        // that the save sent the form's values to the server.
        CheckCredentialsRequest check = server.credentialChecks.get(server.credentialChecks.size() - 1);
        assertEquals(List.of("token", "hmac"), List.of(check.getToken(), check.getHmac()));
    }

    @Test
    void emptyFieldOrBadUrlKeepsSaveDisabledAndDiscardReturnsToTheList() {
        // A freshly opened add form has empty fields, and save stays disabled while any field is
        // empty.
        onFx(login::onAddAction);
        assertTrue(onFx(() -> form.getSaveButton().isDisabled()));

        fillAddForm("Bad", "http://bad host");
        assertTrue(onFx(() -> form.getSaveButton().isDisabled()));
        onFx(() -> form.getUrlField().setValue("localhost"));
        assertFalse(onFx(() -> form.getSaveButton().isDisabled()));

        // Discard hides the form and shows the server list again.
        onFx(form.getDiscardButton()::fire);
        assertTrue(onFx(() -> login.getLoginListView().isVisible()));
        assertFalse(onFx(() -> form.getLoginFormView().isVisible()));
    }

    @Test
    void descriptionAlreadyUsedIsRefusedWithoutAskingTheServer() throws Exception {
        // Size taken before the save so the final assertion can show that no credential check
        // reached the server.
        int checks = server.credentialChecks.size();
        fillAddForm("Taken", server.address());
        onFx(form.getSaveButton()::fire);

        // Save is disabled while a save runs, so its being enabled again marks the end of the
        // refused save.
        waitUntil("save finished", () -> !form.getSaveButton().isDisabled());
        // The snack bar message is found by its style class inside the login pane.
        assertEquals("Server with given description already exists.",
                onFx(() -> ((Label) login.getLoginPane().lookup(".snack-bar-message")).getText()));
        assertTrue(onFx(() -> form.getLoginFormView().isVisible()));
        // Filtering the shown list to "Taken" proves that exactly one entry has that description
        // after the refused save.
        assertEquals(List.of("Taken"), onFx(() -> FxTestSupport.shownServers(login).stream()
                .filter("Taken"::equals).toList()));
        assertEquals(checks, server.credentialChecks.size());
    }

    @Test
    void invalidCredentialsAskFirstCancelKeepsTheFormConfirmSaves() throws Exception {
        // The confirmation window is reused: each question shows in it with its own title.
        Platform.runLater(FxTestSupport.serverMenuItem(login, "Taken", "Delete server")::fire);
        // The delete question opens the same confirmation controller that the save question uses
        // later, which lets the later title check show the title is set per question.
        waitUntil("delete confirmation", () -> FxTestSupport.isShowing(confirmation));
        assertEquals("Delete server", onFx(() -> confirmation.getStage().getTitle()));
        // Cancelling keeps "Taken" in the list.
        onFx(confirmation::cancelAction);
        // Credentials rejected, but the server still reports an admin account, which confirm later
        // stores as the app type.
        server.valid = false;
        server.accountType = AccountType.ACCOUNT_TYPE_ADMIN;
        fillAddForm("Rejected", server.address());

        // Rejected credentials make the save ask first, in a window titled "Save server".
        saveUntilConfirmationShows();
        assertEquals("Save server", onFx(() -> confirmation.getStage().getTitle()));
        // Cancelling ends the save: the form stays open with the typed description and nothing is
        // added.
        onFx(confirmation::cancelAction);
        waitUntil("save finished", () -> !form.getSaveButton().isDisabled());
        assertTrue(onFx(() -> form.getLoginFormView().isVisible()));
        assertEquals("Rejected", onFx(() -> form.getDescriptionField().getValue()));
        assertFalse(onFx(() -> FxTestSupport.shownServers(login).contains("Rejected")));

        // A second save asks again; confirming saves despite the rejection, with the account type
        // the server returned.
        saveUntilConfirmationShows();
        onFx(confirmation::confirmAction);
        waitUntil("server added", () -> FxTestSupport.shownServers(login).contains("Rejected"));
        assertEquals("ADMIN", ServerInfoManager.getInstance().getServerInfo("Rejected").getAppType());
    }

    @Test
    void unreachableServerAsksFirstAndSavesWithoutAppType() throws Exception {
        // Nothing is expected to listen on port 1 of localhost, so the credential check cannot
        // connect.
        fillAddForm("Offline", "localhost:1");

        saveUntilConfirmationShows();
        // The question's text is found by the message label's id in the confirmation node.
        assertTrue(onFx(() -> ((Label) confirmation.getNode().lookup("#messageText")).getText())
                .contains("Server is unavailable"));
        onFx(confirmation::confirmAction);
        waitUntil("server added", () -> FxTestSupport.shownServers(login).contains("Offline"));
        // When the server cannot be reached, no account type is known and the server is stored
        // with an empty app type.
        assertEquals("", ServerInfoManager.getInstance().getServerInfo("Offline").getAppType());
    }

    /**
     * Fires save, then polls until the confirmation window shows; the caller answers it.
     */
    private static void saveUntilConfirmationShows() throws InterruptedException {
        onFx(form.getSaveButton()::fire);
        waitUntil("save confirmation", () -> FxTestSupport.isShowing(confirmation));
    }

    /**
     * Runs as one FX task: onAddAction opens the add form first, then all four fields get values,
     * the token and hmac always "token" and "hmac".
     */
    private static void fillAddForm(String description, String url) {
        onFx(() -> {
            login.onAddAction();
            form.getDescriptionField().setValue(description);
            form.getUrlField().setValue(url);
            form.getTokenField().setValue("token");
            form.getHmacField().setValue("hmac");
        });
    }
}
