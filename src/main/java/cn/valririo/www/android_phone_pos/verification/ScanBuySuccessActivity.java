/*
 * Confirmation screen shown after a ticket is sent to print. It closes when its content area is
 * tapped, or five seconds after creation when the handler receives its delayed message. onDestroy
 * removes pending messages so that the timer cannot call finish on a screen that has already been
 * destroyed.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;

public class ScanBuySuccessActivity extends BaseActivity {

    @Bind(R.id.ll_content)
    LinearLayout llContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (restoredState) {
            return;
        }

        setContentView(R.layout.activity_scan_buy_success);
        ButterKnife.bind(this);

        ClickUtil.setStatusBarColor(this, R.color.scan_success_bg);

        // The handler finishes the screen on any message, so the code 111 is never checked; the
        // delay is 5 * 1000 = 5000 ms.
        handler.sendEmptyMessageDelayed(111, 5 * 1000);
    }


    @OnClick(R.id.ll_content)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onResume() {
        checkNetwork();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending message and callback of this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };
}
