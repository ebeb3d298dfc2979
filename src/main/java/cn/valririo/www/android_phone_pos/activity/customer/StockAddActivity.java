/*
 * Edits a stocktaking scheme and saves it to the cloud. With a StocktakingScheme extra, only that
 * scheme's name and times change. Otherwise the scope comes from the shelf or category extras, and
 * the times default to now and the same time the next day. Each time field opens a date-time
 * picker, and the answer goes to the field pickingStart names. save checks the name and time
 * order, posts the form to SAVE, and on success posts StockRefreshEvent and finishes.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import app.config.UserSession;
import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.StockRefreshEvent;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.StocktakingScheme;
import me.grantland.widget.AutofitTextView;

/**
 * The data-collecting scheme editor: a new scheme over the shelves picked ("StockType" 1,
 * "selectShelvesUids") or the categories picked (2, "selectCtg"), or the name and time of an
 * existing one ("StocktakingScheme"). Saved to the cloud; then a StockRefreshEvent closes the picks
 * and reloads the scheme list.
 */
public class StockAddActivity extends BaseActivity {
    /**
     * Used both as the URL path and as the request tag.
     */
    private static final String SAVE = "pos/v1/shelvesStockTaking/saveStockTakingScheme";
    /**
     * Null means a new scheme. That decides whether save sends uid or type and scope.
     */
    private StocktakingScheme scheme;
    /**
     * Set only for a new scheme. It defaults to 1, the shelf pick, when the extra is missing.
     */
    private int stockType;
    /**
     * Holds category uids or shelf uids, depending on stockType.
     */
    private final ArrayList<Long> scopeUids = new ArrayList<>();
    private EditText nameEt;
    private TextView startTimeTv;
    private TextView endTimeTv;
    /**
     * The picker answer carries only a calendar, so this records which field it belongs to.
     */
    private boolean pickingStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_add);
        ((AutofitTextView) findViewById(R.id.title_tv)).setText(R.string.stock_scheme);
        nameEt = findViewById(R.id.name_et);
        startTimeTv = findViewById(R.id.start_time_tv);
        endTimeTv = findViewById(R.id.end_time_tv);
        TextView rangeTv = findViewById(R.id.range_tv);
        Intent intent = getIntent();
        scheme = (StocktakingScheme) intent.getSerializableExtra("StocktakingScheme");
        if (scheme != null) {
            nameEt.setText(scheme.getName());
            startTimeTv.setText(scheme.getStartDatetime());
            endTimeTv.setText(scheme.getEndDatetime());
            // Type 1 is shown as by category and any other value as by shelves, matching the
            // mapping in save.
            rangeTv.setText(scheme.getStockTakingType() == 1 ? R.string.stock_scheme_by_category : R.string.stock_scheme_by_shelves);
        } else {
            stockType = intent.getIntExtra("StockType", 1);
            if (stockType == 2) {
                // An unchecked cast. A missing extra throws at the loop.
                List<SdkCategoryOption> categories = (List<SdkCategoryOption>) intent.getSerializableExtra("selectCtg");
                StringBuilder names = new StringBuilder();
                for (SdkCategoryOption category : categories) {
                    scopeUids.add(category.getSdkCategory().getUid());
                    // No separator goes before the first name, so names A and B read "A, B".
                    names.append(names.length() == 0 ? "" : ", ").append(category.geteShopDisplayName());
                }
                rangeTv.setText(names);
            } else {
                // A missing extra makes addAll throw.
                scopeUids.addAll((ArrayList<Long>) intent.getSerializableExtra("selectShelvesUids"));
                rangeTv.setText(getString(R.string.stock_scheme_shelves, scopeUids.size()));
            }
            Calendar calendar = Calendar.getInstance();
            startTimeTv.setText(DateUtil2.format(calendar));
            calendar.add(Calendar.DATE, 1);
            endTimeTv.setText(DateUtil2.format(calendar));
        }
        startTimeTv.setOnClickListener(v -> pickTime(true));
        endTimeTv.setOnClickListener(v -> pickTime(false));
        findViewById(R.id.save_btn).setOnClickListener(v -> save());
    }

    private void pickTime(boolean start) {
        pickingStart = start;
        Calendar calendar = Calendar.getInstance();
        // The field's current text is parsed with DATE_TIME_PATTERN, so the picker opens at the
        // value shown.
        calendar.setTime(DateUtil2.parseDate((start ? startTimeTv : endTimeTv).getText().toString(), DateUtil2.DATE_TIME_PATTERN));
        ActivityNavigator.openDateTimePicker(this, 1, getString(start ? R.string.start_timer : R.string.end_date), calendar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer with request code 160 changes a field. A cancelled pick leaves
        // both texts as they are.
        if (requestCode == 160 && resultCode == RESULT_OK) {
            String text = DateUtil2.format((Calendar) data.getSerializableExtra("calendar"));
            (pickingStart ? startTimeTv : endTimeTv).setText(text);
        }
    }

    private void save() {
        // Trimmed, so a name of only spaces counts as empty.
        String name = nameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToastById(R.string.stock_scheme_name_empty);
            return;
        }
        // The texts are compared as strings, which follows time order only when both use the same
        // fixed-width pattern, e.g. "09:00:00" sorts before "10:00:00". Equal times are rejected,
        // so the end must be strictly later.
        if (startTimeTv.getText().toString().compareTo(endTimeTv.getText().toString()) >= 0) {
            showToastById(R.string.stock_scheme_time_error);
            return;
        }
        // A copy, so the keys added below do not change the shared commonParams.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("account", UserSession.loginAccount.getAccount());
        params.put("password", UserSession.loginAccount.getPassword());
        params.put("name", name);
        params.put("startDatetime", startTimeTv.getText().toString());
        params.put("endDatetime", endTimeTv.getText().toString());
        // An edit sends the uid and no type or scope, so the scheme's scope stays as it was.
        if (scheme != null) {
            params.put("uid", scheme.getUid());
        } else {
            // The schemes' stockTakingType: 1 counts by category, 0 by shelf.
            params.put("stockTakingType", stockType == 2 ? 1 : 0);
            params.put("scopeUids", scopeUids);
        }
        showLoading();
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, SAVE), params, null, SAVE);
        // Success posts the refresh event before finishing. A service error keeps the screen open
        // so the user can retry.
        request.setListener(response -> {
            dismissLoading();
            if (response.isSuccess()) {
                BusProvider.getInstance().post(new StockRefreshEvent());
                finish();
            } else {
                showToast(response.getAllErrorMessage());
            }
        });
        // A network failure shows a generic warning instead of the service's message.
        request.setErrorListener(error -> {
            dismissLoading();
            showToastById(R.string.net_error_warning);
        });
        ManagerApp.getRequestQueue().add(request);
    }
}
