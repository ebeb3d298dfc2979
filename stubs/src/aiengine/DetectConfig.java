/*
 * Stand-in for the AI engine's detection settings (aiengine.DetectConfig).
 */
package aiengine;

public class DetectConfig {

    /** Most candidates the engine gives for one box. */
    private static final int MAX_COUNT = 5;

    public static int getMaxCount() {
        return MAX_COUNT;
    }
}
