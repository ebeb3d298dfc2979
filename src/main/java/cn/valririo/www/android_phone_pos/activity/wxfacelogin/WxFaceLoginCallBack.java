package cn.valririo.www.android_phone_pos.activity.wxfacelogin;

import cn.valririo.www.mo.WxFaceLoginResult;

/** Told how a face sign-in (or the mini program it opens) ended. */
public interface WxFaceLoginCallBack {
    void brushFaceSuccess(WxFaceLoginResult result);

    void onFail(String msg);
}
