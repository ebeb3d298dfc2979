package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;
import android.database.Cursor;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.loginout.CashierLoginActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;
import cn.valririo.www.android_phone_pos.activity.product.ChooseProductCategoryActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.view.UpdateDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.MessageUpdateEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkUpgrade;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderTakeAwayInfo;

import config.LoginUtil;
import app.api.TicketUtil;
import app.config.AppConfig;
import app.config.UserSession;
import app.checkout.SellingManager;
import app.settings.AppSettings;
import app.settings.HangReceiptSender;
import app.settings.OrderTempDeleter;
import app.repo.CheckPlanDao;
import app.repo.ProductDao;
import app.repo.WebOrderStore;
import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import callback.ProductCallback;

import cart.ShoppingCarFunExt;

import evvovel.EvvoVelMainView;

import adapter.ComboGroupListener;
import adapter.ProductCursorAdapter;
import adapter.ProductItemListener;
import extBarcodeMap.ScanListener;

import feature.ProductViewSetting;

import log.Logger;

import me.grantland.widget.AutofitTextView;

import coupon.CouponMerger;

import java.math.BigDecimal;
import java.util.List;

public class MainActivity extends BaseActivity {
    @Bind(R.ViewIds2.ntf_ll)
    LinearLayout ntfLl;
    @Bind(R.ViewIds2.product_gv)
    GridView productGv;
    @Bind(R.ViewIds2.product_ls)
    ListView productLs;
    @Bind(R.ViewIds2.takeout_ntf_ll)
    LinearLayout takeoutNtfLl;
    @Bind(R.ViewIds2.takeout_ntf_msg_tv)
    AutofitTextView takeoutNtfMsgTv;
    private int beepSoundId;
    private SoundPool soundPool;
    private int idleRingType;
    private long lastActionTime = 0;
    private boolean keepSelection;
    private boolean hasCheckoutHint;
    private ScanListener pendingListener;
    private boolean pendingDataReload;
    private boolean authPending;
    private CouponMerger updateManager;
    private LoadingDialog loadingDialog;
    UpdateDialogFragment updateDialog;
    private boolean upgradeChecked;
    private Cursor productCursor;
    private ProductCursorAdapter categoryAdapter2;
    private SdkCategoryOption selectedCategory;
    private ShoppingCarFunExt checkoutController;
    private ComboGroupListener allProductsSource;
    private ProductItemListener listSource;
    private ProductItemListener checkFilter;
    private EvvoVelMainView evvoVelView;
    private int flowType;
    private int lowIncomeSoundId;
    private int pendingIndex;

    private BaseSaleMode normalMode;
    private RefundMode hangPanel;
    private HangAddMode hangAddMode;
    private CheckProductMode categoryMode;
    private CheckListAdapter extraListener;
    private CheckSelectMode orderMode;
    private DiscardMode discardMode;
    private AdjustPriceMode adjustPriceMode;
    AppointmentSelectMode appointmentMode;
    private FlowOutMode checkPage;
    private FlowInMode flowInMode;
    private CheckoutMainMode checkoutMode;

    class AppointmentSelectMode extends BaseSaleMode {
        AppointmentSelectMode() {
        }

        @Override
        public void enterMode() {
            super.enterMode();

            leftIv.setImageResource(R.drawable.ic_page_back);
            // Mode 13, with no selected line (-1) and a zero discount on entry.
            UserSession.sellingManager.mode = 13;
            UserSession.sellingManager.selling.selectedIndex = -1;
            UserSession.sellingManager.selling.discount = BigDecimal.ZERO;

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
            // Mode 6. The hang controls are hidden because this mode adds to an existing hang.
            UserSession.sellingManager.mode = 6;
            titleTv.setText(R.string.hang_add);
            hangGetIv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            hang_rl.setVisibility(View.GONE);
            checkoutTv.setText(R.string.hang_add);
        }
    }

    class DiscardMode extends ProductHandlerMode {
        @Override
        public void addProduct(Product product) {
            // Swaps the tapped product for the entry already in allItems with an equal SdkProduct,
            // so the preview shows that existing entry. With no match, the tapped product is used
            // as given.
            for (Product p : UserSession.sellingManager.allItems) {
                if (p.getSdkProduct().equals(product.getSdkProduct())) {
                    product = p;
                    break;
                }
            }
            ActivityNavigator.openProductPreview(MainActivity.this, product);
        }

        @Override
        public void enterMode() {
            // Title, list, warning and exit texts and the mode are assigned before
            // super.enterMode() runs.
            titleRes = R.string.menu_discard;
            listRes = R.string.discard_list;
            deleteWarningRes = R.string.discard_delete_warning;
            exitRes = R.string.check_discard_exit;
            UserSession.sellingManager.mode = 7;
            super.enterMode();
        }

    }

    class FlowInMode extends PageMode {
        @Override
        public void enterMode() {
            // The mode is set before super.enterMode(), and the title and button texts after it,
            // so these texts are the last ones written.
            UserSession.sellingManager.mode = 9;
            super.enterMode();
            titleTv.setText(R.string.flow_in_btn);
            fun1Btn.setText(getString(R.string.flow_in_list));
            recalculateDiscard();
        }
    }

    // Shows "<name> +1" once after a product was added by a scanned barcode
    private class BarcodeProductCallback extends ProductCallback {
        @Override
        public void onProductAdded(Product product) {
            super.onProductAdded(product);
            // The flag is cleared after the toast, so one scan gives one toast.
            if (barcodeHandled) {
                showToast(product.getSdkProduct().getName() + " +1");
                barcodeHandled = false;
            }
        }
    }

    private void confirmSelfOrderHang() {
        // Requires at least one table on the current sale; get(0) throws on an empty list, and a
        // null area name fails at the concat. Area "A" with table "3" shows as "A.3".
        final SdkRestaurantTable table = UserSession.sellingManager.selling.tables.get(0);
        String areaName = table.getRestaurantAreaName();
        areaName = areaName.concat(".").concat(table.getName());
        BaseDialogFragment dialog = WarningDialogFragment.newInstance(getString(R.string.self_order_hang_confirm), getString(R.string.self_order_hang_table, areaName));
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                int showState = table.getShowState();
                int peopleNum = UserSession.sellingManager.selling.currentHang.getPeopleNum();
                // Each show state has its own branch; any other value does nothing and the dialog
                // just closes. State 3 only shows a toast and changes nothing.
                if (showState == 0) {
                    HangReceiptSender.sendHangOrder("", UserSession.sellingManager.selling, peopleNum, UserSession.sellingManager.selling.tables);
                    TicketUtil.releaseTicketNo(UserSession.sellingManager.selling.currentHang);
                    OrderTempDeleter.deleteOrder(UserSession.sellingManager.selling.currentHang.getOrderNo(), 2);
                    checkoutController.refresh();
                    showToastById(R.string.hang_myself_success);
                } else if (showState == 3) {
                    showToastById(R.string.combined_can_not_split);
                } else if (showState == 1 || showState == 2) {
                    // An unpaid receipt (pay flag 0) on the table takes the current items; only
                    // when every receipt is paid is a new hang order sent. If the query returns
                    // nothing, nothing is sent or deleted, but the refresh, toast and event below
                    // still run.
                    List<HangReceipt> hangReceipts = OrderTempDeleter.queryReceipts(table);
                    if (ListUtils.isNotEmpty(hangReceipts)) {
                        HangReceipt parentReceipt = null;
                        for (HangReceipt r : hangReceipts) {
                            if (r.getPayFlag() == 0) {
                                parentReceipt = r;
                                break;
                            }
                        }
                        if (parentReceipt != null) {
                            HangReceiptSender.sendReceipt(parentReceipt, UserSession.sellingManager.selling, true);
                        } else {
                            HangReceiptSender.sendHangOrder("", UserSession.sellingManager.selling, peopleNum, UserSession.sellingManager.selling.tables);
                        }
                        // The ticket is released and the temporary order deleted only after the
                        // send call, and both still read from currentHang.
                        TicketUtil.releaseTicketNo(UserSession.sellingManager.selling.currentHang);
                        OrderTempDeleter.deleteOrder(UserSession.sellingManager.selling.currentHang.getOrderNo(), 2);
                    }
                    checkoutController.refresh();
                    showToastById(R.string.hang_myself_success);

                    // Only this branch posts the refresh event of type 33; the state 0 branch does
                    // not.
                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setType(33);
                    BusProvider.getInstance().post(refreshEvent);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }
        });
        dialog.show(this);
    }

    private void loadCategoryProducts(SdkCategoryOption categoryOption) {
        // No category means no change: the current list is not cleared. In grid mode the list is
        // only cleared here.
        if (categoryOption.getSdkCategory() == null) return;
        clearProductList();
        if (ProductViewSetting.instance.isListMode()) {
            productCursor = ProductDao.getInstance().queryChildCursor(categoryOption.getSdkCategory().getParentUid());
            categoryAdapter2 = new ProductCursorAdapter(MainActivity.this, productCursor, false);
            categoryAdapter2.setListener(listSource);
            productLs.setAdapter(categoryAdapter2);
            productGv.setVisibility(View.GONE);
            productLs.setVisibility(View.VISIBLE);
        }
    }

    private void startHandover(SdkCashier sdkCashier) {
        // Cashiers with this permission go straight to the handover page. Everyone else syncs
        // first, and with an empty handoverCashiers list they must confirm a warning before the
        // sync starts.
        if (sdkCashier.hasAuth(1382324675028873891L)) {
            ActivityNavigator.openHandoverPage(MainActivity.this);
        } else {
            if (UserSession.handoverCashiers.size() > 0) {
                String handoverTag = logTag + "handover";
                addRequestTag(handoverTag);
                // The same tag names both the loading dialog and the sync request.
                loadingDialog = LoadingDialog.newInstance(handoverTag, ResourceUtil.getString(R.string.handover_ing));
                loadingDialog.show(MainActivity.this);
                LoginUtil.startSync(MainActivity.this, null, handoverTag);
            } else {
                BaseDialogFragment dialog = WarningDialogFragment.newInstance(R.string.handover_warning);
                dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent data) {
                        String handoverTag = logTag + "handover";
                        addRequestTag(handoverTag);
                        loadingDialog = LoadingDialog.newInstance(handoverTag, ResourceUtil.getString(R.string.handover_ing));
                        loadingDialog.show(MainActivity.this);
                        LoginUtil.startSync(MainActivity.this, null, handoverTag);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                dialog.show(MainActivity.this);
            }
        }
    }

    private void showUpdateDialog(SdkUpgrade upgrade) {
        // The file goes to the download path plus the edition, e.g. "/d/" and "E" give "/d/E".
        updateManager.download(upgrade.getUrl(), upgrade.getEdition(), ClickUtil.getDownloadPath() + upgrade.getEdition(),
                ClickUtil.getDownloadPath());
        updateDialog = UpdateDialogFragment.newInstance();
        updateDialog.show(activeActivity);
    }

    private void logoutToLogin() {
        // The flag is true only when the cashier holds the handover permission and handover is
        // supported.
        LoginUtil.setLogoutFlag(UserSession.cashierData.getLoginCashier().hasAuth(1382324675028873891L) && AppConfig.handoverSupported);
        Intent toLogin = new Intent(this, CashierLoginActivity.class);
        toLogin.putExtra("from", 1);
        startActivity(toLogin);
        finish();
        // This is cleared after finish(). finish() does not destroy the activity immediately.
        UserSession.loginFlag = false;
    }

    private void refreshTakeoutNotice() {
        // Counts orders whose state is neither 4 nor 3. The query runs on the calling thread, and
        // only the view changes are posted to the UI thread.
        final int webOrderCnt = WebOrderStore.getInstance().countOrders("state!=? and state!=?", new String[]{"4", "3"});
        Logger.debug("tmk", "webOrderCnt >>> " + webOrderCnt);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webOrderCnt > 0) {
                    if (AppSettings.isTakeawayEnabled()) {
                        takeoutNtfMsgTv.setText(getString(R.string.takeout_notify, webOrderCnt));
                        // A checkout hint keeps the takeout banner hidden. Showing the banner
                        // always hides ntfLl.
                        takeoutNtfLl.setVisibility(hasCheckoutHint ? View.GONE : View.VISIBLE);
                        ntfLl.setVisibility(View.GONE);
                    } else {
                        takeoutNtfLl.setVisibility(View.GONE);
                    }
                    // Posted whenever the count is positive, even with takeaway disabled.
                    BusProvider.getInstance().post(new MessageUpdateEvent());
                } else {
                    takeoutNtfLl.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initEvvoVelView() {
        // A ViewStub can be inflated only once, and it leaves the view tree after that, so this
        // must run a single time per activity.
        View mainContainer = ((ViewStub) findViewById(R.ViewIds2.chinese_food_main_vs)).inflate();
        evvoVelView = new EvvoVelMainView(this, mainContainer);
        evvoVelView.initView();
        evvoVelView.setActionListener(() -> returnToMainMode());
    }

    private void releaseSoundPool() {
        Logger.info("stopCheckSyncSound");
        // Stops every tracked stream before release and nulls the pool, so a second call skips
        // this block. flowType is reset either way.
        if (soundPool != null) {
            soundPool.stop(beepSoundId);
            soundPool.stop(idleRingType);
            soundPool.stop(lowIncomeSoundId);
            soundPool.stop(pendingIndex);
            soundPool.release();
            soundPool = null;
        }
        flowType = 0;
    }

    private void initModes() {
        // One instance per mode. handleBackPressed tells modes apart by identity, so these must
        // not be recreated while a mode is current.
        normalMode = new BaseSaleMode();             // 销售模式
        hangPanel = new RefundMode();
        hangAddMode = new HangAddMode();             // 挂单追加模式
        categoryMode = new CheckProductMode();    // 分类查商品模式
        extraListener = new CheckListAdapter();
        orderMode = new CheckSelectMode();
        discardMode = new DiscardMode();               // 损益模式
        checkPage = new FlowOutMode();
        flowInMode = new FlowInMode();
        adjustPriceMode = new AdjustPriceMode();
        appointmentMode = new AppointmentSelectMode();
        checkoutMode = new CheckoutMainMode();

    }

    // 初始化选品listener
    private void initListeners() {
        allProductsSource = new ComboGroupListener() {
            @Override
            public void onAddClick(int position, ImageView image, ImageView ivTo) {
                // Acts only when combo groups exist and the selected category is the very object
                // at index 0 of categoryOptions. This is a reference comparison, not equals().
                if (UserSession.sellingManager.comboGroups.size() > 0 && selectedCategory == UserSession.categoryOptions.get(0)) {
                    onComboItemClick(position);
                }
            }

            @Override
            public void onSelect(int position) {
                checkAuthAndSelect(position);
            }

            private void checkAuthAndSelect(final int position) {
                // In mode 1, a cashier without the permission must pass the auth dialog first.
                // Cancelling leaves the selection unchanged.
                if (UserSession.sellingManager.mode == 1) {
                    if (!UserSession.hasAuthority(1533391464052506157L)) {
                        AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1533391464052506157L);
                        authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onAuthed(SdkCashier sdkCashier) {
                                selectComboGroup(position);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        authDialogFragment.show(activeActivity);
                        return;
                    }
                }

                selectComboGroup(position);
            }

            private void selectComboGroup(final int position) {
                SdkPromotionComboGroup comboGroup = UserSession.sellingManager.comboGroups.get(position);
                int i = 0;
                // Selects the first group product with no main product whose group uid equals the
                // combo rule uid. A null uid is skipped, and if nothing matches, nothing is
                // selected.
                for (int size = UserSession.sellingManager.groupProducts.size(); i < size; i += 1) {
                    GroupProduct groupProduct = UserSession.sellingManager.groupProducts.get(i);
                    if (groupProduct.getMainProduct() != null) continue;
                    Long tmp = groupProduct.getGroupUid();
                    if (tmp != null && tmp.longValue() == comboGroup.getSdkPromotionRule().getUid()) {
                        UserSession.sellingManager.selectGroupProduct(i, true);
                        break;
                    }
                }
            }

            @Override
            public void onDeselect(int position) {
            }
        };

        listSource = new ProductItemListener() {

            @Override
            public void onProductScanned(long productItemId) {
                ProductDao productDao = ProductDao.getInstance();
                SdkProduct product = productDao.findProductByUid(productItemId);
                if (product == null) {
                    showToast(getString(R.string.product_not_exist));
                    return;
                }

                String barcode = product.getFirstPartBarcode();
                Product pro = new Product(product, UserSession.buildProductInfo(product));
                pro.setShowBarcode(barcode);
                // Only barcodes containing "-" go through the lookup. Any other barcode opens the
                // detail page directly, whatever the mode.
                if (barcode.contains("-")) {
                    Cursor cursor = productDao.queryByBarcode(barcode, 1, UserSession.sellingManager.mode);
                    if (cursor != null) {
                        int count = cursor.getCount();
                        // No match shows a toast, several matches open the picker, and exactly one
                        // opens detail in a regular sale or the check page in mode 3. Any other
                        // mode does nothing on a single match.
                        if (count == 0) {
                            showToast(getString(R.string.product_not_exist));
                        } else if (count > 1) {
                            Intent next = new Intent(MainActivity.this, PopProductSelectActivity.class);
                            next.putExtra("preBarcode", barcode);
                            next.putExtra("searchType", 1);
                            next.putExtra("target", 1);
                            ActivityNavigator.openPopSelect(MainActivity.this, next);
                        } else {
                            if (SellingManager.isRegularSale()) {
                                Intent intent = new Intent();
                                intent.setClass(MainActivity.this, ProductDetailActivity.class);
                                intent.putExtra("product", pro);
                                ActivityNavigator.openProductDetail(MainActivity.this, intent);
                            } else if (UserSession.sellingManager.mode == 3) {
                                // Only check rows with no plan and no participant (null or 0) are
                                // passed on.
                                List<SdkProductCK> ckProductList = CheckPlanDao.getInstance().query("syncUid=? AND uid=? AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ",
                                        new String[]{"" + product.getSdkCategory().getUid(), "" + product.getUid()});
                                openProductCheck(pro, ckProductList, "");
                            }
                        }
                        // Closed on every branch once the cursor is non-null. A null cursor does
                        // nothing at all.
                        cursor.close();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, ProductDetailActivity.class);
                    intent.putExtra("product", pro);
                    ActivityNavigator.openProductDetail(MainActivity.this, intent);
                }
            }

            @Override
            public void onImageClick(long productItemId, ImageView image, ImageView ivTo) {
                addProductByUid(productItemId, image, ivTo);
            }

            @Override
            public void onProductChosen(final long productItemId) {
                if (UserSession.sellingManager.mode == 1) {
                    if (!UserSession.hasAuthority(1533391464052506157L)) {
                        AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1533391464052506157L);
                        authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onAuthed(SdkCashier sdkCashier) {
                                MainActivity.this.selectSameBarcodeProducts(productItemId);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        authDialogFragment.show(activeActivity);
                        return;
                    }
                }

                MainActivity.this.selectSameBarcodeProducts(productItemId);
            }

            @Override
            public void onQtyChanged(long productItemId, BigDecimal it) {
            }

            @Override
            public void onItemRemoved(long productItemId) {
            }
        };

        checkFilter = new ProductItemListener() {
            @Override
            public void onImageClick(long productItemId, ImageView image, ImageView ivTo) {
            }

            @Override
            public void onProductScanned(long productItemId) {
                // Drops a scan that arrives within 30 ms of the last accepted one. The timestamp
                // is updated only after a scan gets through, so a burst cannot keep pushing the
                // window forward.
                if (System.currentTimeMillis() - lastTouchTime < 30) {
                    return;
                }
                lastTouchTime = System.currentTimeMillis();
                SdkProduct product = cartCalculator.findProductByUid(productItemId);
                if (product == null) {
                    showToastById(R.string.product_not_found);
                    return;
                }

                String barcode = product.getFirstPartBarcode();
                Product pro = new Product(product, UserSession.buildProductInfo(product));
                pro.setShowBarcode(barcode);

                // Case products open the sale page instead of the check page, unless flagEnabled
                // is set.
                if (!UserSession.sellingManager.flagEnabled && product.getIsCaseProduct() == 1) {
                    ActivityNavigator.openProductSale(MainActivity.this, pro);
                } else {
                    List<SdkProductCK> ckProducts = CheckPlanDao.getInstance().query("syncUid=? AND uid=? AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ",
                            new String[]{"" + product.getSdkCategory().getUid(), "" + product.getUid()});

                    openProductCheck(pro, ckProducts, "");
                }
            }

            @Override
            public void onProductChosen(long productItemId) {
            }

            @Override
            public void onQtyChanged(long productItemId, BigDecimal it) {
            }

            @Override
            public void onItemRemoved(long productItemId) {
            }
        };

        stockSource = new ComboGroupListener() {
            @Override
            public void onAddClick(int position, ImageView image, ImageView ivTo) {
                // Repeated fast taps are dropped before the list is read.
                if (ClickUtil.isFastClick()) {
                    return;
                }

                Product product = UserSession.sellingManager.productList.get(position);
                currentMode.addProduct(product);
            }

            @Override
            public void onSelect(final int position) {
                if (ClickUtil.isFastClick()) {
                    return;
                }

                if (UserSession.sellingManager.mode == 1) {
                    if (!UserSession.hasAuthority(1533391464052506157L)) {
                        AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1533391464052506157L);
                        authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onAuthed(SdkCashier sdkCashier) {
                                // The position is read again when authorization completes, so it
                                // indexes productList as it stands at that moment.
                                Product product = UserSession.sellingManager.productList.get(position);
                                UserSession.sellingManager.removeBySdkProduct(product.getSdkProduct());
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        authDialogFragment.show(activeActivity);
                        return;
                    }
                }

                Product product = UserSession.sellingManager.productList.get(position);
                UserSession.sellingManager.removeBySdkProduct(product.getSdkProduct());
            }

            @Override
            public void onDeselect(int position) {
                Product product = UserSession.sellingManager.productList.get(position);
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, ProductDetailActivity.class);
                intent.putExtra("product", product);
                ActivityNavigator.openProductDetail(MainActivity.this, intent);
            }
        };
    }

    // 监听同步变化
    private void notifySyncUpdate() {
        Logger.info("syncFlusher");
        // Shows the toast and reloads categories on the UI thread, so callers on other threads
        // stay safe.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.showToastById(R.string.main_update_warning);
                MainActivity.this.refreshCategoryList();
            }
        });
    }

    private boolean isLowIncomeTakeaway(ProductOrderAndItems pai) {
        ProductOrderTakeAwayInfo takeAwayInfo;
        // Only the two platform order kinds tested here can count as low income, and only when the
        // setting is enabled.
        if (pai.isMeituanWaimai() || pai.isElemeWaimai()) {
            takeAwayInfo = pai.getTakeAwayInfo();
            // The null check runs before the comparison with 1, because that comparison unboxes
            // the value and would throw on null.
            if (AppSettings.isLowIncomeEnabled() && takeAwayInfo != null && takeAwayInfo.getLowIncomeOrder() != null
                    && takeAwayInfo.getLowIncomeOrder() == 1) {
                return true;
            }
        }
        return false;
    }

    private void handleBackPressed() {
        // Nothing happens when the current mode refuses to exit. Order, discard and adjust-price
        // modes, and the flow-out and flow-in modes, stay where they are; unlisted modes fall back
        // to normalMode.
        if (currentMode.canExit()) {
            if (currentMode == normalMode) {
                ActivityNavigator.openHomePage(this);
            } else if (currentMode == categoryMode) {
                Intent it = new Intent(MainActivity.this, ChooseProductCategoryActivity.class);
                ActivityNavigator.openChooseCategory(MainActivity.this, it);
            } else if (currentMode == orderMode || currentMode == discardMode || currentMode == adjustPriceMode) {
                return;
            } else if (currentMode == extraListener) {
                ActivityNavigator.openHomePage(MainActivity.this);
            } else if (currentMode == checkPage || currentMode == flowInMode) {
            } else {
                currentMode = normalMode;
                currentMode.enterMode();
            }
        }
    }

    private void returnToMainMode() {
        setTabPosition(8);
        // canExit() is called only for its effect when leaving another mode; its result is
        // ignored, and the switch happens anyway.
        if (currentMode != checkoutMode) {
            currentMode.canExit();
        }
        currentMode = checkoutMode;
        currentMode.enterMode();
    }

    @Override
    protected void onForceLogout() {
        super.onForceLogout();
        // Starts the welcome page and finishes every other activity, so no sale screen stays
        // behind.
        ActivityNavigator.startAndFinishAll(this, new Intent(this, WelcomeActivity.class));
    }
}
