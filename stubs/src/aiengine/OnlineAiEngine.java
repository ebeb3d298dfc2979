/*
 * Stand-in for the AI recognition engine (aiengine.OnlineAiEngine). No engine or model is
 * available here: loading a model and every recognition end in the callback's error with the
 * model error message, and there is no study manager or offline engine.
 */
package aiengine;

import android.content.Context;
import android.graphics.Bitmap;

import com.pospalai.bean.request.BaseAiRequest;

import java.util.List;

import aimodel.AiModel;

public class OnlineAiEngine {

    private static final String MODEL_ERROR = "No AI model available";

    public static String getModelErrorMessage() {
        return MODEL_ERROR;
    }

    public static void loadModel(Context context, AiModel model, boolean force, ModelCallback callback) {
        callback.error(MODEL_ERROR);
    }

    public static void recognize(BaseAiRequest request, AiResponseCallback callback) {
        callback.error(MODEL_ERROR);
    }

    public static StudyManager getStudyManager() {
        return null;
    }

    public static OfflineEngine getOfflineEngine() {
        return null;
    }

    /** Products the model has learnt on this device. */
    public interface StudyManager {
        List<String> getStudiedProducts();
    }

    /** The on-device engine that learns from samples. */
    public interface OfflineEngine {
        void study(Bitmap bitmap, String label);
    }
}
