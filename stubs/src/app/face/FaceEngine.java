/*
 * Stand-in for the face recognition engine (app.face.FaceEngine). No engine is available here,
 * so it reports no GPU support.
 */
package app.face;

public class FaceEngine {

    public static final FaceEngine instance = new FaceEngine();

    public boolean isGpuSupported() {
        return false;
    }
}
