/*
 * Stand-in for the AI engine registry (aiengine.AiEngineRegistry), which creates the engine for a
 * model. No engine is available here: registering ends in the callback's error, and there is no
 * bakery or shop's own engine.
 */
package aiengine;

import android.content.Context;

import aimodel.AiModel;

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
}
