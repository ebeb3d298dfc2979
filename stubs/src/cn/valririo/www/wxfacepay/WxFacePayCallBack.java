// Stand-in for the WeChat face-pay device SDK's callback (the device and its SDK are not here).
package cn.valririo.www.wxfacepay;

import java.util.HashMap;

public interface WxFacePayCallBack {
    void brushFaceSuccess(String faceCode, String extInfo);

    void paySuccess(String totalAmount, String paymethod, String facePayRemark, String externalOrderNo);

    void payFail(String msg);

    void goActivateDevice(HashMap<?, ?> params);
}
