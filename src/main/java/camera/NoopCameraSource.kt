package camera

/** No scanning camera: the screens show their own camera preview. */
class NoopCameraSource : CameraSource
