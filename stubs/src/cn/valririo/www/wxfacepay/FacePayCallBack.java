// Stand-in for the Alipay face-pay device SDK's callback (the device and its SDK are not here).
package cn.valririo.www.wxfacepay;

public interface FacePayCallBack {
    void payFail(String errorMsg);

    void brushFaceSuccess(String ftoken, String extInfo);
}
