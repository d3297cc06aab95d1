package com.renverio.launcher.components;

import javafx.beans.NamedArg;
import javafx.scene.control.PasswordField;

/**
 * A form field for entering passwords, with built-in validation and an error message display.
 *
 * <p>The {@code PasswordFormField} is a specialized version of the {@link FormField} class that uses a
 * {@link PasswordField} as the input component, allowing users to securely input passwords (with masked characters).
 * This form field supports validation, reset functionality, and displaying a description and placeholder for the password input.</p>
 *
 * <p>It extends the base {@link FormField} class and adds behavior for password-specific fields, ensuring that
 * input is hidden and displaying appropriate validation errors.</p>
 *
 * @see FormField
 * @see PasswordField
 */
public final class PasswordFormField extends FormField {

    /**
     * Constructs a {@code PasswordFormField} with default values: no description and no placeholder.
     */
    public PasswordFormField() {
        // The no-argument and NamedArg constructors let FXML create this field.
        this("", "");
    }

    /**
     * Constructs a {@code PasswordFormField} with a description.
     *
     * @param description the description for the password field
     */
    public PasswordFormField(@NamedArg("description") String description) {
        this(description, "");
    }

    /**
     * Constructs a {@code PasswordFormField} with a description and a placeholder.
     *
     * @param description the description for the password field
     * @param placeholder the placeholder text for the password field
     */
    public PasswordFormField(@NamedArg("description") String description, @NamedArg("placeholder") String placeholder) {
        // Routing through the private constructor keeps the input always a PasswordField.
        this(description, placeholder, new PasswordField());
    }

    /**
     * Constructs a {@code PasswordFormField} with a custom {@link PasswordField} input.
     *
     * @param description the description for the password field
     * @param placeholder the placeholder text for the password field
     * @param inputField the custom {@link PasswordField} to use as the input field
     */
    private PasswordFormField(String description, String placeholder, PasswordField inputField) {
        // FormField setup runs on this PasswordField, and its style setup replaces the field's
        // default style classes, password-field included.
        super(description, placeholder, inputField);
    }
}
