// Stand-in for the Alipay face-pay device SDK (no face camera, no pay service here): every face pay fails.
package facepay;

import android.app.Activity;

import java.math.BigDecimal;

import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.wxfacepay.FacePayCallBack;

public class AlipayFacePayHelper {
    public static void startFacePay(Activity activity, SdkCustomerPayMethod payMethod, int type, FacePayCallBack callBack, BigDecimal amount) {
        callBack.payFail("Face pay is not available on this device");
    }
}
