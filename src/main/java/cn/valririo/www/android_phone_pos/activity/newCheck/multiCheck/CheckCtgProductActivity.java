/*
 * Lists the products of one category, plus its child categories in some plan types, during a
 * stock-taking plan, split into a checked and a not-checked tab with counts. The "from" intent
 * extra picks the data store behind each tab: the check-plan tables for 0 and 4, CheckProductDao
 * for 1 and 3, the taking-item repository for 2 and 6, and CheckCategoryDao for 5. On first window
 * focus the counts are computed on a worker thread and the checked tab is opened. For mode 2 the
 * repository is first cleared and refilled page by page from the server, with replies arriving
 * through the event bus. Saving a product check refreshes counts and the visible tab and makes
 * leaving report RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncStockTakingItem;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;

import java.util.ArrayList;
import java.util.List;

import api.ApiRequest;

import me.grantland.widget.AutofitTextView;

import app.repo.CursorUtils;
import app.repo.CheckPlanDao;
import app.repo.ProductDao;
import repo.CheckProductDao;
import repo.CheckCategoryDao;
import app.repo.StockTakingItemRepository;

import app.stocktaking.StockTakingManager;

import log.Logger;

import com.squareup.otto.Subscribe;

import app.checkout.SellingManager;

import app.ui.ActivityNavigator;

public class CheckCtgProductActivity extends BaseActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.has_checked_tv)
    TextView hasCheckedTv;
    @Bind(R.id.has_not_checked_tv)
    TextView hasNotCheckedTv;
    @Bind(R.id.product_ls)
    ListView productLs;
    @Bind(R.id.status_ll)
    LinearLayout statusLl;
    @Bind(R.id.status_dv)
    View statusDv;

    /**
     * Plan from the "plan" extra; its uid scopes the check-table queries and the server summary
     * requests.
     */
    private SyncStockTakingPlan plan;
    /**
     * Set once a product check is saved; decides whether leaving returns RESULT_OK or
     * RESULT_CANCELED.
     */
    private boolean dataChanged = false;
    /**
     * Entry mode from the "from" extra, defaulting to 0; it selects the data source, the count
     * method and what a row click does.
     */
    private int from = 0;
    private StockTakingItemRepository stockTakingItemRepository = StockTakingItemRepository.getInstance();
    private CheckPlanDao checkPlanDao = CheckPlanDao.getInstance();
    private CheckProductDao checkProductDao = CheckProductDao.getInstance();
    private CheckCategoryDao checkCategoryDao = CheckCategoryDao.getInstance();
    /**
     * The adapter and cursor are replaced on every tab click; clearList closes the previous cursor
     * first and again on destroy.
     */
    private ProductCheckCursorAdapter adapter;
    private Cursor cursor;
    /**
     * Selected category uid at index 0, followed by child category uids when they are included;
     * the counting and cursor queries iterate over it.
     */
    private List<Long> allItems = new ArrayList<>();
    private long pendingCount = 0;
    private SdkCategoryOption sdkCategoryOption;
    private long categoryUid;

    /**
     * Guards against stacking warning dialogs; it is never reset because every dialog callback
     * finishes the activity.
     */
    private boolean dialogShowing = false;
    /**
     * Set when a refresh event arrives while the screen is inactive, so onResume can show the
     * warning once it is visible.
     */
    private boolean pendingRefresh = false;

    /**
     * Requests one page of up to 500 summary items for the plan, limited to the selected category
     * alone, starting at takingOffset. The reply reaches onHttpRespond, which recognises it by the
     * "summaryTakingDataAsTakingItems" part of its tag.
     */
    private void loadSummaryPage(long planUid) {
        List<Long> ctgUids = new ArrayList<>(1);
        ctgUids.add(categoryUid);
        ApiRequest.summaryTakingDataAsTakingItems(logTag, planUid, takingOffset, 500, ctgUids);
        addRequestTag(logTag + "summaryTakingDataAsTakingItems");
        showLoading();
    }

    /**
     * The adapter is detached before the cursor closes so the list stops reading from it; nulling
     * the field makes a second call do nothing.
     */
    private void clearList() {
        productLs.setAdapter(null);

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
    }

    /**
     * Counting runs on a new thread because it issues one database query per category; the loading
     * indicator and label updates are posted to the UI thread. Total is the sum of product counts
     * over allItems, checked depends on the mode, and not-checked is the difference: categories
     * with 40 and 10 products and 12 checked give 50 total and 38 not checked.
     */
    private void loadCheckCounts() {
        new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        showLoadingById(R.string.data_progressing);
                    }
                });
                totalCount = 0;
                for (long uid : allItems) {
                    totalCount += ProductDao.getInstance().countByCategory(uid);
                }

                if (from == 0 || from == 4) {
                    checkedCount = 0;
                    for (long uid : allItems) {
                        // In modes 0 and 4 a product_check row counts when its syncUid is the
                        // category uid and it belongs to this plan and the current participant.
                        checkedCount += CursorUtils.count("product_check", "syncUid=? AND planUid=? AND participantUid=? ", new String[]{uid + "", plan.getUid() + "", StockTakingManager.currentParticipant.getUid() + ""});
                    }
                } else if (from == 1 || from == 3) {
                    checkedCount = 0;
                    for (long uid : allItems) {
                        checkedCount += checkProductDao.countChecked(uid);
                    }
                } else if (from == 2) {
                    // In mode 2 the whole repository is counted, since onFirstWindowFocus cleared
                    // it and refilled it only with the selected category's summary pages.
                    checkedCount = stockTakingItemRepository.countByStatus(2);
                } else if (from == 6) {
                    // Mode 6 does not refill the repository here, so status-2 items are counted
                    // only within this screen's categories.
                    checkedCount = stockTakingItemRepository.countByStatusInCategories(2, categoryUids);
                }

                notCheckedCount = totalCount - checkedCount;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hasCheckedTv.setText(getString(R.string.title_has_checked, checkedCount));
                        hasNotCheckedTv.setText(getString(R.string.title_has_not_checked, notCheckedCount));
                        dismissLoading();
                    }
                });
            }
        }).start();
    }

    /**
     * The dialog is posted to the UI thread so this can be called from any thread. Whatever the
     * user does, cancel, dismiss or confirm, the screen finishes with result code 1 rather than
     * RESULT_OK or RESULT_CANCELED.
     */
    private void showCheckUpdateDialog() {
        if (dialogShowing) {
            return;
        }

        dialogShowing = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SimpleWarningDialogFragment warningDialogFragment = SimpleWarningDialogFragment.ofResource(R.string.check_update_warning);
                warningDialogFragment.setSingleButton(true);
                warningDialogFragment.setDialogCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onCancel() {
                        setResult(1);
                        finish();
                    }

                    @Override
                    public void onDismiss() {
                        setResult(1);
                        finish();
                    }

                    @Override
                    public void onConfirm(Intent data) {
                        setResult(1);
                        finish();
                    }
                });
                warningDialogFragment.showDialog(CheckCtgProductActivity.this);
            }
        });
    }

    /**
     * Row offset of the next summary page; starts at 0 and grows by 500 after each full page.
     */
    private int takingOffset;
    private long totalCount;
    private long checkedCount;
    private long notCheckedCount;
    /**
     * The same uids as allItems in a primitive array, in the form the repository methods take.
     */
    private long[] categoryUids;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            Product product = (Product)(data.getSerializableExtra("product"));
            checkPlanDao.saveCheckedProduct(product, plan.getUid(), StockTakingManager.currentParticipant.getUid());
            loadCheckCounts();
            if (hasCheckedTv.isSelected()) {
                hasCheckedTv.performClick();
            } else {
                hasNotCheckedTv.performClick();
            }
            dataChanged = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_ctg_products);
        ButterKnife.bind(this);
        registerBus();

        // The "plan" and "ctgOption" extras are dereferenced below without checks, so callers must
        // supply both; "from" defaults to 0.
        from = getIntent().getIntExtra("from", 0);
        plan = (SyncStockTakingPlan)getIntent().getSerializableExtra("plan");
        sdkCategoryOption = (SdkCategoryOption)getIntent().getSerializableExtra("ctgOption");

        // Prefers the shop display name and falls back to the category's own name when it is null
        // or empty.
        String title = sdkCategoryOption.geteShopDisplayName();
        if (StringUtil.isNullOrEmpty(title)) {
            title = sdkCategoryOption.getSdkCategory().getName();
        }
        titleTv.setText(title);

        categoryUid = sdkCategoryOption.getSdkCategory().getUid();
        // Inserted at index 0 so the selected category comes first, ahead of any children added
        // below.
        allItems.add(0, categoryUid);

        // Sub-categories are included for child categories, except for plan types 2 and 3
        if (sdkCategoryOption.getSdkCategory().getParentUid() != 0L && plan.getPlanType() != 2 && plan.getPlanType() != 3) {
            allItems.addAll(ProductDao.getInstance().getChildCategoryUids(categoryUid));
        }

        categoryUids = new long[allItems.size()];
        for (int i=0; i<allItems.size(); i++) {
            categoryUids[i] = allItems.get(i);
        }

        productLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // In these modes a row opens the batch list only when its view carries a batch
                // number tag; other rows ignore the click. Mode 5 opens it with type 2, the rest
                // with type 0.
                if (from == 1 || from == 2 || from == 3 || from == 5 || from == 6) {
                    int type = from == 5 ? 2 : 0;
                    if (StringUtil.isNotNullOrEmpty((String) view.getTag(R.id.batch_no))) {
                        ActivityNavigator.openBatchProducts(CheckCtgProductActivity.this, id, type);
                    }
                } else {
                    // In modes 0 and 4 the row id is a check-table id on the checked tab and a
                    // product uid on the not-checked tab, matching the cursor each tab loads. If
                    // the lookup finds nothing the click is ignored.
                    Product product;
                    if (hasCheckedTv.isSelected()) {
                        List<SdkProductCK> sdkProductCKS = checkPlanDao.query("id=?", new String[]{id + ""});
                        if (!ListUtils.isNotEmpty(sdkProductCKS)) {
                            return;
                        }
                        product = sdkProductCKS.get(0).convertToProduct();
                    } else {
                        List<SdkProduct> sdkProducts = ProductDao.getInstance().queryProducts("uid=?", new String[]{id + ""});
                        if (!ListUtils.isNotEmpty(sdkProducts)) {
                            return;
                        }
                        product = new Product(sdkProducts.get(0), null);
                    }

                    // In selling mode 3 a case product opens the case check screen instead of the
                    // single product check.
                    if (SellingManager.isMode(3) && product.getSdkProduct().getIsCaseProduct() == 1) {
                        ActivityNavigator.openCaseProductCheck(CheckCtgProductActivity.this, product);
                    } else {
                        openProductDetail(product, position);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The cursor is closed before the base class tears the activity down.
        clearList();
        super.onDestroy();
    }

    @Subscribe
    public void onHttpRespond(final ApiRespondData respond) {
        if (respond.getTag().contains("summaryTakingDataAsTakingItems")) {
            if (respond.isSuccess()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final SyncStockTakingItem[] items = (SyncStockTakingItem[])respond.getResult();
                        StockTakingItemRepository.getInstance().saveItems(items);

                        final int length = items.length;
                        System.gc();

                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (length == 500) {
                                    takingOffset += 500;
                                    loadSummaryPage(plan.getUid());
                                } else {
                                    dismissLoading();
                                    loadCheckCounts();
                                    hasCheckedTv.performClick();
                                }
                            }
                        });
                    }
                }).start();
            } else {
                // On failure loading stops and the server's messages are shown; takingOffset is
                // left unchanged.
                dismissLoading();
                showToast(respond.getAllErrorMessage());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
        int type = event.getType();
        Logger.debug("onRefreshEvent type = " + type);
        // A closing screen ignores further events.
        if (isFinishing()) {
            return;
        }
        if (type == 10 || type == 11 || type == 16 || type == 17) {
            Logger.debug("onRefreshEvent currentFragment = " + currentFragment);
            if (active) {
                showCheckUpdateDialog();
            } else {
                pendingRefresh = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (pendingRefresh) {
            pendingRefresh = false;
            showCheckUpdateDialog();
        }
    }

    @Override
    public void onTitleLeftClick(View view) {
        if (dataChanged) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    @OnClick({R.id.has_checked_tv, R.id.has_not_checked_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.has_checked_tv:
                hasNotCheckedTv.setSelected(false);
                hasCheckedTv.setSelected(true);
                clearList();
                // Turns on the adapter's batch arrow mode except in modes 0 and 4, where the rows
                // come from the check-plan table.
                boolean checkedSrc = true;

                if (from == 0 || from == 4) {
                    // Builds a quoted list such as '12','15' from uids 12 and 15, dropping the
                    // trailing comma; allItems always holds at least the selected category.
                    StringBuilder strb = new StringBuilder(64);
                    for (long uid : allItems) {
                        strb.append("'").append(uid).append("',");
                    }
                    if (strb.length() > 0) {
                        strb.deleteCharAt(strb.length()-1);
                    }

                    cursor = checkPlanDao.queryCheckCursor("syncUid IN  (" + strb + ") AND planUid=? AND participantUid=?", new String[]{plan.getUid() + "", StockTakingManager.currentParticipant.getUid() + ""});
                    checkedSrc = false;
                } else if (from == 1 || from == 3) {
                    cursor = checkProductDao.queryCheckedCursor(allItems);
                } else if (from == 2 || from == 6) {
                    // Modes 2 and 6 show status-2 taking items limited to this screen's
                    // categories.
                    cursor = stockTakingItemRepository.queryCursor(2, 0, categoryUids);
                } else if (from == 5) {
                    cursor = checkCategoryDao.queryCheckedCursor(allItems);
                }

                adapter = new ProductCheckCursorAdapter(this, cursor, false);
                adapter.setBatchArrowMode(checkedSrc);
                // Mode 5 rows use the adapter's display mode 1.
                if (from == 5) {
                    adapter.setDisplayMode(1);
                }
                productLs.setAdapter(adapter);
                break;
            case R.id.has_not_checked_tv:
                hasCheckedTv.setSelected(false);
                hasNotCheckedTv.setSelected(true);
                clearList();

                // Each branch loads the products of allItems that have no check yet, read from the
                // same store as the checked tab.
                if (from == 0 || from == 4) {
                    cursor = checkPlanDao.queryUncheckedCursor(allItems, plan.getUid(), StockTakingManager.currentParticipant.getUid());
                } else if (from == 1 || from == 3) {
                    cursor = checkProductDao.queryUncheckedCursor(allItems);
                } else if (from == 2 || from == 6) {
                    cursor = stockTakingItemRepository.queryUncheckedCursor(allItems, false);
                }

                adapter = new ProductCheckCursorAdapter(this, cursor, false);
                productLs.setAdapter(adapter);
                break;
        }
    }

    @Override
    protected boolean onFirstWindowFocus() {
        if (from == 5) {
            statusLl.setVisibility(View.GONE);
            statusDv.setVisibility(View.GONE);
        }
        if (from == 0 || from == 1 || from == 3 || from == 4 || from == 6) {
            loadCheckCounts();
        }
        if (from == 1 || from == 0 || from == 3 || from == 4 || from == 5 || from == 6) {
            hasCheckedTv.performClick();
        } else if (from == 2) {
            stockTakingItemRepository.clear();
            loadSummaryPage(plan.getUid());
            showLoading();
        }
        return super.onFirstWindowFocus();
    }

    /**
     * Opens the single product check, passing the clicked position and the entry mode along with
     * the product.
     */
    private void openProductDetail(Product product, int clickPosition) {
        ActivityNavigator.openProductCheck(this, product, clickPosition, from);
    }
}
