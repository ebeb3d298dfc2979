/*
 * Shows a category list beside a product list for the current stock-taking plan and hands a tapped
 * product to CheckingModeActivity. onCreateView picks the categories: the ids passed to
 * newInstance, else the plan's scopes, else StockTakingManager's selectable options. It then
 * clicks the first row. A category click, or a subcategory chosen in the popup, runs loadProducts,
 * which closes the old cursor, queries a new one and installs the adapter that the activity's
 * checkMode selects. The fragment owns one open cursor at a time: it is replaced on each load,
 * swapped in refreshData and closed in onDestroyView.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode;

import popup.SubcategoryPopup;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.valririo.www.android_phone_pos.activity.main.CategoryAdapter;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckCtgProductCursorAdapter;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.LackCtgProductCursorAdapter;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.repo.CategoryDao;
import app.repo.CursorUtils;
import app.repo.ProductDao;

import app.stocktaking.StockTakingManager;

import app.ui.ResourceUtil;

import log.Logger;

public class CtgCheckFragment extends BaseCheckingFragment {
    @Bind(R.id.ctg_ls)
    ListView ctgLs;
    @Bind(R.id.ctg_ll)
    LinearLayout ctgLl;
    @Bind(R.id.product_ls_header_tv)
    TextView productLsHeaderTv;
    @Bind(R.id.product_ls)
    ListView productLs;
    private CategoryAdapter categoryAdapter;
    private CheckCtgProductCursorAdapter checkProductAdapter;
    private LackCtgProductCursorAdapter lackProductAdapter;
    private List<SdkCategoryOption> categoryOptions;
    ProductDao productService = ProductDao.getInstance();
    private View footerView;
    private TextView footerTv;
    /**
     * Category uids read from the arguments in onCreateView.
     */
    private List<Long> ctgUids;
    /**
     * Null until the first load, so setCheckingFlag and refreshData do nothing before a category
     * has been shown.
     */
    private SdkCategoryOption selectedCategory;
    /**
     * The cursor behind the current product adapter. It is closed in clearProducts, onDestroyView,
     * or by changeCursor in refreshData.
     */
    private Cursor cursor;
    /**
     * Called when the user picks a subcategory. The header shows the parent prefix and the chosen
     * name, for example "Drinks > Tea", and that subcategory's products replace the list.
     */
    SubcategoryPopup subcategoryPopup = new SubcategoryPopup() {
        @Override
        protected void onSubcategorySelected(final String prefix, final SdkCategoryOption option) {
            // 显示当前类目前缀
            String categoryName = getCategoryName(option);
            productLsHeaderTv.setText(prefix + " > " + categoryName);
            productLsHeaderTv.setVisibility(View.VISIBLE);

            // Loading runs later on the list's message queue rather than inside the popup
            // callback.
            ctgLs.post(new Runnable() {
                @Override
                public void run() {
                    // 加载商品
                    loadProducts(option);

                    if (productLs.getVisibility() == View.VISIBLE) {
                        // The footer is removed first so that only one copy is attached. Its text
                        // then says either that the category has no products or that the list has
                        // ended.
                        productLs.removeFooterView(footerView);
                        if (productLs.getAdapter().getCount() == 0) {
                            // 商品列表为空
                            footerTv.setText(R.string.category_no_product);
                            ResourceUtil.addListFooter(productLs, 60, footerView, false);
                        } else {
                            // 商品列表非空
                            footerTv.setText(R.string.list_end);
                            ResourceUtil.addListFooter(productLs, 60, footerView, true);
                        }
                    }
                }
            });
        }
    };

    /**
     * Order matters here: the field is set first because queryCursor reads it, and the old adapter
     * and cursor are dropped before the new cursor is opened.
     */
    private void loadProducts(SdkCategoryOption category) {
        selectedCategory = category;
        clearProducts();
        queryCursor();
        // checkMode 1 shows the lack adapter. Any other value shows the check adapter. refreshData
        // uses the same test to decide which adapter gets the new cursor.
        if (((CheckingModeActivity) getActivity()).checkMode == 1) {
            lackProductAdapter = new LackCtgProductCursorAdapter(getActivity(), cursor, false);
            productLs.setAdapter(lackProductAdapter);
        } else {
            checkProductAdapter = new CheckCtgProductCursorAdapter(getActivity(), cursor, false);
            productLs.setAdapter(checkProductAdapter);
        }
    }

    /**
     * Queries products for the single selected category, scoped to the current plan and
     * participant and filtered by checkingFlag.
     */
    private void queryCursor() {
        List<Long> uids = new ArrayList<>();
        uids.add(selectedCategory.getSdkCategory().getUid());
        // The third argument is true when checkMode is 1 or the plan type is 4.
        cursor = ProductDao.getInstance().queryCursorByCategories(StockTakingManager.currentPlan.getUid(),
                StockTakingManager.getCurrentParticipantUid(), ((CheckingModeActivity) getActivity()).checkMode == 1 || StockTakingManager.currentPlan.getPlanType() == 4, uids, checkingFlag);
    }

    /**
     * The list is stored as a Serializable, so the caller must pass a serializable List such as an
     * ArrayList, or the cast throws.
     */
    public static CtgCheckFragment newInstance(List<Long> ctgUids) {
        CtgCheckFragment fragment = new CtgCheckFragment();
        Bundle args = new Bundle();
        args.putSerializable("ctgUids", (Serializable) ctgUids);
        fragment.setArguments(args);
        return fragment;
    }

    private void clearProducts() {
        // The adapter is detached before the cursor is closed, so the list never reads a closed
        // cursor.
        productLs.setAdapter(null);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ctg_check, container, false);
        ButterKnife.bind(this, rootView);

        ctgUids = (List<Long>) getArguments().getSerializable("ctgUids");
        // An empty or null list, or a first element of -999L, means no categories were chosen. In
        // that case the plan decides the categories.
        if (ctgUids == null || ctgUids.size() <= 0 || ctgUids.get(0) == -999L) {
            // 未传入有效类目：按盘点计划范围取类目
            List<SyncStockTakingPlanScope> scopes = StockTakingManager.currentPlan.getScopes();
            if (ListUtil.isNotEmpty(scopes)) {
                categoryOptions = new ArrayList<>(scopes.size());
                StringBuilder idsStr = new StringBuilder(256);
                for (SyncStockTakingPlanScope scope : scopes) {
                    idsStr.append(scope.getEntityKey());
                    idsStr.append(",");
                }
                // The loop leaves a trailing comma. For entity keys 3 and 7 the builder holds
                // "3,7,", and after the deletion it holds "3,7", which gives the filter uid IN
                // (3,7). ListUtil.isNotEmpty guarantees there is at least one key to delete after.
                idsStr.deleteCharAt(idsStr.length() - 1);
                List<SdkCategory> categories = CategoryDao.getInstance().queryCategories("uid IN (" + idsStr + ")", null);
                categoryOptions = new ArrayList<>(categories.size());
                for (SdkCategory category : categories) {
                    categoryOptions.add(CategoryDao.toCategoryOption(category));
                }
            } else {
                // With no plan scopes, StockTakingManager's selectable category options are used.
                categoryOptions = StockTakingManager.getSelectableCategoryOptions();
            }
        } else {
            // 按传入的类目加载
            categoryOptions = new ArrayList<>(ctgUids.size());
            StringBuilder idsStr = new StringBuilder(256);
            for (long uid : ctgUids) {
                idsStr.append(uid);
                idsStr.append(",");
            }
            // ctgUids is known to be non-empty here, so there is always a trailing comma to
            // remove.
            idsStr.deleteCharAt(idsStr.length() - 1);
            List<SdkCategory> categories = CategoryDao.getInstance().queryCategories("uid IN (" + idsStr + ")", null);
            categoryOptions = new ArrayList<>(categories.size());
            for (SdkCategory category : categories) {
                categoryOptions.add(CategoryDao.toCategoryOption(category));
            }
        }

        // The list is passed as parent only for layout parameters. The footer is attached later by
        // ResourceUtil.addListFooter.
        footerView = inflater.inflate(R.layout.list_footer, productLs, false);
        footerTv = (TextView) footerView.findViewById(R.id.tv);

        ctgLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SdkCategoryOption categoryOption = categoryOptions.get(position);
                long ctgUid = categoryOption.getSdkCategory().getUid();
                // This local list shadows the field. From here on, categoryOptions means the child
                // options of the tapped category.
                List<SdkCategoryOption> categoryOptions = null;

                // Child categories are looked up for every plan type except -9999. For that type
                // no popup is shown.
                if (StockTakingManager.currentPlan.getPlanType() != -9999) {
                    categoryOptions = StockTakingManager.childCategoryOptions.get(ctgUid);
                }

                productLsHeaderTv.setVisibility(View.GONE);
                if (ListUtil.isNotEmpty(categoryOptions)) {
                    // The children are copied so that the removals below leave
                    // StockTakingManager.childCategoryOptions unchanged.
                    categoryOptions = new ArrayList<>(categoryOptions);
                    // The loop runs backwards so that removing index i does not shift entries
                    // still to be visited. For children A (count 5) and B (count 0 or none), only
                    // A remains.
                    for (int i = categoryOptions.size() - 1; i >= 0; i--) {
                        Long count = StockTakingManager.aggregatedCategoryCounts.get(categoryOptions.get(i).getCategoryUid());
                        if (count == null || count == 0) {
                            categoryOptions.remove(i);
                        }
                    }
                    // The popup opens only when at least one child has a non-zero aggregated
                    // count. In either case the tapped category's own products are loaded below.
                    if (categoryOptions.size() > 0) {
                        Logger.info("showSubcategoryPop");
                        subcategoryPopup.show(getActivity(), view, categoryOption, categoryOptions);
                    }
                }

                categoryAdapter.setSelectedPosition(position);
                selectCategory(position);
                if (productLs.getVisibility() == View.VISIBLE) {
                    productLs.removeFooterView(footerView);
                    if (productLs.getAdapter().getCount() == 0) {
                        // 商品列表为空
                        footerTv.setText(R.string.category_no_product);
                        ResourceUtil.addListFooter(productLs, 60, footerView, false);
                    } else {
                        // 商品列表非空
                        footerTv.setText(R.string.list_end);
                        ResourceUtil.addListFooter(productLs, 60, footerView, true);
                    }
                }
            }
        });
        // 设置类目适配器
        categoryAdapter = new CategoryAdapter(getActivity(), categoryOptions, StockTakingManager.currentPlan.getUid(), StockTakingManager.getCurrentParticipantUid(), StockTakingManager.currentPlan.getPlanType());
        ctgLs.setAdapter(categoryAdapter);
        // The id given to the click is the row id the cursor adapter reports, and it is used as
        // the product uid.
        productLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long uid) {
                // A second tap in quick succession is ignored, so a product is not selected twice.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                Logger.info("productLs onItemClick = " + position);
                SdkProduct product = productService.findProductByUid(uid);
                if (product == null) {
                    showToast(R.string.product_not_found);
                    return;
                }
                ((CheckingModeActivity) getActivity()).selectProduct(product, true);
            }
        });
        // The first category is clicked after layout so that products appear without a tap. The
        // listener then receives a null view.
        if (ListUtil.isNotEmpty(categoryOptions)) {
            ctgLs.post(new Runnable() {
                @Override
                public void run() {
                    // This check skips the click if the fragment is no longer active when the
                    // posted task runs.
                    if (isActive()) {
                        ctgLs.performItemClick(null, 0, 0);
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The cursor is closed before the views are unbound.
        CursorUtils.closeCursor(cursor);
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The data is re-queried each time this page becomes visible, so counts changed on another
        // page show here.
        if (isVisibleToUser) {
            refreshData();
        }
    }

    @Override
    public void setCheckingFlag(boolean checkingFlag) {
        super.setCheckingFlag(checkingFlag);
        // The selected category is reloaded so that the new flag reaches the query. Before any
        // selection, the flag is only stored.
        if (selectedCategory != null) {
            loadProducts(selectedCategory);
        }
    }

    @Override
    public void refreshData() {
        Logger.info("CtgCheckFragment onCaculateEvent");
        if (selectedCategory != null) {
            // changeCursor on a CursorAdapter closes the cursor it replaces, so the old cursor is
            // not closed here.
            queryCursor();
            if (((CheckingModeActivity) getActivity()).checkMode == 1) {
                lackProductAdapter.changeCursor(cursor);
            } else {
                checkProductAdapter.changeCursor(cursor);
            }
            // The category list is redrawn as well as the products.
            categoryAdapter.notifyDataSetChanged();
        }
    }

    private void selectCategory(int position) {
        SdkCategoryOption option = categoryOptions.get(position);
        loadProducts(option);
    }
}
