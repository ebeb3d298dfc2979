/*
 * Shows one summary list of the current stock-taking plan, such as matched, surplus, shortage,
 * missing or added products, chosen by the "summaryType" intent extra. onCreate reads the plan
 * type from StockTakingManager, derives a scope array from it and calls refresh, which maps the
 * summary type to a query code and loadAdapter or loadLackProducts, which pick a query by plan
 * type. A full refresh closes the old cursor and sets a new adapter. An in-place refresh swaps the
 * new cursor into the adapter that is already on the list. The surplus and shortage lists get a
 * sort toggle, and the shortage and missing lists get a popup menu.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import app.ui.ActivityNavigator;
import app.config.UserSession;
import app.stocktaking.StockTakingManager;
import repo.AddProductManager;
import app.repo.CheckPlanDao;
import app.repo.ProductDao;
import app.repo.StockTakingItemRepository;

import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.BaseCheckActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class CtgCheckSummaryProductActivity extends BaseCheckActivity {

    @Bind(R.id.left_iv)
    ImageView leftIv;

    @Bind(R.id.title_tv)
    AutofitTextView titleTv;

    @Bind(R.id.right_iv)
    ImageView rightIv;

    @Bind(R.id.lv)
    ListView lv;

    @Bind(R.id.sort_title_ll)
    LinearLayout sort_title_ll;

    @Bind(R.id.sort_ll)
    LinearLayout sort_ll;

    @Bind(R.id.sort_tv)
    TextView sort_tv;

    @Bind(R.id.sort_iv)
    AppCompatImageView sort_iv;

    @Bind(R.id.sort_title_dv)
    View sort_title_dv;

    /**
     * Cursor currently shown by the list. It is owned here and closed either by clearCursor or
     * when a swap replaces it.
     */
    private Cursor cursor;
    private CursorAdapter cursorAdapter;
    /**
     * Cycles through 0, 1 and 2. It is passed to every summary query and mirrored as the level of
     * the sort icon.
     */
    private int sortMode = 0;
    // 盘点方案
    private int planType;
    /**
     * Taken from the intent, defaulting to 0. It selects the branch in refresh; values other than
     * 0–4, 990 and 991 load nothing.
     */
    private int summaryType;
    private PopupWindow popupWindow;
    /**
     * Despite its name, this holds whatever scope values the plan type needs: scope keys, category
     * uids, a single area rule uid, or {-1}.
     */
    private long[] productUids;

    private StockTakingItemRepository planManager = StockTakingItemRepository.getInstance();
    private AddProductManager addProductManager = AddProductManager.getInstance();
    // 查询对象
    private CheckPlanDao summaryQueryManager = CheckPlanDao.getInstance();
    // 是否隐藏零库存商品
    private boolean hideZeroStock = false;

    /**
     * The layout must be set before ButterKnife.bind, and StockTakingManager.currentPlan must
     * already be set, since its type and uid are read here and in every query.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_summary_list);
        ButterKnife.bind(this);

        UserSession.hasAuth(1369619075620456481L);

        summaryType = getIntent().getIntExtra("summaryType", 0);
        planType = StockTakingManager.currentPlan.getPlanType();

        // The array built here is what loadAdapter and the added-products query receive. The area
        // branch stores one element, which loadAdapter later reads as productUids[0].
        if (planType == -9998) {
            productUids = StockTakingManager.getScopeKeys();
        } else if (planType == -9995) {
            productUids = StockTakingManager.getScopeKeys();
        } else if (planType == -9999) {
            productUids = StockTakingManager.getCategoryUidArray(false);
        } else if (planType == -9997 || planType == -9991) {
            productUids = new long[]{StockTakingManager.areaRule.getUid()};
        } else if (planType == -9989) {
            productUids = new long[]{-1};
        } else {
            productUids = StockTakingManager.getCategoryUidArray(true);
        }

        // Only the surplus (1) and shortage (2) lists get the sort header, each with its own
        // label. All other types hide both the header and its divider.
        if (summaryType == 1 || summaryType == 2) {
            sort_title_ll.setVisibility(View.VISIBLE);
            sort_title_dv.setVisibility(View.VISIBLE);

            if (summaryType == 1) {
                sort_tv.setText("\u76d8\u76c8\u91d1\u989d");
            } else {
                sort_tv.setText("\u76d8\u4e8f\u91d1\u989d");
            }

            sort_ll.setOnClickListener(view -> onSortClick(view));
        } else {
            sort_title_ll.setVisibility(View.GONE);
            sort_title_dv.setVisibility(View.GONE);
        }

        // The id argument is the row id the cursor adapter reports for the clicked row. It is used
        // as a product uid in the batch and detail branches.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long uid) {
                // Once plan data is loaded, a tap moves the shared cursor to the row, reads its
                // product uid and selects that product for checking. No other branch runs after
                // this.
                if (StockTakingManager.dataLoaded) {
                    if (cursor.moveToPosition(position)) {
                        checkMode = 1;
                        long productUID = cursor.getLong(cursor.getColumnIndex("product.uid"));
                        SdkProduct sdkProduct = ProductDao.getInstance().findProductByUid(productUID);
                        if (sdkProduct != null) {
                            selectProduct(sdkProduct, true);
                        }
                    }
                    return;
                }

                // Rows tagged with a non-empty batch number open the batch list for that row
                // instead.
                if (StringUtil.isNotEmpty((String) view.getTag(R.id.batch_no))) {
                    ActivityNavigator.openBatchProducts(CtgCheckSummaryProductActivity.this, uid, 1);
                    return;
                }

                // For plan type -9993, only the shortage (2) and missing (3) lists open product
                // details. Shortage reads the product from the plan's CK rows matched on
                // participant and uid. Missing builds a Product from the product record with
                // BigDecimal.ZERO.
                if (planType == -9993) {
                    if (summaryType != 2 && summaryType != 3) {
                        return;
                    }
                    Product product = null;
                    if (summaryType == 2) {
                        List<SdkProductCK> sdkProductCKS = summaryQueryManager.queryProducts("participantUid=? AND uid=?", new String[]{"-9993", "" + uid});
                        if (sdkProductCKS.size() > 0) {
                            product = sdkProductCKS.get(0).convertToProduct();
                        }
                    } else if (summaryType == 3) {
                        SdkProduct cast = ProductDao.getInstance().findProductByUid(uid);
                        product = new Product(cast, BigDecimal.ZERO);
                    }

                    ActivityNavigator.startProductDetail(CtgCheckSummaryProductActivity.this, product);
                }
            }
        });

        // This runs last so that the listeners and the sort header are set up before the first
        // list is built and the title count is shown.
        refresh(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both request codes refresh in place on success, keeping the list's adapter and swapping
        // only its cursor.
        if (requestCode == 336 && resultCode == RESULT_OK) {
            refresh(true);
        } else if (requestCode == 334 && resultCode == RESULT_OK) {
            refresh(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The cursor is closed before the base teardown.
        clearCursor();
        super.onDestroy();
    }

    private void onSortClick(View view) {
        // The mode wraps after 2, for example 2 → 3 → 0, which sets icon level 0. The switch then
        // mirrors the mode onto the icon.
        ++sortMode;
        if (sortMode == 3) {
            sortMode = 0;
        }

        switch (sortMode) {
            case 0: {
                sort_iv.setImageLevel(0);
                sortMode = 0;
                break;
            }
            case 1: {
                sort_iv.setImageLevel(1);
                sortMode = 1;
                break;
            }
            case 2: {
                sort_iv.setImageLevel(2);
                sortMode = 2;
                break;
            }
            default: {
                sort_iv.setImageLevel(0);
                sortMode = 0;
                break;
            }
        }

        // The sort rebuilds the list from scratch with the same query code refresh uses: surplus
        // maps to 3 and shortage to 4.
        clearCursor();
        if (summaryType == 1) {
            loadAdapter(3, false);
        } else {
            loadAdapter(4, false);
        }
    }

    private void clearCursor() {
        // The adapter is detached first so the list stops reading the cursor before it is closed.
        lv.setAdapter(null);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
    }

    /**
     * The summaryType parameter here is a query code (0, 2, 3 or 4) and hides the field of the
     * same name. The plan type alone decides which DAO query runs.
     */
    private void loadAdapter(int summaryType, boolean refresh) {
        long planUID = StockTakingManager.currentPlan.getUid();
        CursorAdapter oldAdapter = cursorAdapter;

        if (planType == -9999
                || planType == -9994
                || planType == -9993) {
            cursor = summaryQueryManager.querySummaryByCategory(planUID, summaryType, sortMode, productUids);
            cursorAdapter = new SummaryProductCursorAdapter(this, cursor, false);
        } else if (planType == -9997 || planType == -9991) {
            cursor = summaryQueryManager.querySummaryByArea(planUID, summaryType, sortMode, productUids[0]);
            cursorAdapter = new SummaryProductCursorAdapter(this, cursor, false);
        } else if (planType == -9989) {
            cursor = summaryQueryManager.querySummaryByShelf(planUID, summaryType, sortMode);
            cursorAdapter = new SummaryProductCursorAdapter(this, cursor, false);
        } else if (planType == -9995) {
            cursor = summaryQueryManager.querySummaryByCustomScope(planUID, summaryType, sortMode, productUids);
            cursorAdapter = new SummaryProductCursorAdapter(this, cursor, false);
        } else if (planType == -9998) {
            cursor = summaryQueryManager.querySummaryByBrandScope(planUID, summaryType, sortMode, productUids);
            cursorAdapter = new SummaryProductCursorAdapter(this, cursor, false);
        } else {
            cursor = planManager.querySummary(summaryType, sortMode, productUids);
            cursorAdapter = new SummaryProductCursorAdapter(this, cursor, false);
        }

        // An in-place refresh drops the adapter just built and keeps the previous one, so
        // cursorAdapter must already be set. swapCursor hands back the replaced cursor, which is
        // closed here.
        if (refresh) {
            cursorAdapter = oldAdapter;
            Cursor oldCursor = cursorAdapter.swapCursor(cursor);
            if (oldCursor != null) {
                oldCursor.close();
            }
            cursorAdapter.notifyDataSetChanged();
        } else {
            lv.setAdapter(cursorAdapter);
        }
    }

    private void refresh(boolean refresh) {
        // A full refresh closes the current cursor first, so loadAdapter attaches a fresh adapter.
        // An in-place refresh leaves it for the swap to close.
        if (!refresh) {
            clearCursor();
        }

        long uid = StockTakingManager.currentPlan.getUid();
        // Mapping from screen type to query code: 0 → 0, 1 → 3, 2 → 4, 990 and 991 → 2. Type 3
        // uses the missing-products queries and type 4 the added-products query. Each title
        // appends the row count of the new cursor.
        switch (summaryType) {
            case 0: {
                loadAdapter(0, refresh);
                titleTv.setText(getString(R.string.stock_check_equals) + getString(R.string.desc_count, cursor.getCount()));
                break;
            }
            case 1: {
                loadAdapter(3, refresh);
                titleTv.setText(getString(R.string.stock_check_more) + getString(R.string.desc_count, cursor.getCount()));
                break;
            }
            case 2: {
                loadAdapter(4, refresh);
                titleTv.setText(getString(R.string.stock_check_less) + getString(R.string.desc_count, cursor.getCount()));

                showMenuButton();
                break;
            }
            case 3: {
                loadLackProducts(uid, refresh);

                showMenuButton();
                break;
            }
            case 4: {
                // This branch always rebuilds, whatever the refresh flag, using a different
                // adapter class.
                clearCursor();
                cursor = addProductManager.queryAddedProducts(productUids);
                cursorAdapter = new ProductAddDuringPlanCursorAdapter(this, cursor, false);
                lv.setAdapter((ProductAddDuringPlanCursorAdapter) cursorAdapter);
                titleTv.setText(getString(R.string.stock_check_add) + getString(R.string.desc_count, cursor.getCount()));
                break;
            }
            // 990 loads the same rows as 991 and also sets the title.
            case 990: {
                loadAdapter(2, refresh);
                titleTv.setText(getString(R.string.this_check) + getString(R.string.desc_count, cursor.getCount()));
                break;
            }
            case 991: {
                loadAdapter(2, refresh);
                break;
            }
        }
    }

    /**
     * 加载缺货商品
     */
    private void loadLackProducts(long planUid, boolean refresh) {
        // Unlike loadAdapter, these branches fetch their scope again from StockTakingManager
        // instead of reusing productUids. Every branch passes hideZeroStock.
        if (planType == -9999
                || planType == -9994
                || planType == -9993) {
            cursor = summaryQueryManager.queryLackByCategory(planUid, hideZeroStock, false, StockTakingManager.getCategoryUidArray(false));
        } else if (planType == -9997 || planType == -9991) {
            cursor = summaryQueryManager.queryLackByArea(planUid, hideZeroStock, false, StockTakingManager.areaRule.getUid());
        } else if (planType == -9989) {
            cursor = summaryQueryManager.queryLackByShelf(planUid, hideZeroStock, false);
        } else if (planType == -9995) {
            cursor = summaryQueryManager.queryLackByCustomScope(planUid, hideZeroStock, false, StockTakingManager.getScopeKeys());
        } else if (planType == -9998) {
            cursor = summaryQueryManager.queryLackByBrandScope(planUid, hideZeroStock, false, StockTakingManager.getScopeKeys());
        } else {
            // For the default plan types, plan type 1 also adds category uid 0 to the list before
            // querying.
            List<Long> categoryUids = StockTakingManager.getCategoryUidList(true);
            if (planType == 1) {
                categoryUids.add(0L);
            }
            cursor = planManager.queryLackProducts(categoryUids, hideZeroStock);
        }

        // The title count is taken from the new cursor before it is attached or swapped in.
        titleTv.setText(getString(R.string.stock_check_lack) + getString(R.string.desc_count, cursor.getCount()));

        // An in-place refresh reuses the existing adapter, so one must already be on the list.
        if (refresh) {
            Cursor oldCursor = cursorAdapter.swapCursor(cursor);
            if (oldCursor != null) {
                oldCursor.close();
            }
            cursorAdapter.notifyDataSetChanged();
        } else {
            cursorAdapter = new SummaryProductCursorAdapter(this, cursor, false);
            lv.setAdapter((SummaryProductCursorAdapter) cursorAdapter);
        }
    }

    /**
     * 展示右上角菜单
     */
    private void showMenuButton() {
        // This runs on every refresh of the shortage and missing lists; each call replaces the
        // earlier click listener.
        rightIv.setImageResource(R.drawable.check_pop_menu_icon);
        rightIv.setVisibility(View.VISIBLE);
        rightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu();
            }
        });
    }

    /**
     * 显示弹出菜单
     */
    private void showPopupMenu() {
        // The decor view is passed only so the inflater can resolve layout parameters; the menu is
        // not attached to it.
        View contentView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_check_menu_sub, (ViewGroup) getWindow().getDecorView(), false);
        TextView hideZeroStockTv = (TextView) contentView.findViewById(R.id.hide_zero_stock_tv);
        TextView rfidAdjustTv = (TextView) contentView.findViewById(R.id.rfid_adjust_tv);
        // Under plan type -9993 the hide-zero item is kept only for the missing list (3).
        if (planType == -9993 && summaryType != 3) {
            hideZeroStockTv.setVisibility(View.GONE);
        }

        // RFID盘点结果调整按钮仅在 -9993 类型的方案下显示
        if (planType != -9993) {
            rfidAdjustTv.setVisibility(View.GONE);
        }

        hideZeroStockTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling rebuilds the list from scratch so the missing query runs again with the
                // new flag, then closes the menu.
                hideZeroStock = !hideZeroStock;
                refresh(false);

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                showToast(hideZeroStock ?
                        getString(R.string.check_hide_zero_stock_product_hide) :
                        getString(R.string.check_hide_zero_stock_product_show));
            }
        });
        // The activated state shows the current flag each time the menu is built.
        hideZeroStockTv.setActivated(hideZeroStock);

        rfidAdjustTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                // The adjust screen receives 1 for the missing list and 3 otherwise, along with
                // the current sort mode and hide flag.
                int args = (summaryType == 3) ? 1 : 3;
                ActivityNavigator.openRfidAdjust(CtgCheckSummaryProductActivity.this, args, sortMode, hideZeroStock);
            }
        });

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background plus outside-touchable lets a tap outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setElevation(10);
        popupWindow.showAsDropDown(rightIv, -10, -25);
        // The screen is dimmed while the menu is open. The dismiss listener restores full
        // brightness however the popup closes.
        setScreenBrightness(0.7f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setScreenBrightness(1f);
            }
        });
    }

    /**
     * After a product's check changes, the list reloads in place through the existing adapter.
     */
    @Override
    protected void onCheckUpdated(Product product, boolean isAdd) {
        refresh(true);
    }
}
