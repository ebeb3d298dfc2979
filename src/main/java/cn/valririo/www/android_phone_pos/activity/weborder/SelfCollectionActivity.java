/*
 * Reads orders from the web order store, keeps those with delivery type 1 in a list, and reloads
 * it when the detail screen returns. loadOrders is the only writer of orders: it clears the list,
 * refills it and notifies the adapter, so it must run after the adapter is created, as in
 * onCreate.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.repo.WebOrderStore;
import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * The online orders the customers collect themselves (delivery type 1, self pickup) of the ones received on this
 * device: day number, order number and customer; a tapped order opens its detail (request 90), where it is accepted
 * and checked out; the list is read again when the detail closes.
 */
public class SelfCollectionActivity extends BaseActivity {
    /**
     * The adapter's backing list; it is cleared and refilled in place, so the adapter keeps the
     * same reference.
     */
    private final List<ProductOrderAndItems> orders = new ArrayList<>();
    private ArrayAdapter<ProductOrderAndItems> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_value_selector);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.menu_item_self_collection);
        // text1 shows the day number and order number separated by two spaces, and text2 the
        // customer, overwriting what ArrayAdapter put in text1.
        adapter = new ArrayAdapter<ProductOrderAndItems>(this, android.R.layout.simple_list_item_2, android.R.id.text1, orders) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ProductOrderAndItems order = orders.get(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(order.getDaySeq() + "  " + order.getOrderNo());
                ((TextView) view.findViewById(android.R.id.text2)).setText(order.getCustomerName());
                return view;
            }
        };
        ListView list = findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> ActivityNavigator.openOrderDetail(this, orders.get(position)));
        loadOrders();
    }

    private void loadOrders() {
        orders.clear();
        // Every row the query returns is checked here; a null delivery type is skipped before it
        // is compared, so it is never unboxed.
        for (ProductOrderAndItems order : WebOrderStore.getInstance().query(null, null, 0)) {
            if (order.getDeliveryType() != null && order.getDeliveryType() == 1) {
                orders.add(order);
            }
        }
        adapter.notifyDataSetChanged();
        // The toast appears on every load that finds nothing, including reloads after a detail
        // closes.
        if (orders.isEmpty()) {
            showToastById(R.string.self_collection_none);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result of request 90, whatever its code or data, reloads the list, so the rows are
        // read again even after a cancel.
        if (requestCode == 90) {
            loadOrders();
        }
    }
}
