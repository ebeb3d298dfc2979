// Stand-in for the helper around the WeChat mini-program framework (face sign-in, the shop's mini
// program): no face device and no mini-program runtime are here, so a face sign-in fails with that
// message and the mini program's customer look-ups answer that they are unavailable.
package cn.valririo.www.android_phone_pos.activity.wxfacelogin;

import android.app.Activity;

import callback.ApiCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.WxFaceLoginResult;
import cn.valririo.www.mo.WxFaceMiniAppResult;

public class WmpfApiHelper {
    private static final String UNAVAILABLE = "No face sign-in device";

    public static void preloadRuntime() {
    }

    public static void closeWxApp() {
    }

    public static void wxFaceLogin(Object config, WxFaceLoginCallBack callBack) {
        callBack.onFail(UNAVAILABLE);
    }

    public static void launchWxApp(WxFaceLoginCallBack callBack) {
        callBack.onFail(UNAVAILABLE);
    }

    public static void findCustomerByOpenId(Activity activity, String openId, ApiCallback callback) {
        callback.error(unavailable());
    }

    public static void findOrAddCustomer(Activity activity, WxFaceLoginResult login, WxFaceMiniAppResult miniApp, ApiCallback callback) {
        callback.error(unavailable());
    }

    private static ApiRespondData unavailable() {
        ApiRespondData<Object> data = new ApiRespondData<>();
        data.setVolleyError(new com.android.volley.VolleyError(UNAVAILABLE));
        return data;
    }
}
