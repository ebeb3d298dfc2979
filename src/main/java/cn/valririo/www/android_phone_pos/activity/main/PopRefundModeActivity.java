/*
 * A popup that asks the user to pick a refund mode and closes with a result code for the caller.
 * The customer button gives RESULT_FIRST_USER and the other button gives RESULT_OK. The back key
 * gives RESULT_CANCELED, so the caller can tell all three outcomes apart without reading any
 * extras.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

import deadline.statebutton.StateButton;

public class PopRefundModeActivity extends PopBaseActivity {
    @Bind(R.id.not_customer_btn)
    StateButton notCustomerBtn;
    @Bind(R.id.customer_btn)
    StateButton customerBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_refund_mode);
        ButterKnife.bind(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here so the result is set to canceled before closing. Returning true
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.customer_btn, R.id.not_customer_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.customer_btn:
                setResult(RESULT_FIRST_USER);
                finish();
                break;
            case R.id.not_customer_btn:
                setResult(RESULT_OK);
                finish();
                break;
            // Only the two bound buttons reach this handler, so any other id does nothing.
            default:
                break;
        }
    }
}
