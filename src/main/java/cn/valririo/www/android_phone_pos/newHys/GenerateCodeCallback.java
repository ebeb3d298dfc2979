/*
 * Handles the reply to one coupon code request sent by GenerateCodeClickListener. A parsed
 * AlliancePromotionCode is posted on the shared event bus as a CouponCodeEvent with the listener's
 * coupon and date range, and an error shows its message.
 */
package cn.valririo.www.android_phone_pos.newHys;

import cn.valririo.www.hardware.printer.oject.CouponCodeEvent;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.AlliancePromotionCode;

import app.config.EventBusHolder;

import callback.ApiCallback;

import json.JsonParser;

class GenerateCodeCallback implements ApiCallback {
        final GenerateCodeClickListener listener;

        @Override
        public void error(ApiRespondData resp) {
            if (resp.getAllErrorMessage() != null) {
                listener.activity.showMessage(resp.getAllErrorMessage());
            }
            // Cleared on both paths so that a later tap on a receive button can send a new
            // request.
            listener.activity.codeRequestPending = false;
        }

        @Override
        public void success(ApiRespondData resp) {
            AlliancePromotionCode res = JsonParser.parseObject(resp.getRaw(), "data", AlliancePromotionCode.class);
            if(res != null){
                CouponCodeEvent event = new CouponCodeEvent(res, this.listener.coupon, this.listener.dateRange);
                EventBusHolder.bus.post(event);
            }
            listener.activity.codeRequestPending = false;
        }

        GenerateCodeCallback(GenerateCodeClickListener listener){
            this.listener = listener;
        }
}
