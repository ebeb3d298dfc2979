package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkProduct;

/**
 * Asks whether one counted unit comes off a stock flow's line (the flow detail's count, request
 * 217): OK hands the line's "position" back, and the detail takes the unit off.
 */
public class PopFlowCheckReduceActivity extends PopBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_flow_check_reduce);
        SdkProduct sdkProduct = (SdkProduct) getIntent().getSerializableExtra("sdkProduct");
        ((TextView) findViewById(R.id.msg_tv)).setText(getString(R.string.flow_check_reduce_msg, sdkProduct.getName()));
        findViewById(R.id.cancel_btn).setOnClickListener(v -> finish());
        findViewById(R.id.ok_btn).setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("position", getIntent().getIntExtra("position", -1));
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
