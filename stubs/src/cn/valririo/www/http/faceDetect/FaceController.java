package cn.valririo.www.http.faceDetect;

/**
 * Stand-in for the face recognition device controller: this host has no face camera, so faces are not
 * supported and a member photo is uploaded as a plain avatar.
 */
public final class FaceController {
    private FaceController() {
    }

    public static boolean isSupportFace() {
        return false;
    }
}
