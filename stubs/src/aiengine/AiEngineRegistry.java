/*
 * Stand-in for the AI engine registry (aiengine.AiEngineRegistry), which creates the engine for a
 * model. No engine is available here: registering ends in the callback's error.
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
}
