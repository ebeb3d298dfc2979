package camera

/**
 * A camera that reads barcodes for the screens outside their own preview (an external or
 * built-in scanning camera); the screens then leave their own preview off.
 */
interface CameraSource
