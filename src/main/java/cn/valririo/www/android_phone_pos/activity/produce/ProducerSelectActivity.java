/*
 * Lists the store's enabled cashiers as producer choices and returns the tapped one, wrapped as an
 * SdkProducer, to the screen that opened this one.
 */
package cn.valririo.www.android_phone_pos.activity.produce;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.repo.CashierDao;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProducer;

/**
 * The producer a production is booked to (the production screen, request 209): the store's
 * enabled cashiers, each by name and job number; the one tapped goes back as the "producer".
 */
public class ProducerSelectActivity extends PopBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_value_selector);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.producer_select_title);
        // Only cashiers whose enable column equals "1" are offered; with none, the list is empty
        // and no producer can be picked.
        List<SdkCashier> cashiers = CashierDao.getInstance().query("enable=?", new String[]{"1"});
        List<String> rows = new ArrayList<>();
        for (SdkCashier cashier : cashiers) {
            // One row per cashier, in query order, as name, a space, then job number, so a row's
            // position is also that cashier's index.
            rows.add(cashier.getName() + " " + cashier.getJobNumber());
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The tapped position indexes the cashier list directly, which holds because rows were
            // built one per cashier in the same order.
            SdkCashier cashier = cashiers.get(position);
            Intent data = new Intent();
            data.putExtra("producer", new SdkProducer(cashier.getUid(), cashier.getName(), cashier.getJobNumber()));
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
