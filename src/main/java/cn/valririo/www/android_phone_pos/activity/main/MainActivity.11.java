package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.checkout.SellingData;
import app.checkout.SellingManager;
import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;
import evvovel.EvvoVelMainView;
import app.repo.CheckPlanDao;
import app.repo.ProductBatchDb;
import app.repo.ProductDao;
import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;
import app.widget.CartPanel;
import app.widget.CategoryPanel;
import app.widget.ProductPanel;

import butterknife.Bind;
import cn.valririo.www.android_phone_pos.activity.comm.CartHelper;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.otto.TakeoutNotifyRemindEvent;
import cn.valririo.www.util.AsyncTaskRunner;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StockAlertUtil;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import mode.SaleMode;

public class MainActivity extends BaseActivity {

    @Bind(R.id.left_iv) ImageView leftIv;
    @Bind(R.id.search_iv) ImageView searchIv;
    @Bind(R.id.scan_mode_iv) ImageView scan_mode_iv;
    @Bind(R.id.quick_checkout_rl) LinearLayout quickCheckoutRl;
    @Bind(R.id.no_code_iv) ImageView noCodeIv;
    @Bind(R.id.title_bar) LinearLayout titleBar;

    /**
     * 180000 ms is 3 minutes.
     */
    private int checkZeroTimeoutMs = 180000;

    @Bind(R.id.title_tv) AutofitTextView titleTv;
    @Bind(R.id.right_iv) ImageView rightIv;
    @Bind(R.id.right_tv_clear) TextView rightTvClear;
    @Bind(R.id.serving_ll) RelativeLayout servingLl;
    @Bind(R.id.ctg_ls) ListView ctgLs;
    @Bind(R.id.qty_amount_tv) TextView qtyAmountTv;
    @Bind(R.id.all_qty_tv) TextView qtyTv;
    @Bind(R.id.title_bar_left_dv) View titleBarLeftDv;
    @Bind(R.id.right_tv) TextView rightTv;
    @Bind(R.id.checkout_tv) TextView checkoutTv;
    @Bind(R.id.ctg_ll) LinearLayout ctgLl;
    @Bind(R.id.car_ll) LinearLayout carLl;
    @Bind(R.id.hang_rl) RelativeLayout hang_rl;
    @Bind(R.id.hang_tv) TextView hangTv;
    @Bind(R.id.hang_get_iv) ImageView hangGetIv;
    @Bind(R.id.main_car_iv) ImageView mainCarIv;

    /** 当前模式 */
    public SaleMode currentMode;
    private CategoryAdapter categoryAdapter;
    private SdkCategoryOption selectedCategory;
    private PopupWindow popupWindow;
    private ScaleBarcodeSearchResult scaleSearchResult;

    private HangAddMode hangAddMode;
    private FlowInMode flowInMode;
    private boolean keepSelection;
    private boolean pendingDataReload;
    private boolean hasCheckoutHint;
    private EvvoVelMainView evvoVelView;
    private CategoryPanel categoryPanel;
    private ProductPanel productPanel;
    private CartPanel cartPanel;
    private long lastRefreshTime = 0L;
    long selectedCategoryUid;
    ProductDao productDao;

    private CartHelper cartAdder;

    @Override
    public void onTitleLeftClick(View view) {
        handleBackPressed();
    }

    @Override
    public void onTitleRightClick(View view) {
        goToCustomerDetail();
    }

    /**
     * 收到新增后商品后，切换（或刷新）下商品界面
     */
    public void refreshCategoryList() {
        // Runs on the UI thread because it replaces the list adapter and may dismiss the popup.
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The open popup is dismissed before the categories reload, so it is never left
                // showing old data.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                UserSession.sellingManager.loadCategories(true);
                categoryAdapter = new CategoryAdapter(MainActivity.this);
                int zeroMsg = R.string.check_zero_ctg_or_product_is_updated;
                // In check mode (sellType 3) the categories are already reloaded, but nothing
                // touches the UI unless the activity is active. A hang order stays on this screen
                // with the refreshed lists; any other check leaves through the back handler.
                if (UserSession.sellingManager.sellType == 3) {
                    if (!MainActivity.this.active) {
                        return;
                    }

                    if (UserSession.sellingManager.isHangOrder) {
                        showToastById(zeroMsg);
                        ctgLs.setAdapter(categoryAdapter);
                        refreshProductList();
                    } else {
                        showToastById(R.string.check_ctg_or_product_is_updated);
                        onTitleLeftClick(null);
                    }
                } else if (UserSession.sellingManager.sellType == 8) {
                    if (!MainActivity.this.active) {
                        return;
                    }

                    showToastById(!UserSession.sellingManager.isHangOrder
                            ? R.string.check_ctg_or_product_is_updated
                            : zeroMsg);
                    onTitleLeftClick(null);
                } else {
                    ctgLs.setAdapter(categoryAdapter);
                    // The first category is selected only when the new adapter has rows, so
                    // performItemClick never runs on an empty list.
                    if (categoryAdapter.getCount() > 0) {
                        ctgLs.performItemClick(null, 0, 0);
                    }

                    updateTableFooterPlaceholder();
                }
            }
        });
    }

    @com.squareup.otto.Subscribe
    public void onRemindStartCookingEvent(TakeoutNotifyRemindEvent event) {
        // The takeout reminder is handled through AsyncTaskRunner rather than inline in the event
        // callback.
        AsyncTaskRunner.execute(() -> handleTakeoutNotify(event));
    }

    class BaseSaleMode implements SaleMode {
        @Override
        public boolean canExit() {
            // Leaving is refused while the cart still holds products.
            if (UserSession.sellingManager.state.products.size() > 0) {
                showToastById(R.string.selling_warning);
                return false;
            }
            return true;
        }

        @Override
        public void addProduct(Product product) {
            // The product is added either way; low stock only raises an alert first and never
            // blocks the sale.
            if (UserSession.sellingManager.isStockOk(product)) {
                cartAdder.addProduct(product);
            } else {
                StockAlertUtil.alert();
                cartAdder.addProduct(product);
            }
        }

        @Override
        public void enterMode() {
            // Subclasses that call super.enterMode() overwrite sellType and hide views after this
            // runs, so their values win. The call must stay first in those overrides.
            UserSession.sellingManager.sellType = 1;
            titleBar.setBackgroundColor(ResourceUtil.getColor(deadline.statebutton.R.color.colorPrimary));
            getWindow().setStatusBarColor(ResourceUtil.getColor(deadline.statebutton.R.color.colorPrimaryDark));
            getWindow().setNavigationBarColor(ResourceUtil.getColor(deadline.statebutton.R.color.colorPrimaryDark));

            titleTv.setText("");
            leftIv.setImageResource(R.drawable.ic_main_menu);
            mainCarIv.setImageResource(R.drawable.main_car);

            hang_rl.setVisibility(View.VISIBLE);

            if (AppConfig.businessType == 0) {
                servingLl.setVisibility(View.GONE);
                updateCheckoutButton();

                int hangCount = UserSession.getHangCount();
                hangTv.setText(getString(R.string.get_hang_ph, hangCount));
                hangTv.setEnabled(true);
                hangTv.setTextColor(ResourceUtil.getColor(R.color.grayNull));
            } else {
                servingLl.setVisibility(View.VISIBLE);
                updateHangButton();

                if (AppConfig.checkoutEnabled) {
                    updateCheckoutButton();
                } else {
                    checkoutTv.setText(R.string.hang);
                }
            }

            // The checkout hint is skipped when the current mode is the hang-add mode.
            if (hasCheckoutHint && currentMode != hangAddMode) {
                ActivityNavigator.showCheckoutHint(MainActivity.this);
            }

            refreshViews();
            // With businessType 6, the Chinese food view is created on first entry and only shown
            // on later entries, and the scanner is turned off. Other business types re-enable the
            // scanner and hide that view if it exists.
            if (AppConfig.businessType == 6) {
                if (evvoVelView == null) {
                    initEvvoVelView();
                } else {
                    evvoVelView.show();
                    setTabPosition(0);
                }

                scannerEnabled = false;
            } else {
                scannerEnabled = true;
                if (evvoVelView != null) {
                    evvoVelView.hide();
                    setTabPosition(8);
                }
            }
        }

        protected void refreshViews() {
            titleBarLeftDv.setVisibility(View.VISIBLE);
            rightTv.setVisibility(View.GONE);
            rightIv.setVisibility(View.VISIBLE);
            quickCheckoutRl.setVisibility(View.VISIBLE);
            noCodeIv.setVisibility(View.VISIBLE);
            scan_mode_iv.setVisibility(View.VISIBLE);
            searchIv.setVisibility(View.VISIBLE);

            rightIv.setVisibility(View.VISIBLE);
            leftIv.setVisibility(View.VISIBLE);

            carLl.setEnabled(true);

            UserSession.sellingManager.refreshCategories();
            categoryAdapter = new CategoryAdapter(MainActivity.this);
            ctgLs.setAdapter(categoryAdapter);

            if (ctgLl.getVisibility() == View.GONE) {
                ctgLl.setVisibility(View.VISIBLE);
            }

            // The first-category click is posted so it runs after the ListView has taken the
            // adapter set above. It is skipped when there are no categories.
            if (UserSession.categories.size() > 0) {
                ctgLs.post(new Runnable() {
                    @Override
                    public void run() {
                        ctgLs.performItemClick(null, 0, 0);
                    }
                });
            }

            updateMessageBanner();
        }

        @Override
        public void confirm() {
            // Nothing happens while the activity is inactive. An empty cart gives a toast instead
            // of opening checkout.
            if (!active) {
                return;
            }

            List<Product> products = UserSession.sellingManager.state.products;
            if (ListUtil.isNotEmpty(products)) {
                ActivityNavigator.goCheckout(MainActivity.this);
            } else {
                MainActivity.this.showToastById(R.string.car_empty);
            }
        }
    }

    /**
     * 废弃商品销售模式
     */
    class DiscardMode extends ProductListMode {
        @Override
        public void enterMode() {
            // These resource ids and sellType are assigned before the inherited enterMode() runs.
            titleRes = R.string.menu_discard;
            listRes = R.string.discard_list;
            deleteWarningRes = R.string.discard_delete_warning;
            exitRes = R.string.check_discard_exit;
            UserSession.sellingManager.sellType = 7;

            super.enterMode();
        }

        @Override
        public void addProduct(Product product) {
            // If a temp product with an equal SdkProduct exists, that entry is passed on in place
            // of the new one. The first match wins.
            for (Product tempProduct : UserSession.sellingManager.tempProducts) {
                if (tempProduct.getSdkProduct().equals(product.getSdkProduct())) {
                    product = tempProduct;
                    break;
                }
            }

            ActivityNavigator.goDiscardProduct(MainActivity.this, product);
        }
    }

    /**
     * 盘点选择商品模式
     */
    class CheckProductMode implements SaleMode {
        @Override
        public boolean canExit() {
            // -999 is used as the category uid whenever the category list is visible. When it is
            // hidden, selectedCategory must be non-null here and in confirm(). Exiting always
            // succeeds and clears the temp products.
            selectedCategoryUid = -999L;

            if (ctgLl.getVisibility() == View.VISIBLE) {
                resetCheckCategories(-999L);
            } else {
                resetCheckCategories(selectedCategory.getSdkCategory().getUid());
            }

            UserSession.sellingManager.tempProducts.clear();
            return true;
        }

        @Override
        public void enterMode() {
            UserSession.sellingManager.sellType = 3;
            // The product batch store is reset on every entry into check mode.
            ProductBatchDb.getInstance().reset();

            titleBar.setBackgroundColor(
                    ResourceUtil.getColor(R.color.colorCheckProduct));
            getWindow().setStatusBarColor(ResourceUtil.getColor(R.color.colorCheckProduct));
            getWindow().setNavigationBarColor(ResourceUtil.getColor(R.color.colorCheckProduct));

            titleTv.setText(R.string.menu_product_check);
            leftIv.setImageResource(R.drawable.ic_page_back);

            rightIv.setVisibility(View.GONE);
            titleBarLeftDv.setVisibility(View.GONE);
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setClickable(true);

            quickCheckoutRl.setVisibility(View.GONE);

            hangGetIv.setVisibility(View.GONE);
            noCodeIv.setVisibility(View.GONE);
            scan_mode_iv.setVisibility(View.GONE);

            searchIv.setVisibility(View.VISIBLE);
            servingLl.setVisibility(View.GONE);

            categoryAdapter = new CategoryAdapter(MainActivity.this);
            ctgLs.setAdapter(categoryAdapter);

            refreshProductList();
        }

        @Override
        public void confirm() {
            long categoryUid;
            if (ctgLl.getVisibility() == View.VISIBLE) {
                categoryUid = -999L;
            } else {
                categoryUid = selectedCategory.getSdkCategory().getUid();
            }

            int carCnt = CheckPlanDao.getInstance()
                    .count(categoryUid, null, null, 2);
            // The check cart opens only when the count for this category scope is above zero.
            if (carCnt > 0) {
                ActivityNavigator.goCheckCart(MainActivity.this, categoryUid);
            } else {
                MainActivity.this.showToastById(R.string.check_car_empty);
            }
        }

        @Override
        public void addProduct(Product product) {
            SdkProduct sdkProduct = product.getSdkProduct();
            // Case products go to their own check screen and skip the record lookup.
            if (sdkProduct.getIsCaseProduct() == 1) {
                ActivityNavigator.goCaseProductCheck(MainActivity.this, product);
                return;
            }

            // This finds existing check records for this category and product that have no plan
            // and no participant (null or 0).
            List<SdkProductCK> stockRecords = CheckPlanDao.getInstance()
                    .queryList("syncUid=? AND uid=? AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ",
                            new String[]{sdkProduct.getSdkCategory().getUid() + "", sdkProduct.getUid() + ""});

            // Input mode 0 opens the editor with the found records. Mode 1 adds one directly, so a
            // first record with updateStock 4 gives qty 5, and no record gives qty 1. Any other
            // mode does nothing.
            switch (AppConfig.checkInputMode) {
                case 0:
                    openProductCheck(product, stockRecords, "");
                    break;

                case 1:
                    MainActivity.this.showToast(product.getSdkProduct().getName() + " +1");

                    if (ListUtil.isNotEmpty(stockRecords)) {
                        product.setQty(stockRecords.get(0).getUpdateStock().add(BigDecimal.ONE));
                    } else {
                        product.setQty(BigDecimal.ONE);
                    }

                    UserSession.sellingManager.saveFunProduct(product);
                    onCaculateEvent(null);
                    break;
            }
        }
    }

    class CheckListAdapter extends BaseSaleMode {
        @Override
        public void enterMode() {
            super.enterMode();

            // The selling state is cleared after the base setup, and sellType is set back to 1
            // explicitly.
            UserSession.sellingManager.clearSellingState();
            UserSession.sellingManager.sellType = 1;

            titleTv.setText(R.string.fun_hys);
            servingLl.setVisibility(View.GONE);
            hangGetIv.setVisibility(View.GONE);
            noCodeIv.setVisibility(View.GONE);
            scan_mode_iv.setVisibility(View.GONE);
            searchIv.setVisibility(View.GONE);

            rightIv.setVisibility(View.INVISIBLE);
            rightTvClear.setVisibility(View.VISIBLE);

            // The amount is shown as the currency symbol plus "0.00", and the quantity label is
            // hidden.
            qtyAmountTv.setText(CurrencyConfig.symbol + "0.00");
            qtyTv.setVisibility(View.GONE);

            // -1 is MATCH_PARENT. The height is then replaced by the dimension resource, and the
            // same layout is applied again in canExit().
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            params.height = ResourceUtil.getDimen(R.dimen.hye_title_bar_height);
            titleBar.setLayoutParams(params);
        }

        @Override
        public boolean canExit() {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            params.height = ResourceUtil.getDimen(R.dimen.hye_title_bar_height);
            titleBar.setLayoutParams(params);

            // As in the base mode, exit is refused while the cart holds products. The title bar
            // layout is reapplied even when the exit is refused.
            if (UserSession.sellingManager.state.products.size() > 0) {
                showToastById(R.string.selling_warning);
                return false;
            }
            return true;
        }
    }

    class AppointmentSelectMode extends BaseSaleMode {
        @Override
        public void enterMode() {
            super.enterMode();

            leftIv.setImageResource(R.drawable.ic_page_back);
            SellingManager sellingManager = UserSession.sellingManager;
            // sellType 13 replaces the 1 set by super.enterMode(). Index -1 with qty zero leaves
            // no cart row selected.
            sellingManager.sellType = 13;

            SellingData state = sellingManager.state;
            state.selectedIndex = -1;
            state.selectedQty = BigDecimal.ZERO;

            titleTv.setText(R.string.select_appointment_product);

            hangGetIv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            hang_rl.setVisibility(View.GONE);
            checkoutTv.setText(R.string.product_selected);
        }

        @Override
        public void confirm() {
            super.confirm();
        }
    }

    class HangAddMode extends BaseSaleMode {
        @Override
        public void enterMode() {
            super.enterMode();

            leftIv.setImageResource(R.drawable.ic_page_back);
            // sellType 6 replaces the 1 set by super.enterMode(). The hang controls are hidden
            // because this mode adds to a hang order.
            UserSession.sellingManager.sellType = 6;
            titleTv.setText(R.string.hang_add);

            hangGetIv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            hang_rl.setVisibility(View.GONE);

            checkoutTv.setText(R.string.hang_add);
        }
    }

    /**
     * 退单
     */
    class RefundMode extends BaseSaleMode {
        @Override
        public void enterMode() {
            // super.enterMode() is not called, so sellType 2 and the refund colours set here are
            // not overwritten. Only refreshViews() is reused.
            UserSession.sellingManager.sellType = 2;

            titleBar.setBackgroundColor(
                    ResourceUtil.getColor(R.color.colorRefund));
            getWindow().setStatusBarColor(ResourceUtil.getColor(R.color.colorRefund));
            getWindow().setNavigationBarColor(
                    ResourceUtil.getColor(R.color.colorRefund));

            titleTv.setText(R.string.menu_product_back);
            checkoutTv.setText(R.string.back_product_btn);
            leftIv.setImageResource(R.drawable.ic_page_back);
            mainCarIv.setImageResource(R.drawable.main_car_refund);

            hangGetIv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);

            refreshViews();

            // The hang area is hidden after refreshViews() has run.
            hang_rl.setVisibility(View.GONE);
        }
    }
}
