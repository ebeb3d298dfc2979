package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.product.CheckProductCursorAdapter;
import cn.valririo.www.android_phone_pos.activity.product.FlowProductCursorAdapter;
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckWithStockActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.PopDeliverPackageFragment;
import cn.valririo.www.android_phone_pos.activity.weborder.PopDeliverPackageHelper;
import cn.valririo.www.android_phone_pos.activity.weborder.SingleItemButtonSelectDialog;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SingleItemSelectBean;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.Productorder;

import app.config.AppConfig;
import app.config.EventBusHolder;
import app.config.UserSession;

import adapter.ProductGridAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapter.ComboGroupAdapter;
import adapter.ComboGroupListener;
import adapter.ProductCursorAdapter;
import adapter.ProductItemListener;
import adapter.StockCursorAdapter;
import app.repo.CheckPlanDao;
import app.repo.ProductDao;
import app.repo.WebOrderStore;

import mode.SaleMode;

import coupon.CouponMerger;

import takeout.TakeOutSyncManager;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import app.settings.AppSettings;

import api.ApiRequest;
import app.api.ItemAttributeUtils;

import callback.ApiCallback;

import log.Logger;

public class MainActivity extends BaseActivity {

    /**
     * Passed as both query bounds for sell type 3 when the current mode is not categoryMode.
     */
    private static final long SPLITTER = -1;

    @Bind(R.id.ctg_ls)
    ListView ctgLs;
    @Bind(R.id.product_ls)
    ListView productLs;
    @Bind(R.id.product_gv)
    GridView productGv;
    @Bind(R.id.more_iv)
    ImageView moreIv;

    private boolean isBusy = false;
    private SdkCategoryOption selectedCategoryOption;
    private SdkCategoryOption selectedCategory;
    private CategoryAdapter categoryAdapter;
    private ProductCursorAdapter categoryAdapter2;
    private DiscardProductCursorAdapter discardProductAdapter;
    private FlowProductCursorAdapter flowProductAdapter;
    private ComboGroupAdapter productListAdapter;
    private ProductGridAdapter gridAdapter;
    private CheckProductCursorAdapter checkProductAdapter;
    private StockCursorAdapter flowSession;
    private PopupWindow categoryPopup;
    private Cursor productCursor;
    private View anchorView;
    public SaleMode currentMode;
    private int lastProductId;
    private boolean authPending;
    private CheckProductMode categoryMode;
    private WarningDialogFragment printErrorDialog;
    private ComboGroupListener allProductsSource;
    private CheckListAdapter extraListener;
    private ProductItemListener listSource;

    private ComboGroupListener stockSource;
    private ProductItemListener checkFilter;

    private CouponMerger updateManager;

    private boolean cameraEnabled;

    private final List<PrintEvent> printEvents;

    /**
     * Special category uids -998, -997 and -996 each take their own path and never call
     * loadCheckProducts. Any other uid first reloads productCursor and then binds an adapter
     * chosen by sellType: 3 uses the check adapter, 7 and 12 the discard adapter, 4, 5 and 9 the
     * flow adapter, and the rest the product adapter. The adapter dispatch is duplicated in
     * selectCategory, so keep the two in step.
     */
    private void showCategoryProducts(int categoryIndex) {
        selectedCategory = UserSession.categoryOptions.get(categoryIndex);
        long categoryUid = selectedCategory.getSdkCategory().getUid();
        if (categoryUid == -998) {
            UserSession.sellingManager.comboGroups = UserSession.sellingManager.getComboGroups(true, 0L, null);
            productListAdapter = new ComboGroupAdapter(this, UserSession.sellingManager.comboGroups, allProductsSource);
            productLs.setAdapter(productListAdapter);
        } else if (categoryUid == -997) {
            UserSession.sellingManager.passProductCache = ProductDao.getInstance().getPassProducts();
            flowSession = new StockCursorAdapter(this, UserSession.sellingManager.passProductCache, stockSource);
            productLs.setAdapter(flowSession);
        } else if (categoryUid == -996) {
            loadCategoryProducts(selectedCategory);
        } else {
            clearProductList();
            // The cursor must be reloaded before any adapter below is built, because each adapter
            // takes productCursor as it is at construction.
            loadCheckProducts();
            int sellType = UserSession.sellingManager.sellType;
            if (sellType == 3) {
                checkProductAdapter = new CheckProductCursorAdapter(this, productCursor, false);
                checkProductAdapter.setFilter(checkFilter);
                productLs.setAdapter(checkProductAdapter);
            } else if (sellType != 7 && sellType != 12) {
                if (sellType == 4 || sellType == 5 || sellType == 9) {
                    flowProductAdapter = new FlowProductCursorAdapter(this, productCursor, false);
                    flowProductAdapter.setItemListener(listSource);
                    productLs.setAdapter(flowProductAdapter);
                } else {
                    // Only these two branches switch visibility between productGv and productLs.
                    // The other branches bind to productLs and leave visibility as the last call
                    // set it.
                    if (AppConfig.displayMode == 4) {
                        gridAdapter = new ProductGridAdapter(this, productCursor, false);
                        gridAdapter.setItemListener(listSource);
                        productGv.setAdapter(gridAdapter);
                        productGv.setVisibility(View.VISIBLE);
                        productLs.setVisibility(View.GONE);
                    } else {
                        categoryAdapter2 = new ProductCursorAdapter(this, productCursor, false);
                        categoryAdapter2.setItemListener(listSource);
                        productLs.setAdapter(categoryAdapter2);
                        productGv.setVisibility(View.GONE);
                        productLs.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                discardProductAdapter = new DiscardProductCursorAdapter(this, productCursor, false);
                discardProductAdapter.setItemListener(listSource);
                productLs.setAdapter(discardProductAdapter);
            }
        }
    }

    /**
     * Uid 0 does no loading here. It selects the first option and simulates a click on row 0 of
     * ctgLs, so the list's own click handling does the work.
     */
    private void selectCategory(SdkCategoryOption categoryOption) {
        long categoryUid = categoryOption.getCategoryUid();
        if (categoryUid == 0) {
            selectedCategoryOption = UserSession.categoryOptions.get(0);
            ctgLs.performItemClick(null, 0, 0);
        } else {
            selectedCategoryOption = categoryOption;
            // Both fields are set because loadCheckProducts reads selectedCategory, not
            // selectedCategoryOption.
            selectedCategory = selectedCategoryOption;
            clearProductList();
            loadCheckProducts();
            int sellType = UserSession.sellingManager.sellType;
            if (sellType == 3) {
                checkProductAdapter = new CheckProductCursorAdapter(this, productCursor, false);
                checkProductAdapter.setFilter(checkFilter);
                productLs.setAdapter(checkProductAdapter);

            } else if (sellType != 7 && sellType != 12) {
                if (sellType == 4 || sellType == 5 || sellType == 9) {
                    flowProductAdapter = new FlowProductCursorAdapter(this, productCursor, false);
                    flowProductAdapter.setItemListener(listSource);
                    productLs.setAdapter(flowProductAdapter);
                } else {
                    if (AppConfig.displayMode == 4) {
                        gridAdapter = new ProductGridAdapter(this, productCursor, false);
                        gridAdapter.setItemListener(listSource);
                        productGv.setAdapter(gridAdapter);
                        productGv.setVisibility(View.VISIBLE);
                        productLs.setVisibility(View.GONE);
                    } else {
                        categoryAdapter2 = new ProductCursorAdapter(this, productCursor, false);
                        categoryAdapter2.setItemListener(listSource);
                        productLs.setAdapter(categoryAdapter2);
                        productGv.setVisibility(View.GONE);
                        productLs.setVisibility(View.VISIBLE);
                    }

                }
            } else {
                discardProductAdapter = new DiscardProductCursorAdapter(this, productCursor, false);
                discardProductAdapter.setItemListener(listSource);
                productLs.setAdapter(discardProductAdapter);
            }
        }
    }

    /**
     * Builds productCursor for the single category in selectedCategory, so that field must be set
     * first. Sell types 1, 2, 6 and 13 are capped at 200 rows. Type 3 depends on the current mode,
     * and every other type uses the plain category query. Whatever cursor was assigned before is
     * simply replaced here.
     */
    private void loadCheckProducts() {
        List<Long> categoryUids = new ArrayList<>();
        categoryUids.add(selectedCategory.getSdkCategory().getUid());

        int sellType = UserSession.sellingManager.sellType;
        if (sellType == 1 || sellType == 2) {
            productCursor = ProductDao.getInstance().queryCursorLimited(categoryUids, 200);
        } else if (sellType == 3) {
            // This is a reference comparison. Only the exact categoryMode instance passes null
            // bounds; any other mode passes SPLITTER for both.
            if (currentMode == categoryMode) {
                productCursor = ProductDao.getInstance().queryCursor(null, null, false, categoryUids);
            } else {
                productCursor = ProductDao.getInstance().queryCursor(SPLITTER, SPLITTER, false, categoryUids);
            }
        } else if (sellType == 6 || sellType == 13) {
            productCursor = ProductDao.getInstance().queryCursorLimited(categoryUids, 200);
        } else {
            productCursor = ProductDao.getInstance().queryCursorByCategory(categoryUids);
        }
    }

    private void showMoreMenu() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.flow_check_menu, (ViewGroup) getWindow().getDecorView(), false);
        final TextView scannerModeBtn = contentView.findViewById(R.id.scanner_mode_tv);
        final TextView cameraModeBtn = contentView.findViewById(R.id.camera_mode_tv);
        final TextView rfidModeBtn = contentView.findViewById(R.id.rfid_mode_tv);
        final TextView autoAddBtn = contentView.findViewById(R.id.auto_add_tv);
        final TextView manualInputBtn = contentView.findViewById(R.id.manual_input_tv);

        // This local cameraEnabled shadows the field. The listener sees the value captured when
        // the menu opened, and writes to the field go through MainActivity.this. With a camera the
        // camera entry is greyed; without one the scanner entry is greyed and refuses clicks.
        final boolean cameraEnabled = UserSession.hasCamera();
        if (cameraEnabled) {
            cameraModeBtn.setTextColor(ResourceUtil.getColor(R.color.hang_disable));
        } else {
            scannerModeBtn.setTextColor(ResourceUtil.getColor(R.color.hang_disable));
        }

        if (!rfidSupported) {
            rfidModeBtn.setTextColor(ResourceUtil.getColor(R.color.hang_disable));
        }

        View.OnClickListener menuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.scanner_mode_tv:
                        if (!cameraEnabled) {
                            showToastById(R.string.device_hs_not_camera);
                            return;
                        }

                        // In the scanner case the field and RFID state are reset before
                        // navigating. In the camera case navigation comes first and the same
                        // resets follow.
                        MainActivity.this.cameraEnabled = false;
                        disableRfid();
                        onRfidStateChanged();

                        ActivityNavigator.openScanner(activeActivity);
                        break;
                    case R.id.camera_mode_tv:
                        ActivityNavigator.openCameraScanner(activeActivity);

                        MainActivity.this.cameraEnabled = false;
                        disableRfid();
                        onRfidStateChanged();
                        break;
                    case R.id.rfid_mode_tv:
                        if (!rfidSupported) {
                            showToastById(R.string.device_nnot_support_rfid);
                            return;
                        }

                        ActivityNavigator.openRfidScanner(MainActivity.this);
                        break;
                    case R.id.auto_add_tv:
                        // The persisted setting and the in-memory AppConfig value are written
                        // together so the running session and later launches agree.
                        AppSettings.setInputMode(1);
                        AppConfig.inputMode = 1;
                        break;
                    case R.id.manual_input_tv:
                        AppSettings.setInputMode(0);
                        AppConfig.inputMode = 0;
                        break;
                    default:
                        break;
                }
                // The early returns in the switch skip this, so the menu stays open after those
                // toasts.
                if (MainActivity.this.categoryPopup != null && MainActivity.this.categoryPopup.isShowing()) {
                    MainActivity.this.categoryPopup.dismiss();
                }
            }
        };
        scannerModeBtn.setOnClickListener(menuClickListener);
        cameraModeBtn.setOnClickListener(menuClickListener);
        autoAddBtn.setOnClickListener(menuClickListener);
        manualInputBtn.setOnClickListener(menuClickListener);
        rfidModeBtn.setOnClickListener(menuClickListener);

        // Both flags are cleared first. An inputMode other than 0 or 1 leaves neither entry
        // activated. The three scan-mode entries are always shown unactivated.
        autoAddBtn.setActivated(false);
        manualInputBtn.setActivated(false);
        int mode = AppConfig.inputMode;
        if (mode == 1) {
            autoAddBtn.setActivated(true);
        } else if (mode == 0) {
            manualInputBtn.setActivated(true);
        }

        scannerModeBtn.setActivated(false);
        cameraModeBtn.setActivated(false);
        rfidModeBtn.setActivated(false);

        categoryPopup = new PopupWindow(contentView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable so that a tap outside the
        // popup dismisses it.
        categoryPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        categoryPopup.setOutsideTouchable(true);
        categoryPopup.setFocusable(true);
        categoryPopup.setElevation(10);
        categoryPopup.showAsDropDown(moreIv, -10, -25);

        // The screen dims while the menu is open, and the dismiss listener restores full
        // brightness. Any dismissal path therefore undims.
        setScreenBrightness(0.7f);

        categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setScreenBrightness(1f);
            }
        });
    }

    private void promptContinueLastCheck(final long categoryUid) {
        Logger.debug("getLastCheck categoryUid = " + categoryUid);
        List checkPlans;
        CheckPlanDao checkPlanDao = CheckPlanDao.getInstance();

        // Uids -999 and 0 match unfinished rows across all categories. Other uids add a syncUid
        // filter on the category uid. Only rows whose planUid and participantUid are both null
        // count.
        if (categoryUid == -999 || categoryUid == 0) {
            checkPlans = checkPlanDao.queryList("planUid ISNULL AND participantUid ISNULL", null);
        } else {
            checkPlans = checkPlanDao.queryList("syncUid=? AND planUid ISNULL AND participantUid ISNULL", new String[]{categoryUid + ""});
        }
        Logger.debug("getLastCheck funPLUs = " + UserSession.sellingManager.tempProducts);
        int funPluSize = checkPlans.size();
        // With no matching rows no dialog is shown and nothing changes.
        if (funPluSize > 0) {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(R.string.has_check_history);
            warningDialogFragment.setDismissible(false);
            warningDialogFragment.setPositiveText(getString(R.string.continue_last_check));
            warningDialogFragment.setShowPositive(false);
            warningDialogFragment.setShowNegative(false);
            warningDialogFragment.setNegativeText(getString(R.string.reset_last_check));

            final List funPLUs = checkPlans;
            warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onPositive(Intent result) {
                    setCheckProducts(funPLUs);
                }

                @Override
                public void onNegative() {
                    // This reloads the cursor and swaps it into checkProductAdapter, so that
                    // adapter must already exist, as it does after a sellType 3 load.
                    clearCheckHistory(categoryUid);
                    loadCheckProducts();
                    checkProductAdapter.changeCursor(productCursor);
                    categoryAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCancel() {
                    clearCheckHistory(categoryUid);
                }
            });
            warningDialogFragment.show(MainActivity.this);
        }
    }

    private void refreshStock() {
        ApiRequest.requestStock(logTag, lastProductId);
        String reqTag = logTag + "update-stock";
        addRequestTag(reqTag);
        Logger.debug("onHttpRespond 00 data = " + reqTag);
    }

    /**
     * One selection row is built per cargo type in list order, so the returned position indexes
     * cargoTypes directly. The initial selection is -1.
     */
    private void showCargoTypeDialog(DeliverGoodsType deliverGoodsType, final String orderNo) {
        final List<DeliverGoodsType.CargoTypesBean> cargoTypes = deliverGoodsType.getCargoTypes();
        final ArrayList<SingleItemSelectBean> single = new ArrayList<>();
        for (int i = 0; i < cargoTypes.size(); i++) {
            single.add(new SingleItemSelectBean(cargoTypes.get(i).getTypeName()));
        }
        BaseDialogFragment dialogFragment = SingleItemButtonSelectDialog.newInstance(ResourceUtil.getString(R.string.title_deliver_goods_type),
                ResourceUtil.getString(R.string.deliver), single, -1);
        dialogFragment.show(activeActivity);
        dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onPositive(Intent result) {
                int position = result.getIntExtra("defaultPosition", -1);
                int cargoType = cargoTypes.get(position).getType();
                sendOrderCargo(cargoType, orderNo);
            }

            @Override
            public void onNegative() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Only logistics ids 4 and 8 are handled; any other id returns without action. For each, a
     * stored default cargo type (anything but -1) is sent at once with no dialog. Otherwise a
     * cached non-empty type list is offered. Only if neither exists are the types fetched.
     */
    private void fetchDeliverGoodsType(String orderNo, int logisticsId) {
        String platformName;
        int defaultCargoType;
        DeliverGoodsType deliverGoodsType;
        switch (logisticsId) {
            case 4:
                platformName = Productorder.LogisticsPlatform.ShunFeng.name();

                defaultCargoType = AppConfig.shunFengCargoType;
                if (defaultCargoType != -1) {
                    sendOrderCargo(defaultCargoType, orderNo);
                    return;
                }
                deliverGoodsType = AppConfig.shunFengDeliverGoodsType;
                if (deliverGoodsType != null && ListUtil.isNotEmpty(deliverGoodsType.getCargoTypes())) {
                    showCargoTypeDialog(AppConfig.shunFengDeliverGoodsType, orderNo);
                    return;
                }
                break;
            case 8:
                platformName = Productorder.LogisticsPlatform.ShanSong.name();

                defaultCargoType = AppConfig.shanSongCargoType;
                if (defaultCargoType != -1) {
                    sendOrderCargo(defaultCargoType, orderNo);
                    return;
                }
                deliverGoodsType = AppConfig.shanSongDeliverGoodsType;
                if (deliverGoodsType != null && ListUtil.isNotEmpty(deliverGoodsType.getCargoTypes())) {
                    showCargoTypeDialog(AppConfig.shanSongDeliverGoodsType, orderNo);
                    return;
                }
                break;
            default:
                return;
        }
        final int logisticsType = logisticsId;

        ItemAttributeUtils.getDeliverGoodsTypes(platformName, 104, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                if (respondData.isSuccess()) {
                    DeliverGoodsType deliverGoodsType = (DeliverGoodsType) respondData.getResult();
                    // An empty or null result is shown as an error and is not cached, so the next
                    // call fetches again.
                    if (deliverGoodsType == null || ListUtil.isEmpty(deliverGoodsType.getCargoTypes())) {
                        showToastById(R.string.can_not_get_message);
                    } else {
                        // The fetched list is cached per platform so later orders skip the
                        // request.
                        if (4 == logisticsType) {
                            AppConfig.shunFengDeliverGoodsType = deliverGoodsType;
                        } else if (8 == logisticsType) {
                            AppConfig.shanSongDeliverGoodsType = deliverGoodsType;
                        }

                        // The dialog is posted to the UI thread rather than shown directly from
                        // the callback.
                        runOnUiThread(() -> showCargoTypes(deliverGoodsType, orderNo));
                    }
                } else {
                    String[] messages = respondData.getMessages();
                    Logger.warn("chl", " error message : " + Arrays.toString(messages));
                    // Only the first server message is shown; null or empty messages are only
                    // logged.
                    if (messages != null && messages.length > 0) {
                        ManagerApp.getInstance().showMessage(messages[0]);
                    }
                }
            }

            private void showCargoTypes(DeliverGoodsType deliverGoodsType, String orderNo) {
                showCargoTypeDialog(deliverGoodsType, orderNo);
            }

            @Override
            public void error(ApiRespondData respondData) {
            }
        });
    }

    private void promptInstallApk() {
        BaseDialogFragment dialogFragment = WarningDialogFragment.newInstance(getString(R.string.hint_apk_install_now), ResourceUtil.getString(R.string.message_install_app_hint));
        dialogFragment.show(activeActivity);
        dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onPositive(Intent result) {
                updateManager.install();
            }

            @Override
            public void onNegative() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Does nothing with an empty queue. Any dialog already open is replaced, so only one
     * print-error dialog is live. The text comes from the first event, but retry covers every
     * queued event.
     */
    private void showPrintErrorDialog() {
        if (printEvents.size() == 0) {
            return;
        }

        if (printErrorDialog != null) {
            printErrorDialog.dismissAllowingStateLoss();
        }

        printErrorDialog = WarningDialogFragment.newInstance("厨打", printEvents.get(0).getPrintErrorMsg());
        printErrorDialog.setNegativeText("忽略");
        printErrorDialog.setPositiveText("重试");

        printErrorDialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onPositive(Intent result) {
                for (PrintEvent printEvent : printEvents) {
                    PrintJob printJob = printEvent.getPrintJob();
                    // Each job is flagged as a retry and its status reset to 0 before being
                    // resubmitted at its original index.
                    printJob.setRetryPrint(true);
                    printJob.setStatus(0);
                    EventBusHolder.eventBus.reprint(printJob, printJob.getIndex());
                }

                // Every outcome empties the queue, so the same events are never retried twice by a
                // later dialog.
                printEvents.clear();
            }

            @Override
            public void onNegative() {
                printEvents.clear();
            }

            @Override
            public void onCancel() {
                printEvents.clear();
            }
        });
        printErrorDialog.show(this);
    }

    /**
     * Without a Volley error the server's messages are shown as a toast. A network error shows a
     * dialog while the activity is active and a toast otherwise.
     */
    private void handleRespondError(ApiRespondData respondData) {
        if (respondData.getVolleyError() == null) {
            showToast(respondData.getAllErrorMessage());
        } else {
            if (active) {
                NetWarningDialogFragment.newInstance().show(this);
            } else {
                showToastById(R.string.net_error_warning);
            }
        }
    }

    /**
     * Looks up at most one order by number and ignores unknown numbers.
     */
    private void packOrder(final int logisticsId, final String orderNo) {
        List<ProductOrderAndItems> orders = WebOrderStore.getInstance().queryOrders("orderNo=?", new String[]{orderNo}, 1);
        if (ListUtil.isEmpty(orders)) {
            return;
        }

        final ProductOrderAndItems order = orders.get(0);
        PopDeliverPackageHelper.showDeliverPackage(this, order.getTotalQuantity(), ItemAttributeUtils.toLogisticsId(logisticsId), new PopDeliverPackageFragment.ConfirmListener() {
            @Override
            public void confirm(BigDecimal packQuantity, BigDecimal weight, boolean packageTray) {
                // Only a quantity above zero is acted on. The fast-click guard sits inside this
                // check, so zero entries are never throttled.
                if (packQuantity.compareTo(NumberUtil2.zero) > 0) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }

                    Logger.info("打包信息：数量=", packQuantity, "，重量=", weight, "，平台打包=", packageTray);
                    // The order moves to state 102 with the cargo type cleared and the entered
                    // count and weight recorded. A platform package is stored as 1 or 0. It is
                    // synced as a one-element list.
                    order.setState(102);
                    order.setCargoType(null);
                    order.setCargoNum(packQuantity);
                    order.setCargoWeight(weight);
                    order.setIsNeedPackage(packageTray ? 1 : 0);
                    List<ProductOrderAndItems> orderList = new ArrayList(1);
                    orderList.add(order);
                    TakeOutSyncManager.getInstance().syncOrders(orderList);
                }
            }
        });
    }

    /**
     * Sell type 4 opens the stock-aware screen flagged as an add. If tempProducts already holds
     * the same sdk product, that entry is passed instead of the search result; the first match
     * wins.
     */
    private void openAddProduct(Product searchProduct) {
        Intent intent;
        if (UserSession.sellingManager.sellType == 4) {
            intent = new Intent(this, PopProductCheckWithStockActivity.class);
            intent.putExtra("addProduct", true);
        } else {
            intent = new Intent(this, PopProductCheckActivity.class);
        }

        Product finalProduct = searchProduct;
        for (Product product : UserSession.sellingManager.tempProducts) {
            if (product.getSdkProduct().equals(searchProduct.getSdkProduct())) {
                finalProduct = product;
                break;
            }
        }

        intent.putExtra("tag_from", "FlowOut");
        intent.putExtra("product", finalProduct);

        ActivityNavigator.openIntent(MainActivity.this, intent);
    }

    class DiscardMode extends ProductHandlerMode {
        @Override
        public void enterMode() {
            // Resources and sellType 7 are set before super.enterMode so the base runs with the
            // discard values already in place.
            super.titleRes = R.string.menu_discard;
            super.listRes = R.string.discard_list;
            super.deleteWarningRes = R.string.discard_delete_warning;
            super.exitRes = R.string.check_discard_exit;
            UserSession.sellingManager.sellType = 7;
            super.enterMode();
        }

        @Override
        public void addProduct(Product searchProduct) {
            Product finalProduct = searchProduct;
            // The same lookup as openAddProduct: an existing tempProducts entry for the sdk
            // product replaces the search result.
            for (Product product : UserSession.sellingManager.tempProducts) {
                if (product.getSdkProduct().equals(searchProduct.getSdkProduct())) {
                    finalProduct = product;
                    break;
                }
            }

            ActivityNavigator.openDiscardDetail(MainActivity.this, finalProduct);
        }
    }
}
