/*
 * Shows the order number passed in the intent. The title's back arrow, the OK button and the
 * system back key all go through onTitleLeftClick, so every exit sets RESULT_OK and then finishes.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * The wholesale order just placed: its number ("orderNo"). Leaving answers RESULT_OK (request 147),
 * on which the order screen closes.
 */
public class WholeSaleOrderResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wholesale_order_result);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.place_the_order_success);
        ((TextView) findViewById(R.id.order_no_tv)).setText(getString(R.string.wholesale_order_no, getIntent().getStringExtra("orderNo")));
        findViewById(R.id.left_iv).setOnClickListener(this::onTitleLeftClick);
        findViewById(R.id.ok_btn).setOnClickListener(this::onTitleLeftClick);
    }

    @Override
    public void onTitleLeftClick(View view) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back also returns RESULT_OK instead of the default cancel.
        onTitleLeftClick(null);
    }
}
