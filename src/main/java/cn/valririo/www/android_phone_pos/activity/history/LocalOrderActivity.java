/*
 * Builds a read-only list of this till's checked-out orders from the local SQLite table in one
 * pass at creation. Each cursor row becomes a single display string, and an empty-state view is
 * shown only when no rows were read. Nothing refreshes the list afterwards, so reopening the
 * screen is the only way to see new orders.
 */
package cn.valririo.www.android_phone_pos.activity.history;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.checkout.CheckoutPresenter;
import app.config.CurrencyConfig;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.NumberUtil2;

/**
 * The orders checked out on this till (the sale screen's menu), newest first: each ticket's number, time, amount
 * and whether it was paid or only saved before payment (CheckoutPresenter's table, status 1 paid, 0 saved).
 */
public class LocalOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_order);
        // Called before the raw query because SQLite throws on a SELECT from a table that does not
        // exist.
        CheckoutPresenter.createTable();
        List<String> rows = new ArrayList<>();
        // The try-with-resources closes the cursor even if building a row throws; the column
        // indexes below follow the SELECT order: 0 sn, 1 datetime, 2 amount, 3 status.
        try (Cursor c = DatabaseHelper.getDatabase().rawQuery(
                "SELECT sn, datetime, amount, status FROM " + CheckoutPresenter.TABLE + " ORDER BY id DESC", null)) {
            while (c.moveToNext()) {
                // Only status 1 reads as paid; every other value, not just 0, is labelled saved.
                String state = getString(c.getInt(3) == 1 ? R.string.till_order_paid : R.string.till_order_saved);
                // The amount is stored as text, so it is parsed and formatted again before the
                // currency symbol is put in front. Each row reads "sn  datetime", then a line
                // break, then "symbol+amount  state".
                rows.add(c.getString(0) + "  " + c.getString(1) + "\n" + CurrencyConfig.symbol
                        + NumberUtil2.formatDecimal(NumberUtil2.parseDecimal(c.getString(2))) + "  " + state);
            }
        }
        ListView orderLs = findViewById(R.id.order_ls);
        orderLs.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        findViewById(R.id.empty_tv).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
