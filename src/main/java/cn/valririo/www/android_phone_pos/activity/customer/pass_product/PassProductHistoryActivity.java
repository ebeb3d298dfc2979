/*
 * All the work happens in onCreate, from local data with no network call. It reads every stored
 * pass product from PassProductDao, converts them with CustomerApi.toPassProducts, and keeps those
 * that match the "type" extra at the current time. PassProductBinder then draws each kept row.
 */
package cn.valririo.www.android_phone_pos.activity.customer.pass_product;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.api.CustomerApi;
import app.repo.PassProductDao;
import binder.PassProductBinder;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.view.CommonAdapter.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;

/**
 * The member's pass products no longer usable, of the ones the member's detail keeps (PassProductDao): "type" 1
 * the used-up ones (no times left), 0 the expired ones (an expiry before now, times still left).
 */
public class PassProductHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_value_selector);
        int type = getIntent().getIntExtra("type", 0);
        ((TextView) findViewById(R.id.title_tv)).setText(type == 1 ? R.string.pass_product_history_used_up : R.string.pass_product_history_expired);

        List<SyncCustomerPassProduct> synced = PassProductDao.getInstance().queryAll();
        // The expiry check compares strings, so it follows time order only when the expiry uses
        // the same layout as this now string.
        String now = DateUtil2.getDateTimeStr();
        List<PassProduct> shown = new ArrayList<>();
        for (PassProduct p : CustomerApi.toPassProducts(synced.toArray(new SyncCustomerPassProduct[0]))) {
            // A negative count also counts as used up.
            boolean usedUp = p.getAvailableTimes() <= 0;
            // A null or empty expiry never expires.
            boolean expired = !StringUtil.isNullOrEmpty(p.getExpireDate()) && p.getExpireDate().compareTo(now) < 0;
            // Type 1 shows used-up cards whether or not they expired. Any other type shows cards
            // that are expired and still have times left, so a card that is both used up and
            // expired appears only under type 1.
            if (type == 1 ? usedUp : (expired && !usedUp)) {
                shown.add(p);
            }
        }
        // The empty adapter is still set below, so the list is cleared as well as the toast shown.
        if (shown.isEmpty()) {
            showToastById(R.string.no_pass_product);
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new CommonAdapter<PassProduct>(this, shown, R.layout.adapter_pass_product_history) {
            @Override
            public void convert(ViewHolder holder, PassProduct passProduct, int position) {
                PassProductBinder.bind(PassProductHistoryActivity.this, holder, passProduct, false);
            }
        });
    }
}
