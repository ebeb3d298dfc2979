/*
 * Shows the payment-success screen: the sale total, a tinted success icon, and a countdown that
 * closes the screen after 8 seconds, or after 20 when alliance coupons are being fetched. onCreate
 * sends one signed coupon-detail request of type 1 for each distribute info, with this activity as
 * the callback. Both success and error count each type-1 reply, and once the count reaches the
 * number sent, showCoupons draws the gathered coupons. Each coupon's GenerateCodeClickListener
 * shares the countdown timer and the codeRequestPending flag with this activity.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.LocaleList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.AudioPlayer;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.view.AvatarView;
import cn.valririo.www.vo.AllianceDistributeInfo;
import cn.valririo.www.vo.AlliancePromotionCoupon;

import com.android.volley.toolbox.NetworkImageView;

import app.config.CurrencyConfig;
import app.config.UserSession;

import api.ApiConfig;

import ui.ButtonDrawableFactory;

import log.Logger;

import callback.ApiCallback;
import net.ApiClient;

import json.JsonParser;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HysPaySuccessActivity extends PopBaseActivity implements ApiCallback {
    @Bind(R.id.end_immediately_tv)
    TextView endImmediatelyTv;
    @Bind(R.id.coupon_content_ll)
    LinearLayout llContent;
    @Bind(R.id.total_amount_tv)
    TextView totalAmountTv;
    @Bind(R.id.pay_success_iv)
    ImageView paySuccessIv;
    /**
     * Created in onCreate; cancelled in onPause and by a tap on any receive button.
     */
    PaySuccessCountDownTimer countDownTimer;
    /**
     * Stays null when there is no distribute info, so both reply handlers check it before drawing.
     */
    private List<AlliancePromotionCoupon> coupons;
    private boolean destroyed = false;
    /**
     * Number of coupon-detail requests sent; responseCount is compared against it to know when all
     * replies are in.
     */
    private int totalCouponRequests = 0;
    private int responseCount = 0;
    /**
     * Package-visible so that GenerateCodeClickListener and GenerateCodeCallback can set and clear
     * it.
     */
    boolean codeRequestPending = false;

    private void tintPaySuccessIcon() {
        // Wrapping lets the drawable take a tint on older platform versions before the shared tint
        // colour is applied.
        Drawable wrap = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.ic_hys_pay_success));
        DrawableCompat.setTint(wrap, ButtonDrawableFactory.tintColor);
        paySuccessIv.setImageDrawable(wrap);
        DrawableCompat.setTintList(DrawableCompat.unwrap(ContextCompat.getDrawable(this, R.drawable.ic_hys_pay_success)), null);
    }

    // Shows at most the first three coupons that are enabled and still have quantity left
    private void showCoupons(List<AlliancePromotionCoupon> coupons) {
        llContent.removeAllViews();
        for (int i = 0; i < coupons.size(); i++) {
            // The cut-off counts list positions, not coupons shown. If index 1 is disabled in a
            // list of five, only indices 0 and 2 are drawn, and indices 3 and 4 are never reached.
            if (i > 2) {
                return;
            }
            AlliancePromotionCoupon coupon = coupons.get(i);
            // Remaining stock is the commission quantity minus the quantity already created; zero
            // or less hides the coupon.
            int num = coupon.getCommissionQuantity() - coupon.getCommissionCreatedQuantity();
            if (!coupon.getEnable().equalsIgnoreCase("1") || num <= 0) {
                continue;
            }
            View view = LayoutInflater.from(this).inflate(R.layout.hys_coupon_item, null);
            RelativeLayout boardRl = view.findViewById(R.id.bg_rl);
            TextView nameTv = view.findViewById(R.id.name_tv);
            TextView availableTimeTv = view.findViewById(R.id.avaliable_time_tv);
            TextView addressTv = view.findViewById(R.id.address_tv);
            TextView companyTv = view.findViewById(R.id.company_tv);
            NetworkImageView iv = view.findViewById(R.id.iv);
            AvatarView logo = view.findViewById(R.id.logo_img);
            Button receiveBtn = view.findViewById(R.id.receive_btn);
            iv.setImageUrl(coupon.getDefaultImagePath(), ManagerApp.getImageLoader());
            logo.setImageUrl(coupon.getCompanyLogo(), ManagerApp.getImageLoader());
            // The border colour also follows the list index, so index 0 is red, 1 is yellow and 2
            // is green even when an earlier coupon was skipped.
            switch (i) {
                case 1:
                    boardRl.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_board_yellow));
                    break;
                case 2:
                    boardRl.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_board_green));
                    break;
                default:
                    boardRl.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_board_red));
            }
            // formatDate shortens both ends to yyyy.MM.dd. This string is shown on the card and
            // also handed to the click listener for the code event.
            String date = formatDate(coupon.getStartDate()) + "-" + formatDate(coupon.getEndDate());
            nameTv.setText(coupon.getName());
            addressTv.setText(coupon.getAddress());
            companyTv.setText(coupon.getCompany());
            availableTimeTv.setText(date);
            receiveBtn.setOnClickListener(new GenerateCodeClickListener(this, receiveBtn, coupon, date));
            llContent.addView(view);
        }
    }

    @Override
    public void error(ApiRespondData resp) {
        Logger.error("error..." + resp);
        // Type 1 marks the coupon-detail loads sent from onCreate.
        if (resp.getRequestType().intValue() == 1) {
            // A failed load still counts as answered, so the coupons from the other replies are
            // shown once every request has come back.
            responseCount++;
            if (responseCount >= totalCouponRequests && coupons != null && coupons.size() > 0) {
                showCoupons(coupons);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        ButterKnife.bind(this);
        totalAmountTv.setText(CurrencyConfig.symbol + NumberUtil2.format(UserSession.appConfigHolder.saleInfo.totalAmount));

        long millsLimit = 8 * 1000L;
        if (ListUtil.isNotEmpty(UserSession.allianceDistributeInfos)) {
            coupons = new ArrayList<>();
            // One request goes out for each distribute info, each to its own coupon-detail URL.
            totalCouponRequests = UserSession.allianceDistributeInfos.size();
            for (AllianceDistributeInfo i : UserSession.allianceDistributeInfos) {
                // Only the common parameters are sent, signed with the session password over their
                // JSON form.
                Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
                String s = JsonUtil2.getGson().toJson(map);
                String code = CryptoUtil.sign(s, UserSession.ticketStore.getPassword());
                ApiClient.request(i.getLoadCouponDetailUrl(), this, map, null, 1, code, this);
            }
            // Wait longer when coupons are being loaded
            millsLimit = 20 * 1000L;
        }

        // Ticks every second to update the end-now label, and closes the screen when it runs out.
        countDownTimer = new PaySuccessCountDownTimer(millsLimit, 1000);
        countDownTimer.start();
        endImmediatelyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        endImmediatelyTv.setBackground(ButtonDrawableFactory.create(this));
        tintPaySuccessIcon();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown reads this flag, so onFinish does nothing after the activity is destroyed.
        destroyed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops all outstanding requests and stops the countdown while the screen is paused.
        ApiClient.cancelAll();
        countDownTimer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshState();
    }

    /**
     * Turns a yyyy-MM-dd HH:mm:ss string into yyyy.MM.dd. Text that does not match that pattern is
     * returned unchanged, and its stack trace is printed.
     */
    public String formatDate(String dateStr) {
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = fmt.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateStr;
        }
        long temp = date.getTime();
        SimpleDateFormat fmtrq = new SimpleDateFormat("yyyy.MM.dd");
        return fmtrq.format(new Date(temp));
    }

    @Override
    public void success(ApiRespondData resp) {
        if (resp.getRequestType().intValue() == 1) {
            responseCount++;
            // Coupons from the response's data field are appended, so replies are merged in the
            // order they arrive.
            List<AlliancePromotionCoupon> pool = JsonParser.parseList(resp.getRaw(), "data", AlliancePromotionCoupon.class);
            // A reply with no parsable list still counts toward the total.
            if (pool != null) {
                coupons.addAll(pool);
            }
            // Show the coupons once every request has answered
            if (responseCount >= totalCouponRequests) {
                if (coupons != null && coupons.size() > 0) {
                    showCoupons(coupons);
                }
            }
        }
    }

    // Plays the pay success sound only for a Chinese locale
    @Override
    protected boolean playPaySuccessSound() {
        Locale locale;
        // From API 24 the first entry of the default locale list is used; earlier versions use the
        // single default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            AudioPlayer.play(this, "audio/elc_pay_success.mp3");
        }
        // The sound is extra; the base class's result is returned in every case.
        return super.playPaySuccessSound();
    }

    /**
     * Counts down to closing the screen and shows the seconds left on the end-now label.
     */
    class PaySuccessCountDownTimer extends CountDownTimer {

        public PaySuccessCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (destroyed) {
                return;
            }
            // Skipped when the activity is already finishing, so finish is not called a second
            // time.
            if (!isFinishing()) {
                finish();
            }
        }

        @Override
        public void onTick(long l) {
            // Remaining milliseconds are cut to whole seconds, so 19400 becomes 19.
            endImmediatelyTv.setText(getString(R.string.hys_end_immediately, "" + l / 1000));
        }
    }
}
