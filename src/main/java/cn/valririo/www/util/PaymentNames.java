package cn.valririo.www.util;

import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;

/** The name a payment is shown under: its pay method's shown name on this store, else the name it was paid under. */
public class PaymentNames {

    public static String getName(SdkTicketPayment payment) {
        SdkCustomerPayMethod method = SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(payment.getPayMethodCode());
        if (method != null && method.getDisplayName() != null) {
            return method.getDisplayName();
        }
        return payment.getName() != null ? payment.getName() : String.valueOf(payment.getPayMethodCode());
    }
}
