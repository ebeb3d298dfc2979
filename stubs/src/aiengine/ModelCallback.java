/*
 * Stand-in for the AI engine's model loading callback (aiengine.ModelCallback): the model
 * instance once created, then success or an error message.
 */
package aiengine;

import aimodel.ModelBase;

public interface ModelCallback {

    void onCreated(ModelBase instance);

    void success();

    void error(String message);
}
