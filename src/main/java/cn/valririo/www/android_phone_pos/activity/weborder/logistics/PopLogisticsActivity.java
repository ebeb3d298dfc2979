package cn.valririo.www.android_phone_pos.activity.weborder.logistics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.GsonProvider;
import cn.valririo.www.vo.OrderShipmentInfo;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * The logistics of an online order: each parcel (args_logistics, the shipments as JSON; empty when they
 * could not be fetched) with its carrier and tracking number. OK answers RESULT_OK: the caller asks for
 * shipping again.
 */
public class PopLogisticsActivity extends PopBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_logistics);
        ProductOrderAndItems order = (ProductOrderAndItems) getIntent().getSerializableExtra("args_order");
        String json = getIntent().getStringExtra("args_logistics");
        TextView titleTv = findViewById(R.id.title_tv);
        if (order != null) {
            titleTv.setText(getString(R.string.logistics_information) + " " + order.getOrderNo());
        }
        LinearLayout packsLl = findViewById(R.id.pack_ll);
        List<OrderShipmentInfo> shipments = TextUtils.isEmpty(json) ? null
                : GsonProvider.getGson().fromJson(json, new TypeToken<List<OrderShipmentInfo>>() { }.getType());
        if (shipments == null || shipments.isEmpty()) {
            findViewById(R.id.empty_tv).setVisibility(View.VISIBLE);
        } else {
            for (OrderShipmentInfo shipment : shipments) {
                TextView tv = new TextView(this);
                tv.setText(shipment.getCarrierId() + "  " + shipment.getTrackingNo());
                packsLl.addView(tv);
            }
        }
        findViewById(R.id.close_ib).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.ok_btn).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
