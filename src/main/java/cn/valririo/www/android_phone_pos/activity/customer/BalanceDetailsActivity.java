/*
 * Shows one member's balance log. onCreate reads the member from the intent, sends a single tagged
 * balance-log query and shows a loading dialog. The answer comes back on the Otto bus to
 * onHttpRespond, which ignores responses whose tag this screen did not register, then fills the
 * list with one row per log entry. A failed or empty answer ends in a toast, and the list stays
 * empty.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.util.Arrays;

import app.api.CustomerApi;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerBalanceLog;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.view.CommonAdapter.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;

/**
 * The balance changes of the member handed under "sdkCustomer" (opened by the balance of the member's detail), newest
 * first, as the service logs them: when, by how much and the balance after each.
 */
public class BalanceDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_value_selector);
        // Registered before the query goes out, so the bus response can reach onHttpRespond.
        registerBus();
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.customer_balance_details);
        // The extra is required: without it, getUid throws.
        SdkCustomer customer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");
        // The tag is built from logTag and added to requestTags, which is how onHttpRespond
        // recognises this screen's answer.
        String tag = logTag + "queryBalanceLogs";
        CustomerApi.queryBalanceLogs(customer.getUid(), tag);
        addRequestTag(tag);
        showLoadingById(R.string.loading);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        // Every registered subscriber receives every ApiRespondData, so responses to other
        // screens' requests are dropped here.
        if (!requestTags.contains(apiRespondData.getTag())) {
            return;
        }
        // Dismissed before either outcome, so the dialog closes on errors as well as on success.
        dismissLoading();
        if (!apiRespondData.isSuccess()) {
            showToast(apiRespondData.getAllErrorMessage());
            return;
        }
        CustomerBalanceLog[] logs = (CustomerBalanceLog[]) apiRespondData.getResult();
        if (logs == null || logs.length == 0) {
            showToastById(R.string.customer_balance_no_log);
            return;
        }
        ((ListView) findViewById(R.id.list)).setAdapter(new CommonAdapter<CustomerBalanceLog>(this, Arrays.asList(logs),
                R.layout.adapter_customer_balance_log) {
            @Override
            public void convert(ViewHolder holder, CustomerBalanceLog log, int position) {
                holder.setText(R.id.datetime_tv, log.getDatetime());
                // Only a positive change gets a "+". A negative one keeps the "-" from
                // toPlainString, and zero shows plain. For example, 12.50 gives "+12.50" and -3
                // gives "-3".
                holder.setText(R.id.change_tv, (log.getChangeMoney().signum() > 0 ? "+" : "") + log.getChangeMoney().toPlainString());
                holder.setText(R.id.balance_tv, getString(R.string.customer_balance_after, log.getBalance().toPlainString()));
            }
        });
    }
}
