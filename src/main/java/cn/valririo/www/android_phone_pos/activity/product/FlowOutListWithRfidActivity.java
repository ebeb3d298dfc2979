/*
 * Scanned barcodes, RFID reads and products picked on other screens are looked up in the local
 * product database, priced, and then either merged into a shared session list or opened in a check
 * screen, depending on the input mode. refreshList copies that session list into the adapter,
 * recomputes the row count, total quantity and buy-price amount, and re-registers the listed
 * products' codes with the RFID manager. Committing goes through a remark screen and a confirm
 * dialog, optionally compresses and uploads the chosen photos, and then posts the list to the
 * stock-flow endpoint; a successful tagged response prints the list and closes the screen. On
 * first window focus it may also run a background sync of RFID bindings and show progress from bus
 * events.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CommRemarkInputActivity;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.ProductRequests;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid.RfidStatusDialog;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.StockFlowsInItem;
import cn.valririo.www.otto.EPCInfoEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.util.AsyncTaskRunner;
import cn.valririo.www.util.BarcodeUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkSupplier;

import app.settings.AppSettings;
import app.settings.CompressMode;
import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.EventBusHolder;
import app.config.UserSession;
import app.api.ProductLimitChecker;
import api.ApiConfig;
import api.ApiRequest;
import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;
import app.repo.CursorUtils;
import app.repo.ProductDao;
import app.repo.ProductSnDao;
import app.checkout.SellingManager;
import inventory.RfidInventory;
import app.ui.BarcodeParser;
import input.InputEventHandler;
import log.Logger;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import callback.ApiCallback;
import cn.valririo.www.hardware.printer.oject.StockFlowPrint;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Screen for building a flow-out list from barcode scans and RFID reads. The working list lives in
 * UserSession.sellingManager.tempProducts, and `products` is the adapter's copy of it, refilled by
 * refreshList.
 */
public class FlowOutListWithRfidActivity extends BaseActivity {
    @Bind(R.id.more_iv)
    ImageView moreIv;
    @Bind(R.id.title_edit_tv)
    TextView titleEditTv;
    @Bind(R.id.product_ls)
    ListView productLs;
    @Bind(R.id.null_tv)
    TextView nullTv;
    @Bind(R.id.null_ll)
    LinearLayout nullLl;
    @Bind(R.id.discard_amount_tv)
    TextView discardAmountTv;
    @Bind(R.id.fun1_btn)
    Button fun1Btn;
    @Bind(R.id.fun2_btn)
    Button fun2Btn;
    @Bind(R.id.ll_search)
    LinearLayout llSearch;
    @Bind(R.id.discard_subtotal_tv)
    TextView discardSubtotalTv;
    @Bind(R.id.flow_ntf_msg_tv)
    TextView flowNtfMsgTv;
    @Bind(R.id.flow_ntf_ll)
    LinearLayout flowNtfLl;
    @Bind(R.id.dv)
    View dv;
    @Bind(R.id.photo_mdf_ll)
    LinearLayout photoMdfLl;
    @Bind(R.id.photo_mdf_hsv)
    HorizontalScrollView photoMdfHsv;
    public List<Product> products = new LinkedList<>();
    private LoadingDialog loadingDialog;
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    private ArrayList<Integer> selectedPhotoIds = new ArrayList<>();
    private ProductListAdapter productAdapter;
    ProductDao productDbHelper;
    /**
     * Row to highlight in the list; -1 highlights none. It is set to 0 when a product is inserted,
     * because new products always go to the head of the list.
     */
    private int selectedIndex = -1;
    private PopupWindow menuPopup;
    private String remark = "";
    private RfidInventory rfidInventory;
    /**
     * Null until one of the function buttons is pressed; fun1 sets 2 and fun2 sets 1. It is sent
     * with the submission only when it is not null.
     */
    private Integer transferAddMode;

    /**
     * Toggled from the menu. While it is on, allowRfidSwitch starts a fresh inventory scan when
     * reading is switched on, and turning it on forces the auto-add input mode.
     */
    private boolean readOnlyMode;
    /**
     * Becomes true once a sync reports progress 100. The closing progress event reads it to choose
     * between the success and failure toasts.
     */
    private boolean syncSucceeded;
    /**
     * Gates onProgress, so progress events posted while this screen is not syncing are ignored.
     */
    private boolean syncing;

    private RfidStatusDialog rfidStatusDialog;
    /**
     * One slot per selected photo. Each successful upload fills the slot at its completion count,
     * and slots left null are skipped when the list is joined for submission.
     */
    private String[] uploadedPicUrls;
    /**
     * Counts finished uploads, failed ones included, and is compared with the number of photos to
     * decide when to submit.
     */
    private AtomicInteger uploadedCounter;

    /**
     * Runs before onCreate, so the DAO and the inventory are ready before any input event can
     * arrive; startRfidScan later replaces the inventory.
     */
    public FlowOutListWithRfidActivity() {
        productDbHelper = ProductDao.getInstance();
        rfidInventory = new RfidInventory();
        readOnlyMode = false;
        syncSucceeded = false;
        syncing = false;
    }

    @Override
    protected boolean onFirstWindowFocus() {
        // The RFID binding sync check runs once, when the window first gains focus, and not in
        // onCreate.
        checkRfidSync();
        return super.onFirstWindowFocus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flow_list_rfid);
        // Views must be bound before onRfidStateChanged or refreshList touch titleEditTv, the list
        // or the summary views.
        ButterKnife.bind(this);

        // Registers this object on the event bus so that the @Subscribe methods start receiving
        // input, HTTP and progress events.
        registerBus();

        onRfidStateChanged();

        rfidSupported = BarcodeUtil.isDeviceConnected();
        scannerEnabled = true;
        epcBindingMode = AppConfig.rfidSync;

        // The adapter must be set before refreshList, because refreshList calls
        // notifyDataSetChanged on it.
        productAdapter = new ProductListAdapter();
        productLs.setAdapter(productAdapter);

        refreshList();

        flowNtfLl.setVisibility(View.VISIBLE);
        // Both currentUser and targetUser must already be set when this screen opens.
        flowNtfMsgTv.setText(UserSession.currentUser.getCompany() + " -> " + UserSession.targetUser.getCompany());
        fun1Btn.setText(getString(R.string.flow_out_commit));
        // The direct flow-out button is shown only when the session holds this permission;
        // otherwise it keeps its layout visibility.
        if (UserSession.hasAuth(1718891192022030901L)) {
            fun2Btn.setVisibility(View.VISIBLE);
            fun2Btn.setText(getString(R.string.flow_out_direct));
        }

        //添加拍照功能
        if(UserSession.targetUser.getIsReturnOut() == 1){
            dv.setVisibility(View.VISIBLE);
            photoMdfHsv.setVisibility(View.VISIBLE);
            addAddPhotoButton(photoMdfLl);
        }

        // The list position is used as an index into the session list. This works because
        // refreshList keeps products as a same-order copy of tempProducts.
        productLs.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                BaseDialogFragment dialogFragment = WarningDialogFragment.newInstance(R.string.flow_out_delete_warning);
                dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent intent) {
                        UserSession.sellingManager.tempProducts.remove(position);
                        refreshList();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                dialogFragment.show(FlowOutListWithRfidActivity.this);
                return true;
            }
        });

        // Opens the check screen on the session entry at this position, so edits made there come
        // back for that same row.
        productLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent2PopProductCheck = new Intent(FlowOutListWithRfidActivity.this, PopProductCheckActivity.class);
                intent2PopProductCheck.putExtra("tag_from", "FlowOut");
                intent2PopProductCheck.putExtra("product", UserSession.sellingManager.tempProducts.get(position));
                ActivityNavigator.openProductCheck(FlowOutListWithRfidActivity.this, intent2PopProductCheck);
            }
        });
    }

    /**
     * Type 0 is a plain barcode. Type 9 is an RFID read: when rfidSync is on, its product uid is
     * looked up with query type 9, and uids of 0 or less are dropped; when it is off, the data is
     * treated as a barcode. Every other type is ignored.
     */
    @Subscribe
    public void onInputEvent(InputEvent inputEvent) {
        int type = inputEvent.getType();
        String barcode = inputEvent.getData();
        if (type == 0) {
            handleBarcodeInput(barcode);
        } else if (inputEvent.getType() == 9) {
            if (AppConfig.rfidSync) {
                long epc = BarcodeParser.getProductUid(inputEvent);
                if (epc > 0) {
                    handleScanInput(String.valueOf(epc), inputEvent.extra, 9);
                }
            } else {
                handleBarcodeInput(barcode);
            }
        }
    }

    @Subscribe
    public void onInputEvent (EPCInfoEvent evt) {
        // Tag details go straight to the current inventory, which startRfidScan may have replaced.
        rfidInventory.onEpcInfo(evt);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        // Responses whose tag was not registered through addRequestTag belong to other screens and
        // are ignored.
        if (!requestTags.contains(tag)) {
            return;
        }

        dismissLoading();
        if (tag.equals(logTag + "flow-out")) {
            if (apiRespondData.isSuccess()) {
                // The print job is built from the session list and remark as they stand at
                // submission; the target user is cleared after this line.
                StockFlowPrint stockFlowPrint = new StockFlowPrint(UserSession.targetUser.getCompany(), UserSession.sellingManager.tempProducts, remark, 0);
                EventBusHolder.eventBus.post(stockFlowPrint);
                showToastById(R.string.flow_out_success);
                UserSession.targetUser = null;
                loadingDialog.dismissAllowingStateLoss();
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                // A network-level error opens a dialog when the screen is active and falls back to
                // a toast otherwise; server-side failures show the combined error message.
                if (apiRespondData.getVolleyError() != null) {
                    if (active) {
                        NetWarningDialogFragment.newInstance().show(this);
                    } else {
                        showToastById(R.string.net_error_warning);
                    }
                } else {
                    showToast(getString(R.string.flow_out_failed) + apiRespondData.getAllErrorMessage());
                }

                loadingDialog.dismissAllowingStateLoss();
            }
        }

    }
    @OnClick({R.id.fun1_btn, R.id.fun2_btn})
    public void onViewClicked(View view) {
        // Fast repeat clicks are ignored. Both buttons then go through the same remark step and
        // differ only in the transfer mode they set.
        if(ClickUtil.isFastClick()){
            return;
        }
        switch (view.getId()) {
            case R.id.fun1_btn:
                transferAddMode = 2;
                showRemarkDialog();
                break;
            case R.id.fun2_btn:
                transferAddMode = 1;
                showRemarkDialog();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 19) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked product is swapped for the session entry with the same uid, when one
                // exists, so the check screen starts from the quantity already in the list.
                Product product = (Product) data.getSerializableExtra("product");
                Logger.debug("productproduct...." + product.getSdkProduct().getName());
                Intent intent2PopProductCheck = new Intent(FlowOutListWithRfidActivity.this, PopProductCheckActivity.class);
                intent2PopProductCheck.putExtra("tag_from", "FlowOut");
                if (ListUtil.isNotEmpty(UserSession.sellingManager.tempProducts)) {
                    for (Product product1 : UserSession.sellingManager.tempProducts) {
                        if (product1.getSdkProduct().getUid() == product.getSdkProduct().getUid()) {
                            product = product1;
                            break;
                        }
                    }
                }
                intent2PopProductCheck.putExtra("product", product);
                ActivityNavigator.openProductCheck(FlowOutListWithRfidActivity.this, intent2PopProductCheck);
            }
        } else if (requestCode == 22) {
            if (resultCode == Activity.RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                BigDecimal qty = product.getQty();
                // indexOf relies on Product.equals to match the product returned by the check
                // screen with its row. A quantity above zero replaces that row, or inserts a new
                // one at the head; zero or less removes an existing row and adds nothing for a new
                // product.
                int productIndex = UserSession.sellingManager.tempProducts.indexOf(product);
                if (qty.compareTo(BigDecimal.ZERO) > 0) {
                    if (productIndex > -1) {
                        selectedIndex = productIndex;
                        UserSession.sellingManager.tempProducts.set(productIndex, product);
                    } else {
                        selectedIndex = 0;
                        UserSession.sellingManager.tempProducts.add(0, product);
                    }
                    showToastById(R.string.flow_out_add_success);
                } else {
                    if (productIndex > -1) {
                        UserSession.sellingManager.tempProducts.remove(productIndex);
                    }
                }
                refreshList();
            }
        } else if (requestCode == 112) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else if (requestCode == 206) {
            if (resultCode == Activity.RESULT_OK) {
                refreshList();
            }
        } else if (requestCode == 107) {
            // Requires a target user. The confirm text shows the row count, the quantity sum and
            // the target company before submitting.
            if (resultCode == Activity.RESULT_OK && UserSession.targetUser != null) {
                remark = data.getStringExtra("remark");
                String tipMessage = getString(R.string.flow_out_commit_affirm, UserSession.sellingManager.tempProducts.size() , UserSession.sellingManager.getTempQtySum() , UserSession.targetUser.getCompany());
                BaseDialogFragment dialogFragment = CommDialogFragment.newInstance(tipMessage);
                dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent intent) {
                        // The loading dialog is given the same tag as the request that follows,
                        // and onHttpRespond dismisses it when that response arrives.
                        loadingDialog = LoadingDialog.newInstance(logTag + "flow-out", ResourceUtil.getString(R.string.flow_out_ing));
                        loadingDialog.show(FlowOutListWithRfidActivity.this);
                        // When photos are selected, submission waits until every upload has
                        // finished; submitIfAllUploaded makes the call.
                        if (ListUtil.isNotEmpty(selectedPhotos)) {
                            compressAndUploadPhotos();
                        } else {
                            submitStockFlowIn(true, UserSession.targetUser, transferAddMode);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                dialogFragment.show(this);

            }
        } else if (requestCode == 8) {
            if (resultCode == Activity.RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");
                // A product chosen here starts at quantity 1 and goes through the same pricing and
                // routing as a scanned one.
                Product product = new Product(sdkProduct, BigDecimal.ONE);
                addProduct(product);
            }
        } else if (requestCode == 79) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The picker result replaces both photo lists; refreshPhotoViews rebuilds the
                // strip from them.
                selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                selectedPhotoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
                refreshPhotoViews();
            }
        }
    }

    @Override
    protected boolean allowRfidSwitch() {
        // Switching is refused while the inventory is busy, whatever the current state.
        if (rfidInventory.isBusy()) {
            return false;
        }

        // When reading is off and is about to be turned on, read-only mode first starts a fresh
        // scan, and the switch is allowed only if the status dialog is not already showing.
        // Switching off is always allowed.
        if (!rfidEnabled) {
            if (readOnlyMode) {
                startRfidScan();
            }
            return rfidStatusDialog == null || !rfidStatusDialog.isAdded();
        }

        return true;
    }

    @Override
    protected void onRfidStateChanged() {
        // When reading turns on, the status dialog is created on first use and reset to its
        // enabling state on later uses, and the loaded count is shown when tags are already held.
        if (rfidEnabled) {
            titleEditTv.setText(R.string.check_recognizing);
            if (rfidStatusDialog == null) {
                rfidStatusDialog = RfidStatusDialog.Companion.create();
                rfidStatusDialog.setOnDismiss(() -> {
                    return null;
                });
            } else {
                rfidStatusDialog.showEnabling();
            }

            rfidStatusDialog.show(this);
            if (rfidInventory.getTagCount() > 0) {
                rfidStatusDialog.showLoadedCount();
            }
        } else {
            titleEditTv.setText(R.string.check_pause);
            rfidInventory.setPaused(true);
            if (!rfidInventory.isPaused() && rfidStatusDialog != null && rfidStatusDialog.isAdded()) {
                rfidStatusDialog.showDisabling();
                if (rfidInventory.hasTags()) {
                    refreshList();
                }
            } else if (rfidInventory.isPaused() && rfidStatusDialog != null && rfidStatusDialog.isAdded()) {
                rfidStatusDialog.showLoading();
            }
        }
    }

    @Override
    protected boolean supportsRfid() {
        return rfidSupported;
    }

    @OnClick(R.id.ll_search)
    public void onClick(View view) {
        if (view.getId() == R.id.ll_search) {
            ActivityNavigator.startProductSearch(this, -999L, 1000);
        }
    }

    private void addProductToList(Product product) {
        // The first check tests a quantity of one against the product's limit; for an existing row
        // a second check tests the quantity it would reach. For example, a row at quantity 3 is
        // checked at 4 and then set to 4.
        if (!ProductLimitChecker.checkLimit(BigDecimal.ONE, product.getSdkProduct())) {
            return;
        }

        int productIndex = UserSession.sellingManager.tempProducts.indexOf(product);
        if (productIndex > -1) {
            Product existedProduct = UserSession.sellingManager.tempProducts.get(productIndex);
            if (!ProductLimitChecker.checkLimit(existedProduct.getQty().add(BigDecimal.ONE), product.getSdkProduct())) {
                return;
            }

            selectedIndex = productIndex;
            existedProduct.setQty(existedProduct.getQty().add(BigDecimal.ONE));
            UserSession.sellingManager.tempProducts.set(productIndex, existedProduct);
        } else {
            selectedIndex = 0;
            // A new product is inserted with its own quantity, which is not always 1; for example,
            // products built from a serial number use the default quantity.
            UserSession.sellingManager.tempProducts.add(0, product);
        }

        refreshList();
    }

    private void addProduct(final Product product) {
        // When fetchFlowOutPrice returns false, the product is routed at once. Otherwise routing
        // is left to onProductReady. In both paths input mode 0 opens the check screen and any
        // other mode adds the product straight to the list.
        if (!SaleProductHelper.fetchFlowOutPrice(this, product, new SaleProductHelper.ProductCallback() {
            @Override
            public void onProductReady(Product product) {
                if (AppConfig.inputMode == 0) {
                    openProductCheck(product);
                } else {
                    addProductToList(product);
                }
            }
        })) {
            if (AppConfig.inputMode == 0) {
                openProductCheck(product);
            } else {
                addProductToList(product);
            }
        }
    }

    private void addAddPhotoButton(LinearLayout photoModuleLl) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_add_view, null, false);
        ImageView iv_ad_icon = itemView.findViewById(R.id.iv_ad_icon);
        TextView tv_add = itemView.findViewById(R.id.tv_add);
        iv_ad_icon.setBackgroundResource(R.drawable.photo_picker_add_photo);
        // The label shows the number of photos chosen out of the maximum of 5, or the add-picture
        // text when none are chosen.
        if(selectedPhotos != null && selectedPhotos.size()>0){
            tv_add.setText(selectedPhotos.size() + "/5");
        }else {
            tv_add.setText(getString(R.string.add_picture));
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FlowOutListWithRfidActivity.this, PhotoPickerActivity.class);
                intent.putExtra("column", 4);
                intent.putExtra("MAX_COUNT", 5);
                intent.putExtra("SHOW_CAMERA", true);
                intent.putExtra("SHOW_GIF", true);
                List<String> photoList = selectedPhotos;
                // Current selections are passed to the picker so that they are preselected, and
                // the picker returns the whole new selection.
                intent.putExtra("SELECTED_PHOTOS", (ArrayList<String>) photoList);
                List<Integer> photoIdsList = selectedPhotoIds;
                intent.putExtra("SELECTED_PHOTO_IDS", (ArrayList<Integer>) photoIdsList);
                intent.putExtra("ARG_TARGET", 1);
                ActivityNavigator.startIntent(FlowOutListWithRfidActivity.this, intent);
            }
        });
        photoModuleLl.addView(itemView);
    }


    private void onMenuItemClick(View view) {
        switch (view.getId()) {
            case R.id.camera_mode_tv:
                // Switching to camera scanning turns RFID reading off and updates the title and
                // dialog to match.
                ActivityNavigator.openCameraScanner(this);
                disableRfid();
                onRfidStateChanged();
                break;
            case R.id.clear_epc_cache_tv:
                clearEpcCache();
                break;
            case R.id.auto_add_tv:
                //切换为自动录入
                AppSettings.setInputMode(1);
                AppConfig.inputMode = 1;
                break;
            case R.id.manual_input_tv:
                //切换为手动录入
                AppSettings.setInputMode(0);
                AppConfig.inputMode = 0;
                break;
            case R.id.read_only_tv:
                if (!supportsRfid()) {
                    showToastById(R.string.cur_mode_not_support);
                    // Returning here skips the popup dismissal below, so the menu stays open after
                    // the toast.
                    return;
                }
                readOnlyMode = !readOnlyMode;
                if (readOnlyMode) {
                    AppSettings.setInputMode(1);
                    AppConfig.inputMode = 1;
                }
                break;
            case R.id.ctg_menu_mode_tv:
                //切换为分类模式
                setResult(RESULT_CANCELED);
                finish();
                break;

            default:
                break;
        }
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }


    /**
     * Runs on a background thread started by checkRfidSync; it turns syncing off in settings, then
     * prepares and starts the cursor sync, whose progress arrives as ProgressEvent.
     */
    private static void resetSyncState() {
        AppSettings.setSyncEnabled(false);
        CursorUtils.prepareSync();
        CursorUtils.startSync();
    }

    private void handleProgress(ProgressEvent event) {
        int progress;

        progress = event.getProgress();
        Logger.debug("XXXXXX progress = " + event.getProgress());

        updateLoadingText(getString(R.string.data_synchronizing, progress) + "%");

        // 100 commits the sync and turns syncing back on in settings; 666 ends the session and
        // picks the toast; -1 stops the sync. For example, 100 followed by 666 shows success, and
        // -1 followed by 666 shows failure.
        if (progress == 100) {
            syncSucceeded = true;
            CursorUtils.commitSync();
            CursorUtils.setStopped(false);
            CursorUtils.syncClasses.clear();
            AppSettings.setSyncEnabled(true);
        } else if (progress == 666) {
            syncing = false;
            dismissLoading();
            showToastById(syncSucceeded ? R.string.sync_success : R.string.sync_fail);
        } else if (progress == -1) {
            CursorUtils.setStopped(true);
            CursorUtils.syncClasses.clear();
            AppSettings.setSyncEnabled(true);
        }
    }

    /**
     * The adapter's copy is always cleared before it is refilled, so it never keeps rows that were
     * removed from the session list.
     */
    private void refreshList() {
        if (UserSession.sellingManager.tempProducts.size() > 0) {
            products.clear();
            products.addAll(UserSession.sellingManager.tempProducts);
            productAdapter.notifyDataSetChanged();
            nullLl.setVisibility(View.GONE);
        } else {
            products.clear();
            productAdapter.notifyDataSetChanged();
            nullLl.setVisibility(View.VISIBLE);
        }
        updateTotals();
        // Totals and RFID code registration are refreshed on every list change, including
        // removals.
        syncRfidBarcodes();
    }

    private void updateTotals() {
        BigDecimal totalAmount;
        if (UserSession.sellingManager.tempProducts.size() > 0) {
            BigDecimal qty = BigDecimal.ZERO;
            int size = UserSession.sellingManager.tempProducts.size();
            totalAmount = BigDecimal.ZERO;
            // The amount is the sum of buy price times quantity. For example, rows of 3 at 5.00
            // and 1 at 2.50 give 2 rows, quantity 4 and amount 17.50.
            for (Product product : UserSession.sellingManager.tempProducts) {
                qty = qty.add(product.getQty());
                BigDecimal buyPrice = product.getSdkProduct().getBuyPrice();
                BigDecimal itemTotal = buyPrice.multiply(product.getQty());
                totalAmount = totalAmount.add(itemTotal);
            }
            showSummary(size, qty, totalAmount);
        } else {
            totalAmount = BigDecimal.ZERO;
            showSummary(0, totalAmount, totalAmount);
        }
    }

    private void openProductCheck(Product product) {
        Intent intent2PopProductCheck = new Intent(this, PopProductCheckActivity.class);
        for (Product product1 : UserSession.sellingManager.tempProducts) {
            // Matches on SdkProduct.equals and opens the existing row when there is one, so the
            // check screen starts from the listed quantity.
            if (product1.getSdkProduct().equals(product.getSdkProduct())) {
                product = product1;
                break;
            }
        }
        intent2PopProductCheck.putExtra("tag_from", "FlowOut");
        intent2PopProductCheck.putExtra("product", product);
        ActivityNavigator.openProductCheck(this, intent2PopProductCheck);
    }

    private void showRemarkDialog() {
        String limitedProduct = ProductLimitChecker.getLimitMessage();
        // A non-empty limit message is shown first, but confirming it still goes on to the remark
        // screen; the remark result is read in the onActivityResult branch that reads the "remark"
        // extra.
        if (!TextUtils.isEmpty(limitedProduct)) {
            BaseDialogFragment dialogFragment = WarningDialogFragment.newInstance(limitedProduct);
            dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onConfirm(Intent intent) {
                    Intent intent2SaleRemark = new Intent(activeActivity, CommRemarkInputActivity.class);
                    intent2SaleRemark.putExtra("title", getResources().getString(R.string.flow_out_remark_enter));
                    ActivityNavigator.startRemarkInput(activeActivity, intent2SaleRemark);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {

                }
            });
            dialogFragment.show(this);
        } else {
            Intent intent2SaleRemark = new Intent(activeActivity, CommRemarkInputActivity.class);
            intent2SaleRemark.putExtra("title", getResources().getString(R.string.flow_out_remark_enter));
            ActivityNavigator.startRemarkInput(activeActivity, intent2SaleRemark);
        }
    }

    private void checkRfidSync() {
        // Elapsed time is measured in seconds. The sync runs only with rfidSync on and at least
        // 600 seconds since the last recorded sync; for example, 540 seconds skips it.
        long lastSyncTime = DateUtil2.parseSeconds(AppSettings.getLastSyncTime());
        long currentTime = System.currentTimeMillis() / 1000;
        long syncInterval = currentTime - lastSyncTime;

        if (!AppConfig.rfidSync || syncInterval < 10 * 60) {
            return;
        }

        // The time is recorded before the sync starts, so a failed sync also waits the full
        // interval before it runs again.
        AppSettings.setLastSyncTime(DateUtil2.getCurrentDateTime());

        CursorUtils.syncClasses.clear();
        // Restricts this sync to RFID product bindings.
        CursorUtils.syncClasses.add(SyncUhfRfidProductBinding.class);

        // syncing must be true before the background thread posts progress; otherwise onProgress
        // drops the events.
        syncing = true;
        runOnUiThread(FlowOutListWithRfidActivity.this::startSyncUi);
        Thread thread = new Thread(FlowOutListWithRfidActivity::resetSyncState);
        thread.start();
    }

    private void startSyncUi() {
        showLoadingById(R.string.start_sync);
    }

    @Subscribe
    public void onProgress(ProgressEvent event) {
        if (syncing) {
            // Bus events may arrive off the main thread, so handleProgress is posted to the UI
            // thread, where it updates the loading text.
            dispatchProgress(event);
        }
    }

    private void dispatchProgress(ProgressEvent event) {
        runOnUiThread(() -> handleProgress(event));
    }

    private void clearEpcCache() {
        if (!rfidSupported) {
            return;
        }

        showLoading();
        AsyncTaskRunner.execute(new AsyncTaskRunner.BackgroundTask<Boolean>() {
            @Override
            public Boolean doInBackground() {
                // Each listed product's codes are resolved to EPCs and all of them are unbound in
                // one call. The loading dialog is dismissed afterwards whether or not anything was
                // unbound.
                if (AppConfig.rfidSync && ListUtil.isNotEmpty(UserSession.sellingManager.tempProducts)) {
                    List<String> epcs = new ArrayList<>();
                    for (Product product : UserSession.sellingManager.tempProducts) {
                        List<String> barcodes = BarcodeParser.getEpcs(product);
                        List<String> pp = UserSession.rfidManager.resolveEpcs(barcodes);
                        epcs.addAll(pp);
                    }
                    UserSession.rfidManager.unbindEpcs(epcs);
                }
                return true;
            }

            @Override
            public void onPostExecute(Boolean result) {
                dismissLoading();
            }
        });
    }

    @Override
    public void onTitleRightClick(View view) {
        super.onTitleRightClick(view);
        showMoreMenu();
    }

    @Override
    public void onTitleLeftClick(android.view.View v) {
        // A non-empty list asks for confirmation before leaving; an empty one leaves at once.
        if (ListUtil.isNotEmpty(products)) {
            confirmExit();
        } else {
            super.onTitleLeftClick(v);
        }
    }

    private void confirmExit() {
        BaseDialogFragment dialogFragment = WarningDialogFragment.newInstance(getString(R.string.flow_out_exit2));
        dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent intent) {
                // Confirming discards the whole session list and stops the reader before returning
                // RESULT_OK.
                UserSession.sellingManager.tempProducts.clear();
                stopRfidReader();
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
        dialogFragment.show(this);
    }

    private void syncRfidBarcodes() {
        // Skipped when RFID is unsupported or while reading is on, so the code registry is not
        // replaced during a scan.
        if (!rfidSupported || rfidEnabled) {
            return;
        }

        if (ListUtil.isEmpty(products)) {
            UserSession.rfidManager.clearCache();
        }

        if (AppConfig.rfidSync) {
            // The snapshot keeps the background loop working on a fixed list, even if products is
            // refilled before it finishes; the EPCs are then appended to the manager's set.
            final List<Product> productsSnapshot = new ArrayList<>(products);
            AsyncTaskRunner.execute(new AsyncTaskRunner.BackgroundTask<List<String>>() {
                @Override
                public List<String> doInBackground() {
                    List<String> barcodes = new ArrayList<>();
                    if (ListUtil.isNotEmpty(productsSnapshot)) {
                        for (Product product : productsSnapshot) {
                            List<String> list = BarcodeParser.getEpcs(product);
                            barcodes.addAll(list);
                        }
                    }
                    return barcodes;
                }

                @Override
                public void onPostExecute(List<String> result) {
                    UserSession.rfidManager.appendEpcs(result);
                }
            });
        } else {
            // Without rfidSync, the main and extra barcodes are collected without duplicates and
            // replace the registry. For example, A with barcode X and extra Y, plus B with barcode
            // X, gives [X, Y].
            List<String> mappings = new ArrayList<>();
            if (ListUtil.isNotEmpty(products)) {
                for (Product product : products) {
                    String mainBarcode = product.getSdkProduct().getBarcode();
                    if (!mappings.contains(mainBarcode)) {
                        mappings.add(mainBarcode);
                    }

                    if (ListUtil.isNotEmpty(product.getExtProducts())) {
                        for (Product extProduct : product.getExtProducts()) {
                            String productBarcode = extProduct.getSdkProduct().getBarcode();
                            if (!mappings.contains(productBarcode)) {
                                mappings.add(productBarcode);
                            }
                        }
                    }

                }
            }
            UserSession.rfidManager.replaceEpcs(mappings);
        }
    }

    private void startRfidScan() {
        // Each scan starts with a new inventory, so counts from an earlier scan are discarded.
        rfidInventory = new RfidInventory();
        rfidInventory.start();
        rfidInventory.setCallback(new InputEventHandler.Listener<String>() {
            @Override
            public void onCode(@NonNull String data, String extra) {

            }

            @Override
            public void onCount(int count) {
                // Reader callbacks may come off the main thread, so UI updates are posted to it.
                // close moves the dialog to its disabling state and refreshes the list.
                runOnUiThread(this::showLoaded);
            }

            @Override
            public void close() {
                runOnUiThread(this::finishScan);
            }

            private void finishScan() {
                if (rfidStatusDialog != null && rfidStatusDialog.isAdded()) {
                    rfidStatusDialog.showDisabling();
                }

                refreshList();
            }

            private void showLoaded() {
                rfidStatusDialog.showLoadedCount();
            }
        });
    }

    private void handleBarcodeInput(final String input) {
        // Plain barcodes are sent with the query type 4, and the untrimmed code is also the raw
        // value for unrecognised handling.
        handleBarcodeScan(input, 4);
    }

    private void handleBarcodeScan(final String barcode, int type) {
        handleScanInput(barcode, barcode, 4);
    }

    private void handleScanInput(String code, String code1, int type) {

        // Ignored while the screen is inactive or the code is blank. Only the lookup code is
        // trimmed; the second argument stays raw.
        if (!active || !StringUtil.isNotBlank(code)) {
            return;
        }

        code = code.trim();

        // The product query runs on the calling thread, and its cursor is handled on the UI
        // thread.
        final Cursor cursor = ProductDao.getInstance().queryProducts(code, type, 0, null);
        String finalCode = code;
        runOnUiThread(() -> handleScanResult(cursor, finalCode, code1));
    }

    private void handleScanResult(Cursor cursor, String code, String extra) {
        if (cursor != null && cursor.getCount() != 0) {
            ClickUtil.enableClick();
            // A single match is added with its base unit when it has one. Several matches open the
            // selection screen with the code filled in.
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                Product product = productDbHelper.readProduct(cursor);
                SdkProductUnit baseUnit = product.getSdkProduct().getBaseUnit();
                if (baseUnit != null) {
                    product.setProductUnitUid(baseUnit.getSyncProductUnit().getUid());
                    product.setProductUnitName(baseUnit.getSyncProductUnit().getName());
                }
                addProduct(product);
            } else {
                Intent i = new Intent(activeActivity, PopProductSelectActivity.class);
                i.putExtra("preBarcode", code);
                i.putExtra("searchType", 1);
                i.putExtra("target", 3);
                ActivityNavigator.startPopProductSelect(activeActivity, i);
            }
            // The cursor is closed on every path, including the no-match branches below.
            cursor.close();
        } else {
            // Without serial-number support, an unmatched code is recorded as unrecognised when
            // rfidSync is on, and reported as not addable otherwise.
            if (!DeviceUtil.isSnEnabled()) {
                if (cursor != null) {
                    cursor.close();
                }
                ClickUtil.disableClick();
                if (AppConfig.rfidSync) {
                    // The raw value is used here: the RFID event's extra, or the untrimmed
                    // barcode.
                    addUnrecognizedCode(extra);
                } else {
                    showToastById(R.string.store_has_no_add_product_auth);
                }
                ClickUtil.enableClick();
                return;
            }

            // A matching serial number adds its product at the default quantity, marked with that
            // serial.
            SyncProductSN productSn = ProductSnDao.getInstance().findBySn(code);
            if (productSn != null) {
                SdkProduct sdkProduct = productDbHelper.getSdkProductById(productSn.getProductUid());
                BigDecimal defaultQty = UserSession.getDefaultQty(sdkProduct);
                Product product = new Product(sdkProduct, defaultQty);
                product.setEnableSn(1);
                product.setProductSn(productSn.getSn());
                addProduct(product);
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                if (cursor != null) {
                    cursor.close();
                }

                ClickUtil.disableClick();
                if (AppConfig.rfidSync) {
                    addUnrecognizedCode(extra);
                } else {
                    showToastById(R.string.store_has_no_add_product_auth);
                }
                ClickUtil.enableClick();
                return;
            }
        }
    }

    private void refreshPhotoViews() {
        if(photoMdfLl != null){
            // The strip is rebuilt from scratch each time, so the position captured by each delete
            // button matches the current list index.
            photoMdfLl.removeAllViews();
        }
        if (ListUtil.isNotEmpty(selectedPhotos)) {
            for (int i = 0; i < selectedPhotos.size(); i++) {
                View itemPhoto = LayoutInflater.from(this).inflate(R.layout.item_photo_show, null, false);
                ImageView iv_product_add = (ImageView) itemPhoto.findViewById(R.id.iv_product_add);
                ImageView iv_product_del = itemPhoto.findViewById(R.id.iv_product_del);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 4 decodes at a quarter of the width and height, so about one
                // sixteenth of the pixels.
                options.inSampleSize = 4;
                Logger.debug("inSampleSize   " + selectedPhotos.get(i) + "  ");
                // 压缩需要展示的图片，避免OOM
                final Bitmap bitmap = BitmapFactory.decodeFile(selectedPhotos.get(i), options);
                iv_product_add.setImageBitmap(bitmap);
                //设置图片删除
                int finalI = i;
                iv_product_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both lists are trimmed at the same index to keep paths and ids paired
                        // before the strip is rebuilt.
                        selectedPhotos.remove(finalI);
                        selectedPhotoIds.remove(finalI);
                        refreshPhotoViews();
                    }
                });
                photoMdfLl.addView(itemPhoto);
            }
        }
        // The add button disappears once 5 photos are chosen, the same maximum the picker is
        // given.
        if (selectedPhotos == null || selectedPhotos.size() < 5) {
            addAddPhotoButton(photoMdfLl);
        }
    }

    private void showMoreMenu() {
        LayoutInflater menuInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View menuView = menuInflater.inflate(R.layout.flow_check_rifd_menu, (ViewGroup) getWindow().getDecorView(), false);
        TextView cameraBtn = (TextView) menuView.findViewById(R.id.camera_mode_tv);
        TextView rfidBtn = (TextView) menuView.findViewById(R.id.rfid_mode_tv);
        TextView autoAddBtn = (TextView) menuView.findViewById(R.id.auto_add_tv);
        TextView autoEnterBtn = (TextView) menuView.findViewById(R.id.manual_input_tv);
        TextView ctgMenuBtn = (TextView) menuView.findViewById(R.id.ctg_menu_mode_tv);
        TextView readOnlyBtn = (TextView) menuView.findViewById(R.id.read_only_tv);
        TextView clear = (TextView) menuView.findViewById(R.id.clear_epc_cache_tv);

        //设备不支持rfid功能时，按钮显示为灰色
        if (!supportsRfid()) {
            rfidBtn.setTextColor(ResourceUtil.getColor(R.color.hang_disable));
            readOnlyBtn.setTextColor(ResourceUtil.getColor(R.color.hang_disable));
        }

        View.OnClickListener listener = this::onMenuItemClick;
        cameraBtn.setOnClickListener(listener);
        autoAddBtn.setOnClickListener(listener);
        autoEnterBtn.setOnClickListener(listener);
        rfidBtn.setOnClickListener(listener);
        ctgMenuBtn.setOnClickListener(listener);
        readOnlyBtn.setOnClickListener(listener);
        clear.setOnClickListener(listener);

        autoAddBtn.setActivated(false);
        autoEnterBtn.setActivated(false);
        // The activated state mirrors the current input mode, and the RFID entry is always shown
        // as activated.
        if (AppConfig.inputMode == 1) {
            autoAddBtn.setActivated(true);
        } else if (AppConfig.inputMode == 0) {
            autoEnterBtn.setActivated(true);
        }

        cameraBtn.setActivated(false);
        rfidBtn.setActivated(true);
        ctgMenuBtn.setActivated(false);
        readOnlyBtn.setActivated(false);
        if (readOnlyMode) {
            readOnlyBtn.setActivated(true);
            readOnlyBtn.setSelected(true);
        }

        menuPopup = new PopupWindow(menuView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        menuPopup.setBackgroundDrawable(new ColorDrawable(0));
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);
        menuPopup.setElevation(10f);
        menuPopup.showAsDropDown(moreIv, -10, -25);
        // The screen is dimmed to 0.7 while the menu is open and restored to full brightness when
        // it closes.
        setScreenBrightness(0.7f);
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setScreenBrightness(1.0f);
            }
        });
    }

    /**
     * toSdkUser is read without a null check. Items are built off the UI thread from the session
     * list, and the request is queued on the UI thread.
     */
    public void submitStockFlowIn(final boolean confirmationRequired, final SyncUser toSdkUser, final Integer transferMode) {
        AsyncTaskRunner.execute(new AsyncTaskRunner.BackgroundTask<List<StockFlowsInItem>>() {
            @Override
            public List<StockFlowsInItem> doInBackground() {
                List<StockFlowsInItem> stockFlowsInItems = new ArrayList<>();
                BigDecimal totalAmount = BigDecimal.ZERO;
                for (Product product : UserSession.sellingManager.tempProducts) {
                    SdkProduct sdkProduct = product.getSdkProduct();
                    SdkSupplier sdkSupplier = sdkProduct.getSdkSupplier();
                    // A missing category or supplier becomes uid 0, and a missing supplier also
                    // sends a null name.
                    long categoryUid = sdkProduct.getSdkCategory() == null ? 0L : sdkProduct.getSdkCategory().getUid();
                    long supplierUid = sdkSupplier != null ? sdkSupplier.getUid() : 0L;

                    StockFlowsInItem stockFlowsInItem = new StockFlowsInItem(
                            sdkProduct.getUid(),
                            sdkProduct.getName(),
                            categoryUid,
                            product.getQty(),
                            sdkProduct.getBuyPrice(),
                            supplierUid,
                            sdkSupplier == null ? null : sdkSupplier.getName(),
                            sdkProduct.getBarcode(),
                            sdkProduct.getSellPrice()
                    );

                    stockFlowsInItem.setProductUnitUid(product.getProductUnitUid());
                    stockFlowsInItem.setProductUnitName(product.getProductUnitName());

                    //SN批量入库
                    stockFlowsInItem.setSns(product.getSdkProduct().getProductSns());

                    // EPCs are attached only when rfidSync is on and the resolved list is not
                    // empty.
                    if (AppConfig.rfidSync) {
                        List<String> barcodes = BarcodeParser.getEpcs(product);
                        List<String> epcs = UserSession.rfidManager.resolveEpcs(barcodes);
                        if (ListUtil.isNotEmpty(epcs)) {
                            stockFlowsInItem.setRfidCardEpcs(epcs);
                        }
                    }

                    // With areas enabled, the product's area is used, falling back to the
                    // session's default area; with neither, no area is set.
                    if (AppConfig.isAreaEnabled()) {
                        if (product.getProductArea() != null) {
                            stockFlowsInItem.setProductAreaUid(product.getProductArea().getUid());
                        } else if (UserSession.defaultArea != null) {
                            stockFlowsInItem.setProductAreaUid(UserSession.defaultArea.getUid());
                        }
                    }


                    stockFlowsInItems.add(stockFlowsInItem);
                    totalAmount = totalAmount.add(sdkProduct.getSellPrice().multiply(product.getQty()));
                }
                return stockFlowsInItems;
            }

            @Override
            public void onPostExecute(List<StockFlowsInItem> stockFlowsInItems) {
                String url = ApiConfig.buildUrl("auth/pad/stockflows/in/");
                Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
                params.put("confirmationRequired", confirmationRequired);
                params.put("stockFlowsInItems", stockFlowsInItems);
                params.put("toSdkUser", toSdkUser);
                params.put("remark", remark);
                params.put("cashierUid", UserSession.cashierData.getLoginCashier().getUid());
                params.put("uid", NumberUtil2.generateUid());
                params.put("isReturnOut", toSdkUser.getIsReturnOut());
                if(transferMode != null){
                    params.put("transferAddMode", transferMode);
                }
                if (uploadedPicUrls != null && uploadedPicUrls.length > 0) {
                    //多張照片使用|分隔
                    StringBuilder picFiles = new StringBuilder(320);
                    for (int i = 0; i < uploadedPicUrls.length; i++) {
                        if (uploadedPicUrls[i] != null) {
                            picFiles.append(uploadedPicUrls[i]).append('|');
                        }
                    }
                    if (picFiles.length() > 0) {
                        picFiles.deleteCharAt(picFiles.length() - 1);
                        params.put("picFile", picFiles.toString());
                    }
                }
                String tag = logTag + "flow-out";
                ApiRequest request = new ApiRequest(url, params, null, tag);
                ManagerApp.getRequestQueue().add(request);
                // Registering the tag is what lets onHttpRespond accept the response.
                addRequestTag(tag);
            }
        });
    }

    private void compressAndUploadPhotos() {
        uploadedCounter = new AtomicInteger(0);
        // The result array is sized to the photo count before any upload starts, so every
        // completion count has a slot.
        uploadedPicUrls = new String[selectedPhotos.size()];
        for (int i = 0; i < selectedPhotos.size(); i++) {
            String path = selectedPhotos.get(i);
            Luban.with(this)
                    .load(path)
                    .ignoreBy(100)
                    .setTargetDir(CompressMode.compressDir)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            if (file != null) {
                                Logger.log("abc", "setCompressListener ==" + file.getAbsolutePath());
                                uploadPhoto(file.getAbsolutePath());
                            } else {
                                uploadPhoto(path);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            uploadPhoto(path);
                        }
                    })
                    .launch();
        }
    }

    private void uploadPhoto(final String zippedImagePath) {
        // Each image gets a unique object key under the user's folder, and that key, not a
        // returned URL, is what gets submitted.
        String objectKey = "productImages/" + UserSession.ticketStore.getUserId() + "/" + NumberUtil2.generateUid() + ".jpg";
        ProductRequests.ProductRequestBuilder.uploadImages(objectKey, zippedImagePath, new ApiCallback() {
            @Override
            public void error(ApiRespondData resp) {
                // A failed upload still advances the counter, leaving its slot null, so submission
                // is not blocked.
                uploadedCounter.incrementAndGet();
                submitIfAllUploaded();
            }

            @Override
            public void success(ApiRespondData resp) {
                int count = uploadedCounter.incrementAndGet();
                if (resp.isSuccess()) {
                    // The key goes into the slot at the completion count, so slot order follows
                    // finishing order. For example, if the second photo finishes first, its key
                    // goes into slot 0.
                    uploadedPicUrls[count - 1] = objectKey;
                }
                submitIfAllUploaded();
            }
        });
    }

    private void submitIfAllUploaded() {
        // Submission fires once the finished count equals the number of selected photos.
        if (uploadedCounter.intValue() == selectedPhotos.size()) {
            submitStockFlowIn(true, UserSession.targetUser,transferAddMode);
        }
    }

    /**
     * Reads the adapter's copy, which refreshList keeps in step with the session list.
     */
    class ProductListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (convertView == null) {
                v = View.inflate(parent.getContext(), R.layout.adapter_flow_list_product, null);
            }

            ProductViewHolder productHolder = (ProductViewHolder) v.getTag();
            if (productHolder == null) {
                productHolder = new ProductViewHolder(v);
            }

            Product product = products.get(position);
            SdkProduct sdkProduct = product.getSdkProduct();

            productHolder.nameTv.setText(sdkProduct.getName());
            final String productAttrShort = SellingManager.getProductAttrTextPlain(sdkProduct);
            if (TextUtils.isEmpty(productAttrShort)) {
                productHolder.extStrTv.setVisibility(View.GONE);
            } else {
                productHolder.extStrTv.setText(productAttrShort);
                productHolder.extStrTv.setVisibility(View.VISIBLE);
            }
            // A blank unit name falls back to the default quantity label.
            String unitName = StringUtil.isBlank(product.getProductUnitName()) ? getString(R.string.flow_out_num) : product.getProductUnitName();
            String subtotal = getString(R.string.subtotal);
            productHolder.qtyTv.setText(Html.fromHtml(wrapHighlightHtml(product.getQty() + unitName)));
            // Price and subtotal are shown only with this permission; otherwise they are masked as
            // "**".
            if (UserSession.hasAuth(1487215197754462327L)) {
                BigDecimal buyPrice = sdkProduct.getBuyPrice();
                productHolder.priceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatDecimal(buyPrice));
                String totalStr = "/" + subtotal + CurrencyConfig.symbol + NumberUtil2.formatDecimal(buyPrice.multiply(product.getQty()));
                productHolder.totalTv.setText(totalStr);
            } else {
                productHolder.priceTv.setText("**");
                productHolder.totalTv.setText("/" + subtotal + "**");
            }
            // Highlights the row last added or updated.
            v.setActivated(position == selectedIndex);

            return v;
        }

        class ProductViewHolder {
            TextView nameTv;
            TextView qtyTv;
            TextView priceTv;
            TextView extStrTv;
            TextView totalTv;

            ProductViewHolder(View mView) {
                nameTv = (TextView) mView.findViewById(R.id.name_tv);
                qtyTv = (TextView) mView.findViewById(R.id.qty_tv);
                priceTv = (TextView) mView.findViewById(R.id.price_tv);
                extStrTv = (TextView) mView.findViewById(R.id.ext_str_tv);
                totalTv = (TextView) mView.findViewById(R.id.total_tv);
            }
        }
    }

    private String wrapHighlightHtml(String text) {
        // Pads the text with &nbsp on both sides inside the highlight colour.
        return "&nbsp" +
                "<font color=\"#0099cc\">" +
                text +
                "&nbsp" +
                "</font>";
    }

    private void showSummary(int pdCount, BigDecimal totalQty, BigDecimal totalAmount) {
        // With no rows, both submit buttons are disabled, so an empty list cannot be committed.
        if (pdCount > 0) {
            fun1Btn.setEnabled(true);
            fun2Btn.setEnabled(true);
        } else {
            fun1Btn.setEnabled(false);
            fun2Btn.setEnabled(false);
        }

        // The amount follows the same permission as the per-row prices and is masked as "**"
        // without it.
        String totalAmountStr = UserSession.hasAuth(1487215197754462327L) ? getString(R.string.flow_out_amount) + CurrencyConfig.symbol + NumberUtil2.formatDecimal(totalAmount) : getString(R.string.flow_out_amount) + "**";

        discardSubtotalTv.setText(getString(R.string.outbound_cnt, "" + pdCount, NumberUtil2.formatDecimal(totalQty)));
        discardAmountTv.setText(totalAmountStr);
    }
}
