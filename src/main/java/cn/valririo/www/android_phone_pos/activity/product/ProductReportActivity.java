/*
 * Keeps the period as two datetime strings, shows it, and on each change rebuilds the whole report
 * from the checkout table. Every paid ticket's JSON in the period is parsed, its items summed per
 * product uid, then turned into list rows and a total line. onCreate sets today-to-now and draws
 * once; the picker's result replaces both ends and draws again.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.checkout.CheckoutPresenter;
import app.config.CurrencyConfig;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.loginout.DailyStatementDateTimePicker;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;

/**
 * The product sales report (the sale screen's menu): per product, the quantity and amount of the tickets paid on
 * this till in a period (refunds count below zero), and their total. The period is today until now; tapping it
 * opens the start and end picker (DailyStatementDateTimePicker, request 1), whose answer sets it.
 */
public class ProductReportActivity extends BaseActivity {
    /**
     * Start and end of the period, passed to and read back from the picker under
     * defaultStartDatetime and defaultEndDatetime.
     */
    private String startDatetime;
    private String endDatetime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_report);
        startDatetime = DateUtil2.getToday();
        endDatetime = DateUtil2.getCurrentDatetime();
        findViewById(R.id.period_tv).setOnClickListener(v -> {
            Intent intent = new Intent(this, DailyStatementDateTimePicker.class);
            intent.putExtra("title", getString(R.string.till_report_period_title));
            intent.putExtra("defaultStartDatetime", startDatetime);
            intent.putExtra("defaultEndDatetime", endDatetime);
            intent.putExtra("minDate", "2010-01-01");
            startActivityForResult(intent, 1);
        });
        showReport();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the period and the report as they were.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            startDatetime = data.getStringExtra("defaultStartDatetime");
            endDatetime = data.getStringExtra("defaultEndDatetime");
            showReport();
        }
    }

    /**
     * Runs on the UI thread, from onCreate and onActivityResult, reading and parsing every
     * matching ticket each time.
     */
    private void showReport() {
        ((TextView) findViewById(R.id.period_tv)).setText(startDatetime + " -- " + endDatetime);
        // Per product uid: its name, quantity and amount.
        Map<Long, Object[]> lines = new LinkedHashMap<>();
        CheckoutPresenter.createTable();
        // Only rows with status 1 count, both bounds inclusive, ordered by id so products appear
        // in the order first sold; the cursor closes with the try block.
        try (Cursor c = DatabaseHelper.getDatabase().rawQuery("SELECT json FROM " + CheckoutPresenter.TABLE
                + " WHERE status=? AND datetime>=? AND datetime<=? ORDER BY id", new String[]{"1", startDatetime, endDatetime})) {
            while (c.moveToNext()) {
                JsonObject ticket = JsonParser.parseString(c.getString(0)).getAsJsonObject();
                // A ticket without an items array adds nothing.
                if (!ticket.has("items")) {
                    continue;
                }
                for (JsonElement e : ticket.getAsJsonArray("items")) {
                    JsonObject item = e.getAsJsonObject();
                    // Lines are keyed by uid, so a product sold under two names keeps the name of
                    // its first item.
                    long uid = item.get("productUid").getAsLong();
                    Object[] line = lines.get(uid);
                    if (line == null) {
                        // A line is name, quantity, amount; a missing name shows blank.
                        line = new Object[]{item.has("name") ? item.get("name").getAsString() : "", BigDecimal.ZERO, BigDecimal.ZERO};
                        lines.put(uid, line);
                    }
                    // Quantities and amounts add as BigDecimal, missing ones as zero; signs pass
                    // through, so a sale of 2 for 7.00 and a refund of -1 for -3.50 leave 1 and
                    // 3.50.
                    line[1] = ((BigDecimal) line[1]).add(item.has("qty") ? item.get("qty").getAsBigDecimal() : BigDecimal.ZERO);
                    line[2] = ((BigDecimal) line[2]).add(item.has("amount") ? item.get("amount").getAsBigDecimal() : BigDecimal.ZERO);
                }
            }
        }
        List<String> rows = new ArrayList<>();
        BigDecimal totalQty = BigDecimal.ZERO;
        BigDecimal totalAmount = BigDecimal.ZERO;
        // Rows follow the map's insertion order, and the totals sum the same lines, so the total
        // always matches the rows shown.
        for (Object[] line : lines.values()) {
            // The currency symbol is put before the formatted amount only, not the quantity.
            rows.add(getString(R.string.till_report_line, line[0], NumberUtil2.formatDecimal((BigDecimal) line[1]),
                    CurrencyConfig.symbol + NumberUtil2.formatDecimal((BigDecimal) line[2])));
            totalQty = totalQty.add((BigDecimal) line[1]);
            totalAmount = totalAmount.add((BigDecimal) line[2]);
        }
        ((ListView) findViewById(R.id.report_ls)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        ((TextView) findViewById(R.id.total_tv)).setText(getString(R.string.till_report_total,
                NumberUtil2.formatDecimal(totalQty), CurrencyConfig.symbol + NumberUtil2.formatDecimal(totalAmount)));
    }
}
