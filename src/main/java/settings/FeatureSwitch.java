package settings;

import app.config.AppConfig;

/** Switches of features the store turns on. */
public class FeatureSwitch {

    /** An expense may be marked as paid in advance (to be reimbursed). */
    public static boolean supportAdvancePayment() {
        return AppConfig.advancePaymentEnabled;
    }
}
