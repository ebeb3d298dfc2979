/*
 * Handles the result of booking invoice numbers for a checkout. Both callbacks hop to the UI
 * thread before touching the activity. On success the booking result is stored in the selling data
 * and saved as JSON. When the invoice count is "0", its message is shown. Otherwise the first
 * booked number's fields are copied onto the activity and the flow moves on: submitCheckout when
 * no ticket payment was given, payTicket(payment) when one was. Errors dismiss the loading dialog
 * and toast the exception message.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import app.checkout.SellingManager
import cn.valririo.www.util.GsonProvider
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.TaiwanReplyResult
import log.Logger
import invoice.InvoiceUploader
import invoice.InvoiceUtil

class InvoiceBookingCallback(val activity: CheckoutNewActivity, val payment: SdkTicketPayment?) : InvoiceUploader.UploadCallback {

    override fun onSuccess(retMsg: Any) {
        // Logs the name of the thread the uploader called back on.
        Logger.info("tester", Thread.currentThread().name)
        activity.runOnUiThread { onBookingSuccess(activity, retMsg, payment) }
    }

    companion object {
        private fun onBookingSuccess(activity: CheckoutNewActivity, retMsg: Any, payment: SdkTicketPayment?) {
            activity.dismissLoading()
            // The cast throws if the uploader reports a success object of any other type.
            SellingManager.getSellingData()!!.bookingResult = retMsg as TaiwanReplyResult.BookeInvNumberResult
            InvoiceUtil.saveBookingJson(GsonProvider.getGson().toJson(SellingManager.getSellingData()!!.bookingResult))
            if ("0" == SellingManager.getSellingData()!!.bookingResult.invoicecount) {
                //未取得發票
                activity.runOnUiThread { onBookingNoInvoice(activity, payment) }
            } else {
                // Only the first booked number is used; get(0) throws if the list is empty while
                // the count is not "0".
                var invoiceNumber = SellingManager.getSellingData()!!.bookingResult.BookingDetails.eInvNumber.get(0)
                activity.invoiceNumber = invoiceNumber.invoicenumber
                activity.invoiceSequence = invoiceNumber.sequence
                activity.invoiceRandom = invoiceNumber.randomnumber
                activity.invoiceEncrypt = invoiceNumber.encryptdata
                // A null payment means the booking was made for the checkout itself rather than
                // for a ticket payment.
                if (payment == null) {
                    activity.submitCheckout()
                } else {
                    activity.payTicket(payment)
                }
            }
        }

        private fun onBookingNoInvoice(activity: CheckoutNewActivity, payment: SdkTicketPayment?) {
            activity.dismissLoading()
            activity.showToast(SellingManager.getSellingData()!!.bookingResult.resultmsg)
            // Busy state and the pay list are restored only for a ticket payment; without one,
            // only the toast is shown.
            if (payment != null) {
                activity.isBusy = false
                val payData = activity.payData
                activity.updatePayList(activity.buildPayList(payData.getTicketPayment()))
            }
        }
    }

    override fun onError(e: Exception) {
        activity.runOnUiThread { onBookingError(activity, e) }
    }

    private fun onBookingError(activity: CheckoutNewActivity, e: Exception) {
        activity.dismissLoading()
        activity.showToast(e.message)
    }
}
