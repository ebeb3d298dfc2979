/*
 * Stand-in for the AI engine's recognition callback (aiengine.AiResponseCallback).
 */
package aiengine;

import com.pospalai.bean.response.BaseAiResponse;

public interface AiResponseCallback {

    default void onSuccess(BaseAiResponse response) {
    }

    default void onResult(BaseAiResponse response) {
    }

    void error(String message);
}
