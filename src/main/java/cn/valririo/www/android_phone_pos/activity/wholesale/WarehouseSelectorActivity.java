/*
 * Lists the warehouses in a single-choice list and returns the one tapped. onCreate posts a tagged
 * request and registers that tag. The answer arrives on the bus in onHttpRespond, which builds the
 * warehouses list and a list of names in the same order, sets the adapter and checks the row
 * matching the passed-in selection. A tap returns warehouses at the tapped position, so the two
 * lists must stay in step.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.RepertoryUser;
import cn.valririo.www.vo.FlowStoreInfo;

/**
 * The warehouses a wholesale bill may ship from: the stores of the account's group as the service
 * lists them, after the account's own one (the default warehouse). The one tapped comes back as
 * "selected_user" (request 143); the current one ("selected_user") is checked.
 */
public class WarehouseSelectorActivity extends BaseActivity {

    /**
     * Row i of the list shows names[i], and warehouses[i] is what a tap on that row returns.
     */
    private final List<RepertoryUser> warehouses = new ArrayList<>();

    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_value_selector);
        // Registered before the request is sent, so the answer posted on the bus is received.
        registerBus();
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.wholesale_warehouse_select);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        list = findViewById(R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            // Relies on warehouses having the same order as the adapter's names.
            data.putExtra("selected_user", warehouses.get(position));
            setResult(RESULT_OK, data);
            finish();
        });

        showLoading();
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("transferOrderType", 0);
        String tag = logTag + "warehouses";
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.getHost(), "pos/v1/user/queryTransferStore"),
                params, FlowStoreInfo[].class, tag));
        // Only answers carrying a registered tag are handled in onHttpRespond.
        addRequestTag(tag);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData data) {
        // Answers meant for other screens on the shared bus are ignored.
        if (!requestTags.contains(data.getTag())) {
            return;
        }
        dismissLoading();
        if (!data.isSuccess()) {
            showToast(data.getAllErrorMessage());
            return;
        }
        RepertoryUser selected = (RepertoryUser) getIntent().getSerializableExtra("selected_user");
        List<String> names = new ArrayList<>();
        // The account's own store first (the service lists the others), named as the billing screen names its default warehouse.
        RepertoryUser own = new RepertoryUser(UserSession.loginAccount);
        own.setCompany(getString(R.string.default_warehouse) + "(" + UserSession.loginAccount.getCompany() + ")");
        warehouses.add(own);
        names.add(own.getCompany());
        // The request asked for FlowStoreInfo[], so that is the type of the result.
        for (FlowStoreInfo store : (FlowStoreInfo[]) data.getResult()) {
            RepertoryUser warehouse = new RepertoryUser();
            warehouse.setUserId(store.getId());
            warehouse.setCompany(store.getCompany());
            warehouses.add(warehouse);
            names.add(warehouse.getCompany());
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // Runs only when a selection was passed in; the row whose userId matches it is checked and
        // every other row is unchecked.
        for (int i = 0; selected != null && i < warehouses.size(); i++) {
            list.setItemChecked(i, warehouses.get(i).getUserId() == selected.getUserId());
        }
    }
}
