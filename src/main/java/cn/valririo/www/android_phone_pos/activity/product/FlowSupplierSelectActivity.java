/*
 * Lets the user pick one enabled supplier from the local supplier table, then either continues to
 * the product page or returns the choice to the caller. onCreate reads the fromMain extra, loads
 * the suppliers and then builds the list. The suppliers list is the adapter's data, so filtering
 * and server replies refill that same list in place. Tapping a row stores selectedSupplier and
 * marks it in the adapter, and the next button acts on it. When product areas are enabled on an
 * area device, a stall picker comes first, and its result chooses the area rule before the product
 * page opens.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncProductAreaRule;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.view.EmptyView;
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.SdkSupplier;

import deadline.statebutton.StateButton;

import app.config.AppConfig;
import app.config.UserSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import app.repo.SupplierDao;

import area.AreaRuleManager;

import com.squareup.otto.Subscribe;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

public class FlowSupplierSelectActivity extends BaseActivity {

    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.supplier_recycler_view)
    RecyclerView supplierRecyclerView;
    @Bind(R.id.next_btn)
    StateButton nextBtn;
    @Bind(R.id.supplier_content_ll)
    LinearLayout supplierContentLl;
    @Bind(R.id.empty_view)
    EmptyView emptyView;
    @Bind(R.id.search_ll)
    LinearLayout searchLl;
    @Bind(R.id.keyword_et)
    EditText keywordEt;

    /**
     * Created in initRecyclerView with the same list object that suppliers holds. If suppliers
     * were replaced by a new list instead of being cleared and refilled, the adapter would keep
     * showing the old one.
     */
    private FlowSuppliersAdapter adapter;
    //所有供应商
    private List<SdkSupplier> suppliers = new ArrayList<>();

    //选中的供应商
    private SdkSupplier selectedSupplier;

    //从哪个界面跳转过来，1 为主界面，其他值时返回所选结果
    private int fromMain = 1;

    /**
     * Filled once, on the first goNextStep call. Its order must match the names passed to the
     * picker, because the index the picker returns is used to look up a rule here.
     */
    private List<SyncProductAreaRule> areaRules = new ArrayList<>();
    /**
     * -1 until a stall is chosen; after that it holds the returned index, so the picker reopens on
     * the last choice.
     */
    private int selectedAreaIndex = -1;

    @OnClick({R.id.next_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                if (selectedSupplier != null) {
                    if (fromMain == 1) {
                        goNextStep();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("supplier", selectedSupplier);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } else {
                    showToastById(R.string.select_supplier_first);

                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_suppliers_select);
        ButterKnife.bind(this);
        // A missing extra defaults to 1, so the screen acts as the main-flow entry unless the
        // caller passes another value.
        if (getIntent() != null) {
            fromMain = getIntent().getIntExtra("fromMain", 1);
        }

        titleTv.setText(R.string.select_supplier);
        // Must run before initRecyclerView: loadSuppliers replaces the suppliers list, and the
        // adapter is built around whichever list the field holds at that moment.
        loadSuppliers();
        initRecyclerView();

        emptyView.setEmptyText(getString(R.string.add_supplier_first));
    }

    private void loadSuppliers() {
        // Only rows whose enable column equals "1" are listed.
        suppliers = SupplierDao.getInstance().query("enable=?", new String[]{"1"});

        if (ListUtil.isNotEmpty(suppliers)) {
            supplierContentLl.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // The search bar is shown only when more than 15 suppliers are enabled; for example,
            // 16 shows it and 15 hides it. The watcher is attached only in that case, so filtering
            // never runs for shorter lists.
            if (suppliers.size() > 15) {
                searchLl.setVisibility(View.VISIBLE);

                keywordEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Runs after every edit, so each keystroke queries the table again.
                        filterSuppliers(s.toString());
                    }
                });

            } else {
                searchLl.setVisibility(View.GONE);
            }
        } else {
            supplierContentLl.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(FlowSupplierSelectActivity.this);
        supplierRecyclerView.setLayoutManager(layoutManager);
        supplierRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(2, ResourceUtil.getDimen(R.dimen.main_product_padding)));
        adapter = new FlowSuppliersAdapter(suppliers, supplierRecyclerView);
        supplierRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the suppliers list, which is the adapter's own data, so the
                // tapped row and the stored supplier match even after a filter.
                selectedSupplier = suppliers.get(position);
                adapter.setSelectedSupplier(selectedSupplier);
                // Refreshes every row so the previously checked row loses its mark and the new one
                // gains it.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void filterSuppliers(String keyword) {
        // Wraps the escaped keyword in % on both sides, so any name that contains it anywhere
        // matches.
        String likeSql = "'%" + StringUtil.escape(keyword) + "%'";

        // Clears in place rather than assigning a new list, so the adapter, which holds this same
        // list, shows the filtered rows; selectedSupplier is not reset by filtering.
        suppliers.clear();
        List<SdkSupplier> sdkSuppliers = SupplierDao.getInstance().query(
                "enable=? AND name LIKE " + likeSql, new String[]{"1"});
        suppliers.addAll(sdkSuppliers);
        adapter.notifyDataSetChanged();
    }

    private void goNextStep() {
        // The area branch always returns. The product page then opens only from onActivityResult
        // once a stall is picked, or not at all when no rules exist.
        if (AppConfig.productAreaEnabled && DeviceUtil.isAreaDevice()) {
            if (areaRules.isEmpty()) {
                areaRules.addAll(AreaRuleManager.instance.queryAreaRules(UserSession.getUserId()));
            }

            if (ListUtil.isNotEmpty(areaRules)) {
                List<String> mListData = new ArrayList<>();
                for (SyncProductAreaRule areaRule : areaRules) {
                    mListData.add(areaRule.getName());
                }

                // Passes selectedAreaIndex so the picker opens on the stall chosen last time, or
                // none when it is -1.
                ActivityNavigator.showAreaPicker(this, getString(R.string.stall), mListData.toArray(new String[0]), selectedAreaIndex, true);
            } else {
                showToastById(R.string.configure_stall_warn);
            }
            return;
        }

        // Without the area step, opens the product page with the selected supplier and closes this
        // screen.
        ActivityNavigator.openProductPage(FlowSupplierSelectActivity.this, 1, selectedSupplier);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 164, an OK result closes this screen with RESULT_OK and no data.
        if (requestCode == 164) {
            if (resultCode == Activity.RESULT_OK) {
                this.setResult(Activity.RESULT_OK);
                this.finish();
            }
        } else if (requestCode == 75) {
            if (resultCode == Activity.RESULT_OK) {
                // defaultPosition indexes areaRules, whose order matches the names given to the
                // picker in goNextStep. The chosen rule is stored in UserSession.selectedAreaRule
                // before the product page opens.
                selectedAreaIndex = data.getIntExtra("defaultPosition", 0);

                SyncProductAreaRule rule = areaRules.get(selectedAreaIndex);
                UserSession.selectedAreaRule = rule;
                ActivityNavigator.openProductPage(FlowSupplierSelectActivity.this, 1, selectedSupplier);
                finish();
            }
        }
    }

    @Subscribe
    public void onHttpResponse(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        if (requestTags.contains(tag)) {
            if (apiRespondData.isSuccess()) {
                Object result = apiRespondData.getResult();
                SdkSupplier[] sdkSuppliers = (SdkSupplier[]) result;
                if (sdkSuppliers != null && sdkSuppliers.length != 0) {
                    suppliers.clear();
                    suppliers.addAll(Arrays.asList(sdkSuppliers));
                    adapter.notifyDataSetChanged();

                    supplierContentLl.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                } else {
                    showToastById(R.string.add_supplier_first);
                    supplierContentLl.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                dismissLoading();
            } else {
                supplierContentLl.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                dismissLoading();
                if (apiRespondData.getVolleyError() == null) {
                    showToast(apiRespondData.getAllErrorMessage());
                } else {
                    if (active) {
                        NetWarningDialogFragment.newInstance().show(this);
                    } else {
                        showToastById(R.string.net_error_warning);
                    }
                }
            }
        }
    }
}
