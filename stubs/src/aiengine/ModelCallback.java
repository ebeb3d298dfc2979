/*
 * Stand-in for the AI engine's model loading callback (aiengine.ModelCallback): the model
 * instance once created, then success or an error message.
 */
package aiengine;

import aimodel.ModelBase;

public interface ModelCallback {

    default void onCreated(ModelBase instance) {
    }

    /** A newer model was fetched and is to be put in place. */
    default void onUpdate(ModelBase model) {
    }

    void success();

    void error(String message);
}
