/*
 * Stand-in for the AI engine's model upload (ai.AiModelSync). No AI engine or model is available
 * here, so there is nothing to sync.
 */
package ai;

import aimodel.AiModel;

public class AiModelSync {

    public static void sync(AiModel model) {
    }
}
