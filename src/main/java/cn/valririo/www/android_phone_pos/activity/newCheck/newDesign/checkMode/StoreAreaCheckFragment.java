/*
 * Lists the categories held by StockTakingManager and, for the selected one, the products of the
 * current plan, and opens a tapped product in CheckingModeActivity. onCreateView builds both lists
 * and clicks the first category. Each category click runs loadProducts, which drops the old
 * cursor, queries a new one and wraps it in a check adapter. The fragment owns that single cursor:
 * it is replaced per load, swapped by refreshData and closed in onDestroyView.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode;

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

import cn.valririo.www.android_phone_pos.activity.main.CategoryAdapter;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckCtgProductCursorAdapter;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;

import java.util.List;

import app.repo.CursorUtils;
import app.repo.ProductDao;

import app.stocktaking.StockTakingManager;

import app.ui.ResourceUtil;

import log.Logger;

public class StoreAreaCheckFragment extends BaseCheckingFragment {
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
    private List<SdkCategoryOption> categoryOptions;
    ProductDao productService = ProductDao.getInstance();
    private View footerView;
    private TextView footerTv;
    private SdkCategoryOption selectedCategory;
    private Cursor cursor;

    /**
     * The field is set before queryCursor reads it, and the old cursor is closed before the new
     * one opens.
     */
    private void loadProducts(SdkCategoryOption category) {
        selectedCategory = category;
        clearProducts();
        queryCursor();
        checkProductAdapter = new CheckCtgProductCursorAdapter(getActivity(), cursor, false);
        // Stock is shown only for plan type -9990.
        checkProductAdapter.setShowStock(StockTakingManager.currentPlan.getPlanType() == -9990);
        productLs.setAdapter(checkProductAdapter);
    }

    private void queryCursor() {
        // Plan type -9989 queries by category alone. Other types also filter by the entity key of
        // the plan's first scope, so those plans need at least one scope or get(0) fails.
        if (StockTakingManager.currentPlan.getPlanType() == -9989) {
            cursor = ProductDao.getInstance().queryCursorByCategory(StockTakingManager.currentPlan.getUid(),
                    StockTakingManager.getCurrentParticipantUid(), false, selectedCategory.getSdkCategory().getUid(), checkingFlag);
        } else {
            cursor = ProductDao.getInstance().queryCursorByCategoryAndScope(StockTakingManager.currentPlan.getUid(),
                    StockTakingManager.getCurrentParticipantUid(), false, selectedCategory.getSdkCategory().getUid(),
                    StockTakingManager.currentPlan.getScopes().get(0).getEntityKey(), checkingFlag);
        }
    }

    public static StoreAreaCheckFragment newInstance() {
        return new StoreAreaCheckFragment();
    }

    private void clearProducts() {
        // The adapter is detached before its cursor is closed.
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

        // This assigns the shared list itself, not a copy. Changes made to
        // StockTakingManager.categoryOptions show up here.
        categoryOptions = StockTakingManager.categoryOptions;

        footerView = inflater.inflate(R.layout.list_footer, productLs, false);
        footerTv = (TextView) footerView.findViewById(R.id.tv);

        ctgLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SdkCategoryOption theOption = categoryOptions.get(position);

                productLsHeaderTv.setVisibility(View.GONE);
                categoryAdapter.setSelectedPosition(position);
                selectCategory(position);
                if (productLs.getVisibility() == View.VISIBLE) {
                    // The footer is removed before it is added again, so the list never has two.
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
        // The row id reported for a tapped product is treated as its uid.
        productLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long uid) {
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
        // After layout the first category is clicked, if any exist and the fragment is still
        // active, so products load without a tap.
        if (ListUtil.isNotEmpty(categoryOptions)) {
            ctgLs.post(new Runnable() {
                @Override
                public void run() {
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
        // The data is re-queried whenever the page becomes visible.
        if (isVisibleToUser) {
            refreshData();
        }
    }

    @Override
    public void setCheckingFlag(boolean checkingFlag) {
        super.setCheckingFlag(checkingFlag);
        // A new flag reloads the shown category. With none selected yet, it is only stored for the
        // first load.
        if (selectedCategory != null) {
            loadProducts(selectedCategory);
        }
    }

    @Override
    public void refreshData() {
        Logger.info("CtgCheckFragment onCaculateEvent");
        if (selectedCategory != null) {
            queryCursor();
            // changeCursor closes the cursor it replaces, so no explicit close is needed here.
            checkProductAdapter.changeCursor(cursor);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    private void selectCategory(int position) {
        SdkCategoryOption option = categoryOptions.get(position);
        loadProducts(option);
    }
}
