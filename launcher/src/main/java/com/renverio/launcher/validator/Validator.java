package com.renverio.launcher.validator;

/**
 * A rule for a form field: returns when the value is valid, otherwise throws with the message to
 * show under the field.
 */
@FunctionalInterface
public interface Validator {
    void validate(String value);
}
