/*
 * Stand-in for the AI engine's recognition model description (aimodel.AiModel). No model is
 * available here; AiConfig never hands one out.
 */
package aimodel;

public class AiModel extends ModelBase {

    private String modelId;

    public String getModelId() {
        return modelId;
    }
}
