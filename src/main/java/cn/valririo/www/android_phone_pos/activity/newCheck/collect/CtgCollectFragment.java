/*
 * Shows a category list next to the products of the chosen category, and sends a tapped product to
 * the host collecting activity. onCreateView takes the category tree from the shared collecting
 * data, wires both lists and posts a click on the first category. Each category choice, whether
 * from the list or from the subcategory popup, goes through loadProducts. loadProducts queries on
 * a background thread, limited by the current collect scope, then swaps in a new product adapter.
 * The selectedCategory, visible and pendingReload fields coordinate reloads when the checking flag
 * changes while the fragment is hidden.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import android.os.Bundle;
import android.text.TextUtils;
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

import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode.BaseCheckingFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.AsyncTaskRunner;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import log.Logger;
import popup.SubcategoryPopup;
import app.repo.ProductDao;
import app.ui.ResourceUtil;

public class CtgCollectFragment extends BaseCheckingFragment {
    /**
     * Footer text and view are inflated once in onCreateView and reused on every load. They are
     * removed before being added again, so the list never holds two copies.
     */
    private TextView footerTv;
    private View footerView;

    @Bind(R.id.ctg_ll)
    LinearLayout ctgLl;

    @Bind(R.id.ctg_ls)
    ListView ctgLs;

    @Bind(R.id.product_ls_header_tv)
    TextView productLsHeaderTv;

    @Bind(R.id.product_ls)
    ListView productLs;

    /**
     * Shared collecting data from the CollectDataManager singleton, source of the category lists,
     * the subcategory map and the product counts.
     */
    private CollectingData categoryCache;

    private CollectCategoryAdapter categoryAdapter;

    /**
     * Replaced with a new instance on every completed load, never updated in place.
     */
    private CollectCtgProductAdapter productAdapter;

    private List<SdkCategoryOption> categories;

    /**
     * Last category passed to loadProducts, null until the first load. setCheckingFlag and
     * refreshData do nothing while it is null.
     */
    private SdkCategoryOption selectedCategory;

    /**
     * Parent category uid from the arguments; 0 means show root categories. It is also passed
     * along with every product added from this fragment.
     */
    private long categoryUid;
    /**
     * Last visibility reported through setUserVisibleHint; starts true so that loads are not
     * deferred before any hint arrives.
     */
    private boolean visible = true;
    /**
     * Set when the checking flag changes while hidden, so the reload runs on the next show.
     * loadProducts clears it.
     */
    private boolean pendingReload = false;

    /**
     * Records the category before querying, so a later flag change reloads the same one. The query
     * depends on the scope type: "productTag" filters by tag uids, "product" by product uids, and
     * "category" returns an empty list when the category is outside the scope uids. Any other
     * scope, or an in-scope category, loads the whole category.
     */
    private void loadProducts(SdkCategoryOption categoryOption, LoadCallback callback) {
        pendingReload = false;
        selectedCategory = categoryOption;
        AsyncTaskRunner.execute(new AsyncTaskRunner.BackgroundTask<List<SdkProduct>>() {
            @Override
            public List<SdkProduct> doInBackground() {
                String target = CollectDataManager.Companion.getInstance().getScopeType();
                if (TextUtils.equals(target, "productTag")) {
                    return ProductDao.getInstance().queryProductsByTags(1, checkingFlag, CollectDataManager.Companion.getInstance().getScopeUids(), categoryOption.getSdkCategory().getUid());
                }
                if (TextUtils.equals(target, "product")) {
                    return ProductDao.getInstance().queryProductsByUids(1, checkingFlag, CollectDataManager.Companion.getInstance().getScopeUids(), categoryOption.getSdkCategory().getUid());
                }
                // Example: with scope type "category" and scope uids {5, 7}, choosing category 9
                // yields an empty list, while category 5 falls through to the plain category
                // query.
                if (TextUtils.equals(target, "category") && !CollectDataManager.Companion.getInstance().getScopeUids().contains(categoryOption.getSdkCategory().getUid())) {
                    return new ArrayList<>();
                }
                return ProductDao.getInstance().queryProductsByCategories(1, checkingFlag, Collections.singletonList(categoryOption.getSdkCategory().getUid()));
            }

            @Override
            public void onPostExecute(List<SdkProduct> list) {
                // The views are unbound if the fragment's view was destroyed while the query ran.
                // The result is then dropped and the callback never runs.
                if (productLs == null) {
                    return;
                }
                productAdapter = new CollectCtgProductAdapter(getActivity(), list);
                productLs.setAdapter(productAdapter);
                if (callback != null) {
                    callback.onLoaded();
                }
            }
        });
    }

    /**
     * Stores the parent uid under "categoryUid"; onCreateView reads it back, defaulting to 0 (root
     * categories) when absent.
     */
    public static CtgCollectFragment newInstance(long categoryUid) {
        CtgCollectFragment ctgCheckFragment = new CtgCollectFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("categoryUid", categoryUid);
        ctgCheckFragment.setArguments(bundle);
        return ctgCheckFragment;
    }

    /**
     * Runs when a subcategory is picked in the popup. It shows "path > name" above the products,
     * then loads that subcategory's products, replacing those of the parent loaded by the list
     * click. The load is posted to ctgLs's queue, so it starts after the current event is handled.
     */
    SubcategoryPopup subcategoryPopup = new SubcategoryPopup() {
        @Override
        protected void onSubcategorySelected(final String lastCtgPath, final SdkCategoryOption categoryOption) {
            String suffix = getCategoryName(categoryOption);
            productLsHeaderTv.setText(lastCtgPath + " > " + suffix);
            productLsHeaderTv.setVisibility(View.VISIBLE);

            ctgLs.post(new Runnable() {
                @Override
                public void run() {
                    loadProducts(categoryOption, () -> {
                        // The footer is refreshed only while the product list is shown. The old
                        // footer is removed first, then re-added with a "no product" text when
                        // nothing loaded or an end-of-list text otherwise.
                        if (CtgCollectFragment.this.productLs.getVisibility() == View.VISIBLE) {
                            productLs.removeFooterView(footerView);
                            if (productLs.getAdapter().getCount() == 0) {
                                footerTv.setText(R.string.category_no_product);
                                ResourceUtil.addListFooter(productLs, 60, footerView, false);
                            } else {
                                footerTv.setText(R.string.list_end);
                                ResourceUtil.addListFooter(productLs, 60, footerView, true);
                            }
                        }

                    });
                }
            });
        }
    };

    /**
     * Skips rapid repeated taps, then takes the product at the tapped position from the current
     * product adapter; a null item shows a toast. The host must be a
     * CheckDataCollectingModeActivity, since the cast would fail otherwise.
     */
    private void onProductClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        Logger.debug("productLs onItemClick = " + i);
        SdkProduct product = (SdkProduct) productAdapter.getItem(i);
        if (product == null) {
            showToast(R.string.product_not_found);
            return;
        }
        ((CheckDataCollectingModeActivity) getActivity()).addProductWithBatchCheck(product, true, categoryUid);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // rootView is inherited; setUserVisibleHint uses it being non-null as the sign that views
        // exist.
        rootView = inflater.inflate(R.layout.fragment_ctg_check, container, false);
        ButterKnife.bind(this, rootView);
        if (getArguments() != null) {
            categoryUid = getArguments().getLong("categoryUid", 0);
        }
        // Must be set before the click listener and adapters below, which read categoryCache and
        // categories.
        categoryCache = CollectDataManager.Companion.getInstance().getCollectingData();
        if (categoryUid != 0) {
            categories = categoryCache.getChildCategories(categoryUid);
        } else {
            categories = categoryCache.getRootCategories();
        }
        // productLs is given only for layout parameters; the footer is attached later through
        // ResourceUtil.addListFooter.
        footerView = inflater.inflate(R.layout.list_footer, productLs, false);
        footerTv = (TextView) footerView.findViewById(R.id.tv);

        ctgLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes the same categories list that backs the category adapter.
                final SdkCategoryOption category = categories.get(position);
                long categoryUid = category.getSdkCategory().getUid();
                List<SdkCategoryOption> subcategories = categoryCache.getAllSubcategoryMap().get(categoryUid);
                productLsHeaderTv.setVisibility(View.GONE);
                if (ListUtil.isNotEmpty(subcategories)) {
                    // 剔除数量为空或为0的子分类
                    for (int i = subcategories.size() - 1; i >= 0; --i) {
                        // The loop runs from the last index, so remove(i) never shifts entries
                        // still to be checked. A missing count counts as zero.
                        Long count = categoryCache.getProductCountMap().get(subcategories.get(i).getCategoryUid());
                        if (count == null || count == 0L) {
                            subcategories.remove(i);
                        }
                    }
                    // The popup appears only if at least one subcategory has products; the
                    // parent's own products load either way below.
                    if (subcategories.size() > 0) {
                        Logger.debug("showSubcategoryPop");
                        subcategoryPopup.show(getActivity(), v, category, subcategories);
                    }
                }
                categoryAdapter.setSelectedPosition(position);

                loadProductsAt(position, () -> {
                    if (CtgCollectFragment.this.productLs.getVisibility() == View.VISIBLE) {
                        productLs.removeFooterView(footerView);
                        if (productLs.getAdapter().getCount() == 0) {
                            footerTv.setText(R.string.category_no_product);
                            ResourceUtil.addListFooter(productLs, 60, footerView, false);
                        } else {
                            footerTv.setText(R.string.list_end);
                            ResourceUtil.addListFooter(productLs, 60, footerView, true);
                        }
                    }
                });
            }
        });
        categoryAdapter = new CollectCategoryAdapter(getActivity(), categories);
        ctgLs.setAdapter(categoryAdapter);
        productLs.setOnItemClickListener((adapterView, view, i, l) -> onProductClick(adapterView, view, i, l));

        // Selecting the first category is posted so that it runs after ctgLs has its adapter and
        // is laid out. The click carries a null view and position 0.
        if (ListUtil.isNotEmpty(categories)) {
            ctgLs.post(new Runnable() {
                @Override
                public void run() {
                    ctgLs.performItemClick(null, 0, 0);
                }
            });
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, which is what onPostExecute checks before touching productLs.
        ButterKnife.unbind(this);
    }

    /**
     * Hints that arrive before onCreateView are ignored, and visible is not updated for them. On
     * becoming visible, a deferred reload re-queries the selected category with no footer
     * callback. Otherwise only the adapters are redrawn.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (rootView == null) {
            return;
        }
        visible = isVisibleToUser;
        if (isVisibleToUser) {
            if (pendingReload) {
                loadProducts(selectedCategory, null);
            } else {
                refreshData();
            }
        }
    }

    /**
     * After the base handles the flag, the selected category's products are reloaded at once if
     * visible, or the reload is deferred through pendingReload. Nothing happens before a category
     * has been chosen.
     */
    @Override
    public void setCheckingFlag(boolean isChecking) {
        super.setCheckingFlag(isChecking);
        if (selectedCategory != null) {
            if (visible) {
                loadProducts(selectedCategory, null);
            } else {
                pendingReload = true;
            }
        }
    }

    /**
     * Redraws both adapters from their current data without querying again.
     */
    @Override
    public void refreshData() {
        Logger.debug("CtgCheckFragment onCaculateEvent");
        if (selectedCategory != null) {
            if (productAdapter != null) {
                productAdapter.notifyDataSetChanged();
            }
            categoryAdapter.notifyDataSetChanged();
        }
    }

    private void loadProductsAt(int position, LoadCallback callback) {
        loadProducts(categories.get(position), callback);
    }

    /**
     * Called on the main thread after the new product adapter has been set.
     */
    interface LoadCallback {
        void onLoaded();
    }
}
