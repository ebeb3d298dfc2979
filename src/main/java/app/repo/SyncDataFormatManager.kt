package app.repo

/**
 * The scale barcode formats the cloud sets for the store, by barcode type ("1": 13 digits, "2": 18
 * digits). Used while AppConfig.useCloudBarcodeFormat is on.
 */
class SyncDataFormatManager {
    val formats: MutableMap<String, BarcodeDataFormat> = HashMap()

    fun getBarcodeDataFormat(type: String): BarcodeDataFormat? = formats[type]

    companion object {
        @JvmStatic
        val instance = SyncDataFormatManager()
    }
}

/** A scale barcode format, e.g. "FFWWWWWEEEEEC" (flag, weight, amount, check digit), and its decimal places. */
data class BarcodeDataFormat(val codeFormat: String?, val weightAccuracy: Int, val amountAccuracy: Int)

/** How a counted (piece) product's scale barcode is made, e.g. "01000". */
data class SdkPieceFormat(val pieceFormat: String?)
