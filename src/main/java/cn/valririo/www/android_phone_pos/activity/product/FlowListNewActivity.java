/*
 * Builds a stock-in list of products and submits it. The list object is the session's shared
 * tempProducts, which the adapter renders and the session's sell type covers while the screen is
 * open. Scanner and keyboard events arrive through onKeyboardEvent and go through
 * searchScaleBarcode or searchByCode, then into addProducts or the product check screens. Those
 * screens return through onActivityResult, which updates the adapter and calls refreshTotals.
 * Submitting runs checkBuyPriceThenCommit, then checkSupplierThenCommit, then commitStockIn, which
 * either opens a confirmation screen or posts the request whose success prints the flow, clears
 * the list and finishes. A settings popup switches scan mode, supplier type and add mode, and a
 * row of up to five photos travels with the confirmation.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.view.EmptyView;
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.mo.StockFlowsInItem;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.util.BarcodeUtil;
import cn.valririo.www.util.AsyncTaskRunner;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PriceUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkSupplier;

import app.settings.AppSettings;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.EventBusHolder;
import app.config.UserSession;

import app.repo.CursorUtils;
import app.repo.ProductAttributeDao;
import app.repo.ProductDao;
import app.repo.SupplierDao;

import app.ui.ActivityNavigator;
import app.ui.BarcodeParser;
import app.ui.ResourceUtil;

import api.ApiConfig;

import com.squareup.otto.Subscribe;

import log.Logger;

import callback.ApiCallback;
import net.ApiClient;


import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import cn.valririo.www.hardware.printer.oject.StockFlowPrint;

public class FlowListNewActivity extends BaseActivity implements ApiCallback {
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.title_mode_tv)
    TextView title_mode_tv;
    @Bind(R.id.title_edit_tv)
    TextView title_edit_tv;
    @Bind(R.id.product_ls)
    RecyclerView productLs;
    @Bind(R.id.supplier_tv)
    TextView supplierTv;
    @Bind(R.id.submit_btn)
    Button submitBtn;
    @Bind(R.id.in_stock_btn)
    Button inStockBtn;
    @Bind(R.id.subtotal_tv)
    AutofitTextView subtotalTv;
    @Bind(R.id.amount_tv)
    AutofitTextView amountTv;
    @Bind(R.id.empty_view)
    EmptyView emptyView;
    @Bind(R.id.product_merge_rb)
    CheckBox productMergeRb;
    @Bind(R.id.product_merge_ll)
    LinearLayout productMergeLl;
    @Bind(R.id.photo_mdf_ll)
    LinearLayout photoMdfLl;
    @Bind(R.id.photo_mdf_hsv)
    HorizontalScrollView photoMdfHsv;

    // 供应商类型：无、单一、多个
    private final int TYPE_NONE = 0;
    private final int TYPE_SINGLE = 1;
    private final int TYPE_MULTI = 2;

    /**
     * Holds the session sell type in effect before onCreate replaced it, so onDestroy can put it
     * back.
     */
    private int savedStockMode;

    /**
     * Same object as UserSession.sellingManager.tempProducts, so clearing the session list also
     * empties what the adapter shows.
     */
    private List<Product> products;
    private FlowInProductAdapter productAdapter;
    private LoadingDialog loadingDialog;
    private PopupWindow modePopup;
    private String companyName;
    /**
     * Starts as TYPE_NONE. onCreate takes it from the intent, forces it to TYPE_MULTI in supplier
     * mode, and the settings popup can change it later.
     */
    private int supplierType = TYPE_NONE;
    /**
     * May be null. It is set from the intent or from a supplier selection result, and is sent
     * along to the check screens and the confirmation screen.
     */
    private SdkSupplier supplier;
    /**
     * The settings popup sets 0 for camera, 1 for RFID and 2 for category menu. Only 1 makes
     * supportsRfid true.
     */
    private int scanMode = 0;
    /**
     * Scale parse kept between searchScaleBarcode opening the product selection popup and the
     * request-8 result that consumes it. It is cleared on both success and cancel.
     */
    private ScaleBarcodeSearchResult scaleSearchResult;
    /**
     * Captured once when the activity is constructed, and decides which commit buttons are shown.
     */
    private SdkCashier authCashier = UserSession.cashierData.getAuthCashier();
    /**
     * Time of the last accepted scanner or keyboard input, used to drop repeats within 500 ms.
     */
    private long beginTime = 0;
    /**
     * Parallel to photoIds: removePhoto deletes the same index from both, so they must stay the
     * same length and order.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    private ArrayList<Integer> photoIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the session needs a new login, nothing after super.onCreate runs. No layout is set
        // and products stays null, which later makes onDestroy skip restoring the sell type.
        if (UserSession.needsRelogin()) {
            return;
        }

        setContentView(R.layout.activity_flow_list_new);
        // Must come before any use of the @Bind fields below.
        ButterKnife.bind(this);
        registerBus();

        // The previous sell type is saved before being overwritten, and onDestroy restores it once
        // products has been assigned.
        savedStockMode = UserSession.sellingManager.sellType;
        UserSession.sellingManager.sellType = 9;
        // Shared reference, not a copy: rows added on other screens under the same session appear
        // here, and the adapter works on this same list.
        products = UserSession.sellingManager.tempProducts;

        if (getIntent() != null) {
            // Falls back to TYPE_NONE when the caller gave no supplier type.
            supplierType = getIntent().getIntExtra("typeSupplier", TYPE_NONE);
            supplier = (SdkSupplier) getIntent().getSerializableExtra("supplier");
        }

        // Supplier mode overrides whatever type the intent carried.
        if (AppConfig.supplierMode) {
            supplierType = TYPE_MULTI; // 供应商模式下使用多供应商类型
        }
        // Does nothing while supplier is null.
        showSupplierText();

        // Must run after supplierType is final, because the adapter's supplier mode is set from
        // it.
        initProductList();

        // Zero summary disables both commit buttons until refreshTotals below recounts the real
        // list.
        updateSummary(0, BigDecimal.ZERO, BigDecimal.ZERO);

        scannerEnabled = true;
        scanInputMode = 1;
        // With a connected RFID device the screen starts in RFID scan mode, and the title is
        // updated to match.
        rfidSupported = BarcodeUtil.isDeviceConnected();
        if (rfidSupported) {
            scanMode = 1;
        }
        onRfidStateChanged();

        // Each commit button is shown only for its own permission id. The in-stock button's
        // permission is checked again in commitStockIn to choose the message and button text.
        if (authCashier.hasAuth(1393235742745002816L)) {
            submitBtn.setVisibility(View.VISIBLE);
        } else {
            submitBtn.setVisibility(View.GONE);
        }

        if (authCashier.hasAuth(1356752396878970742L)) {
            inStockBtn.setVisibility(View.VISIBLE);
        } else {
            inStockBtn.setVisibility(View.GONE);
        }

        // Copies the stored add mode into the global that searchByCode reads: 1 adds a single
        // match directly, 0 opens the check screen.
        AppConfig.autoAddMode = AppSettings.getAutoAddMode();

        //设置empty
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setEmptyText(getString(R.string.product_flow_null));
        emptyView.setEmptyImageResource(R.drawable.ic_empty_order);
        //合单
        if (DeviceUtil.supportsMerge() || DeviceUtil.isMergeEnabled()) {
            productMergeLl.setVisibility(View.VISIBLE);
            // The checkbox's own touches are consumed and forwarded to the row, so toggling
            // follows a single path through onClick.
            productMergeRb.setOnTouchListener(this::onMergeTouch);
            //初始化合单勾选
            productMergeLl.post(this::performMergeClick);
        }

        // Recounts the list and also pushes barcodes or EPCs to the RFID manager through
        // uploadScannedBarcodes.
        refreshTotals();

        photoMdfHsv.setVisibility(View.VISIBLE);
        addAddPhotoButton(photoMdfLl);

    }

    /**
     * Inflates the add-photo tile and appends it to the end of the row, after any photo tiles
     * refreshPhotos placed first. Its label shows the count out of five when photos exist, for
     * example "3/5", and the add text otherwise.
     */
    private void addAddPhotoButton(LinearLayout photoMdfLl) {
        View addItem = LayoutInflater.from(this).inflate(R.layout.item_add_view, null, false);
        ImageView mIvAdIcon = (ImageView) addItem.findViewById(R.id.iv_ad_icon);
        TextView mTvAdd = (TextView) addItem.findViewById(R.id.tv_add);
        mIvAdIcon.setBackgroundResource(R.drawable.photo_picker_add_photo);
        if (photoPaths != null && photoPaths.size() > 0) {
            mTvAdd.setText(photoPaths.size() + "/5");
        } else {
            mTvAdd.setText(getString(R.string.add_picture));
        }

        addItem.setOnClickListener(v -> openPhotoPicker(v));

        photoMdfLl.addView(addItem);
    }

    /**
     * Wraps one product in a list and adds it with quantity merging on.
     */
    private void addProductToList(Product targetProduct) {
        ArrayList<Product> list = new ArrayList<>();
        list.add(targetProduct);
        addProducts(list, true);
    }

    /**
     * Merges incoming products into the shared list. A product already in the list keeps the
     * previous supplier when its own is missing and, if merging, adds the previous quantity and
     * spec variants. It is then sent to the check screen (SN or batch product), updated in place,
     * or removed. A new product gets its SN flag and local supplier filled in, then is inserted at
     * the top unless it also needs the check screen. A return from the loop skips the remaining
     * products and the final refresh.
     */
    private void addProducts(List<Product> addProducts, boolean mergeExtAndQuantity) {
        productAdapter.setProducts(addProducts);
        for (Product addProduct : addProducts) {
            // Taken before merging: the update-or-remove choice below uses the incoming quantity,
            // so incoming 2 onto an existing 3 updates the row to 5.
            BigDecimal addQuantity = addProduct.getQty();
            int index = productAdapter.indexOfProduct(addProduct);

            // The adapter's index is used directly on products, which relies on the adapter and
            // the shared list having the same order.
            if (index > -1) {
                //防止丢失供应商信息
                Product previousProd = products.get(index);
                SdkSupplier sdkSupplier = addProduct.getSdkProduct().getSdkSupplier();
                // A supplier counts as missing when it is null, has uid 0 or has no name.
                if (sdkSupplier == null || sdkSupplier.getUid() == 0 || sdkSupplier.getName() == null) {
                    addProduct.getSdkProduct().setSdkSupplier(previousProd.getSdkProduct().getSdkSupplier());
                }
                if (mergeExtAndQuantity) {
                    // Example: existing row quantity 3 plus incoming 2 gives 5 on the incoming
                    // product, which replaces the row.
                    addProduct.setQty(addProduct.getQty().add(previousProd.getQty()));
                    ArrayList<Product> addProductExt = addProduct.getExtProducts();
                    if (addProductExt != null) {
                        ArrayList<Product> previousProductExt = previousProd.getExtProducts();
                        if (previousProductExt != null) {
                            // Folds the previous row's variants into the incoming product's
                            // variant list, adding quantities where product and spec match.
                            mergeProducts(previousProductExt, addProductExt);
                        } else {
                            //单规格直接把数量改成进货数量
                            if (addProductExt.size() == 1 && addProducts.size() == 1) {
                                addProductExt.get(0).setQty(addProduct.getQty());
                            }

                        }
                    }
                }

                // SN-enabled rows go back to the check screen so serial numbers can be entered.
                // The return leaves later products in the batch unprocessed.
                if (DeviceUtil.isSnEnabled() && previousProd.getEnableSn() != null && previousProd.getEnableSn() == 1) {
                    //Sn模式下，再进行扫描需要重新跳到商品选择界面
                    openProductCheck(previousProd);
                    return;
                } else if (AppConfig.batchEnabled && ProductAttributeDao.getInstance().isBatchProduct(addProduct.getSdkProduct().getUid())) {
                    openProductCheck(previousProd);
                    return;
                } else {
                    // A zero or negative incoming quantity removes the existing row instead of
                    // updating it.
                    if (addQuantity.compareTo(BigDecimal.ZERO) > 0) {
                        productAdapter.updateProduct(index, addProduct);

                        continue;
                    }
                    productAdapter.removeProduct(index);
                    continue;
                }
            }

            // 读取商品的SN启用状态
            if (DeviceUtil.isSnEnabled() && addProduct.getEnableSn() == null) {
                // Looks up the product's common attributes by uid and takes the SN flag from the
                // first row. With no rows, the flag stays null.
                List<SyncProductCommonAttribute> snList = ProductAttributeDao.getInstance().query("productUid=?", new String[]{addProduct.getSdkProduct().getUid() + ""});
                if (snList.size() > 0) {
                    addProduct.setEnableSn(snList.get(0).getEnableSN());
                }
            }

            // 已有供应商的进货商品，补充本地与进货数据一致的供应商信息
            SdkSupplier sdkSupplier = addProduct.getSdkProduct().getSdkSupplier();
            // A supplier with a non-zero uid is replaced by the enabled local record with that
            // uid, or cleared to null if there is none. A null supplier or uid 0 is left as it
            // was.
            if (sdkSupplier != null && sdkSupplier.getUid() != 0) {
                List<SdkSupplier> supplierList = SupplierDao.getInstance().query("uid=? AND enable=?", new String[]{sdkSupplier.getUid() + "", "1"});
                if (supplierList.size() > 0) {
                    SdkSupplier localSupplier = supplierList.get(0);
                    addProduct.getSdkProduct().setSdkSupplier(localSupplier);
                } else {
                    addProduct.getSdkProduct().setSdkSupplier(null);
                }
            }

            if (DeviceUtil.isSnEnabled() && addProduct.getEnableSn() != null && addProduct.getEnableSn() == 1) {
                //Sn模式下，再进行扫描需要重新跳到商品选择界面
                openProductCheck(addProduct);
                return;
            } else if (AppConfig.batchEnabled && ProductAttributeDao.getInstance().isBatchProduct(addProduct.getSdkProduct().getUid())) {
                openProductCheck(addProduct);
                return;
            }
            // New rows go to position 0, so the most recent addition is listed first.
            productAdapter.addProduct(0, addProduct);
        }

        // Merge groupings are recomputed only in multi-supplier mode, before the full refresh.
        if (supplierType == TYPE_MULTI) {
            productAdapter.notifyMergeChanged();
        }
        productAdapter.notifyDataSetChanged();
        refreshTotals();
    }

    /**
     * Recomputes the summary from the shared list. The count is the number of rows and the
     * quantity is the sum of row quantities. The amount uses buy price when the session has the
     * price permission and sell price otherwise. A row with variants is priced from its variants,
     * any other row from itself: quantity 2 at 3.50 adds 7.00. It also pushes codes to the RFID
     * manager first.
     */
    private void refreshTotals() {
        uploadScannedBarcodes();
        int categorySize = 0;
        BigDecimal quantity = BigDecimal.ZERO;
        BigDecimal amount = BigDecimal.ZERO;
        if (ListUtils.isNotEmpty(products)) {
            categorySize = products.size();
            for (Product product : products) {
                quantity = quantity.add(product.getQty());
                if (UserSession.hasAuth(1376879633495704861L)) {
                    if (product.getExtProducts() != null) {
                        for (Product ext : product.getExtProducts()) {
                            amount = amount.add(ext.getSdkProduct().getBuyPrice().multiply(ext.getQty()));
                        }
                    } else {
                        amount = amount.add(product.getSdkProduct().getBuyPrice().multiply(product.getQty()));
                    }
                } else {
                    if (product.getExtProducts() != null) {
                        for (Product ext : product.getExtProducts()) {
                            amount = amount.add(ext.getSdkProduct().getSellPrice().multiply(ext.getQty()));
                        }
                    } else {
                        amount = amount.add(product.getSdkProduct().getSellPrice().multiply(product.getQty()));
                    }
                }
            }
            updateSummary(categorySize, quantity, amount);
        } else {
            updateSummary(0, BigDecimal.ZERO, BigDecimal.ZERO);
        }
    }

    /**
     * Both commit buttons are enabled exactly when the count is positive. The empty view and the
     * list are toggled from the shared list itself, not from the count argument.
     */
    private void updateSummary(int categorySize, BigDecimal quantity, BigDecimal amount) {
        if (categorySize > 0) {
            submitBtn.setEnabled(true);
            inStockBtn.setEnabled(true);
        } else {
            submitBtn.setEnabled(false);
            inStockBtn.setEnabled(false);
        }

        // Uses the same permission check as refreshTotals, so the label names the buy or sell
        // amount that was actually summed.
        String amountText = UserSession.hasAuth(1376879633495704861L)
                ? getString(R.string.flow_in_amount) + CurrencyConfig.symbol + NumberUtil2.format(amount)
                : getString(R.string.flow_sell_amount) + CurrencyConfig.symbol + NumberUtil2.format(amount);
        subtotalTv.setText(getString(R.string.outbound_cnt, "" + categorySize, NumberUtil2.format(quantity)));
        amountTv.setText(amountText);

        if (ListUtils.isNotEmpty(products)) {
            emptyView.setVisibility(View.GONE);
            productLs.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            productLs.setVisibility(View.GONE);
        }
    }

    /**
     * Acts when the type changed, and also whenever the type is TYPE_SINGLE, so choosing single
     * again reopens the supplier picker. The picked supplier comes back through request 168.
     */
    private void onSupplierTypeChanged(int oldSupplierType) {
        if (supplierType != oldSupplierType || supplierType == TYPE_SINGLE) {
            switch (supplierType) {
                case TYPE_NONE:
                    supplierTv.setVisibility(View.GONE);
                    // 切换到无供应商模式后 需要去除商品列表中的供应商信息
                    productAdapter.setSupplierMode(false);
                    productAdapter.notifyDataSetChanged();
                    // Removes suppliers from every row. Outside supplier mode this overwrites
                    // existing suppliers with null.
                    applySupplierToAll(null);
                    break;
                case TYPE_SINGLE:
                    ActivityNavigator.openSupplierSelect(this, -1);
                    break;
                case TYPE_MULTI:
                    // 切换多供应商后 隐藏单供应商的展示信息
                    supplierTv.setVisibility(View.GONE);
                    productAdapter.setSupplierMode(true);
                    productAdapter.notifyDataSetChanged();
                    break;
            }

        }
    }

    /**
     * Applies only in supplier mode, with a non-empty list and a chosen supplier. It counts rows
     * whose top-level supplier has a different uid; rows without a supplier and variant suppliers
     * are not counted. commitStockIn runs directly when that count is zero or the check does not
     * apply; otherwise a dialog shows the count and supplier name.
     */
    private void checkSupplierThenCommit(boolean affirm) {
        if (AppConfig.supplierMode && !UserSession.sellingManager.tempProducts.isEmpty() && supplier != null) {
            int diffSupplierCount = 0;
            for (Product objProduct : UserSession.sellingManager.tempProducts) {
                if (objProduct.getSdkProduct() != null && objProduct.getSdkProduct().getSdkSupplier() != null && objProduct.getSdkProduct().getSdkSupplier().getUid() != supplier.getUid()) {
                    diffSupplierCount++;
                }
            }

            if (diffSupplierCount > 0) {
                BaseDialogFragment dialog = CommDialogFragment.newInstance(getString(R.string.product_is_the_same_supplier, diffSupplierCount, supplier.getName()), false);
                dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent data) {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                dialog.show(this);
            } else {
                commitStockIn(affirm);
            }

        } else {
            commitStockIn(affirm);
        }
    }

    /**
     * Counts entries whose buy price is at least their sell price, counting each variant
     * separately when a row has variants. Example: a row whose three variants include two priced
     * buy 10, sell 8 adds 2. With no such entries it goes straight to the supplier check;
     * otherwise it asks for confirmation first. affirm is true from the submit button and false
     * from the in-stock button, and is passed through unchanged.
     */
    private void checkBuyPriceThenCommit(boolean affirm) {
        int num = 0;
        if (!UserSession.sellingManager.tempProducts.isEmpty()) {
            for (Product objProduct : UserSession.sellingManager.tempProducts) {
                if (ListUtils.isNotEmpty(objProduct.getExtProducts())) {
                    for (Product product : objProduct.getExtProducts()) {
                        if (product != null && product.getSdkProduct().getBuyPrice().compareTo(product.getSdkProduct().getSellPrice()) >= 0) {
                            num++;
                        }
                    }
                } else if (objProduct.getSdkProduct().getBuyPrice().compareTo(objProduct.getSdkProduct().getSellPrice()) >= 0) {
                    num++;
                }
            }
        }

        if (num == 0) {
            checkSupplierThenCommit(affirm);
            return;
        }

        BaseDialogFragment dialog = CommDialogFragment.newInstance(getString(R.string.product_buy_price_compare_to_sellPrice_tip_new, num));
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                checkSupplierThenCommit(affirm);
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

    @Override
    protected void onDestroy() {
        // products is only set once onCreate got past the relogin check, so the sell type is
        // restored only when it was actually replaced.
        if (products != null) {
            UserSession.sellingManager.sellType = savedStockMode;
            UserSession.sellingManager.refreshCategories();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with items asks before discarding them. With an empty list it finishes as
        // cancelled. Returning true keeps the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ListUtils.isNotEmpty(products)) {
                confirmExit();
            } else {
                setResult(RESULT_CANCELED);

                finish();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTitleLeftClick(View v) {
        // Same guard as the back key: a non-empty list goes through the discard confirmation.
        if (ListUtils.isNotEmpty(products)) {
            confirmExit();
            return;
        }

        super.onTitleLeftClick(v);
    }

    @Override
    public void onTitleRightClick(View v) {
        super.onTitleRightClick(v);

        showSettingPopup();
    }

    @OnClick({R.id.scanner_iv, R.id.ll_search, R.id.in_stock_btn, R.id.submit_btn, R.id.product_merge_rb, R.id.product_merge_ll})
    public void onClick(View view) {
        // Drops taps that ClickUtil counts as too fast, on top of the binder's debouncing.
        if (ClickUtil.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.scanner_iv:
                ActivityNavigator.openScanner(this, supplierType);
                break;
            case R.id.ll_search:
                // The second argument is a request code distinct from those tested in
                // onActivityResult.
                ActivityNavigator.openProductSearch(this, 1007, supplierType);
                break;
            case R.id.in_stock_btn:
                checkBuyPriceThenCommit(false);
                break;
            case R.id.submit_btn:
                checkBuyPriceThenCommit(true);
                break;
            case R.id.product_merge_ll:
                // Toggles the checkbox and hands its new state to the adapter. Checkbox taps
                // arrive here as product_merge_ll clicks because onMergeTouch forwards them.
                productMergeRb.setChecked(!productMergeRb.isChecked());
                productAdapter.setMergeEnabled(productMergeRb.isChecked());
                break;
            default:
                break;
        }
    }


    /**
     * Camera and category-menu modes show the editable title. RFID mode shows the recognizing text
     * while the reader runs and the paused text otherwise.
     */
    @Override
    protected void onRfidStateChanged() {
        switch (scanMode) {
            case 0:
            case 2:
                title_edit_tv.setVisibility(View.VISIBLE);
                title_mode_tv.setVisibility(View.GONE);
                break;
            case 1:
                title_edit_tv.setVisibility(View.GONE);
                title_mode_tv.setVisibility(View.VISIBLE);
                if (rfidEnabled) {
                    title_mode_tv.setText(R.string.check_recognizing);
                } else {
                    title_mode_tv.setText(R.string.check_pause);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean supportsRfid() {
        // Only RFID scan mode reports RFID support to the base activity.
        return scanMode == 1;
    }

    @Override
    protected boolean onFirstWindowFocus() {
        // Runs the periodic RFID binding sync check once the window first gains focus.
        checkRfidSync();
        return super.onFirstWindowFocus();
    }

    /**
     * On confirm, the shared list and product cache are cleared and the RFID reader stopped before
     * finishing as cancelled. Cancel keeps everything.
     */
    private void confirmExit() {
        BaseDialogFragment dialog = WarningDialogFragment.newInstance(getString(R.string.flow_in_exit2));
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {

            @Override
            public void onConfirm(Intent data) {
                clearStockFlows();

                stopRfidReader();

                setResult(RESULT_CANCELED);
                finish();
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

    /**
     * tempProducts is the same list as products, so this also empties the adapter's data.
     */
    private void clearStockFlows() {
        UserSession.sellingManager.tempProducts.clear();
        UserSession.sellingManager.productCache.clear();
    }

    //合并相同物品
    private static void mergeProducts(ArrayList<Product> fromProduct, ArrayList<Product> toProduct) {
        for (Product fromExtProduct : fromProduct) {
            SdkProduct sdkProduct = fromExtProduct.getSdkProduct();
            String spec = DecimalUtil.getSpec(sdkProduct);

            boolean specExist = false;
            for (Product toExtProduct : toProduct) {
                SdkProduct prod = toExtProduct.getSdkProduct();
                if (prod.equals(sdkProduct)) {
                    String spec2 = DecimalUtil.getSpec(prod);
                    // Since && binds tighter than ||, specs match when both are null or both are
                    // equal strings; a null on one side only does not match.
                    if (spec2 == null && spec == null || spec2 != null && spec2.equals(spec)) {
                        toExtProduct.setQty(toExtProduct.getQty().add(fromExtProduct.getQty()));
                        specExist = true;
                        break;
                    }
                }
            }

            if (!specExist) {
                toProduct.add(fromExtProduct);
            }
        }
    }

    /**
     * Single-supplier mode first stamps the chosen supplier on all rows. Outside simple mode, a
     * confirmation screen takes over with affirm, supplier and photos. In simple mode a dialog
     * shows the row count, quantity sum and amount, and confirming posts the request with nothing
     * paid.
     */
    private void commitStockIn(boolean affirm) {
        if (supplierType == TYPE_SINGLE && supplier != null) {
            applySupplierToAll(supplier);
        }

        if (!DeviceUtil.isSimpleMode()) {
            ActivityNavigator.openStockInConfirm(this, affirm, supplier, photoPaths);
            return;
        }

        BigDecimal amount = BigDecimal.ZERO;
        // Sums buy price times row quantity over top-level rows only, without looking at variants.
        for (Product product : UserSession.sellingManager.tempProducts) {
            amount = amount.add(product.getSdkProduct().getBuyPrice().multiply(product.getQty()));
        }

        String message;
        // The amount is masked unless the session has the price permission.
        String amountC = "***";
        if (UserSession.hasAuth(1376879633495704861L)) {
            amountC = CurrencyConfig.symbol + amount;
        }
        SdkCashier loginCashier = UserSession.cashierData.getLoginCashier();
        // The message is chosen from the login cashier's permission, while the OK text below
        // depends on the cashier captured at construction.
        boolean affirmCount = loginCashier.hasAuth(1356752396878970742L);
        if (affirmCount) {
            message = getString(R.string.flow_in_commit_affirm,
                    "" + UserSession.sellingManager.tempProducts.size(), UserSession.sellingManager.getTempQtySum(), amountC);
        } else {
            message = getString(R.string.flow_in_commit,
                    "" + UserSession.sellingManager.tempProducts.size(), UserSession.sellingManager.getTempQtySum(), amountC);
        }

        CommDialogFragment dialog = CommDialogFragment.newInstance(message);
        if (!authCashier.hasAuth(1356752396878970742L)) {
            dialog.setOkText(ResourceUtil.getString(R.string.commit));
        }
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                postStockIn(BigDecimal.ZERO, affirm);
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

    /**
     * Does nothing without RFID support or while the reader is enabled. An empty list clears the
     * RFID cache. In sync mode the EPCs of all rows are appended. Otherwise the manager's codes
     * are replaced by the distinct barcodes of all rows and their variants, and an empty list
     * replaces them with nothing.
     */
    private void uploadScannedBarcodes() {
        if (!rfidSupported || rfidEnabled) {
            return;
        }

        if (ListUtils.isEmpty(products)) {
            UserSession.rfidManager.clearCache();
        }

        if (AppConfig.rfidSync) {
            List<String> epcList = new ArrayList<>();
            if (ListUtils.isNotEmpty(products)) {
                for (Product product : products) {
                    epcList.addAll(BarcodeParser.getEpcs(product));
                }
                UserSession.rfidManager.appendEpcs(epcList);
            }
        } else {
            List<String> barcodeList = new ArrayList<>();
            if (ListUtils.isNotEmpty(products)) {
                for (Product product : products) {
                    String barcode = product.getSdkProduct().getBarcode();
                    if (!barcodeList.contains(barcode)) {
                        barcodeList.add(barcode);
                    }

                    if (ListUtils.isNotEmpty(product.getExtProducts())) {
                        for (Product ext : product.getExtProducts()) {
                            String extBarcode = ext.getSdkProduct().getBarcode();
                            if (!barcodeList.contains(extBarcode)) {
                                barcodeList.add(extBarcode);
                            }
                        }

                    }
                }
            }

            UserSession.rfidManager.replaceEpcs(barcodeList);
        }
    }

    /**
     * Vertical list with spacing between items. The adapter works on the shared products list.
     */
    private void initProductList() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        productLs.setLayoutManager(layoutManager);
        productLs.addItemDecoration(new RecyclerViewItemDecoration(RecyclerView.VERTICAL, ResourceUtil.getDimen(R.dimen.main_product_padding)));

        productAdapter = new FlowInProductAdapter(products, productLs);
        if (supplierType == TYPE_MULTI) {
            productAdapter.setSupplierMode(true);
        }
        if (AppConfig.supplierMode) {
            productAdapter.setSupplier(supplier);
        }

        productLs.setAdapter(productAdapter);
        // position is used directly as an index into products, matching the adapter's order.
        productAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Logger.debug("chl", "position === " + position);
                Product product = products.get(position);
                openProductCheck(product);
            }
        });
    }

    /**
     * Opens the picker with four columns and at most five selections, with camera and GIF shown.
     * The current paths and ids are passed so the picker starts from the existing selection, and
     * the same extra keys are read back in the request-79 branch.
     */
    private void openPhotoPicker(View v) {

        Intent intent = new Intent(FlowListNewActivity.this, PhotoPickerActivity.class);
        // 列数与最大选择张数
        int column = 4;
        int i = 5;

        intent.putExtra("column", column);
        intent.putExtra("MAX_COUNT", i);
        intent.putExtra("SHOW_CAMERA", true);
        intent.putExtra("SHOW_GIF", true);

        intent.putExtra("SELECTED_PHOTOS", photoPaths);
        intent.putExtra("SELECTED_PHOTO_IDS", photoIds);
        intent.putExtra("ARG_TARGET", 1);

        ActivityNavigator.startIntent(this, intent);
    }

    /**
     * Consumes every touch so the checkbox never toggles itself. Only the release triggers the
     * row's click, which does the toggle in onClick.
     */
    private boolean onMergeTouch(View v, MotionEvent ev) {
        //勾选交给 ll 的点击处理
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            productMergeLl.performClick();
        }
        return true;
    }

    /**
     * Used with post during onCreate so the initial toggle runs after layout.
     */
    private void performMergeClick() {
        productMergeLl.performClick();
    }

    /**
     * Offers skip or add for an unknown barcode. The add choice goes through AuthRequiredCallback,
     * which checks permission before continuing.
     */
    private void showBarcodeNotFound(String barcode) {
        SimpleWarningDialogFragment dialog = SimpleWarningDialogFragment.newInstance(getString(R.string.barcode_product_not_found, barcode));
        dialog.setCancelText(getString(R.string.skip));
        dialog.setOkText(getString(R.string.menu_product_add));
        dialog.setCallback(new AuthRequiredCallback(this, barcode));
        dialog.show(this);
    }

    /**
     * Reached after the permission check passes, directly or through the auth dialog.
     */
    final void proceedWithAuth(String barcode) {
        ActivityNavigator.openProductFlow(this, barcode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Stores the chosen value from the code length selection into settings.
        if (requestCode == 406 && resultCode == RESULT_OK) {
            AppSettings.setFlowInCodeLength(data.getStringExtra("value"));
            return;
        }

        // Refreshes rows and totals when the returning screen reports success.
        if (requestCode == 165) {
            if (resultCode == RESULT_OK) {
                productAdapter.notifyDataSetChanged();
                refreshTotals();
            }

            return;
        }

        // Handles one product returned from a check screen, located by equality in the shared
        // list. A positive quantity updates an existing row, keeping its supplier if the returned
        // one is missing or has uid 0, or inserts a new row at the top. A zero or negative
        // quantity removes an existing row and does nothing otherwise.
        if (requestCode == 22) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                BigDecimal quantity = product.getQty();
                int position = products.indexOf(product);
                if (quantity.compareTo(BigDecimal.ZERO) > 0) {
                    if (position > -1) {
                        //补充供应商信息
                        SdkSupplier sdkSupplier = product.getSdkProduct().getSdkSupplier();
                        if (sdkSupplier == null || sdkSupplier.getUid() == 0) {
                            product.getSdkProduct().setSdkSupplier(products.get(position).getSdkProduct().getSdkSupplier());
                        }
                        productAdapter.updateProduct(position, product);
                        if (supplierType == TYPE_MULTI) {
                            productAdapter.notifyMergeChanged();
                        }
                        productAdapter.notifyDataSetChanged();
                        refreshTotals();
                    } else {
                        productAdapter.addProduct(0, product);
                        if (supplierType == TYPE_MULTI) {
                            productAdapter.notifyMergeChanged();
                            productAdapter.notifyDataSetChanged();
                        } else {
                            // Outside multi mode only the inserted row is announced, plus the
                            // former top row at position 1 when one exists.
                            productAdapter.notifyItemInserted(0);
                        }
                        if (products.size() > 1) {
                            productAdapter.notifyItemChanged(1);
                        }
                        refreshTotals();
                    }

                } else {
                    if (position > -1) {
                        productAdapter.removeProduct(position);
                        if (supplierType == TYPE_MULTI) {
                            productAdapter.notifyMergeChanged();
                            productAdapter.notifyDataSetChanged();
                        } else {
                            productAdapter.notifyItemRemoved(position);
                            // Rebinds rows from the removed position onward so their positions
                            // stay current.
                            productAdapter.notifyItemRangeChanged(position, products.size());
                        }
                        refreshTotals();
                    }
                }
            }

            return;
        }

        // Success clears the shared list and finishes with RESULT_OK.
        if (requestCode == 112) {
            if (resultCode == RESULT_OK) {
                clearStockFlows();

                setResult(RESULT_OK);
                finish();
            }

            return;
        }

        if (requestCode == 168) {
            if (resultCode == RESULT_OK) {
                // The picked supplier is shown and stamped on all rows; in supplier mode only rows
                // without one receive it.
                supplier = (SdkSupplier) data.getSerializableExtra("supplier");
                showSupplierText();

                supplierTv.setVisibility(View.VISIBLE);
                applySupplierToAll(supplier);
            }

            return;
        }

        // Product add results. A single added product gets the current supplier if it has none
        // (supplier mode) and goes to the check screen. Otherwise the batch list, or the single
        // product when the list is empty, is merged in. Quantities are summed with existing rows
        // for request 19 only.
        if (requestCode == 19 || requestCode == 295) {//手工添加
            if (resultCode == RESULT_OK) {
                boolean addState;
                addState = data.getBooleanExtra("fromProductAddResult", false);
                if (addState) {
                    Product product = (Product) data.getSerializableExtra("product");
                    if (AppConfig.supplierMode && product != null) {
                        if (product.getSdkProduct() != null && product.getSdkProduct().getSdkSupplier() == null) {
                            product.getSdkProduct().setSdkSupplier(supplier);
                        }
                    }
                    openProductCheck(product);
                } else {
                    addState = data.getBooleanExtra("colorSizeBatchSelect", false);
                    List<Product> targetList = new ArrayList<>();
                    if (addState) {
                        // This local list shadows the products field inside the block.
                        List<Product> products = (List<Product>) data.getSerializableExtra("colorSizeBatchProducts");
                        if (products != null) {
                            targetList.addAll(products);
                        }
                        // A null or empty batch list falls back to the single product extra.
                        if (ListUtils.isEmpty(products)) {
                            targetList.add((Product) data.getSerializableExtra("product"));
                        }
                        // 补充供应商
                        if (AppConfig.supplierMode && !targetList.isEmpty()) {
                            for (Product targetProduct : targetList) {
                                if (targetProduct != null && targetProduct.getSdkProduct() != null && targetProduct.getSdkProduct().getSdkSupplier() == null) {
                                    targetProduct.getSdkProduct().setSdkSupplier(supplier);
                                }
                            }
                        }

                    } else {
                        Product product = (Product) data.getSerializableExtra("product");
                        if (AppConfig.supplierMode && product != null) {
                            if (product.getSdkProduct() != null && product.getSdkProduct().getSdkSupplier() == null) {
                                product.getSdkProduct().setSdkSupplier(supplier);
                            }
                        }
                        targetList.add(product);
                    }
                    //有新添加的商品
                    addProducts(targetList, requestCode == 19);
                }
            }

            return;
        }

        //点击商品选择的回调
        if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                Product product;
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");
                Logger.debug("chl", "select " + sdkProduct.getName());
                //处理称重条码返回
                if (scaleSearchResult != null) {
                    product = PriceUtil.resolveProduct(scaleSearchResult, sdkProduct);
                    scaleSearchResult = null;
                } else {
                    product = new Product(sdkProduct, BigDecimal.ONE);
                }


                if (product != null) {
                    addProductToList(product);
                }
            } else {
                // Clearing on cancel keeps an old scale parse from applying to a later, unrelated
                // selection.
                scaleSearchResult = null;
            }

            return;
        }

        // A new product starts at quantity 1 and goes through the check screen before joining the
        // list.
        if (requestCode == 20) {
            if (resultCode == RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("sdkProduct");
                Logger.debug("chl", "add " + sdkProduct.getName());
                Product product = new Product(sdkProduct, BigDecimal.ONE);
                openProductCheck(product);
            }

            return;
        }

        if (requestCode == 303) {
            // This branch compares resultCode with 1, which is not RESULT_OK.
            if (resultCode == 1) {
                productAdapter.notifyDataSetChanged();
                refreshTotals();
            }

            return;

        }

        // Replaces both photo lists wholesale with the picker's selection and rebuilds the row.
        if (requestCode == 79 && resultCode == RESULT_OK && data != null) {
            photoPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
            photoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
            refreshPhotos();
        }
    }

    /**
     * Builds the settings popup on every open. The decor view serves only as the layout parent for
     * sizing and is not attached to. Checkboxes mirror stored settings, the RFID option is greyed
     * when unsupported and marked while in RFID mode, and the add-mode options follow autoAddMode.
     * All items share onSettingItemClick. The screen is dimmed while the popup shows and restored
     * when it is dismissed.
     */
    private void showSettingPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.layout_flow_in_setting, (ViewGroup) getWindow().getDecorView(), false);
        TextView cameraModeTv = contentView.findViewById(R.id.camera_mode_tv);
        TextView rfidModeTv = contentView.findViewById(R.id.rfid_mode_tv);
        TextView ctgMenuModeTv = contentView.findViewById(R.id.ctg_menu_mode_tv);
        TextView flowSupplierNoneTv = contentView.findViewById(R.id.flow_supplier_none_tv);
        TextView flowSupplierSingleTv = contentView.findViewById(R.id.flow_supplier_single_tv);
        TextView flowSupplierMultiTv = contentView.findViewById(R.id.flow_supplier_multi_tv);
        CheckBox enableFlowInGiftCb = contentView.findViewById(R.id.enable_flow_in_gift_cb);
        CheckBox enableShowInventoryCb = contentView.findViewById(R.id.enable_show_inventory_cb);
        CheckBox enableShowPriceCb = contentView.findViewById(R.id.enable_show_price_cb);
        TextView autoAdd = contentView.findViewById(R.id.auto_add_tv);
        TextView manualInput = contentView.findViewById(R.id.manual_input_tv);
        View line1 = contentView.findViewById(R.id.line1);
        View line2 = contentView.findViewById(R.id.line2);

        enableFlowInGiftCb.setChecked(AppSettings.isFlowInGiftEnabled());
        enableShowInventoryCb.setChecked(AppSettings.getShowInventory());
        enableShowPriceCb.setChecked(AppSettings.getShowPrice());

        if (!rfidSupported) {
            rfidModeTv.setTextColor(ResourceUtil.getColor(R.color.hang_disable));
        }

        if (rfidSupported && scanMode == 1) {
            rfidModeTv.setActivated(true);
        }

        autoAdd.setActivated(false);
        manualInput.setActivated(false);
        // autoAddMode 0 marks manual input; any other value marks auto add.
        if (AppConfig.autoAddMode == 0) {
            manualInput.setActivated(true);
            autoAdd.setActivated(false);
        } else {
            manualInput.setActivated(false);
            autoAdd.setActivated(true);
        }

        enableFlowInGiftCb.setOnCheckedChangeListener(this::onGiftToggled);
        enableShowInventoryCb.setOnCheckedChangeListener(FlowListNewActivity::onSyncCheckToggled);
        enableShowPriceCb.setOnCheckedChangeListener(FlowListNewActivity::onShowPriceToggled);

        // 供应商模式，去除关于供应商的功能
        if (AppConfig.supplierMode) {
            flowSupplierNoneTv.setVisibility(View.GONE);
            flowSupplierMultiTv.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }

        View.OnClickListener clickListener = this::onSettingItemClick;

        cameraModeTv.setOnClickListener(clickListener);
        rfidModeTv.setOnClickListener(clickListener);
        ctgMenuModeTv.setOnClickListener(clickListener);
        flowSupplierNoneTv.setOnClickListener(clickListener);
        flowSupplierSingleTv.setOnClickListener(clickListener);
        flowSupplierMultiTv.setOnClickListener(clickListener);
        autoAdd.setOnClickListener(clickListener);
        manualInput.setOnClickListener(clickListener);
        contentView.findViewById(R.id.flow_in_code_length_tv).setOnClickListener(clickListener);
        modePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background together with outside touch lets taps outside the popup dismiss
        // it.
        modePopup.setBackgroundDrawable(new ColorDrawable(0));
        modePopup.setOutsideTouchable(true);
        modePopup.setFocusable(true);

        modePopup.setElevation(10);
        dismissLoading();
        // Anchored under the title's right icon with a small offset.
        modePopup.showAsDropDown(rightIv, -10, -25);

        setScreenBrightness(0.7f);
        modePopup.setOnDismissListener(this::restoreWindowAlpha);
    }

    /**
     * Stores the show-inventory setting.
     */
    private static void onSyncCheckToggled(CompoundButton buttonView, boolean isChecked) {
        AppSettings.setShowInventory(isChecked);
    }

    private static void onShowPriceToggled(CompoundButton buttonView, boolean isChecked) {
        AppSettings.setShowPrice(isChecked);
    }

    /**
     * Empty input is ignored, and so is a null cursor. No match disables clicks and shows the
     * not-found dialog after 200 ms. One match is added directly in auto mode or opened for
     * checking in manual mode. Several matches open the selection popup with the barcode. A
     * non-null cursor is closed after any of these branches.
     */
    private void searchByCode(String barcode, int type) {
        if (TextUtils.isEmpty(barcode)) {
            return;
        }

        Cursor cursor;
        ProductDao productDao = ProductDao.getInstance();
        cursor = productDao.queryProducts(barcode, type, 0, null);

        if (cursor == null) {
            return;
        }

        if (cursor.getCount() == 0) {
            dismissLoading();
            ClickUtil.disableClick();
            AsyncTaskRunner.postDelayed(() -> showBarcodeNotFound(barcode), 200);

        } else {
            ClickUtil.enableClick();

            // 找到唯一商品
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                Product productLazy = productDao.cursorToProduct(cursor);

                // 自动添加：商品直接添加到商品列表
                if (AppConfig.autoAddMode == 1) {
                    addProductToList(productLazy);
                } else {
                    // 手动添加：弹出选择层
                    int productIndex = products.indexOf(productLazy);
                    // Manual mode reuses the existing list row, so the check screen starts from
                    // its current quantity and details.
                    if (productIndex != -1) productLazy = products.get(productIndex);
                    openProductCheck(productLazy);
                }

            } else {
                dismissLoading();
                Intent intent = new Intent(this, PopProductSelectActivity.class);
                intent.putExtra("searchType", 1);
                intent.putExtra("preBarcode", barcode);
                intent.putExtra("target", 3);
                ActivityNavigator.startPopProductSelect(this, intent);
            }
        }
        cursor.close();
    }

    /**
     * Turning gifts off zeroes the gift quantity on every top-level row; variants are not touched.
     */
    private void onGiftToggled(CompoundButton buttonView, boolean isChecked) {
        AppSettings.setFlowInGiftEnabled(isChecked);

        if (!isChecked) {
            for (Product product : products) {
                product.setGiftUnitQuantity(BigDecimal.ZERO);
            }
        }
    }

    private void onSettingItemClick(View v) {
        if (ClickUtil.isFastClick()) {
            return;
        }

        // Saved so onSupplierTypeChanged can tell whether the type actually changed.
        int lastSupplierType = supplierType;
        switch (v.getId()) {
            case R.id.camera_mode_tv:
                // The mode value is set after the scanner launch call.
                ActivityNavigator.openScanner(this, supplierType);
                scanMode = 0;
                break;
            case R.id.rfid_mode_tv:
                if (rfidSupported) {
                    scanMode = 1;
                } else {
                    showToastById(R.string.device_nnot_support_rfid);
                    // Without RFID support this returns early, so the popup stays open.
                    return;
                }
                break;
            case R.id.ctg_menu_mode_tv:
                ActivityNavigator.openCategoryMenu(this, supplierType, supplier);
                scanMode = 2;
                break;
            case R.id.flow_supplier_none_tv:
                // Once the type is multi, none of the three supplier options can change it from
                // this popup; each only shows a toast.
                if (supplierType == TYPE_MULTI) {
                    showToastById(R.string.flow_supplier_type_change_desc);
                    break;
                }
                supplierType = TYPE_NONE;
                onSupplierTypeChanged(lastSupplierType);
                break;
            case R.id.flow_supplier_single_tv:
                if (supplierType == TYPE_MULTI) {
                    showToastById(R.string.flow_supplier_type_change_desc);
                    break;
                }
                supplierType = TYPE_SINGLE;

                onSupplierTypeChanged(lastSupplierType);
                break;
            case R.id.flow_supplier_multi_tv:
                if (supplierType == TYPE_MULTI) {
                    showToastById(R.string.flow_supplier_type_change_desc);
                    break;
                }
                supplierType = TYPE_MULTI;
                onSupplierTypeChanged(lastSupplierType);
                break;
            case R.id.auto_add_tv:
                // Persists the mode and updates the global that searchByCode reads immediately.
                AppSettings.setAutoAddMode(1);
                AppConfig.autoAddMode = 1;
                break;
            case R.id.manual_input_tv:
                AppSettings.setAutoAddMode(0);
                AppConfig.autoAddMode = 0;
                break;
            case R.id.flow_in_code_length_tv:
                String[] lengths = getResources().getStringArray(R.array.flow_in_code_lengths);
                // Passes the index of the stored length in the array, or -1 when it is not in the
                // list.
                ActivityNavigator.startFlowInCodeLengthSelect(this, lengths, java.util.Arrays.asList(lengths).indexOf(AppSettings.getFlowInCodeLength()));
                break;
            default:
                break;
        }

        // Closes the popup after any handled item, except the unsupported-RFID return.
        if (modePopup != null && modePopup.isShowing()) {
            modePopup.dismiss();
        }
    }

    private void restoreWindowAlpha() {
        setScreenBrightness(1.0f);
    }

    /**
     * Nothing is shown while supplier is null; otherwise the HTML-formatted supplier line is
     * displayed.
     */
    private void showSupplierText() {
        if (supplier == null) {
            return;
        }

        supplierTv.setVisibility(View.VISIBLE);
        String supplierText = getString(R.string.flow_supply_text, getString(R.string.flow_supply_by),
                supplier.getName(), getString(R.string.flow_supply_uniformly));
        supplierTv.setText(Html.fromHtml(supplierText));
    }

    /**
     * Sets the supplier on each row's variants when it has any, otherwise on the row itself. In
     * supplier mode only empty suppliers are filled; otherwise every value is overwritten, null
     * included.
     */
    private void applySupplierToAll(SdkSupplier supplier) {
        for (Product product : products) {
            // 子商品不为空，把子商品刷新供应商
            if (ListUtils.isNotEmpty(product.getExtProducts())) {
                for (Product ext : product.getExtProducts()) {
                    // 供应商模式下不覆盖商品已有的供应商
                    if (!AppConfig.supplierMode || ext.getSdkProduct().getSdkSupplier() == null) {
                        ext.getSdkProduct().setSdkSupplier(supplier);
                    }
                }
            } else {
                // 供应商模式下不覆盖商品已有的供应商
                if (!AppConfig.supplierMode || product.getSdkProduct().getSdkSupplier() == null) {
                    product.getSdkProduct().setSdkSupplier(supplier);
                }
            }
        }
    }

    private void startSyncUi() {
        showLoadingById(R.string.start_sync);
    }

    /**
     * Set on a progress of 100 and read when progress 666 ends the sync to pick the toast.
     */
    private boolean syncSucceeded;
    /**
     * Gates onProgress so bus progress events are handled only during a sync started by
     * checkRfidSync.
     */
    private boolean syncing = false;

    /**
     * Runs on a background thread: turns the sync setting off, then prepares and starts the
     * CursorUtils sync.
     */
    private static void stopSyncAndRelease() {
        AppSettings.setSyncEnabled(false);

        CursorUtils.prepareSync();
        CursorUtils.startSync();
    }

    @Subscribe
    public void onProgress(ProgressEvent event) {
        if (syncing) {
            postSyncProgress(event);
        }
    }

    private void postSyncProgress(final ProgressEvent event) {
        runOnUiThread(() -> handleSyncProgress(event));
    }

    /**
     * Every event updates the percentage text. 100 commits the sync, clears the stopped state and
     * the class list, and turns the setting back on. 666 ends the sync, closes the loading dialog
     * and reports success or failure. -1 marks the sync stopped, clears the class list and turns
     * the setting back on.
     */
    private void handleSyncProgress(ProgressEvent event) {
        int progress = event.getProgress();
        Logger.info("XXXXXX progress = " + event.getProgress());
        updateLoadingText(getString(R.string.data_synchronizing, progress) + "%");

        if (progress == 100) {
            syncSucceeded = true;
            CursorUtils.commitSync();
//                恢复停止同步状态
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
     * Runs only when RFID sync is on and at least 600 seconds have passed since the last sync: 599
     * seconds skips, 600 proceeds. The new time is recorded before starting, and the sync is
     * limited to the RFID binding entity class.
     */
    private void checkRfidSync() {

        long lastSyncTime = DateUtil2.parseSeconds(AppSettings.getLastSyncTime());
        if (!AppConfig.rfidSync || (System.currentTimeMillis() / 1000) - lastSyncTime < 10 * 60) {
            return;
        }

        AppSettings.setLastSyncTime(DateUtil2.getCurrentDateTime());

        CursorUtils.syncClasses.clear();
        CursorUtils.syncClasses.add(SyncUhfRfidProductBinding.class);
        syncing = true;

        runOnUiThread(this::startSyncUi);

        new Thread(FlowListNewActivity::stopSyncAndRelease).start();
    }

    /**
     * A network-level error shows the warning dialog while the screen is active, or a toast
     * otherwise. Any other error shows the server's messages. The loading dialog created in
     * postStockIn is then closed.
     */
    @Override
    public void error(ApiRespondData apiRespondData) {
        if (apiRespondData.getVolleyError() != null) {
            if (active) {
                NetWarningDialogFragment.newInstance().show(this);
            } else {
                showToastById(R.string.net_error_warning);
            }
        } else {
            showToast(getString(R.string.flow_in_failed) + apiRespondData.getAllErrorMessage());
        }

        loadingDialog.dismissAllowingStateLoss();
    }

    @Override
    public void success(ApiRespondData apiRespondData) {
        if (apiRespondData.isSuccess()) {
            // Request type 8 is the value postStockIn passes to ApiClient.post.
            if (apiRespondData.getRequestType() == 8) {
                // The print job is built from tempProducts before clearStockFlows empties that
                // list.
                StockFlowPrint stockFlowPrint = new StockFlowPrint(companyName, UserSession.sellingManager.tempProducts, "", 1);
                if (supplierType == TYPE_SINGLE) {
                    stockFlowPrint.setSupplier(supplier);
                }

                EventBusHolder.bus.post(stockFlowPrint);

                clearStockFlows();
                showToastById(R.string.flow_in_success);

                loadingDialog.dismissAllowingStateLoss();

                companyName = null;

                setResult(RESULT_OK);
                finish();
            }


        } else {
            loadingDialog.dismissAllowingStateLoss();

            companyName = null;

            showToast(apiRespondData.getAllErrorMessage());
        }
    }

    /**
     * Parses the input as a scale barcode. A single product match is converted and added; false is
     * returned if conversion gives null, so the caller falls back to a normal search. Any other
     * row count, zero included, opens the selection popup and keeps the parse for the request-8
     * result. Returns true whenever a cursor was produced, false when parsing yields nothing.
     */
    public boolean searchScaleBarcode(String barcode) {
        scaleSearchResult = BarcodeParser.parseScaleBarcode(barcode, this);

        SdkProduct sdkProduct;
        if (scaleSearchResult != null) {
            Cursor cursor = scaleSearchResult.getCursor();
            if (cursor != null) {
                if (cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    sdkProduct = ProductDao.getInstance().getProductFromCursor(cursor);

                    Product product = PriceUtil.resolveProduct(scaleSearchResult, sdkProduct);
                    scaleSearchResult = null;
                    if (product == null) {
                        cursor.close();
                        return false;
                    }

                    addProductToList(product);

                } else {
                    Intent intent = new Intent(this, PopProductSelectActivity.class);
                    intent.putExtra("preBarcode", scaleSearchResult.getBarcode());
                    intent.putExtra("searchType", 1);
                    ActivityNavigator.startPopProductSelect(this, intent);
                }

                cursor.close();

                return true;
            }
        }

        return false;
    }

    /**
     * Flattens the list into one item per variant, or per row when a row has none. It posts the
     * items with the paid amount, the confirmation flag, the login cashier and a fresh uid under
     * request type 8, then shows the loading dialog that the callbacks close. The company name is
     * kept for the receipt in success.
     */
    public void postStockIn(BigDecimal alreadyPaid, boolean affirm) {
        if (UserSession.currentUser != null && UserSession.currentUser.getCompany() != null) {
            companyName = UserSession.currentUser.getCompany();
        }
        ArrayList<StockFlowsInItem> items = new ArrayList<>();
        for (Product product : UserSession.sellingManager.tempProducts) {
            if (ListUtils.isNotEmpty(product.getExtProducts())) {
                for (Product ext : product.getExtProducts()) {
                    StockFlowsInItem item = buildStockFlowItem(ext);
                    items.add(item);
                }
            } else {
                StockFlowsInItem item = buildStockFlowItem(product);
                items.add(item);

            }
        }

        String url = ApiConfig.buildUrl("auth/pad/stockflows/in/");
        // Copies the common parameters into a new map so the additions below do not change the
        // shared map.
        HashMap<String, Object> dataMap = new HashMap<>(ApiConfig.commonParams);
        dataMap.put("paid", alreadyPaid);
        dataMap.put("confirmationRequired", affirm);
        dataMap.put("stockFlowsInItems", items);
        dataMap.put("cashierUid", UserSession.cashierData.getLoginCashier().getUid());
        dataMap.put("uid", NumberUtil2.nextUid());

        ApiClient.post(url, this, dataMap, null, 8, this);

        loadingDialog = LoadingDialog.newInstance(logTag + "stock-in", ResourceUtil.getString(R.string.flow_in_going));
        loadingDialog.show(this);
    }

    /**
     * Maps one product or variant to a request item. A missing supplier is sent as uid 0 and a
     * null name. Each batch carries its number and quantity, plus expiry and production dates in
     * "YMD" form when set. With areas enabled, the product's area is used or else the session
     * default. With RFID sync, resolved EPCs are attached only when the list is non-empty.
     */
    private StockFlowsInItem buildStockFlowItem(Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();
        SdkSupplier sdkSupplier = sdkProduct.getSdkSupplier();

        StockFlowsInItem item = new StockFlowsInItem(sdkProduct.getUid(), sdkProduct.getName(), sdkProduct.getSdkCategory().getUid(),
                product.getQty(), sdkProduct.getBuyPrice(), sdkSupplier == null ? 0 : sdkSupplier.getUid(),
                sdkSupplier == null ? null : sdkSupplier.getName(), sdkProduct.getBarcode(), sdkProduct.getSellPrice());
        item.setProductUnitUid(product.getProductUnitUid());
        item.setProductUnitName(product.getProductUnitName());
        item.setSns(product.getSdkProduct().getProductSns());

        item.setGiftUnitQuantity(product.getGiftUnitQuantity());

        if (ListUtils.isNotEmpty(product.getProductBatches())) {
            List<StockFlowsInItem.StockFlowItemBatch> stockFlowItemBatchs = new ArrayList<>();
            for (SdkProductBatch sdkProductBatch : product.getProductBatches()) {

                SyncProductBatch productBatch = sdkProductBatch.getProductBatch();
                StockFlowsInItem.StockFlowItemBatch stockFlowItemBatch = new StockFlowsInItem.StockFlowItemBatch(productBatch.getBatchNo(), sdkProductBatch.getQty());
                if (productBatch.getExpiryDate() != null) {
                    stockFlowItemBatch.setExpiryDate(DateUtil2.format(productBatch.getExpiryDate(), "YMD"));
                }

                if (productBatch.getProductionDate() != null) {
                    stockFlowItemBatch.setProductionDate(DateUtil2.format(productBatch.getProductionDate(), "YMD"));
                }

                stockFlowItemBatchs.add(stockFlowItemBatch);
            }
            item.setStockFlowItemBatchs(stockFlowItemBatchs);
        }
        if (AppConfig.isAreaEnabled()) {
            if (product.getProductArea() != null) {
                item.setProductAreaUid(product.getProductArea().getUid());
            } else if (UserSession.defaultArea != null) {
                // 当商品区域为null时，使用默认区域
                item.setProductAreaUid(UserSession.defaultArea.getUid());
            }
        }

        if (AppConfig.rfidSync) {
            List<String> epcs = BarcodeParser.getEpcs(product);
            List<String> list = UserSession.rfidManager.resolveEpcs(epcs);
            if (ListUtils.isNotEmpty(list)) {
                item.setRfidCardEpcs(list);
            }
        }
        return item;
    }

    private void searchByEpc(long epc) {
        // EPC searches use query type 9 and keyword searches type 4.
        searchByCode(String.valueOf(epc), 9);
    }

    private void searchByKeyword(String keyword) {
        searchByCode(keyword, 4);
    }

    @Subscribe
    public void onKeyboardEvent(InputEvent event) {
        // Type 9 input is an RFID read. In sync mode it is resolved to a product uid: a
        // non-positive uid disables clicks, otherwise the search runs on the UI thread. Without
        // sync the trimmed text is searched as a keyword. Types 0, 1 and 5 are scanner or keyboard
        // codes.
        String data = event.getData();
        int type = event.getType();

        if (type == 9) {
            if (AppConfig.rfidSync) {
                long epc = BarcodeParser.getProductUid(event);
                if (epc <= 0) {
                    ClickUtil.disableClick();
                } else {
                    runOnUiThread(() -> searchByEpc(epc));
                }

            } else {
                if (StringUtil.isNotEmpty(data)) {
                    String keyword = data.trim();
                    Logger.debug("chl", "check mode searchKeyWord =" + keyword);
                    runOnUiThread(() -> searchByKeyword(keyword));
                }
            }


        } else if (type == 1 || type == 5 || type == 0) {
            if (m1CardRunning) {
                return;
            }

            // Input within 500 ms of the last accepted one is dropped. For example, a scan 200 ms
            // later is ignored.
            if (System.currentTimeMillis() - beginTime < 500) {
                return;
            }
            // The timestamp is updated before the emptiness check, so empty input also restarts
            // the 500 ms window.
            beginTime = System.currentTimeMillis();
            if (!StringUtil.isNotEmpty(data)) {
                return;
            }

            // Scale barcodes are tried first; only when that returns false does the regular search
            // run, with the session's input type.
            if (searchScaleBarcode(data)) {
                return;
            }
            searchByCode(data, UserSession.getSearchInputType(4));
        }
    }

    /**
     * Removes the same index from both lists; the row is then rebuilt, which renumbers the
     * remaining delete buttons.
     */
    private void removePhoto(int position, View v) {
        photoPaths.remove(position);
        photoIds.remove(position);
        refreshPhotos();
    }

    /**
     * Rebuilds the row from photoPaths: one tile per path, then the add tile while there are fewer
     * than five.
     */
    private void refreshPhotos() {
        if (photoMdfLl != null) {
            photoMdfLl.removeAllViews();
        }
        if (ListUtils.isNotEmpty(photoPaths)) {
            for (int i = 0; i < photoPaths.size(); i++) {
                View addItem = LayoutInflater.from(this).inflate(R.layout.item_photo_show, null, false);
                ImageView mIvProductAdd = (ImageView) addItem.findViewById(R.id.iv_product_add);
                ImageView mIvProductDel = (ImageView) addItem.findViewById(R.id.iv_product_del);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 4 decodes the preview at a quarter of each dimension.
                options.inSampleSize = 4;

                Logger.info("inSampleSize   " + photoPaths.get(i) + "  ");

                mIvProductAdd.setImageBitmap(BitmapFactory.decodeFile(photoPaths.get(i), options));
                int finalI = i;
                // The captured index is the tile's position at build time, valid until the next
                // rebuild.
                mIvProductDel.setOnClickListener(v -> removePhoto(finalI, v));
                photoMdfLl.addView(addItem);
            }
        }
        //判断照片数量
        if (photoPaths == null || photoPaths.size() < 5) {
            addAddPhotoButton(photoMdfLl);
        }
    }

    /**
     * Batch products open the batch check screen. Other products open a list screen when the
     * adapter finds more than one matching row, or the single check screen otherwise. The extra
     * product list is set to null on the passed object before it is serialized, which also affects
     * a list row passed in. Single-supplier mode is sent as TYPE_NONE.
     */
    private void openProductCheck(Product product) {
        if (AppConfig.batchEnabled && ProductAttributeDao.getInstance().isBatchProduct(product.getSdkProduct().getUid())) {
            Intent intent = ActivityNavigator.intentFor(this, PopProductBatchCheckActivity.class);
            intent.putExtra("tag_from", "FlowInNew");
            product.setExtProducts(null);
            intent.putExtra("product", product);
            intent.putExtra("typeSupplier", supplierType == TYPE_MULTI ? TYPE_MULTI : TYPE_NONE);
            if (supplier != null) {
                intent.putExtra("supplierUid", supplier.getUid());
            }
            ActivityNavigator.openProductCheck(this, intent);
        } else {
            ArrayList<Product> list = productAdapter.findSameProducts(product);
            if (list != null && list.size() > 1) {
                ActivityNavigator.openProductCheckList(activeActivity, product, 1007, supplierType, list);
            } else {
                Intent intent = ActivityNavigator.intentFor(this, PopProductCheckActivity.class);
                intent.putExtra("tag_from", "FlowInNew");
                product.setExtProducts(null);
                intent.putExtra("product", product);
                intent.putExtra("typeSupplier", supplierType == TYPE_MULTI ? TYPE_MULTI : TYPE_NONE);
                if (supplier != null) {
                    intent.putExtra("supplierUid", supplier.getUid());
                }
                ActivityNavigator.openProductCheck(this, intent);
            }
        }
    }

    /**
     * Static, so it reaches the activity only through the AuthRequiredCallback it wraps. A
     * successful authorization continues with that callback's barcode.
     */
    private static class AuthResultCallback implements AuthDialogFragment.AuthCallback {

        final AuthRequiredCallback authRequiredCallback;

        AuthResultCallback(AuthRequiredCallback authRequiredCallback) {
            this.authRequiredCallback = authRequiredCallback;
        }

        @Override
        public void onSuccess(SdkCashier sc) {
            authRequiredCallback.activity.proceedWithAuth(authRequiredCallback.barcode);
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Handles the add choice of the not-found dialog. A login cashier holding the permission goes
     * straight to proceedWithAuth; otherwise an auth dialog asks for the same permission id and
     * continues on success.
     */
    private static class AuthRequiredCallback implements BaseDialogFragment.DialogCallback {

        final FlowListNewActivity activity;

        final String barcode;

        @Override
        public void onConfirm(Intent data) {
            if (UserSession.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
                activity.proceedWithAuth(barcode);
            } else {
                AuthDialogFragment dialog = AuthDialogFragment.newInstance(1393235727077015344L);
                dialog.setAuthCallback(new AuthResultCallback(this));
                dialog.show(activity);
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onDismiss() {
        }

        AuthRequiredCallback(FlowListNewActivity activity, String barcode) {
            this.activity = activity;
            this.barcode = barcode;
        }
    }
}
