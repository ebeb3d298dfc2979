/*
 * Asks the service for the first page of stock flows of type 0 from 30 days ago to the end of
 * today and lists each as one text row. The request runs on the app's request queue; the loading
 * indicator stays until success or error, and an error shows the service's messages as a toast.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import callback.ApiCallback;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.vo.SdkStockFlowDetail;

/**
 * The store's transfers out (the stock-out type choice's log row): the flows out of the last 30
 * days up to the end of today, newest first, as the service keeps them (stockFlowType 0), each with its time, the store it
 * went to and whether it waits for confirmation.
 */
public class FlowOutLogActivity extends BaseActivity {
    /**
     * Sent as stockFlowType to ask only for flows out.
     */
    private static final int FLOW_OUT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the generic selector layout, setting only its title and list.
        setContentView(R.layout.activity_setting_value_selector);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.flow_out_log);
        loadFlows();
    }

    private void loadFlows() {
        // The start keeps the current time of day; at 14:05 it is 14:05 thirty days earlier.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -30);
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        // Only the first page, sized 100, is requested; older flows beyond it are not fetched.
        params.put("startOfSet", 0);
        params.put("defaultPageSize", 100);
        params.put("startTime", DateUtil2.format(start.getTime(), DateUtil2.DATE_TIME_PATTERN));
        // The end is today's date followed by 23:59:59, so flows made later today are included.
        params.put("excludeEndTime", DateUtil2.format(new Date(), "YMD") + " 23:59:59");
        params.put("stockFlowType", FLOW_OUT);
        showLoading();
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl("pos/v1/stockFlow/queryStockFlowPages"),
                params, SdkStockFlowDetail[].class, logTag + "flowOutLog", new ApiCallback() {
            @Override
            public void success(ApiRespondData<?> data) {
                dismissLoading();
                // The result is cast to the array type the request was built with; a null result
                // is handled in showFlows.
                showFlows((SdkStockFlowDetail[]) data.getResult());
            }

            @Override
            public void error(ApiRespondData<?> data) {
                dismissLoading();
                showToast(data.getAllErrorMessage());
            }
        }));
    }

    private void showFlows(SdkStockFlowDetail[] flows) {
        List<String> rows = new ArrayList<>();
        // A null result is treated as an empty list.
        for (SdkStockFlowDetail flow : flows == null ? new SdkStockFlowDetail[0] : flows) {
            // Only a confirmed value of 0 shows as pending; null or any other value shows as done.
            String state = getString(flow.getConfirmed() != null && flow.getConfirmed() == 0
                    ? R.string.flow_out_log_pending : R.string.flow_out_log_done);
            // Each row reads as the creation time, an arrow to the receiving company, then the
            // state.
            rows.add(flow.getCreatedDateTime() + "  -> " + flow.getToUserCompany() + "  " + state);
        }
        // With no flows a toast says so, and the list is still set, empty.
        if (rows.isEmpty()) {
            showToastById(R.string.no_stock_flow_list);
        }
        ((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
