/*
 * Stand-in for the AI engine's settings (ai.AiConfig): which recognition mode the check screen
 * uses and which model is installed. No AI engine or model is available here: there is no model,
 * the mode is fresh-produce recognition (whose requests the stand-in engine answers with an
 * error), and learning samples are not stored.
 */
package ai;

import android.graphics.Bitmap;

import aimodel.AiModel;

public class AiConfig {

    public static final int recognition_mode_check_v4 = 4;

    /** Id of the installed model; none here. */
    public static String modelId = null;

    /** Last mode set through ModelTransfer.setRecognitionMode. */
    public static int recognitionMode = 0;

    public static AiModel getModel() {
        return null;
    }

    public static AiModel getModelInfo() {
        return null;
    }

    /** Detection needs an installed model. */
    public static boolean isDetectMode() {
        return getModel() != null;
    }

    public static boolean isFreshMode() {
        return true;
    }

    public static boolean isFoodBakeMode() {
        return false;
    }

    /** Learning samples go to the engine's store; there is none here, so nothing is written. */
    public static void saveBitmap(String fileName, String dir, Bitmap bitmap, boolean recycle) {
    }

    /** Whether the recognition mode set is one the engine knows (fresh produce, bakery or detection). */
    public static boolean isRecognitionSupported() {
        return isFreshMode() || isFoodBakeMode() || isDetectMode();
    }

    public static final int recognition_mode_count = 5;

    /** Keeps a counted picture (as saveBitmap: nothing is written here). */
    public static void saveImage(String fileName, String dir, Bitmap bitmap, boolean recycle) {
        saveBitmap(fileName, dir, bitmap, recycle);
    }
}
