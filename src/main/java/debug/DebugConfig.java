package debug;

/** Whether this is a debug build: its web pages may then be inspected from a desktop browser (off in a release). */
public class DebugConfig {
    public static boolean debugEnabled = false;
}
