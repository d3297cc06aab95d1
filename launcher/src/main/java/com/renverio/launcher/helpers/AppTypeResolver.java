/*
 * Maps an account type to an upper-case app type name. Null, and any type not listed, give the
 * empty string.
 */
package com.renverio.launcher.helpers;

import com.renverio.mt.launcher.protocol.token.AccountType;

public class AppTypeResolver {

    public static String getAppTypeFromAccountType(AccountType accountType) {
        if (accountType == null) return "";

        return switch (accountType) {
            case ACCOUNT_TYPE_ADMIN -> "ADMIN";
            case ACCOUNT_TYPE_MANAGER -> "MANAGER";
            case ACCOUNT_TYPE_BROKER_MANAGER -> "BROKER";
            default -> "";
        };
    }
}
