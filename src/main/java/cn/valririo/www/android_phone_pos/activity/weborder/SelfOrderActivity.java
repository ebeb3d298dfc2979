/*
 * Reads the orders once in onCreate and shows them in a two-line list; nothing reloads them while
 * the screen stays open.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import app.repo.SelfServiceOrderTable;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * The self-service orders customers placed at the tables (the till's table selfServiceOrder, the ones the sale
 * screen's banner and the table list count): each order's number and table.
 */
public class SelfOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_value_selector);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.self_order_list);
        // The same list is handed to the adapter and read by getView by position; an empty one
        // shows the toast and an empty list.
        final List<SyncSelfServiceOrder> orders = SelfServiceOrderTable.getInstance().query(null, null);
        if (orders.isEmpty()) {
            showToastById(R.string.self_order_none);
        }
        ((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<SyncSelfServiceOrder>(this,
                android.R.layout.simple_list_item_2, android.R.id.text1, orders) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // text1 gets the order number and text2 the table name, overwriting what
                // ArrayAdapter put in text1.
                View view = super.getView(position, convertView, parent);
                SyncSelfServiceOrder order = orders.get(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(order.getOrderNo());
                ((TextView) view.findViewById(android.R.id.text2)).setText(order.getRestaurantTableName());
                return view;
            }
        });
    }
}
