package launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app under Robolectric outside a test run: {@code mvn -q test-compile exec:exec}
 * (actions from the file named by -Dactions=..., else from standard input; see AppSession).
 * System.exit is needed: Robolectric's "SDK 35 Main Thread" is not a daemon thread.
 */
public class LaunchMain {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppSession.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
