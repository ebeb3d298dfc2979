/*
 * Stand-in for the payment terminal vendor's built-in pay equipment. No device has one here
 * (EquipmentManager hands out none); an order offered to it is answered as not paid.
 */
package cn.valririo.www.hardware.payment_equipment;

public class InnerPayEquipment {

    /** Receives the payment the terminal made, or null when it made none. */
    public interface PayResultCallback {
        void onResult(cn.valririo.www.mo.SdkThirdPartyPayment payment);
    }

    /** Offers the order to the terminal to be paid: no terminal, so nothing is paid. */
    public void offerPayOrderInfo(PayData payData, PayResultCallback callback) {
        callback.onResult(null);
    }

    /** Offers a refund to the terminal: no terminal, so nothing is given back. */
    public void offerRefundOrderInfo(RefundData refundData, PayResultCallback callback) {
        if (callback != null) {
            callback.onResult(null);
        }
    }
}
