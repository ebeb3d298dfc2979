package cn.valririo.www.android_phone_pos.activity.main;

import takeout.TakeOutSyncManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.product.CheckProductCursorAdapter;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.view.UpdateDialogFragment;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.mo.SdkProductCheckHistory;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkUpgrade;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import app.config.UserSession;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.repo.CheckPlanDao;
import dao.CheckHistoryDao;
import app.repo.WebOrderStore;
import app.repo.CursorUtils;

import mode.SaleMode;

import cart.ShoppingCarFunExt;

import update.UpdateManager;

import app.settings.AppSettings;
import app.settings.ReceiptPrinter;
import app.ui.ResourceUtil;
import log.Logger;
import api.ApiConfig;
import net.ApiClient;
import callback.ApiCallback;
import evvovel.EvvoVelMainView;
import pages.HangAddPage;
import pages.RefundPage;

public class MainActivity extends BaseActivity {
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.right_iv)
    ImageView rightIv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.more_iv)
    ImageView moreIv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.check_zero_log_iv)
    ImageView checkZeroLogIv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.discard_bottom_ll)
    LinearLayout discardBottomLl;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.left_iv)
    ImageView leftIv;

    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.bottom_ll)
    RelativeLayout bottomLl;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.checkout_tv)
    TextView checkoutTv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.opera_ll)
    LinearLayout operaLl;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.ctg_ls)
    ListView ctgLs;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.product_ls)
    ListView productLs;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.hys_title_bar_rv)
    RecyclerView hysTitleBarRv;

    private CategoryAdapter categoryAdapter;
    private CheckProductCursorAdapter checkProductAdapter;
    private Cursor productCursor;
    public SaleMode currentMode;
    private BaseSaleMode normalMode;
    private boolean isBusy = false;
    private CheckSelectMode orderMode;


    /**
     * 升级
     */
    private UpdateManager updateManager;
    private boolean pendingPrint;
    private boolean pendingInstall;
    private View anchorView;


     UpdateDialogFragment updateDialog;

    /**
     * 结账
     */
    private ShoppingCarFunExt checkoutController;
    private boolean cameraEnabled;
    private FlowOutMode checkPage;
    private HangAddPage hangAddMode;
    private RefundPage refundMode;

    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.flow_ntf_ll)
    LinearLayout flowNtfLl;
    private EvvoVelMainView evvoVelView;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.hang_tv)
    TextView hangTv;

    class AppointmentSelectMode extends BaseSaleMode {

        @Override
        public void enterMode() {
            super.enterMode();
            leftIv.setImageResource(cn.valririo.www.android_phone_pos.warehouseJob.R.drawable.ic_page_back);
            UserSession.sellingManager.sellType = 13;
            // Entering appointment selection starts with no appointment, uid -1 and amount zero,
            // and hides the hang and serving controls.
            UserSession.sellingManager.state.appointmentUid = -1;
            UserSession.sellingManager.state.appointmentAmount = BigDecimal.ZERO;
            titleTv.setText(cn.valririo.www.android_phone_pos.warehouseJob.R.string.select_appointment_product);
            hangGetIv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            hang_rl.setVisibility(View.GONE);
            checkoutTv.setText(cn.valririo.www.android_phone_pos.warehouseJob.R.string.product_selected);

        }

        @Override
        public void confirm() {
            super.confirm();
        }
    }


    private void checkForUpdate() {
        Map<String, Object> urlParams = new HashMap<String, Object>(3);
        urlParams.put("account", UserSession.loginAccount.getAccount());
        // This yields "ANDROID_PHONE_POS_WAREHOUSEJOB".
        urlParams.put("clientType", "ANDROID_PHONE_POS_" + "warehouseJob".toUpperCase());
        // The signature covers the JSON of this exact params map, keyed with the login password.
        // Any entry added to or changed in urlParams after this line makes the signature disagree
        // with the posted body.
        String contentSign = CryptoUtil.sign(JsonUtil2.getGson().toJson(urlParams), UserSession.loginAccount.getPassword());

        ApiCallback gerCallback = new ApiCallback() {
            @Override
            public void success(ApiRespondData def) {
                if (def.isSuccess()) {
                    final SdkUpgrade upgrade = (SdkUpgrade) def.getResult();
                    if (upgrade != null) {
                        // Both checks are plain string comparisons. The edition and version name,
                        // and the expiry and current date-time strings, must order as text the way
                        // they order by value.
                        if (upgrade.getEdition().compareTo(ClickUtil.getVersionName()) > 0
                                && upgrade.getExpiredDateTime().compareTo(ClickUtil.getDateTimeStr()) > 0) {
                            updateManager = new UpdateManager(MainActivity.this);

                            updateManager.setListener(new UpdateManager.ProgressListener() {
                                @Override
                                public void onProgress(int length, int total) {
                                    // Multiplying by 100L makes the arithmetic long, so a large
                                    // byte count cannot overflow int before the division. For
                                    // example, 512 of 2048 bytes gives 25. At 100 the dialog is
                                    // dismissed and nulled, so later calls skip it.
                                    long i = length * 100L / total;

                                    Logger.log("下载进度>>>>>" + String.valueOf(i) + "%");

                                    if (updateDialog != null) {
                                        updateDialog.setProgress((int) i);
                                        if (i == 100) {
                                            updateDialog.dismissAllowingStateLoss();
                                            updateDialog = null;
                                        }
                                    }
                                }

                                @Override
                                public void success() {
                                    if (updateDialog != null) {
                                        updateDialog.dismissAllowingStateLoss();
                                    }

                                    // pendingPrint is set only on the quiet Wi-Fi path. A normal
                                    // download installs at once. A quiet one prompts if the
                                    // activity is active, otherwise it records pendingInstall so
                                    // the prompt can be shown later.
                                    if (!pendingPrint) {
                                        updateManager.install();
                                    } else {
                                        if (active) {
                                            promptInstallApk();
                                        } else {
                                            pendingInstall = true;
                                        }
                                    }
                                }
                            });

                            // getQuiet() is null-checked before the unboxing comparison. Quiet
                            // value 1 downloads silently, but only on Wi-Fi; without Wi-Fi the
                            // user is asked instead.
                            if (upgrade.getQuiet() != null && upgrade.getQuiet() == 1) {
                                //静默下载
                                if (ClickUtil.isWifiConnected(activeActivity)) {
                                    // This must be set before download starts so that success()
                                    // sees it.
                                    pendingPrint = true;
                                    updateManager.download(upgrade.getUrl(), upgrade.getEdition(), ClickUtil.getAppName() + upgrade.getEdition(), ClickUtil.getAppName());
                                } else {
                                    WarningDialogFragment fragment = WarningDialogFragment.withTitleAndMessage(MainActivity.this.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.title_new_vsesion), MainActivity.this.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.tips_no_wifi_update));
                                    fragment.setPositiveText(MainActivity.this.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.update_now));
                                    fragment.showDialog(activeActivity);
                                    fragment.setCallback(new BaseDialogFragment.DialogCallback() {

                                        @Override
                                        public void onCancelled() {
                                        }

                                        @Override
                                        public void onDismissed() {
                                        }

                                        @Override
                                        public void onConfirmed(Intent data) {
                                            showUpgradeDialog(upgrade);
                                        }
                                    });
                                }
                            } else {
                                String info = upgrade.getNews();
                                // If the server sends no release notes, a generic upgrade message
                                // naming the app is shown.
                                if (TextUtils.isEmpty(info)) {
                                    info = MainActivity.this.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.app_upgrade, ClickUtil.getAppName());
                                }

                                WarningDialogFragment fragment = WarningDialogFragment.withTitleAndMessage(MainActivity.this.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.title_new_vsesion), info);
                                fragment.setPositiveText(MainActivity.this.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.update_now));
                                fragment.showDialog(activeActivity);
                                fragment.setCallback(new BaseDialogFragment.DialogCallback() {

                                    @Override
                                    public void onCancelled() {
                                    }

                                    @Override
                                    public void onDismissed() {
                                    }

                                    @Override
                                    public void onConfirmed(Intent data) {
                                        showUpgradeDialog(upgrade);
                                    }
                                });
                            }
                        } else {
                            Logger.log("已经是最新版本了");
                        }
                    } else {
                        // 升级信息为空，有可能是云端未配置该账号UserUpdateVersion或该更新已过期
                        Logger.log("云端未配置该账号UserUpdateVersion或该更新已过期");
                    }
                } else {
                    // 查询版本信息失败
                    Logger.log(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.query_new_version_error));
                }
            }

            @Override
            public void error(ApiRespondData def) {
                Logger.log(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.query_new_version_error));
            }
        };
        String apiPath = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/version/queryLatestUserUpdateVersion");
        ApiClient.post(apiPath, this, urlParams, SdkUpgrade.class, null, contentSign, gerCallback);
    }

    private void clearProductList() {
        // The adapter is detached before the cursor is closed so the list never reads a closed
        // cursor. An already closed cursor is left in the field.
        productLs.setAdapter(null);
        if (productCursor != null && !productCursor.isClosed()) {
            productCursor.close();
            productCursor = null;
        }
    }


    /**
     * 处理返回页面的数据
     */
    private void handleBackResult(int result) {
        // Result 1 and RESULT_OK both reset the receipt printer. Result 1 clears the sale and
        // refreshes the checkout; RESULT_OK only clears the checkout. In both cases any mode other
        // than type 1 is left through the back button.
        if (result == 1 || result == RESULT_OK) {
            ReceiptPrinter.reset();

            if (result == 1) {
                UserSession.sellingManager.clearSale(false, logTag + " checkoutBack");
                checkoutController.refresh(false);
            } else {
                checkoutController.clear();
            }
            if (UserSession.sellingManager.sellType != 1) {
                leftIv.performClick();
            }
        } else if (result == 998) {
            onTitleRightClick(rightIv);
        } else {
            refreshCustomerDiscount();
        }
    }


    /**
     * 清除某次的盘点记录
     */
    private void clearCheckHistory(long categoryUid) {
        boolean needSetCompleteStatus = true;

        // In order mode only rows with planUid and participantUid of -1 are removed, whatever
        // categoryUid is.
        if (currentMode == orderMode) {
            CheckPlanDao.getInstance().delete("planUid=-1 AND participantUid=-1", new String[]{});
        } else {
            if (categoryUid != -999) {
                CheckPlanDao.getInstance().delete("syncUid=? AND planUid ISNULL AND participantUid ISNULL", new String[]{categoryUid + ""});

                for (SdkProductCheckHistory checkHistory : UserSession.checkHistories) {
                    if (checkHistory.getCategoryUid() == categoryUid) {

                        // Only the first history with this category is looked at. If it is in
                        // state 1 nothing new is saved; in every other case, including no match, a
                        // fresh history for the category is saved.
                        if (checkHistory.getState() == 1) {
                            needSetCompleteStatus = false;
                        }

                        break;
                    }
                }

                if (needSetCompleteStatus) {
                    SdkProductCheckHistory checkHistory = new SdkProductCheckHistory();
                    checkHistory.setCategoryUid(categoryUid);
                    CheckHistoryDao.getInstance().save(checkHistory);
                    UserSession.checkHistories.remove(checkHistory);
                }
            } else {
                // -999 stands for every category here: all unplanned rows and all check history
                // are removed.
                CheckPlanDao.getInstance().delete("planUid ISNULL AND participantUid ISNULL", new String[]{});
                CursorUtils.getDatabase().execSQL("DROP TABLE IF EXISTS checkHistory");
                CheckHistoryDao.getInstance().deleteAll();
            }
        }
    }

    private void resetCategoryCheck(long categoryUid) {
        // 是否存在未盘点的商品
        String noCheckCondition = "syncUid=? AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ";
        // Rows count as unchecked when planUid and participantUid are each null or 0. A count of
        // zero clears the category's history, anything else adds one.
        long count = CursorUtils.count("product_check", noCheckCondition, new String[]{categoryUid + ""});
        if (count == 0) {
            clearCheckHistory(categoryUid);
        } else {
            addCategoryHistory(categoryUid);
        }
    }


    private void resetCheckCategories(long categoryUid) {
        // -999 walks every top-level category and its direct children, one level deep. A missing
        // or empty child list is skipped.
        if (categoryUid == -999) {
            for (SdkCategoryOption categoryOption : UserSession.categoryOptions) {
                long sdkCategoryUid = categoryOption.getSdkCategory().getUid();
                resetCategoryCheck(sdkCategoryUid);

                List<SdkCategoryOption> subOptions = UserSession.childCategoryOptions.get(sdkCategoryUid);

                if (ListUtil.isNotEmpty(subOptions)) {
                    for (SdkCategoryOption tempOption : subOptions) {
                        resetCategoryCheck(tempOption.getSdkCategory().getUid());
                    }
                }
            }
        } else {
            resetCategoryCheck(categoryUid);
        }
    }

    private void setCheckProducts(List<SdkProductCK> items) {
        // The temp list is replaced as a whole, each entry taking its stock from updateStock, and
        // then both lists are redrawn.
        UserSession.sellingManager.tempProducts.clear();
        for (SdkProductCK item : items) {
            Product p = new Product(item.getSdkProduct(), item.getUpdateStock());
            p.setProductUnitName(item.getUpdateUnitName());
            p.setProductUnitUid(item.getProductUnitUid());
            UserSession.sellingManager.tempProducts.add(p);
        }
        checkProductAdapter.notifyDataSetChanged();
        categoryAdapter.notifyDataSetChanged();
    }

    private void addProductsToCheck(List<Product> products) {
        // A single product without attribute5 opens the add screen instead of going straight into
        // the cart. Several products, or one with attribute5, are added one by one, and an empty
        // list does nothing.
        if (products.size() == 1 && TextUtils.isEmpty(products.get(0).getSdkProduct().getAttribute5())) {
            openAddProduct(products.get(0));
            return;
        }

        for (Product product : products) {
            addProductToCart(product);
        }
    }

    private void updateCheckoutButton() {
        String currentBatch = AppSettings.getCurrentBatch();

        // With no current batch the button is quick checkout. With a batch it becomes the red
        // replenish button.
        if (TextUtils.isEmpty(currentBatch)) {
            checkoutTv.setText(cn.valririo.www.android_phone_pos.warehouseJob.R.string.quick_checkout);
            checkoutTv.setBackground(getResources().getDrawable(cn.valririo.www.android_phone_pos.warehouseJob.R.drawable.cart_checkout_btn));
        } else {
            checkoutTv.setText(cn.valririo.www.android_phone_pos.warehouseJob.R.string.replenish_ticket);
            checkoutTv.setBackground(getResources().getDrawable(cn.valririo.www.android_phone_pos.warehouseJob.R.drawable.cart_checkout_btn_red));
        }
    }

    private void refreshCustomerDiscount() {
        //判断是否需要更新顾客折扣
        UserSession.sellingManager.state.discountChanged = true;
        if (UserSession.sellingManager.state.customer != null) {
            rightIv.setSelected(true);
            checkExProductConfirm();
            SdkCustomerCategory category = UserSession.sellingManager.state.customer.getSdkCustomerCategory();
            // A customer category with a non-zero uid takes precedence over the customer's own
            // discount. With no customer the default discount applies.
            if (category != null && category.getUid() != 0) {
                UserSession.sellingManager.state.discount = category.getDiscount();
            } else {
                UserSession.sellingManager.state.discount = UserSession.sellingManager.state.customer.getDiscount();
            }
        } else {
            rightIv.setSelected(false);
            UserSession.sellingManager.state.discount = NumberUtil2.DEFAULT_DISCOUNT;
        }
        UserSession.sellingManager.recalculate();
    }

    /**
     * 切换餐饮Tab确定当前点击的TabView
     *
     * @param tab 点击的Tab位置
     */
    private void setTabPosition(int tab) {
        if (evvoVelView != null) {
            evvoVelView.selectTab(tab);
        }
    }

    private void exitCheckZero() {
        // This runs while currentMode is still the old mode, because clearCheckHistory branches on
        // it; normalMode is set only afterwards.
        clearCheckHistory(-999);
        checkZeroLogIv.setVisibility(View.GONE);
        UserSession.sellingManager.sellType = 1;
        UserSession.sellingManager.autoRemove = false;
        UserSession.sellingManager.tempProducts.clear();
        UserSession.sellingManager.resetCart();

        // A new adapter is built rather than notified, so the category list is rebuilt for the
        // normal mode.
        categoryAdapter = new CategoryAdapter(this);
        ctgLs.setAdapter(categoryAdapter);
        currentMode = normalMode;
        currentMode.enterMode();
    }

    private void sendOrderCargo(int type, String orderNo) {
        // At most one order is fetched; if none matches the number, nothing is changed or sent.
        List<ProductOrderAndItems> orders = WebOrderStore.getInstance().query("orderNo=?", new String[]{orderNo}, 1);
        if (ListUtil.isNotEmpty(orders)) {
            ProductOrderAndItems order = orders.get(0);
            order.setState(102);
            order.setCargoType(type);
            // For type 32 the weight is the sum of item quantities times CARGO_WEIGHT_FACTOR. For
            // example, quantities 2 and 3 give 5 times the factor. Every other type sends a weight
            // of 1.
            if (type == 32) {
                BigDecimal weight = BigDecimal.ZERO;
                for (Item item : order.getOrderItems()) {
                    weight = weight.add(item.getProductQuantity());
                }

                weight = weight.multiply(NumberUtil2.CARGO_WEIGHT_FACTOR);
                order.setCargoWeight(weight);
            } else {
                order.setCargoWeight(BigDecimal.ONE);
            }

            ArrayList<ProductOrderAndItems> orderInfos = new ArrayList<>();
            orderInfos.add(order);
            TakeOutSyncManager.getInstance().sendOrders(orderInfos);

        }
    }

    private void confirmExitCheckZero() {
        BaseDialogFragment fragment = WarningDialogFragment.withMessageRes(cn.valririo.www.android_phone_pos.warehouseJob.R.string.check_zero_exit);
        fragment.setCallback(new BaseDialogFragment.DialogCallback() {

            @Override
            public void onCancelled() {

            }

            @Override
            public void onDismissed() {

            }

            @Override
            public void onConfirmed(Intent data) {
                exitCheckZero();
            }
        });
        fragment.showDialog(this);
    }

    private void updateHangButton() {
        hangTv.setText(cn.valririo.www.android_phone_pos.warehouseJob.R.string.menu_hang_get);
        hangTv.setTextColor(ResourceUtil.getColor(cn.valririo.www.android_phone_pos.warehouseJob.R.color.grayNull));
        hangTv.setTypeface(Typeface.DEFAULT_BOLD);
        hangTv.setEnabled(true);
    }

    private void exitDiscardMode() {
        UserSession.sellingManager.sellType = 1;
        UserSession.sellingManager.tempProducts.clear();
        discardBottomLl.setVisibility(View.GONE);
        // The earlier cart is restored here instead of reset. Unlike the other exits, this one
        // also removes the long-click listener set for discard mode.
        UserSession.sellingManager.restoreCart(true);
        categoryAdapter = new CategoryAdapter(this);
        ctgLs.setAdapter(categoryAdapter);
        productLs.setOnItemLongClickListener(null);
        currentMode = normalMode;
        currentMode.enterMode();
    }

    private void initTitleBar() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hysTitleBarRv.setLayoutManager(linearLayoutManager);
        TitleCategoryAdapter titleCategoryAdapter = new TitleCategoryAdapter(this, ctgLs);
        hysTitleBarRv.setAdapter(titleCategoryAdapter);
    }

    private void resetToInitialState() {
        moreIv.setVisibility(View.GONE);
        discardBottomLl.setVisibility(View.GONE);
        // This must be checked before sellType is reset below, since it reads the mode being left.
        // Flow-out mode also clears the flow target, hides the notice bar and restores the
        // operation bar's top margin.
        if (UserSession.sellingManager.sellType == 4) {
            UserSession.flowOutTarget = null;
            flowNtfLl.setVisibility(View.GONE);
            RelativeLayout.LayoutParams opLp = (RelativeLayout.LayoutParams) operaLl.getLayoutParams();
            opLp.topMargin = 0;
            operaLl.setLayoutParams(opLp);
        }
        UserSession.sellingManager.sellType = 1;
        UserSession.sellingManager.tempProducts.clear();
        UserSession.sellingManager.resetCart();
        categoryAdapter = new CategoryAdapter(this);
        ctgLs.setAdapter(categoryAdapter);
        // RFID is stopped and the camera flag cleared before the state change is reported, so
        // listeners see it as off.
        stopRfidReader();
        cameraEnabled = false;
        onRfidStateChanged();
        disableRfid();
        currentMode = normalMode;
        currentMode.enterMode();
    }

    private void updateEmptyView() {

        // Without anchorView nothing changes. With no categories the empty view replaces the
        // operation and bottom bars and its add button opens product search.
        if (anchorView != null) {

            if (UserSession.categoryOptions.isEmpty()) {
                anchorView.setVisibility(View.VISIBLE);
                operaLl.setVisibility(View.GONE);
                bottomLl.setVisibility(View.GONE);
                anchorView.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.add_btn).setOnClickListener(this::openProductSearch);
            } else {
                operaLl.setVisibility(View.VISIBLE);
                bottomLl.setVisibility(View.VISIBLE);
                anchorView.setVisibility(View.GONE);
            }

        }

    }

    private void confirmExitFlow() {
        String exitMsg = "";
        if (UserSession.sellingManager.sellType == 4) {
            // Only flow-out (4) and flow-in (9) pick a message. The "2" variant is used while temp
            // products are still present.
            exitMsg = getString(UserSession.sellingManager.tempProducts.size() > 0 ? cn.valririo.www.android_phone_pos.warehouseJob.R.string.flow_out_exit2 : cn.valririo.www.android_phone_pos.warehouseJob.R.string.flow_out_exit);
        } else if (UserSession.sellingManager.sellType == 9) {
            exitMsg = getString(UserSession.sellingManager.tempProducts.size() > 0 ? cn.valririo.www.android_phone_pos.warehouseJob.R.string.flow_in_exit2 : cn.valririo.www.android_phone_pos.warehouseJob.R.string.flow_in_exit);
        }

        BaseDialogFragment fragment = WarningDialogFragment.withMessage(exitMsg);
        fragment.setCallback(new BaseDialogFragment.DialogCallback() {

            @Override
            public void onCancelled() {

            }

            @Override
            public void onDismissed() {

            }

            @Override
            public void onConfirmed(Intent data) {
                resetToInitialState();
            }
        });
        fragment.showDialog(this);
    }

}
