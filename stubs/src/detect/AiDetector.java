/*
 * Stand-in for the AI engine's detector (detect.AiDetector); only its result callback is used.
 */
package detect;

import cn.valririo.www.vo.ai.AiRespondData;

public class AiDetector {

    public interface Callback {
        void success(AiRespondData aiRespondData);

        void error(String message);
    }
}
