package cn.valririo.www.android_phone_pos.activity.product;

import android.os.Bundle;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * How a flow out is built on a device with an RFID reader (shown as the sale screen enters its
 * stock-out mode there): the goods' tags or barcodes are read into the list; OK closes it.
 */
public class FlowOutHintActivity extends PopBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_flow_out_hint);
        findViewById(R.id.ok_btn).setOnClickListener(v -> finish());
    }
}
