/*
 * Stand-in for the payment terminal vendor's settings (pay.PayCodes): flags the terminal build
 * of the app sets. This is a plain phone without such a terminal, so every flag is off.
 */
package pay;

public class PayCodes {

    /** The terminal build hides the system bars; a plain device keeps them. */
    public static boolean immersiveMode = false;

    /** The vendor's test build: signs in with its test accounts and checks their service. */
    public static boolean testMode = false;

    /** The terminal's pay-code build keeps the cashier's job number and password for its own sign-in. */
    public static boolean enabled = false;

    /** The pay method codes the terminal adds to a sale's payments itself; none without a terminal. */
    public static final java.util.Set<Integer> ADD_PAY_CODES = java.util.Collections.emptySet();

    /** Whether the terminal pays (and reverses) pay method 3, and may refund it; no terminal here. */
    public static boolean extPayEnabled = false;
    public static boolean extPayRefundEnabled = false;
    /** The terminal's own pay app takes card and listed payments (PayLauncher); none without a terminal. */
    public static boolean printEnabled = false;

    /** Whether the terminal gives a refund back to the card it was paid with. */
    public static boolean terminalRefundEnabled = false;

    /** The terminal build hides the account screen's logout (the terminal's own sign-in stays); a plain device shows it. */
    public static boolean hideLogout = false;

    /** The pay codes the terminal build lists first and after the others (a charging machine's serial port rides on them); none here. */
    public static int[] primaryCodes = new int[0];
    public static int[] secondaryCodes = new int[0];
}
