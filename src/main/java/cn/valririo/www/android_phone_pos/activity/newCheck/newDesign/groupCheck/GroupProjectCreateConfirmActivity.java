/*
 * Confirms and submits a new group stock-taking subproject built from categories chosen on an
 * earlier screen. onCreate reads the plan name and category options from the intent and lists the
 * options with their counts; the user can rename the plan, leave via exitActivity, or create it.
 * createPlan turns each option into a scope, builds the plan through StockTakingManager and posts
 * it. Replies arrive as bus events in onHttpRespond, which tells requests apart by tag; a
 * successful create or join is followed by a query of unfinished plans whose result sets
 * StockTakingManager.currentPlan and the result code returned to the caller.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncCategoryOption;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

import deadline.statebutton.StateButton;

import app.config.UserSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import api.ApiRequest;

import me.grantland.widget.AutofitTextView;

import app.stocktaking.StockTakingManager;

import com.squareup.otto.Subscribe;

import app.ui.ActivityNavigator;

/**
 * 分组盘点子项目创建
 */

public class GroupProjectCreateConfirmActivity extends BaseActivity {
    private String planName;
    private List<SdkCategoryOption> subprojectOptions;
    private SyncStockTakingPlan createdPlan;
    /**
     * Set when creation is refused with code 6014; the following plan query then adopts the first
     * unfinished plan as is instead of searching for the new subproject.
     */
    private boolean joinExisting = false;
    /**
     * Creation time of the locally built plan, kept to recognize the same subproject among the
     * server's child plans.
     */
    private Date createTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_project_create_confirm);
        ButterKnife.bind(this);
        // Registration must come before any request, since Otto delivers replies to onHttpRespond
        // only for registered subscribers.
        registerBus();

        planName = getIntent().getStringExtra("PLAN_NAME");

        // Both the category list adapter and createPlan call methods on this list directly, so the
        // launching screen must put it in the intent.
        subprojectOptions = (List<SdkCategoryOption>) getIntent().getSerializableExtra("subprojectCategories");
        projectNameTv.setText(planName);
        lv.setAdapter(new CtgAdapter());
        titleTv.setText(R.string.confirm_create);
    }

    @OnClick({R.id.mdf_tv, R.id.name_ll, R.id.create_btn})
    public void onViewClicked(View view) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.name_ll:
                editPlanName();
                break;

            case R.id.mdf_tv:
                exitActivity();
                break;

            case R.id.create_btn:
                createPlan();
                break;
        }
    }

    private void editPlanName() {
        ActivityNavigator.startPlanNameEdit(this, 3, planName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 185 is handled here; a RESULT_OK reply replaces the stored name and
        // its label, while a cancelled edit keeps the old name.
        switch (requestCode) {
            case 185:
                if (resultCode == RESULT_OK) {
                    planName = data.getStringExtra("PLAN_NAME");
                    projectNameTv.setText(planName);
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void createPlan() {
        // Each chosen category becomes one scope of type 1 whose entity key is the category uid,
        // with id, user id and plan uid set to zero; three chosen categories give three scopes in
        // the same order.
        List<SyncStockTakingPlanScope> scopes = new ArrayList<>(subprojectOptions.size());
        SdkCategory ctg;
        SyncStockTakingPlanScope scope;
        for (SdkCategoryOption ctgOpt : subprojectOptions) {
            ctg = ctgOpt.getSdkCategory();
            scope = new SyncStockTakingPlanScope();
            scope.setId(0);
            scope.setUserId(0);
            scope.setStockTakingPlanUid(0L);
            scope.setScopeType(1);
            scope.setEntityKey(ctg.getUid());
            scopes.add(scope);
        }

        createdPlan = StockTakingManager.createPlanNow(NumberUtil2.generateUid(), planName, 3, scopes);
        // The time is captured before sending because the later plan query matches the new
        // subproject by it.
        createTime = createdPlan.getCreateTime();
        ApiRequest.createPlan(logTag, createdPlan);
        addRequestTag(logTag + "createPlan");
        showLoading();
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        // Tags are matched by substring except for cashierJoinPlan, which must equal this
        // activity's log tag plus that suffix; the createPlan branch is tested first.
        String tag = apiRespondData.getTag();
        if (tag.contains("createPlan")) {
            dismissLoading();
            if (apiRespondData.isSuccess()) {
                ApiRequest.queryUnCompletePlan(logTag);
                addRequestTag(logTag + "queryUnCompletePlan");
                showLoadingById(R.string.get_stock_taking);
            } else if (apiRespondData.getErrorCode() != null && apiRespondData.getErrorCode() == 6014) {
                joinExisting = true;
                ApiRequest.queryUnCompletePlan(logTag);
                addRequestTag(logTag + "queryUnCompletePlan");
                showLoading();
            } else {
                showToast(apiRespondData.getAllErrorMessage());

                // Error 6012 also closes the screen, passing 6012 as the result code; any other
                // error leaves the screen open after the toast.
                if (apiRespondData.getErrorCode() != null && apiRespondData.getErrorCode() == 6012) {
                    setResult(6012);
                    finish();
                }
            }
        } else if (tag.equals(logTag + "cashierJoinPlan")) {
            dismissLoading();
            if (apiRespondData.isSuccess()) {
                // Stores the returned participant as the current one, then refreshes the
                // unfinished plans the same way a successful create does.
                StockTakingManager.currentParticipant = (SyncStockTakingPlanParticipant) apiRespondData.getResult();
                ApiRequest.queryUnCompletePlan(logTag);
                addRequestTag(logTag + "queryUnCompletePlan");
                showLoadingById(R.string.get_stock_taking);
            } else {
                showToast(apiRespondData.getAllErrorMessage());
            }
        } else if (tag.contains("queryUnCompletePlan")) {
            dismissLoading();
            if (apiRespondData.isSuccess()) {
                SyncStockTakingPlan[] plans = (SyncStockTakingPlan[]) apiRespondData.getResult();
                // Only the first returned plan is examined; a null or empty array counts as a
                // failed creation.
                if (plans != null && plans.length > 0) {
                    SyncStockTakingPlan plan = plans[0];
                    // In joining mode the first unfinished plan becomes current and result code 1
                    // is returned without checking its children.
                    if (joinExisting) {
                        StockTakingManager.currentPlan = plan;
                        setResult(1);
                        finish();
                    } else {
                        // Look for the subproject this cashier has just created
                        List<SyncStockTakingPlan> subPlans = plan.getChildrenPlans();
                        if (ListUtil.isNotEmpty(subPlans)) {
                            for (SyncStockTakingPlan subPlan : subPlans) {
                                // A child matches when this cashier created it, its status is 1
                                // and its creation time formats to the same text as the time saved
                                // in createPlan; on the first match the parent plan, not the
                                // child, becomes current and its category data is loaded.
                                if (subPlan.getCreateCashierUid() == UserSession.cashierData.getLoginCashier().getUid()
                                        && subPlan.getStatus() == 1 && DateUtil2.formatDateTime(createTime).equals(DateUtil2.formatDateTime(subPlan.getCreateTime())) ) {
                                    StockTakingManager.currentPlan = plan;
                                    StockTakingManager.loadCategoryData(plan.getPlanType());
                                    setResult(RESULT_OK);
                                    finish();
                                    return;
                                }
                            }

                            // Reached when no child matched, so the screen stays open after the
                            // failure toast.
                            showToastById(R.string.create_subproject_fail);
                        } else {
                            showToastById(R.string.create_subproject_fail);
                        }
                    }
                } else {
                    showToastById(R.string.create_subproject_fail);
                }
            } else {
                showToast(apiRespondData.getAllErrorMessage());
                finish();
            }
        }
    }

    class CtgAdapter extends BaseAdapter {
        /**
         * Uses the activity's system service, so the adapter can only be built once the activity
         * has a context, as in onCreate.
         */
        private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return subprojectOptions.size();
        }

        @Override
        public Object getItem(int position) {
            return subprojectOptions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.adapter_ctg_check_ctg_confirm, parent, false);
            }
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }

            SdkCategoryOption ctg = subprojectOptions.get(position);
            // The row is rebound only when its holder shows an option that is not equal to this
            // one, so scrolling back to an unchanged row skips the count lookup.
            if (viewHolder.option == null
                    || !viewHolder.option.equals(ctg)) {
                viewHolder.bindOption(ctg);
            }

            return view;
        }

        class ViewHolder {
            @Bind(R.id.name_tv)
            TextView nameTv;
            @Bind(R.id.qty_tv)
            TextView qtyTv;

            SdkCategoryOption option;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            void bindOption(SdkCategoryOption option) {
                this.option = option;
                nameTv.setText(option.geteShopDisplayName());

                // Quantity of the category plus that of its child categories
                long uid = option.getSdkCategory().getUid();
                // A missing count is treated as zero; for example, an own count of 5 with children
                // counting 3 and none gives 8, and only the direct children listed in
                // childCategoryOptions are added.
                Long qty = StockTakingManager.aggregatedCategoryCounts.get(uid);
                if (qty == null) {
                    qty = 0L;
                }
                List<SdkCategoryOption> children = StockTakingManager.childCategoryOptions.get(uid);
                if (ListUtil.isNotEmpty(children)) {
                    for (SyncCategoryOption child : children) {
                        Long childQty = StockTakingManager.aggregatedCategoryCounts.get(child.getCategoryUid());
                        if (childQty != null) {
                            qty += childQty;
                        }
                    }
                }

                qtyTv.setText(qty + "");
            }
        }
    }

    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.project_name_tv)
    TextView projectNameTv;
    @Bind(R.id.name_ll)
    LinearLayout nameLl;
    @Bind(R.id.scope_tv)
    TextView scopeTv;
    @Bind(R.id.mdf_tv)
    TextView mdfTv;
    @Bind(R.id.scope_ll)
    LinearLayout scopeLl;
    @Bind(R.id.lv)
    ListView lv;
    @Bind(R.id.create_btn)
    StateButton createBtn;
}
