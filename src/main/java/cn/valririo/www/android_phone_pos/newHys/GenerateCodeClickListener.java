/*
 * Sends a signed request for one promotion code when a coupon's receive button is tapped. It
 * passes itself to a GenerateCodeCallback, which later reads its activity, coupon and date range.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.view.View;
import android.widget.Button;

import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.vo.AlliancePromotionCoupon;

import app.config.UserSession;

import java.util.HashMap;
import java.util.Map;

import api.ApiConfig;

import net.ApiClient;

class GenerateCodeClickListener implements View.OnClickListener {
        final HysPaySuccessActivity activity;
        final Button button;
        final AlliancePromotionCoupon coupon;
        final String dateRange;

        @Override
        public void onClick(View v) {
            // The auto-close countdown stops on every tap, even a tap that the guard below
            // ignores.
            activity.countDownTimer.cancel();
            if (activity.codeRequestPending) {
                return;
            }
            // Set before the request so that repeat taps return early until GenerateCodeCallback
            // clears the flag.
            activity.codeRequestPending = true;
            button.setEnabled(false);
            button.setAlpha(0.5f);
            String url = coupon.getGenerateCodeUrl();
            // A copy, so adding the two keys leaves the shared common parameters untouched.
            Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
            map.put("commissionUid", coupon.getCommissionUid());
            map.put("codeNum", 1);
            String s = JsonUtil2.getGson().toJson(map);
            // The signature covers the JSON of the same map that is sent.
            String code = CryptoUtil.sign(s, UserSession.ticketStore.getPassword());
            ApiClient.request(url, activity, map, null, 2, code, new GenerateCodeCallback(this));
        }

    GenerateCodeClickListener(HysPaySuccessActivity activity, Button receiveBtn, AlliancePromotionCoupon coupon, String date) {
        this.activity = activity;
        this.button = receiveBtn;
        this.coupon = coupon;
        this.dateRange = date;
    }
}
