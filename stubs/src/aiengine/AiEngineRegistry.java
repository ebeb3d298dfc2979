/*
 * Stand-in for the AI engine registry (aiengine.AiEngineRegistry), which creates the engine for a
 * model. No engine is available here: registering ends in the callback's error, and there is no
 * bakery or shop's own engine.
 */
package aiengine;

import android.content.Context;

import aimodel.AiModel;
import aimodel.ModelBase;

public class AiEngineRegistry {

    public static final AiEngineRegistry instance = new AiEngineRegistry();

    public void register(Context context, AiModel model, boolean force, ModelCallback callback) {
        callback.error(OnlineAiEngine.getModelErrorMessage());
    }

    public void release() {
    }

    /** The bakery recognition engine, or null when none is set up (never, here). */
    public static AiEngine getFoodBakeEngine() {
        return null;
    }

    /** The shop's own recognition engine, or null when none is set up (never, here). */
    public static AiEngine getCustomEngine() {
        return null;
    }

    /** The engine set up, or null when none is (never, here). */
    public static AiEngine getEngine() {
        return null;
    }

    /** Sets up the engine of the model (as register): no engine here, so it ends in the callback's error. */
    public static void initEngine(Context context, ModelBase model, boolean force, ModelCallback callback) {
        callback.error(OnlineAiEngine.getModelErrorMessage());
    }

    /** Recognizes with the engine set up: none here, so it ends in the callback's error. */
    public static void recognize(com.pospalai.bean.request.BaseAiRequest request, AiResponseCallback callback) {
        OnlineAiEngine.recognize(request, callback);
    }
}
