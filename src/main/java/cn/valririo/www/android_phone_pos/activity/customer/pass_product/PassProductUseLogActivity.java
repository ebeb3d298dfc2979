/*
 * Shows one pass product's use log. onCreate registers on the bus, optionally shows the use
 * button, sends a tagged query for the uid from the intent and shows a loading dialog.
 * onHttpRespond drops responses it did not request, then fills one row per use, or toasts on an
 * error or an empty log.
 */
package cn.valririo.www.android_phone_pos.activity.customer.pass_product;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.util.Arrays;

import app.api.CustomerApi;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.PassProductUseLog;
import cn.valririo.www.view.CommonAdapter.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;

/**
 * The uses of the member's pass product handed under "customerPassProductUid" (opened from the pass product list) as
 * the service keeps them: when, and how many times. With "canUse", its use button answers 1 to use the card.
 */
public class PassProductUseLogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_value_selector);
        registerBus();
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.pass_product_use_log);
        // Without canUse, the button keeps the visibility the layout gives it.
        if (getIntent().getBooleanExtra("canUse", false)) {
            findViewById(R.id.ok_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.ok_btn).setOnClickListener(v -> {
                // Result code 1 is Activity.RESULT_FIRST_USER, distinct from RESULT_OK (-1) and
                // RESULT_CANCELED (0), so the caller can tell a use request apart.
                setResult(1);
                finish();
            });
        }
        String tag = logTag + "queryPassProductUseLogs";
        // A missing uid extra defaults to 0, and the query is still sent.
        CustomerApi.queryPassProductUseLogs(getIntent().getLongExtra("customerPassProductUid", 0), tag);
        addRequestTag(tag);
        showLoadingById(R.string.loading);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        // Every subscriber sees every response, so only tags this screen added are handled.
        if (!requestTags.contains(apiRespondData.getTag())) {
            return;
        }
        dismissLoading();
        if (!apiRespondData.isSuccess()) {
            showToast(apiRespondData.getAllErrorMessage());
            return;
        }
        PassProductUseLog[] logs = (PassProductUseLog[]) apiRespondData.getResult();
        if (logs == null || logs.length == 0) {
            showToastById(R.string.pass_product_no_use_log);
            return;
        }
        ((ListView) findViewById(R.id.list)).setAdapter(new CommonAdapter<PassProductUseLog>(this, Arrays.asList(logs),
                R.layout.adapter_pass_product_use_log) {
            @Override
            public void convert(ViewHolder holder, PassProductUseLog log, int position) {
                holder.setText(R.id.datetime_tv, log.getDatetime());
                // toPlainString avoids exponent notation, so a count stored as 1E+1 shows as "10".
                holder.setText(R.id.times_tv, getString(R.string.pass_product_use_log_times, log.getTimes().toPlainString()));
            }
        });
    }
}
