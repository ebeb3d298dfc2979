package invoice

/** The Taiwan invoice service's answers to a booking of numbers or an invoice's upload. */
object InvoiceUploader {
    interface UploadCallback {
        fun onSuccess(retMsg: Any)

        fun onError(e: Exception)
    }
}
