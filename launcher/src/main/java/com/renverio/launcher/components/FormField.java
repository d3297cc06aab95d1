package com.renverio.launcher.components;

import com.renverio.launcher.validator.Validator;

import javafx.beans.NamedArg;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.css.PseudoClass;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.layout.VBox;

/**
 * The {@code FormField} class is a custom VBox container that integrates a label, input field (e.g., a TextField),
 * and an error message label. It provides validation capabilities, visual feedback for errors, and is customizable
 * for various types of input fields.
 *
 * <p>The component maintains an internal state that tracks whether the field is "touched," if the value is valid,
 * and if the error message should be displayed.
 *
 * <p>Features:
 * <ul>
 *   <li>Displays a description/label above the input field.</li>
 *   <li>Shows validation errors below the input field.</li>
 *   <li>Handles focus loss and text changes for validation.</li>
 *   <li>Allows resetting of the field state.</li>
 * </ul>
 */
public class FormField extends VBox {
    private static final PseudoClass ERROR_CLASS = PseudoClass.getPseudoClass("error");

    private final Label descriptionLabel = new Label();
    private final TextField inputField;
    private final Label errorLabel = new Label();

    private final SimpleBooleanProperty isTouched = new SimpleBooleanProperty(false);
    /**
     * Starts valid, so isValid() is true until a rule has rejected the text.
     */
    private final SimpleBooleanProperty isInputValid = new SimpleBooleanProperty(true);
    /**
     * Errors appear only after the field was touched; an untouched invalid field stays unmarked.
     */
    private final BooleanBinding showError = Bindings.createBooleanBinding(
            () -> isTouched.get() && !isInputValid.get(),
            isTouched, isInputValid
    );

    private Validator validationRule;

    /**
     * Creates an empty FormField, where the description and placeholder are empty strings.
     */
    public FormField() {
        this("", "");
    }

    /**
     * Constructs a FormField with the specified description and no placeholder.
     *
     * @param description The label text shown above the input field.
     */
    public FormField(@NamedArg("description") String description) {
        this(description, "");
    }

    /**
     * Constructs a FormField with the specified description and placeholder text.
     *
     * @param description The label text shown above the input field.
     * @param placeholder The placeholder text shown inside the input field.
     */
    public FormField(@NamedArg("description") String description, @NamedArg("placeholder") String placeholder) {
        this(description, placeholder, new TextField());
    }

    /**
     * Constructs a FormField with a custom input field. This constructor is useful when a different
     * type of editor (e.g., PasswordField) is needed.
     *
     * @param description The label text shown above the input field.
     * @param placeholder The placeholder text shown inside the input field.
     * @param inputField  A custom input field (e.g., TextField or PasswordField).
     */
    protected FormField(String description, String placeholder, TextField inputField) {
        // The given field becomes a child of this VBox, so one instance must not be shared between
        // form fields.
        this.inputField = inputField;
        descriptionLabel.setText(description);
        this.inputField.setPromptText(placeholder);

        // setAll replaces the controls' default style classes, so only the form-field classes
        // style them.
        setupStyles();
        setupListeners();

        getChildren().addAll(descriptionLabel, inputField, errorLabel);
    }

    /**
     * Applies CSS style classes to the internal components.
     */
    private void setupStyles() {
        descriptionLabel.getStyleClass().setAll("form-field-label");
        inputField.getStyleClass().setAll("form-field-input");
        errorLabel.getStyleClass().setAll("form-field-error-label");
    }

    /**
     * Sets up listeners for focus changes, text input, and validation logic.
     * Triggers validation when the field loses focus or when the text changes.
     */
    protected void setupListeners() {
        errorLabel.visibleProperty().bind(showError);
        // Binding managed too keeps a hidden error label from taking layout space.
        errorLabel.managedProperty().bind(showError);

        showError.addListener((observable, oldValue, newValue) ->
                inputField.pseudoClassStateChanged(ERROR_CLASS, newValue)
        );

        inputField.focusedProperty().addListener((observable, oldValue, newValue) -> {
            // Only focus loss counts; gaining focus leaves the state as is.
            if (!newValue) {
                isTouched.set(true);
                validateInput();
            }
        });

        // Fires on every text change, including setValue and reset, so programmatic changes also
        // mark the field touched.
        inputField.textProperty().addListener((observable, oldValue, newValue) -> {
            isTouched.set(true);
            validateInput();
        });
    }

    /**
     * Updates the validation state and error message after validation.
     *
     * @param valid   Whether the input is valid.
     * @param errorMessage The error message to display if the input is invalid.
     */
    private void updateAfterValidation(boolean valid, String errorMessage) {
        errorLabel.setText(errorMessage);
        isInputValid.setValue(valid);
    }

    /**
     * Validates the current input against the defined validation rule.
     * Updates the field's validity state and error message.
     */
    private void validateInput() {
        // Without a rule the validity state is left as it is.
        if (validationRule == null) return;

        try {
            validationRule.validate(inputField.getText());
            updateAfterValidation(true, "");
        } catch (Exception e) {
            updateAfterValidation(false, e.getMessage());
        }
    }

    /**
     * Resets the state of the form field, clearing the input value, error message, and touched/valid states.
     */
    public void reset() {
        // Clearing the text triggers the text listener, which marks the field touched; the lines
        // below must come after it to undo that.
        inputField.setText("");
        errorLabel.setText("");
        isTouched.set(false);
        isInputValid.setValue(true);
    }

    /**
     * Pre-validates the input field without marking it as touched.
     */
    public void preValidateField() {
        // Validity updates, but the error stays hidden unless the field was already touched.
        validateInput();
    }

    /**
     * Checks if the current input is valid.
     *
     * @return {@code true} if the input is valid, {@code false} otherwise.
     */
    public boolean isValid() {
        return isInputValid.get();
    }

    /**
     * Returns the property that indicates whether the input field is valid.
     *
     * @return A {@link SimpleBooleanProperty} representing the validity of the input.
     */
    public SimpleBooleanProperty isInputValidProperty() {
        return isInputValid;
    }

    // General accessors

    /**
     * Retrieves the current value of the input field.
     *
     * @return The text value of the input field.
     */
    public String getValue() {
        return inputField.getText();
    }

    /**
     * Sets the value of the input field.
     *
     * @param value The new value to be set in the input field.
     */
    public void setValue(String value) {
        inputField.setText(value);
    }

    /**
     * Updates the description label text.
     *
     * @param description The new description text.
     */
    public void setDescription(String description) {
        descriptionLabel.setText(description);
    }

    /**
     * Updates the placeholder text shown inside the input field.
     *
     * @param placeholder The new placeholder text.
     */
    public void setPlaceholder(String placeholder) {
        inputField.setPromptText(placeholder);
    }

    /**
     * Sets an optional text formatter to restrict or modify the input text.
     *
     * @param textFormatter A text formatter to apply to the input field.
     */
    public void setTextFormatter(TextFormatter<?> textFormatter) {
        inputField.setTextFormatter(textFormatter);
    }

    /**
     * Enables or disables the input field.
     *
     * @param disable {@code true} to disable the input field, {@code false} to enable it.
     */
    public void disableInput(boolean disable) {
        inputField.setDisable(disable);
    }

    /**
     * Sets the validation rule to be used for validating the input field.
     *
     * @param validationRule The validation rule to be applied.
     */
    public void setValidationRule(Validator validationRule) {
        // Setting a rule does not validate; call preValidateField to apply it to the current text.
        this.validationRule = validationRule;
    }
}
