/*
 * A screen where the user names a new stock-taking plan and moves to the next step. onCreate reads
 * planType and an optional PLAN_NAME from the intent, sets the title and a default name, and for
 * -9991 shows a start-time picker. onViewClicked then does one of four things: returns the edited
 * name when PLAN_NAME was given, creates the plan on the server for types 1 and 2, builds a
 * category-scoped plan locally for -9994, or opens a creation screen for the type. Server replies
 * arrive on the event bus in onHttpRespond, and child-screen results return through
 * onActivityResult and are passed back to this screen's caller.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck.CtgCheckCreateConfirmActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

import api.ApiRequest;
import app.config.UserSession;
import app.repo.ProductDao;
import app.stocktaking.StockTakingManager;
import app.ui.ActivityNavigator;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import me.grantland.widget.AutofitTextView;

public class ProjectCreateActivity extends BaseActivity {

    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_tv)
    TextView rightTv;
    @Bind(R.id.name_et)
    EditText nameEt;
    @Bind(R.id.next_btn)
    Button nextBtn;
    @Bind(R.id.start_time_str_tv)
    TextView startTimeStrTv;
    @Bind(R.id.start_time_tv)
    TextView startTimeTv;

    /**
     * Plan built locally for types 1 and 2 and handed to ApiRequest.createPlan.
     */
    private SyncStockTakingPlan createdPlan;

    /**
     * Defaults to 1 both here and when the intent is read, so a missing extra behaves as type 1.
     */
    private int planType = 1;
    /**
     * Name supplied by the caller. When it is non-empty, the screen only edits and returns this
     * name and never creates a plan.
     */
    private String planName;
    /**
     * Full DateUtil2 date-time string. It is set only for planType -9991 and passed to the
     * store-area screen; for other types it stays null.
     */
    private String startTime = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_create);
        ButterKnife.bind(this);
        registerBus();

        // Types other than those listed keep the layout's default title and button text.
        planType = getIntent().getIntExtra("planType", 1);
        if (planType == 1) {
            titleTv.setText(R.string.store_check);
        } else if (planType == 2) {
            titleTv.setText(R.string.group_check);
        } else if (planType == 3) {
            titleTv.setText(R.string.sub_check);
        } else if (planType == -9999) {
            titleTv.setText(R.string.wk_ctg_check);
        } else if (planType == -9998) {
            titleTv.setText(R.string.brand_check);
        } else if (planType == -9995) {
            titleTv.setText(R.string.wk_tag_check);
        } else if (planType == -9994) {
            titleTv.setText(R.string.wk_self_select_check);
            nextBtn.setText(R.string.check_start);
        } else if (planType == -9993) {
            titleTv.setText(R.string.wk_rfid_check);
            nextBtn.setText(R.string.check_start);
        } else if (planType == -9997) {
            titleTv.setText(R.string.wk_store_area_check);
        } else if (planType == -9991) {
            titleTv.setText(R.string.wk_stall_check);
        }

        // A supplied name is prefilled and selected. Otherwise a default name is built from a
        // per-type format string and the cashier name, and an unlisted type leaves the field empty
        // before selectAll.
        planName = getIntent().getStringExtra("PLAN_NAME");
        if (!TextUtils.isEmpty(planName)) {
            nameEt.setText(planName);
            nameEt.selectAll();
        } else {
            String cashierName = UserSession.getCashierName();
            if (planType == 1) {
                nameEt.setText(getString(R.string.default_project_name_store, cashierName));
            } else if (planType == 2) {
                nameEt.setText(getString(R.string.default_project_name_group, cashierName));
            } else if (planType == 3) {
                nameEt.setText(getString(R.string.default_project_name_sub, cashierName));
            } else if (planType == -9999) {
                nameEt.setText(getString(R.string.default_project_name_ctg, cashierName));
            } else if (planType == -9998) {
                nameEt.setText(getString(R.string.default_project_name_brand, cashierName));
            } else if (planType == -9995) {
                nameEt.setText(getString(R.string.default_project_name_tag, cashierName));
            } else if (planType == -9994) {
                nameEt.setText(getString(R.string.default_project_name_ss, cashierName));
            } else if (planType == -9993) {
                nameEt.setText(getString(R.string.default_project_name_rfid, cashierName));
            } else if (planType == -9997) {
                nameEt.setText(getString(R.string.default_project_name_store_area, cashierName));
            } else if (planType == -9991) {
                nameEt.setText(getString(R.string.default_project_name_stall, cashierName));
            }
            nameEt.selectAll();
        }
        // Posting defers the keyboard request until the view's message queue runs it, after
        // onCreate has returned and the field is attached.
        nameEt.post(new Runnable() {
            @Override
            public void run() {
                ClickUtil.showKeyboard(nameEt);
            }
        });

        // Stall checks let the user pick a start time
        if (planType == -9991) {
            startTime = DateUtil2.getDateTimeStr();
            // Only the first 16 characters are shown. The full string stays in startTime for the
            // picker and the next screen, and the substring requires that string to be at least 16
            // characters long.
            startTimeTv.setText(startTime.substring(0, 16));
            startTimeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens at the current startTime. The chosen Calendar is read back
                    // in onActivityResult.
                    ActivityNavigator.startDateTimeSelect(ProjectCreateActivity.this, getString(R.string.start_timer), DateUtil2.parseDate(startTime, DateUtil2.DATE_TIME_PATTERN));
                }
            });
            startTimeStrTv.setVisibility(View.VISIBLE);
            startTimeTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These are results from the follow-up creation screens. RESULT_OK hands this screen's
        // original intent back to its caller and closes, and 6012 is forwarded unchanged. Any
        // other result code leaves this screen open.
        if (requestCode == 187 || requestCode == 308
                || requestCode == 262
                || requestCode == 282 || requestCode == 260 || requestCode == 360) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, getIntent());
                finish();
            } else if (resultCode == 6012) {
                // 切换盘点
                setResult(6012);
                finish();
            }
        } else if (requestCode == 160) {
            // Start time picked
            if (resultCode == RESULT_OK) {
                // data is read only on RESULT_OK. A null calendar extra leaves the previous start
                // time in place.
                Calendar calendar = (Calendar) data.getSerializableExtra("calendar");
                if (calendar != null) {
                    startTime = DateUtil2.format(calendar.getTime(), DateUtil2.DATE_TIME_PATTERN);
                    startTimeTv.setText(startTime.substring(0, 16));
                }
            }
        } else {
            // Request codes not handled here fall through to BaseActivity.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before pausing so it does not stay shown once this screen loses
        // focus.
        ClickUtil.hideKeyboard(nameEt);

        super.onPause();
    }

    @OnClick(R.id.next_btn)
    public void onViewClicked() {
        // Rapid repeat taps are ignored so the same plan is not created, or the next screen
        // opened, twice.
        if (ClickUtil.isFastClick()) {
            return;
        }

        // An empty field only shows input_first. Whitespace-only text has a non-zero length and
        // passes this check.
        if (nameEt.length() > 0) {
            // In rename mode the edited text goes back under the same PLAN_NAME key, and no plan
            // is created.
            if (!TextUtils.isEmpty(planName)) {
                Intent successIntent = new Intent();
                successIntent.putExtra("PLAN_NAME", nameEt.getText().toString());
                setResult(RESULT_OK, successIntent);
                finish();
            } else {
                if (planType == 1 || planType == 2) {
                    // Types 1 and 2 create the plan immediately with a fresh uid and no scopes,
                    // then post it. The reply comes back to the createPlan branch of onHttpRespond
                    // through the registered tag, and the loading dialog stays up until then.
                    createdPlan = StockTakingManager.createPlanNow(NumberUtil2.nextUid(), nameEt.getText().toString(), planType, null);
                    ApiRequest.createPlan(logTag, createdPlan);
                    addRequestTag(logTag + "createPlan");
                    showLoading();
                } else if (planType == 3) {


                    // Types 3 and -9999 share the category creation screen and differ only in the
                    // type argument.
                    ActivityNavigator.startCategoryCheckCreate(this, 3, nameEt.getText().toString());
                } else if (planType == -9999) {
                    ActivityNavigator.startCategoryCheckCreate(ProjectCreateActivity.this, -9999, nameEt.getText().toString());
                } else if (planType == -9998) {
                    ActivityNavigator.startBrandCheckCreate(ProjectCreateActivity.this, nameEt.getText().toString());
                } else if (planType == -9995) {
                    ActivityNavigator.startTagCheckCreate(ProjectCreateActivity.this, nameEt.getText().toString());
                } else if (planType == -9994) {
                    // -9994 opens no selection screen; every selectable category becomes part of
                    // the plan.
                    confirmCategoryScopes(planType);
                } else if (planType == -9997 || planType == -9991) {
                    // -9997 and -9991 share the store-area screen, and startTime is non-null only
                    // for -9991.
                    ActivityNavigator.startStoreAreaCheckCreate(this, nameEt.getText().toString(), planType, startTime);
                } else if (planType == -9993) {
                    ActivityNavigator.startRfidCheckCreate(ProjectCreateActivity.this, nameEt.getText().toString());
                }
            }
        } else {
            showToastById(R.string.input_first);
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        // Only responses whose tag starts with this screen's logTag and matches a registered request
        // are handled. All other bus events are ignored.
        if (tag.equals(logTag + "createPlan")) {
            dismissLoading();
            // On success the new plan is fetched back through queryUnCompletePlan instead of using
            // createdPlan, and the loading message switches to get_stock_taking.
            if (apiRespondData.isSuccess()) {
                // 查询盘点
                ApiRequest.queryUnCompletePlan(logTag);
                addRequestTag(logTag + "queryUnCompletePlan");
                showLoadingById(R.string.get_stock_taking);
            } else {
                showToast(apiRespondData.getAllErrorMessage());
                // After the error toast, 6014 still queries the open plan and 6022 is passed back
                // to the caller. Any other code, or a null code, keeps the screen open.
                Integer errorCode = apiRespondData.getErrorCode();
                if (errorCode != null) {
                    if (errorCode == 6014) {
                        ApiRequest.queryUnCompletePlan(logTag);
                        addRequestTag(logTag + "queryUnCompletePlan");
                        showLoading();
                    } else if (errorCode == 6022) {
                        setResult(6022);
                        finish();
                    }
                }
            }
        } else if (tag.equals(logTag + "cashierJoinPlan")) {
            dismissLoading();
            if (apiRespondData.isSuccess()) {
                // The joined participant is stored on StockTakingManager before the plan is
                // queried.
                StockTakingManager.currentParticipant = (SyncStockTakingPlanParticipant) apiRespondData.getResult();

                // 查询盘点
                ApiRequest.queryUnCompletePlan(logTag);
                addRequestTag(logTag + "queryUnCompletePlan");
                showLoadingById(R.string.get_stock_taking);
            } else {
                showToast(apiRespondData.getAllErrorMessage());
            }
        } else if (tag.equals(logTag + "queryUnCompletePlan")) {
            dismissLoading();
            if (apiRespondData.isSuccess()) {
                SyncStockTakingPlan[] syncStockTakingPlans = (SyncStockTakingPlan[]) apiRespondData.getResult();

                // The first returned plan becomes the current plan, and its category data is
                // loaded for its own planType before RESULT_OK is returned. An empty or null array
                // keeps the screen open with check_created_fail. A failed request, handled below,
                // closes the screen without setting a result.
                if (syncStockTakingPlans != null && syncStockTakingPlans.length > 0) {
                    StockTakingManager.currentPlan = syncStockTakingPlans[0];
                    StockTakingManager.loadCategoryData(StockTakingManager.currentPlan.getPlanType());

                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToastById(R.string.check_created_fail);
                }
            } else {
                showToast(apiRespondData.getAllErrorMessage());
                finish();
            }
        }
    }

    /**
     * Creates the plan locally with the given scopes, and no ApiRequest is made here. setResult
     * and finish are posted with runOnUiThread so they run on the main thread, whichever thread
     * delivers the stock callback.
     */
    private void savePlanAndFinish(final long uid, final List<SyncStockTakingPlanScope> scopes, final int planType) {
        StockTakingManager.createPlanNow(uid, nameEt.getText().toString(), planType, scopes);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Loads category data for planType, then makes one scope per selectable category. Every scope
     * carries the same new uid, scope type 1 and the category uid as entity key. For example,
     * three selectable categories give three scopes, and their three uids go to
     * getCtgCheckProductUids. With no selectable categories the method shows ctg_has_no_product
     * and stops. Otherwise it requests stocks for those products, and the callback saves the plan
     * through savePlanAndFinish.
     */
    private void confirmCategoryScopes(final int planType) {
        final long uid = NumberUtil2.nextUid();
        StockTakingManager.loadCategoryData(planType);
        List<SdkCategoryOption> selectableCategoryOptions = StockTakingManager.getSelectableCategoryOptions();
        final List<SyncStockTakingPlanScope> scopes = new ArrayList<>(selectableCategoryOptions.size());
        List<Long> selectedCategoryUids = new ArrayList<>(selectableCategoryOptions.size());
        for (SdkCategoryOption sdkCategoryOption : selectableCategoryOptions) {
            SdkCategory sdkCategory = sdkCategoryOption.getSdkCategory();

            SyncStockTakingPlanScope scope = new SyncStockTakingPlanScope();
            scope.setStockTakingPlanUid(uid);
            scope.setScopeType(1);
            scope.setEntityKey(sdkCategory.getUid());
            scopes.add(scope);
            selectedCategoryUids.add(sdkCategory.getUid());
        }

        // selectedCategoryUids and scopes are filled together, so checking one list covers both.
        if (ListUtil.isEmpty(selectedCategoryUids)) {
            showToastById(R.string.ctg_has_no_product);
            return;
        }

        CtgCheckCreateConfirmActivity.Companion.requestProductStocks(this, uid, ProductDao.getInstance().getCtgCheckProductUids(selectedCategoryUids), new Function1<Long, Unit>() {
            @Override
            public Unit invoke(Long aLong) {
                savePlanAndFinish(uid, scopes, planType);
                // Function1 needs a Unit return value, and null is returned; the Long argument is
                // not used.
                return null;
            }
        });
    }
}
