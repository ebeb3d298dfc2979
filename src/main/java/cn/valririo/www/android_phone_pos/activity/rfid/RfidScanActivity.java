package cn.valririo.www.android_phone_pos.activity.rfid;

import android.os.Bundle;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.BarcodeUtil;

/**
 * The RFID reader's screen (the stock-out mode's reader entry, the trace screen's reader mode): it
 * tells whether a reader is connected; the tags themselves reach the screens through the reader's
 * own events. OK closes it.
 */
public class RfidScanActivity extends PopBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_flow_out_hint);
        ((TextView) findViewById(R.id.msg_tv)).setText(BarcodeUtil.isDeviceConnected()
                ? R.string.rfid_reader_connected : R.string.rfid_reader_not_connected);
        findViewById(R.id.ok_btn).setOnClickListener(v -> finish());
    }
}
