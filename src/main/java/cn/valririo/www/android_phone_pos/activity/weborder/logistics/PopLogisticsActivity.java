/*
 * Shows an online order's parcels and lets them be viewed, edited and saved. onCreate reads the
 * order and the shipment JSON from the intent, adds one tappable row per parcel and opens the
 * first fragment. switchFragment keeps one fragment per class, puts it in the container, records
 * it in current and binds it to the parcel at packPosition. onOk reads current to decide whether
 * to go back to the edit form or close. saveLogistics posts the carrier and tracking number
 * through the app's request queue and closes the screen once the service accepts them.
 */
package cn.valririo.www.android_phone_pos.activity.weborder.logistics;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.databinding.ActivityPopLogisticsBinding;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.GsonProvider;
import cn.valririo.www.vo.LogisticsCompany;
import cn.valririo.www.vo.OrderShipmentInfo;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * The logistics of an online order: its parcels (args_logistics, the shipments as JSON; empty when they
 * could not be fetched) listed on top, the chosen one shown below (LogisticsPackFragment), edited
 * (LogisticsEditFragment, with the carrier picked in LogisticsCompanyFragment) and saved at the service.
 * OK answers RESULT_OK: the caller asks for shipping again; a saved tracking number answers RESULT_OK too.
 */
public class PopLogisticsActivity extends PopBaseActivity {

    private ActivityPopLogisticsBinding binding;
    private ProductOrderAndItems order;
    /**
     * Filled once in onCreate and never changed afterwards; the row order matches the parcel rows
     * in packLl, so packPosition indexes both.
     */
    private final List<OrderShipmentInfo> shipments = new ArrayList<>();
    /**
     * Starts at 0, so the first parcel is shown when there is one; with no parcels currentShipment
     * gives null because 0 < 0 is false.
     */
    private int packPosition = 0;
    /**
     * One instance per fragment class, so returning to a kind shows the same object again instead
     * of a new one.
     */
    private final Map<Class<?>, Fragment> fragments = new HashMap<>();
    /**
     * The fragment last shown by switchFragment; onOk branches on it.
     */
    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPopLogisticsBinding.inflate(getLayoutInflater(), null, false);
        setContentView(binding.getRoot());
        order = (ProductOrderAndItems) getIntent().getSerializableExtra("args_order");
        String json = getIntent().getStringExtra("args_logistics");
        if (!TextUtils.isEmpty(json)) {
            // Gson may return null here, for instance for the JSON literal null, hence the check
            // before adding.
            List<OrderShipmentInfo> list = GsonProvider.getGson().fromJson(json, new TypeToken<List<OrderShipmentInfo>>() { }.getType());
            if (list != null) {
                shipments.addAll(list);
            }
        }
        if (order != null) {
            binding.titleTv.setText(getString(R.string.logistics_information) + " " + order.getOrderNo());
        }
        binding.viewPager.setVisibility(View.GONE);
        // Each parcel gets a row with its carrier name and tracking number; tapping row i shows
        // parcel i in the pack fragment.
        for (int i = 0; i < shipments.size(); i++) {
            TextView tv = new TextView(this);
            tv.setPadding(0, 8, 0, 8);
            tv.setText(LogisticsCompanyFragment.Companion.findCarrier(shipments.get(i).getCarrierId()).getName()
                    + "  " + shipments.get(i).getTrackingNo());
            // A copy of i the lambda can capture, since the loop variable itself changes.
            int position = i;
            tv.setOnClickListener(v -> {
                packPosition = position;
                switchFragment(LogisticsPackFragment.class);
            });
            binding.packLl.addView(tv);
        }
        findViewById(R.id.empty_tv).setVisibility(shipments.isEmpty() ? View.VISIBLE : View.GONE);
        binding.closeIb.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.logistics_ok_btn).setOnClickListener(v -> onOk());
        // With no parcels the edit form opens, bound to a null shipment; otherwise parcel 0 is
        // shown.
        switchFragment(shipments.isEmpty() ? LogisticsEditFragment.class : LogisticsPackFragment.class);
    }

    private OrderShipmentInfo currentShipment() {
        // Null when packPosition is past the end of the list, as with an empty list.
        return packPosition < shipments.size() ? shipments.get(packPosition) : null;
    }

    /** Shows the fragment of this kind below the parcels, bound to the chosen parcel. */
    public void switchFragment(Class<? extends Fragment> type) {
        Fragment fragment = fragments.get(type);
        if (fragment == null) {
            try {
                // Needs a no-argument constructor on each fragment class; if reflection fails, the
                // error is rethrown as IllegalStateException.
                fragment = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            fragments.put(type, fragment);
        }
        // commitNow applies the replace at once, so the fragment is added before the bind calls
        // below and current matches what is on screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.logistics_fl, fragment).commitNow();
        current = fragment;
        // The back arrow is shown only while the carrier list is up.
        binding.backIv.setVisibility(fragment instanceof LogisticsCompanyFragment ? View.VISIBLE : View.GONE);
        if (fragment instanceof LogisticsPackFragment) {
            ((LogisticsPackFragment) fragment).bindShipment(currentShipment(), packPosition);
        } else if (fragment instanceof LogisticsEditFragment) {
            ((LogisticsEditFragment) fragment).bindShipment(currentShipment(), packPosition);
        } else if (fragment instanceof LogisticsCompanyFragment && currentShipment() != null) {
            ((LogisticsCompanyFragment) fragment).selectCarrierById(currentShipment().getCarrierId());
        }
    }

    /** On the carrier list OK takes the chosen carrier into the edit; elsewhere it asks the caller to ship again. */
    private void onOk() {
        if (current instanceof LogisticsCompanyFragment) {
            // The selection is read before switching, because switchFragment replaces current.
            LogisticsCompany company = ((LogisticsCompanyFragment) current).getSelectedCompany();
            // Afterwards current is the edit fragment, so the cast below holds; with no selection
            // the form is shown unchanged.
            switchFragment(LogisticsEditFragment.class);
            if (company != null) {
                ((LogisticsEditFragment) current).applyCompany(company);
            }
            return;
        }
        // No data goes with this result, unlike the one a successful save sends.
        setResult(RESULT_OK);
        finish();
    }

    /** Saves the parcel's carrier and tracking number at the service; done, the screen answers RESULT_OK. */
    public void saveLogistics(String trackingNo, String carrierId) {
        // Without an order there is no orderNo to send, so nothing is posted.
        if (order == null) {
            return;
        }
        // A copy, so the shared common parameters are left unchanged.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", order.getOrderNo());
        params.put("trackingNo", trackingNo);
        params.put("carrierId", carrierId);
        showLoading();
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "order/new/saveOrderShipmentInfo"),
                params, null, null);
        request.setListener(data -> {
            dismissLoading();
            if (data.isSuccess()) {
                showToastById(R.string.logistics_saved);
                // The order goes back under the same key it arrived under.
                setResult(RESULT_OK, new Intent().putExtra("args_order", order));
                finish();
            } else {
                showToast(data.getAllErrorMessage());
            }
        });
        // On a network error the screen stays open, so the save can be tried again.
        request.setErrorListener(error -> {
            dismissLoading();
            showToastById(R.string.net_error);
        });
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }
}
