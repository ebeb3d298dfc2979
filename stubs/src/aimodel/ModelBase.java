/*
 * Stand-in for the AI engine's model base type (aimodel.ModelBase) and its GPU probe. No AI
 * engine or model is available here, so no GPU is reported for it.
 */
package aimodel;

public class ModelBase {

    public static final GpuSupport gpuSupport = new GpuSupport();

    public static class GpuSupport {
        public boolean isAvailable() {
            return false;
        }
    }
}
