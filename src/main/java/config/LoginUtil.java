package config;

import app.config.UserSession;

/**
 * What follows a sign-in of the account.
 */
public class LoginUtil {

    /** After the account has signed in and its data is synced: no cashier is on duty yet. */
    public static void initAfterLogin() {
        UserSession.cashierData = null;
    }
}
