/*
 * Shows stock-taking categories with per-category counts and an overall progress line, in one of
 * six modes chosen by the "from" intent extra. onCreate sets the title for the mode and the
 * item-click handling. On first window focus, a worker thread runs computeCounts and then
 * refreshView, which fills the list on the UI thread. Tapping a category opens either a
 * child-category list or the check page. A result on request 104 returns a position into
 * childOptions, and RESULT_OK on request 98 recomputes everything. Bus refresh events of four
 * types raise a one-time warning that closes the screen with result 1.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

import app.config.CurrencyConfig;
import app.config.UserSession;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import app.repo.CheckPlanDao;
import app.repo.CashierDao;
import app.repo.ProductDao;
import app.repo.StockTakingItemRepository;
import repo.CheckCategoryDao;
import repo.CheckProductDao;

import app.stocktaking.StockTakingManager;

import log.Logger;

import com.squareup.otto.Subscribe;

import app.ui.ActivityNavigator;

public class CheckCtgActivity extends BaseActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;

    @Bind(R.id.title_tv)
    AutofitTextView titleTv;

    @Bind(R.id.right_iv)
    ImageView rightIv;

    @Bind(R.id.lv)
    ListView lv;

    @Bind(R.id.name_tv)
    TextView nameTv;

    @Bind(R.id.check_progress_tv)
    TextView checkProgressTv;

    @Bind(R.id.arrow_iv)
    ImageView arrowIv;
    /**
     * Set only after a RESULT_OK on request 98; back and the left title button return RESULT_OK
     * when this is true and RESULT_CANCELED otherwise.
     */
    private boolean dataChanged = false;
    /**
     * The list indexed by list position in modes 0, 1 and 5, so it must match what the adapter was
     * given.
     */
    private List<SdkCategoryOption> categoryOptions;
    /**
     * Keyed by category uid; written on the worker thread by computeCounts and read on the UI
     * thread afterwards by refreshView.
     */
    private HashMap<Long, Integer> categoryCounts;
    private CheckCategoryAdapter adapter;
    /**
     * Copy of the "from" extra; it picks the DAO used for counting, the list source and the title.
     */
    private int checkType = 0;
    /**
     * The list last passed to openCategoryList; the position returned with request 104 indexes
     * into it, so it must not change before that result arrives.
     */
    private List<SdkCategoryOption> childOptions;
    /**
     * Keeps the update warning to at most one dialog per activity instance.
     */
    private boolean warningShown = false;
    /**
     * Records a refresh event that arrived while the screen was inactive, so onResume can show the
     * warning then.
     */
    private boolean refreshPending = false;

    /**
     * 计算盘点品类数量
     */
    private void computeCounts() {
        // Copied so that appending the no-category entry below does not change the manager's
        // shared list.
        categoryOptions = new ArrayList<>(StockTakingManager.categoryOptions);
        // 无品类商品
        if (StockTakingManager.currentPlan.getPlanType() == 1 && checkType == 1) {
            SdkCategoryOption categoryOption = new SdkCategoryOption();
            categoryOption.setCategoryUid(0L);
            categoryOption.seteShopDisplayName(ManagerApp.getInstance().getString(R.string.null_str));
            SdkCategory sdkCategory = new SdkCategory();
            sdkCategory.setName(ManagerApp.getInstance().getString(R.string.null_str));
            categoryOption.setSdkCategory(sdkCategory);
            categoryOptions.add(categoryOption);
        }
        // Each category's count is its own count, plus each direct child's count, plus the counts
        // of every uid ProductDao lists under that child. Example: own 3, children 1 and 2, their
        // sub-uids 4 and 0, giving 10.
        categoryCounts = new HashMap<>(categoryOptions.size());

        List<SdkCategoryOption> rootChildOptions;
        for (SdkCategoryOption option : categoryOptions) {
            long categoryUid = option.getSdkCategory().getUid();
            Integer count = null;
            // Only positive uids look up children; other entries, such as the added no-category
            // entry, count their own uid alone.
            if (categoryUid > 0) {
                rootChildOptions = UserSession.appConfigHolder.getChildCategoryOptions(categoryUid, false);
            } else {
                rootChildOptions = null;
            }

            switch (checkType) {
                case 1:
                case 2:
                case 3:
                    // Modes 1–3 count through CheckProductDao. For a checkType outside 0–5, count
                    // stays null and null is stored.
                    count = CheckProductDao.getInstance().countByCategory(categoryUid);
                    if (ListUtils.isNotEmpty(rootChildOptions)) {
                        for (SdkCategoryOption option1 : rootChildOptions) {
                            count += CheckProductDao.getInstance().countByCategory(option1.getCategoryUid());

                            List<Long> childUids = ProductDao.getInstance().getChildCategoryUids(option1.getSdkCategory().getUid());
                            if (ListUtils.isNotEmpty(childUids)) {
                                for (long uid : childUids) {
                                    count += CheckProductDao.getInstance().countByCategory(uid);
                                }
                            }
                        }
                    }
                    break;

                case 0:
                case 4:
                    // Modes 0 and 4 count per category within the current plan and current
                    // participant, always passing 2 as the last argument.
                    count = CheckPlanDao.getInstance().countByCategory(categoryUid,
                            StockTakingManager.currentPlan.getUid(), StockTakingManager.currentParticipant.getUid(), 2);
                    if (ListUtils.isNotEmpty(rootChildOptions)) {
                        for (SdkCategoryOption option1 : rootChildOptions) {
                            int tmp = CheckPlanDao.getInstance().countByCategory(option1.getCategoryUid(),
                                    StockTakingManager.currentPlan.getUid(), StockTakingManager.currentParticipant.getUid(), 2);
                            count += tmp;

                            List<Long> childUids = ProductDao.getInstance().getChildCategoryUids(option1.getSdkCategory().getUid());
                            if (ListUtils.isNotEmpty(childUids)) {
                                for (long uid : childUids) {
                                    count += CheckPlanDao.getInstance().countByCategory(uid,
                                            StockTakingManager.currentPlan.getUid(), StockTakingManager.currentParticipant.getUid(), 2);
                                }
                            }
                        }
                    }
                    break;

                case 5:
                    // Mode 5 counts through CheckCategoryDao, with the same three-level summing.
                    count = CheckCategoryDao.getInstance().countByCategory(categoryUid);
                    if (ListUtils.isNotEmpty(rootChildOptions)) {
                        for (SdkCategoryOption option1 : rootChildOptions) {
                            count += CheckCategoryDao.getInstance().countByCategory(option1.getCategoryUid());

                            List<Long> childUids = ProductDao.getInstance().getChildCategoryUids(option1.getSdkCategory().getUid());
                            if (ListUtils.isNotEmpty(childUids)) {
                                for (long uid : childUids) {
                                    count += CheckCategoryDao.getInstance().countByCategory(uid);
                                }
                            }
                        }
                    }
                    break;
            }

            categoryCounts.put(categoryUid, count);
        }
    }

    /**
     * 后台数据整合
     */
    private void startLoading() {
        // The loading indicator is shown before the thread starts; refreshView dismisses it once
        // the counts are ready.
        showLoadingById(R.string.data_progressing);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 计算
                computeCounts();

                refreshView();
            }
        }).start();
    }

    private void showUpdateWarning() {
        // The flag is set before posting to the UI thread, so several events in quick succession
        // still produce only one dialog.
        if (warningShown) {
            return;
        }

        warningShown = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SimpleWarningDialogFragment dialogFragment = SimpleWarningDialogFragment.ofResource(R.string.check_update_warning);
                dialogFragment.setSingleButton(true);
                // Confirm, cancel and result all set result 1 and finish, so any way of closing
                // the dialog closes this screen with result 1.
                dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        setResult(1);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        setResult(1);
                        finish();
                    }

                    @Override
                    public void onResult(Intent data) {
                        setResult(1);
                        finish();
                    }
                });
                dialogFragment.show(CheckCtgActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 104: "defaultPosition" (default 0) indexes childOptions, which hold the list
        // that was opened.
        if (requestCode == 104) {
            if (resultCode == Activity.RESULT_OK) {
                int position = data.getIntExtra("defaultPosition", 0);
                openCheckPage(childOptions.get(position));
            }
        } else if (requestCode == 98) {
            // A RESULT_OK on request 98 marks the data as changed and recomputes the counts and
            // progress.
            if (resultCode == Activity.RESULT_OK) {
                dataChanged = true;

                startLoading();
            } else if (resultCode == 1) {
                refreshPending = false;
                setResult(1);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class reports restored state, nothing below runs: no layout, binding, bus
        // registration or listeners.
        if (restoredState) {
            return;
        }

        setContentView(R.layout.activity_check_ctg_progress);
        ButterKnife.bind(this);
        registerBus();

        // A missing extra gives mode 0.
        int from = getIntent().getIntExtra("from", 0);
        checkType = from;
        switch (from) {
            case 1:
            case 2:
            case 3:
                // Modes 1–3 title the screen with the participant's name; if no cashier matches
                // the uid, the title is left unchanged.
                long participantUid = getIntent().getLongExtra("participantUid", 0);
                ArrayList<SdkCashier> participants = CashierDao.getInstance().query("uid=?", new String[]{participantUid + ""});
                if (ListUtils.isNotEmpty(participants)) {
                    titleTv.setText(getString(R.string.title_check_history, participants.get(0).getName()));
                }
                break;
            case 0:
            case 4:
                titleTv.setText(R.string.choose_check_category);
                break;

            case 5:
                titleTv.setText(R.string.check_patch_and_adjust);
                break;
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SdkCategoryOption option;
                // Modes 0, 1 and 5 read categoryOptions and the other modes read
                // rootCategoryOptions, matching the list refreshView hands to the adapter.
                if (checkType == 0
                        || checkType == 1
                        || checkType == 5) {
                    option = categoryOptions.get(position);
                } else {
                    option = StockTakingManager.rootCategoryOptions.get(position);
                }

                long categoryUid = option.getSdkCategory().getUid();
                // 子品类
                if (categoryUid > 0) {
                    childOptions = UserSession.appConfigHolder.getChildCategoryOptions(categoryUid, false);
                } else {
                    childOptions = null;
                }

                // 计划类型为3时，显示后续所有级别的品类
                if (StockTakingManager.currentPlan.getPlanType() == 3) {
                    // For plan type 3, the direct children are replaced by every sub-level from
                    // getSubCategoryOptions before the list opens.
                    childOptions.clear();
                    childOptions.addAll(SdkCategoryOption.getSubCategoryOptions(categoryUid));

                    ActivityNavigator.openCategoryList(CheckCtgActivity.this, childOptions, checkType);
                } else if (ListUtils.isNotEmpty(childOptions)) {
                    // The tapped category goes in at index 0, so the child list shows the parent
                    // first; returned position 0 opens the parent itself.
                    childOptions.add(0, option);
                    ActivityNavigator.openCategoryList(CheckCtgActivity.this, childOptions, checkType);
                } else {
                    // A category with no children opens the check page directly.
                    openCheckPage(option);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the left title button. Returning true stops the default back handling
        // from finishing the activity a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dataChanged) {
                setResult(Activity.RESULT_OK);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }

            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        int eventType = event.getType();
        Logger.info("onRefreshEvent type = " + eventType);
        // Events that arrive while the activity is finishing are ignored.
        if (isFinishing()) {
            return;
        }

        switch (eventType) {
            // Only types 10, 11, 16 and 17 react; every other type is only logged.
            case 10:
            case 11:
            case 16:
            case 17:
                Logger.info("onRefreshEvent currentFragment = " + currentFragment);
                // While the screen is active the warning shows at once; otherwise it waits for
                // onResume.
                if (active) {
                    showUpdateWarning();
                } else {
                    refreshPending = true;
                }

                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (refreshPending) {
            // Cleared before showing the warning, so the deferred warning fires only once.
            refreshPending = false;
            showUpdateWarning();
        }
    }

    @Override
    public void onTitleLeftClick(View v) {
        if (dataChanged) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }

        finish();
    }

    @Override
    protected boolean onFirstWindowFocus() {
        // Loading starts on the first window focus rather than in onCreate, so the loading
        // indicator appears over a laid-out window.
        startLoading();

        return super.onFirstWindowFocus();
    }

    /**
     * 跳转到商品盘点界面
     */
    private void openCheckPage(SdkCategoryOption option) {
        ActivityNavigator.startCheck(this, checkType, option, StockTakingManager.currentPlan);
    }

    /**
     * 刷新盘点进度信息
     */
    public void refreshView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                // Modes 2–4 list the root categories and the other modes list categoryOptions;
                // both use the same counts map.
                if (checkType == 2
                        || checkType == 3
                        || checkType == 4) {
                    adapter = new CheckCategoryAdapter(CheckCtgActivity.this, StockTakingManager.rootCategoryOptions, categoryCounts, true, checkType);
                } else {
                    adapter = new CheckCategoryAdapter(CheckCtgActivity.this, categoryOptions, categoryCounts, true, checkType);
                }
                lv.setAdapter(adapter);

                Integer itemCount = 0;
                Long totalQty = 0L;
                String qtyName = getString(R.string.check_item_cnt_str);
                String tableName = "tempParticipantStockTaking";
                // Mode 5 uses the patch label and reads its summary from the adjust table instead
                // of the participant table.
                if (checkType == 5) {
                    qtyName = getString(R.string.check_patch);
                    tableName = "tempSummaryStockTakingAdjust";
                }

                BigDecimal[] countSummary;
                // If the counts hold a -999 entry, the totals come from that entry and its summary
                // alone instead of a sum over the listed categories.
                if (categoryCounts.containsKey(-999L)) {
                    itemCount = categoryCounts.get(-999L);
                    totalQty = StockTakingManager.aggregatedCategoryCounts.get(-999L);
                    countSummary = StockTakingItemRepository.getInstance().getCountSummary(tableName, -999L);
                } else {
                    List<Long> catList = new ArrayList<>();
                    for (SdkCategoryOption option : adapter.getCategoryOptions()) {
                        long categoryUid = option.getSdkCategory().getUid();
                        // Every sub-category uid is collected so the summary query covers the
                        // whole tree under each listed category.
                        Long[] subCtgUids = SdkCategoryOption.getSubCtgUids(categoryUid);
                        catList.addAll(Arrays.asList(subCtgUids));
                        // The pair holds the item count at index 0 and the quantity at index 1,
                        // and both are added to the totals.
                        Long[] countPair = StockTakingManager.getCategoryCountPair(categoryCounts, categoryUid);
                        itemCount += countPair[0].intValue();
                        totalQty += countPair[1];
                    }
                    countSummary = StockTakingItemRepository.getInstance().getCountSummary(
                            tableName, catList.toArray(new Long[catList.size()]));
                }
                // The second summary value is shown only when this session flag is enabled;
                // otherwise it is masked with asterisks.
                boolean showRealStockFlag = UserSession.isEnabled(1369619075620456481L);

                String progress = getString(R.string.check_progress_info, itemCount,
                        totalQty,
                        countSummary[0],
                        showRealStockFlag ? countSummary[1] : "***",
                        qtyName, qtyName);
                checkProgressTv.setText(Html.fromHtml(progress));
                nameTv.setText(R.string.check_progress_sum_str);
                // The summary row is not a link to anything, so its arrow is hidden while keeping
                // its layout space.
                arrowIv.setVisibility(View.INVISIBLE);
            }
        });
    }
}
