// Stand-in for the WeChat face-pay device helper: no face-pay device is attached, so every face
// payment fails with that message.
package cn.valririo.www.wxfacepay;

import java.math.BigDecimal;

public class WxApiHelper {
    public static void goWxFacePay(boolean pay, BigDecimal amount, Object payMethod, String type, WxFacePayCallBack callBack) {
        callBack.payFail("No face-pay device");
    }

    public static void updateWxpayfacePaySuccess() {
    }

    public static void updateWxpayfacePayError() {
    }

    /** Sets up the face-pay device; this machine has none, so there is nothing to set up. */
    public static void initWxpayface(Object callback) {
    }
}
