/*
 * Edits one product's discard entry in a popup: the quantity typed on an embedded number keyboard,
 * a reason, a unit, an optional photo, the stock batches it is taken from, and for case products
 * the quantity of the unpacked item. onCreate reads the product and mode from the intent.
 * initUnit, loadDiscardReasons and fillViews then set up shared fields, which click handlers,
 * popups and a text watcher on the quantity view keep changing. submitResult checks limits, batch
 * stock and selection, writes the choices into a Product and returns it under "product" with
 * RESULT_OK. Type 1 switches to an RFID trace layout; type 2 shows the product's photos read-only.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.config.AppConfig;
import app.config.UserSession;
import app.repo.CaseProductItemDao;
import app.repo.ProductAttributeDao;
import dao.DiscardReasonDao;
import app.repo.ProductBatchDao;
import app.repo.ProductDao;
import app.api.ProductLimitChecker;
import log.Logger;
import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding;
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductUnit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.grantland.widget.AutofitTextView;


public class PopProductDiscardActivity extends PopBaseActivity {
    @Bind(com.airbnb.lottie.R.id.action_bar)
    FrameLayout actionBar;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.barcode_tv)
    AutofitTextView barcodeTV;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.batch_no_dv)
    View batchNoDv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.batch_no_ll)
    LinearLayout batchNoLl;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.batch_no_tv)
    TextView batchNoTv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.cancel_btn)
    TextView cancelBtn;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.case_product_barcode_tv)
    TextView caseProductBarcodeTv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.case_product_down_arrow_iv)
    ImageView caseProductDownArrowIv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.case_product_ll)
    LinearLayout caseProductLl;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.case_product_name_tv)
    TextView caseProductNameTv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.case_product_qty_tv)
    TextView caseProductQtyTv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.del_discard)
    ImageView delDiscard;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.discard_arrow_down)
    ImageView discardArrowDown;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.discard_iv)
    ImageView discardIv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.discard_ll)
    LinearLayout discardLl;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.discard_qty_ll)
    LinearLayout discardQtyLl;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.discard_qty_tv)
    TextView discardQtyTv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.discard_reason_ll)
    LinearLayout discardReasonLl;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.discard_reason_tv)
    TextView discardReasonTv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.discard_dv)
    View discard_dv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.fun_desc_tv)
    TextView funDescTv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.keyboard_fl)
    FrameLayout keyboardFl;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.name_tv)
    AutofitTextView nameTv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.number_ll)
    LinearLayout numberLl;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.ok_btn)
    TextView okBtn;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.trace_code_ll)
    LinearLayout traceCodeLl;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.trace_code_tv)
    TextView traceCodeTv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.trace_date_tv)
    TextView traceDateTv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.unit_arrow_down)
    ImageView unitArrowDown;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.unit_dv)
    View unitDv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.unit_ll)
    LinearLayout unitLl;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.unit_tv)
    TextView unitTv;

    /**
     * The entry being edited. Fields are written into it in place and it is returned as the
     * result. A batch editor result replaces it with the returned object.
     */
    private Product product;
    /**
     * Reason returned with the product. It starts as the product's own reason or the first listed
     * one, and is replaced by popup picks and by each custom reason typed in.
     */
    private SyncDiscardReason discardReason;
    /**
     * Selectable discard reasons; an entry with uid -1000 opens the custom reason input.
     */
    private List<SyncDiscardReason> discardReasons;
    /**
     * Taken from product once in onCreate and used for barcode, name, units and base-unit
     * conversion. It is not re-read when product is replaced from an activity result.
     */
    private SdkProduct sdkProduct;
    /**
     * Units offered in the unit popup. The popup's item position indexes straight into this list.
     */
    private List<SdkProductUnit> productUnits;
    /**
     * Stays null when the product has no units. Limits are then checked on the raw quantity and no
     * unit is written into the result.
     */
    private SdkProductUnit selectedUnit;
    private NumberKeyboardFragment keyboardFragment;
    /**
     * True when the session holds no reasons. Clicking the reason row then opens the free-text
     * dialog directly instead of a list.
     */
    private boolean noDiscardReasons = false;
    /**
     * An empty string means no photo. Together with discardPhotoId it is preselected in the picker
     * and copied into the result.
     */
    private String discardPhoto = "";
    private Integer discardPhotoId = null;
    /**
     * Mode from the "type" extra. 1 hides the keyboard and unit row and enables the RFID trace
     * layout; 2 shows the product's photo URLs read-only. Both turn batch handling off.
     */
    private int type = 0;

    /**
     * Fixed once in onCreate; every batch step in applySingleBatch, syncBatchQty and submitResult
     * checks it first.
     */
    private boolean batchManaged;
    /**
     * Shared by the reason and unit popups. Each show method returns early while a popup is
     * showing, so only one list is open at a time.
     */
    private PopupWindow popupWindow;

    /**
     * Compared with a reason's uid in the item click handler and in the row binding that
     * highlights the entry.
     */
    private final int inputReasonUid = -1000;

    // Case product mode
    private SdkProduct caseProduct;
    /**
     * First item found for the case product. It is set only when loadCaseProduct finds both the
     * item and its product, which is also when the case row becomes visible.
     */
    private SdkCaseProductItemForRetail caseItem;

    /**
     * From the disable_unit_change extra. When set, tapping the unit row only shows a warning.
     */
    private boolean unitChangeDisabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(cn.valririo.www.android_phone_pos.warehouseJob.R.layout.dialog_product_discard);
        ButterKnife.bind(this);

        // A missing product cannot be shown, so the popup warns and closes. The return keeps the
        // rest of onCreate from dereferencing null.
        product = (Product) getIntent().getSerializableExtra("product");
        type = getIntent().getIntExtra("type", 0);
        unitChangeDisabled = getIntent().getBooleanExtra("disable_unit_change", false);
        if (product == null) {
            showWarning(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.product_not_exist));
            finish();
            return;
        }
        sdkProduct = product.getSdkProduct();

        // Batches apply only when batch support is on globally, the product is marked as a batch
        // product, and the type is neither 1 nor 2. Otherwise the batch row stays as the layout
        // defines it.
        batchManaged = AppConfig.batchEnabled && ProductAttributeDao.getInstance().isBatchProduct(product.getSdkProduct().getUid()) && type != 1 && type != 2;
        if(batchManaged){
            batchNoLl.setVisibility(View.VISIBLE);
            batchNoDv.setVisibility(View.VISIBLE);
        }
        // Order matters here: fillViews reads selectedUnit set by initUnit, and indexes
        // discardReasons filled by loadDiscardReasons.
        initUnit();
        loadDiscardReasons();
        fillViews();

        // The watcher is added after fillViews, so the starting quantity text does not trigger it;
        // fillViews runs the batch pick and the case quantity itself. Later text changes,
        // including the setText after a batch result, pass through here.
        discardQtyTv.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                // qty change → auto-match first batch if product is batch managed + batch enabled
                syncBatchQty();
                // case product: auto-fill raw qty based on unit conversion factor
                updateCaseQty(s.toString());
            }
        });
        // The keyboard writes into discardQtyTv, and any action it reports submits the form. okBtn
        // only gets a listener in RFID mode.
        keyboardFragment = NumberKeyboardFragment.newInstance();
        addFragment(keyboardFragment, cn.valririo.www.android_phone_pos.warehouseJob.R.id.keyboard_fl, false);
        keyboardFragment.setInputView(discardQtyTv);
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String action) {
                submitResult();
            }
        });
        // Type 1 has no keyboard, so the quantity cannot be typed. Submission then goes through
        // okBtn once setupRfidTrace wires it.
        if (type == 1) {
            keyboardFl.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean onBackKeyPressed() {
        discardQtyTv.performClick();
        return super.onBackKeyPressed();
    }

    /**
     * showCustomReasonDialog saves custom reasons with enable 0, so this query returns those
     * stored entries. It is used only to keep their number capped.
     */
    private List<SyncDiscardReason> loadCustomReasons() {
        return DiscardReasonDao.getInstance().query("enable=?", new String[]{"0"});
    }

    /**
     * When no batch is selected yet, pre-selects the first enabled batch that has stock.
     */
    private void applySingleBatch() {
        // Automatic selection needs batch management and batch stock tracking both on. An existing
        // batch selection is never overwritten.
        if (!batchManaged || !AppConfig.batchStockEnabled) return;
        if (!ListUtils.isEmpty(product.getProductBatches())) return;
        long productUid = product.getSdkProduct().getUid();
        // Only enabled batches with stock above zero qualify, and the first row the DAO returns is
        // chosen. Its qty is taken from the current quantity text; for example, "3" gives one
        // batch of 3.
        List<SdkProductBatch> batches = ProductBatchDao.getInstance().query(
                "productUid=? and enabled=? and currentStock>?",
                new String[]{productUid + "", "1", "0"});
        if (ListUtils.isEmpty(batches)) return;
        SdkProductBatch single = batches.get(0);
        single.setQty(NumberUtil2.toBigDecimal(discardQtyTv.getText().toString()));
        List<SdkProductBatch> selected = new ArrayList<>();
        selected.add(single);
        product.setProductBatches(selected);
    }

    /**
     * Case mode needs both global flags and attribute9 equal to "5". Calling equals on the literal
     * makes a null attribute9 give false instead of throwing.
     */
    private boolean isCaseProductMode() {
        return AppConfig.caseProductEnabled && AppConfig.caseModeEnabled
                && ("5").equals(product.getSdkProduct().getAttribute9());
    }

    /**
     * Cancel path for the RFID layout's cancel button; it returns no data.
     */
    private void onCancel(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 79 is the photo picker started by openPhotoPicker. Only the first path and id
        // are kept. Empty lists leave the path "" and the id null, which shows the add-photo icon
        // again.
        if (requestCode == 79 && resultCode == RESULT_OK) {
            if (data != null) {
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                ArrayList<Integer> photoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
                String path = photos != null && photos.size() > 0 ? photos.get(0) : "";
                Integer photoId = photoIds != null && photoIds.size() > 0 ? photoIds.get(0) : null;
                discardPhoto = path;
                discardPhotoId = photoId;
                showDiscardPhoto(discardIv, delDiscard, path);
            }
        } else if (requestCode == 316 && resultCode == RESULT_OK) {
            // re-sync product batches out of the modifier
            product = (Product) data.getSerializableExtra("entity");
            // The new quantity is the sum of the returned batch quantities; for example, 2 and 1.5
            // give 3.5. setText fires the watcher. When the formatted text parses back to the same
            // total, syncBatchQty leaves the batches unchanged.
            BigDecimal totalQty = BigDecimal.ZERO;
            if (ListUtils.isNotEmpty(product.getProductBatches())) {
                for (SdkProductBatch b : product.getProductBatches()) {
                    totalQty = totalQty.add(b.getQty());
                }
            }
            discardQtyTv.setText(NumberUtil2.format(totalQty));
            refreshBatchText(product);
        }
    }

    @OnClick({
            cn.valririo.www.android_phone_pos.warehouseJob.R.id.close_ib,
            cn.valririo.www.android_phone_pos.warehouseJob.R.id.sub_iv,
            cn.valririo.www.android_phone_pos.warehouseJob.R.id.add_iv,
            cn.valririo.www.android_phone_pos.warehouseJob.R.id.discard_qty_ll,
            cn.valririo.www.android_phone_pos.warehouseJob.R.id.discard_reason_ll,
            cn.valririo.www.android_phone_pos.warehouseJob.R.id.unit_ll,
            cn.valririo.www.android_phone_pos.warehouseJob.R.id.discard_iv,
            cn.valririo.www.android_phone_pos.warehouseJob.R.id.del_discard,
            cn.valririo.www.android_phone_pos.warehouseJob.R.id.batch_no_ll})
    public void onClick(View view) {
        // Every bound click arrives here and is told apart by id. The cases must match the ids in
        // the @OnClick list.
        switch (view.getId()) {
            case cn.valririo.www.android_phone_pos.warehouseJob.R.id.discard_iv:
                openPhotoPicker();
                break;
            // Removing the photo resets both the path and the id, so neither the picker's
            // preselection nor the result keeps the old photo.
            case cn.valririo.www.android_phone_pos.warehouseJob.R.id.del_discard:
                delDiscard.setVisibility(View.GONE);
                discardPhoto = "";
                discardPhotoId = null;
                discardIv.setImageResource(cn.valririo.www.android_phone_pos.warehouseJob.R.drawable.ic_add_photo);
                break;
            case cn.valririo.www.android_phone_pos.warehouseJob.R.id.unit_ll:
                if (unitChangeDisabled) {
                    showWarning(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.approved_discard_multi_unit_not_support_change_unit_hint));
                } else {
                    showUnitPopup();
                }
                break;
            case cn.valririo.www.android_phone_pos.warehouseJob.R.id.discard_reason_ll:
                if (noDiscardReasons) {
                    showCustomReasonDialog();
                } else {
                    showReasonPopup();
                }
                break;
            case cn.valririo.www.android_phone_pos.warehouseJob.R.id.close_ib:
                setResult(RESULT_CANCELED);
                finish();
                break;
            // Decrements by one only when the quantity is at least 1. So "0.5" stays as it is,
            // while "3" becomes "2".
            case cn.valririo.www.android_phone_pos.warehouseJob.R.id.sub_iv:
                if (!TextUtils.isEmpty(discardQtyTv.getText()) && keyboardFragment != null) {
                    BigDecimal qty = new BigDecimal(discardQtyTv.getText().toString());
                    if (qty.compareTo(BigDecimal.ONE) >= 0) {
                        keyboardFragment.setInputText(qty.subtract(BigDecimal.ONE).toString());
                    }
                }
                break;
            case cn.valririo.www.android_phone_pos.warehouseJob.R.id.add_iv:
                // Increments by one, but rejects any result of 11 or more characters. For example,
                // "9999999999" would become "10000000000" and is ignored.
                if (!TextUtils.isEmpty(discardQtyTv.getText()) && keyboardFragment != null) {
                    String nextQty = new BigDecimal(discardQtyTv.getText().toString()).add(BigDecimal.ONE).toString();
                    if (nextQty.length() < 11)
                    {
                        keyboardFragment.setInputText(nextQty);
                    }
                }
                break;
            case cn.valririo.www.android_phone_pos.warehouseJob.R.id.discard_qty_ll:
                discardQtyLl.setSelected(true);
                break;
            case cn.valririo.www.android_phone_pos.warehouseJob.R.id.batch_no_ll:
                // 打开批次处理页面
                ActivityNavigator.startProductBatchActivity(this, product, 1);
                break;
        }
    }

    /**
     * Opens the picker for a single photo, with camera and GIFs allowed, and preselects the
     * current photo. The result comes back in onActivityResult under request 79.
     */
    private void openPhotoPicker() {
        Intent intent = new Intent(PopProductDiscardActivity.this, PhotoPickerActivity.class);
        intent.putExtra("column", 4);
        intent.putExtra("MAX_COUNT", 1);
        intent.putExtra("SHOW_CAMERA", true);
        // 是否显示gif
        intent.putExtra("SHOW_GIF", true);
        intent.putExtra("SELECTED_PHOTOS", selectedPhotoPaths());
        intent.putExtra("SELECTED_PHOTO_IDS", selectedPhotoIds());
        startActivityForResult(intent, 79);
    }

    /**
     * This helper and selectedPhotoIds each return a new mutable list with zero or one element,
     * matching the current photo state.
     */
    private ArrayList<String> selectedPhotoPaths() {
        if (TextUtils.isEmpty(discardPhoto)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Collections.singletonList(discardPhoto));
    }

    private ArrayList<Integer> selectedPhotoIds() {
        if (discardPhotoId == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Collections.singletonList(discardPhotoId));
    }

    /**
     * Rebuilds the list from the session's reasons on each call, so a newly stored custom reason
     * appears only if the session list contains it. noDiscardReasons is recomputed from the
     * rebuilt list.
     */
    private void loadDiscardReasons() {
        discardReasons = new ArrayList<>();
        if (UserSession.discardReasons.size() > 0) {
            discardReasons.addAll(UserSession.discardReasons);
        }

        noDiscardReasons = !ListUtils.isNotEmpty(discardReasons);
    }

    /**
     * Preselects the unit saved on the product by uid. A null or zero uid, or a uid that matches
     * no unit, falls back to the base unit. An empty unit list leaves selectedUnit null.
     */
    private void initUnit() {
        productUnits = sdkProduct.getSdkProductUnits();
        if (productUnits.size() > 0) {
            Long since = product.getProductUnitUid();
            Logger.log("productUnitUid = " + since);
            if (since == null || since == 0L) {
                selectedUnit = sdkProduct.getBaseUnit();
            } else {
                for (SdkProductUnit u : productUnits) {
                    if (u.getSyncProductUnit().getUid() == since) {
                        selectedUnit = u;
                        break;
                    }
                }
                if (selectedUnit == null) {
                    selectedUnit = sdkProduct.getBaseUnit();
                }
            }
        }
    }

    private void hideCaseProduct() {
        caseProductLl.setVisibility(View.GONE);
        caseProductDownArrowIv.setVisibility(View.GONE);
    }

    /**
     * The row is hidden first, so any failure below leaves it hidden: either no case item, or a
     * missing item product. submitResult then takes its normal path, because its case branch
     * requires the row to be visible.
     */
    private void loadCaseProduct() {
        hideCaseProduct();
        if (isCaseProductMode()) {
            List<SdkCaseProductItemForRetail> caseItems = CaseProductItemDao.getInstance().query("caseProductUid=?", new String[]{sdkProduct.getUid() + ""});
            if (caseItems.isEmpty()) {
                showWarning(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.is_not_case_product));
                return;
            } else {
                // Only the first case item returned for this product is used.
                caseItem = caseItems.get(0);
                caseProduct = ProductDao.getInstance().findProductByUid(caseItem.getCaseItemProductUid());
                if (caseProduct == null) {
                    showWarning(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.unpack_product_fail_warn));
                    return;
                }
                // 显示碎拆品
                caseProductLl.setVisibility(View.VISIBLE);
                caseProductDownArrowIv.setVisibility(View.VISIBLE);
                // The label is the name, then attribute6 if present, then " / " and the base unit
                // name.
                StringBuilder nameBld = new StringBuilder();
                nameBld.append(caseProduct.getName());
                if (!TextUtils.isEmpty(caseProduct.getAttribute6())) {
                    nameBld.append(" ").append(caseProduct.getAttribute6());
                }
                if (caseProduct.getBaseUnit() != null) {
                    nameBld.append(" / ").append(caseProduct.getBaseUnit().getSyncProductUnit().getName());
                }
                caseProductNameTv.setText(nameBld.toString());
                caseProductBarcodeTv.setText(caseProduct.getBarcode());
                // 自动填充一包对应碎拆品数量
                BigDecimal discardQty = NumberUtil2.toBigDecimal(discardQtyTv.getText().toString());
                // The unpacked quantity is the discard quantity times the per-case quantity; for
                // example, 2 cases × 12 = 24. It reads discardQtyTv, so fillViews must set that
                // text first.
                BigDecimal rawQty = discardQty.multiply(caseItem.getCaseItemProductQuantity());
                caseProductQtyTv.setText(NumberUtil2.format(rawQty));
            }
        }
    }

    /**
     * Fills every section from product. It is called once from onCreate, before the text watcher
     * exists.
     */
    private void fillViews() {
        String barcode = sdkProduct.getBarcode();
        String productName = sdkProduct.getName();
        // 装箱商品设置商品名
        barcodeTV.setText(barcode);
        nameTv.setText(productName);
        if (isCaseProductMode()) {
            StringBuilder nameBld = new StringBuilder();
            nameBld.append(sdkProduct.getName());
            if (!TextUtils.isEmpty(sdkProduct.getAttribute6())) {
                nameBld.append(" ").append(sdkProduct.getAttribute6());
            }
            if (sdkProduct.getBaseUnit() != null) {
                nameBld.append(" / ").append(sdkProduct.getBaseUnit().getSyncProductUnit().getName());
            }
            nameTv.setText(nameBld.toString());
        }
        // A null quantity is shown as "0".
        if (product.getQty() != null) {
            discardQtyTv.setText(NumberUtil2.format(product.getQty()));
        } else {
            discardQtyTv.setText("0");
        }
        discardQtyTv.setActivated(true);
        discardReason = product.getSyncDiscardReason();
        // A reason already on the product wins. Otherwise the row is hidden when no reasons exist,
        // or defaults to the first listed reason, so a reason is chosen whenever any exist.
        if (discardReason != null) {
            // 直接填充原因相关UI
            discardReasonTv.setActivated(true);
            discardReasonTv.setText(discardReason.getDetail());
        } else if (noDiscardReasons) {
            discard_dv.setVisibility(View.GONE);
            discardReasonLl.setVisibility(View.GONE);
        } else {
            // 显示报废原因
            discard_dv.setVisibility(View.VISIBLE);
            discardReasonLl.setVisibility(View.VISIBLE);
            discardReason = discardReasons.get(0);
            discardReasonTv.setText(discardReasons.get(0).getDetail());
            discardArrowDown.setVisibility(View.VISIBLE);
            discardReasonTv.setActivated(true);
        }
        // The unit row shows only for products that have units, outside case mode and type 1. In
        // case mode, the result uses the unpacked product's base unit instead.
        if (ListUtils.isNotEmpty(productUnits) && !isCaseProductMode() && type != 1) {
            if (selectedUnit != null) {
                //有多单位的情况下，优先显示选中的商品单位
                unitTv.setText(selectedUnit.getSyncProductUnit().getName());
                unitTv.setActivated(true);
            }
        } else {
            unitLl.setVisibility(View.GONE);
            unitDv.setVisibility(View.GONE);
        }
        // Sell type 12 reuses the popup to enter a preset sell price. The reason and unit rows are
        // hidden, and the quantity field starts from the product's sell price, which submitResult
        // then reads as qty like any other input.
        if (UserSession.sellingManager.sellType == 12) {
            funDescTv.setText(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.preset_sell_price));
            discard_dv.setVisibility(View.GONE);
            discardReasonLl.setVisibility(View.GONE);
            unitLl.setVisibility(View.GONE);
            unitDv.setVisibility(View.GONE);

            BigDecimal sellPrice = product.getSdkProduct().getSellPrice();
            if (sellPrice != null) {
                discardQtyTv.setText(NumberUtil2.format(sellPrice));
            } else {
                discardQtyTv.setText("0");
            }
        }

        // region 图片
        discardPhoto = product.getDiscardPhoto();
        discardPhotoId = product.getDiscardPhotoId();
        showDiscardPhoto(discardIv, delDiscard, discardPhoto);
        // applySingleBatch runs before refreshBatchText, so an automatically picked batch is
        // shown. loadCaseProduct runs after the quantity text is set, because it reads that text.
        applySingleBatch();
        refreshBatchText(product);
        // endregion
        loadCaseProduct();
        setupRfidTrace();
    }

    /**
     * Applies only for type 1 with an RFID binding. The barcode and quantity rows give way to the
     * trace code and expiry date, and the action bar's buttons cancel or submit. A missing period
     * date shows as "--".
     */
    private void setupRfidTrace() {
        if (type != 1 || product.getUhfRfidProductBinding() == null) return;
        barcodeTV.setVisibility(View.GONE);
        numberLl.setVisibility(View.GONE);
        traceCodeLl.setVisibility(View.VISIBLE);
        actionBar.setVisibility(View.VISIBLE);

        SyncUhfRfidProductBinding binding = product.getUhfRfidProductBinding();
        traceCodeTv.setText(binding.getRfidCardEpc());
        String expireDate = TextUtils.isEmpty(binding.getPeriodDate()) ? "--" : DateUtil.formatDateTime(binding.getPeriodDate(), "yyyy/MM/dd HH:mm");
        traceDateTv.setText(expireDate);

        cancelBtn.setOnClickListener(this::onCancel);
        okBtn.setOnClickListener(this::onOkClick);
    }

    /**
     * Besides setting the label, this writes the batch total back into the product's qty. For
     * example, batches of 2 and 3 set qty to 5 and show a count of 2 with total 5. With no
     * batches, the prompt text is shown in the normal style.
     */
    private void refreshBatchText(Product product) {
        BigDecimal totalQty = BigDecimal.ZERO;
        String btnContent;
        if (product == null || !ListUtils.isNotEmpty(product.getProductBatches())) {
            batchNoTv.setText(cn.valririo.www.android_phone_pos.warehouseJob.R.string.title_select_product_batch);
            batchNoTv.setTypeface(Typeface.DEFAULT);
            batchNoTv.setTextColor(getResources().getColor(cn.valririo.www.android_phone_pos.warehouseJob.R.color.flow_list_new_item_color));
        } else {
            for (SdkProductBatch batch : product.getProductBatches()) {
                totalQty = totalQty.add(batch.getQty());
            }
            product.setQty(totalQty);
            btnContent = ResourceUtil.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.product_batch_flow_selected,
                    product.getProductBatches().size(), NumberUtil2.format(totalQty));
            batchNoTv.setText(btnContent);
            batchNoTv.setTypeface(Typeface.DEFAULT_BOLD);
            batchNoTv.setTextColor(getResources().getColor(cn.valririo.www.android_phone_pos.warehouseJob.R.color.gray01));
        }
    }

    /**
     * Each open builds a new popup in the shared field, listing discardReasons. It is 180 dp wide
     * and focusable, so a touch outside dismisses it.
     */
    private void showReasonPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        popupWindow = new PopupWindow(this);
        View contentView = View.inflate(this, cn.valririo.www.android_phone_pos.warehouseJob.R.layout.pop_discard_reason_selector, null);
        ListView lv = contentView.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.reason_list);

        ReasonAdapter rl = new ReasonAdapter();
        lv.setAdapter(rl);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                discardReason = discardReasons.get(position);
                if (discardReason.getUid() == inputReasonUid) {
                    // Virtual "input custom reason" item selected.
                    // Dismiss the popup and open a text input dialog so users can add their own reason.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    showCustomReasonDialog();
                } else {
                    // Regular preset reason item selected.
                    discardReasonTv.setText(discardReason.getDetail());
                    discardReasonTv.setActivated(true);

                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ResourceUtil.dpToPx(180));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, cn.valririo.www.android_phone_pos.warehouseJob.R.drawable.white_rect));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(discardReasonTv, 0, 0);
    }

    // region 编辑报废原因对话框
    private void showCustomReasonDialog() {
        // Turns typed text into a new reason with a fresh uid, enable 0 and user id 1, selects it,
        // and stores it. Custom reasons are capped: with five or more already stored, the first
        // one the query returns is deleted before the insert, so five stored stays five.
        CommInputDialog customerDialog = new CommInputDialog();
        customerDialog.setTitle(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.input_discard_reason));
        customerDialog.setMessage(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.input_discard_reason_warning));
        customerDialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(Intent data) {
                // A null result changes nothing.
                if (data != null) {
                    String content = data.getStringExtra("input_result");
                    SyncDiscardReason discardReason = new SyncDiscardReason();
                    discardReason.setUid(NumberUtil2.nextUid());
                    discardReason.setEnable(0);
                    discardReason.setDetail(content);
                    discardReason.setUserId(1);
                    PopProductDiscardActivity.this.discardReason = discardReason;

                    discardReasonTv.setText(content);
                    discardReasonTv.setActivated(true);
                    discardArrowDown.setVisibility(View.VISIBLE);
                    List<SyncDiscardReason> customReasons = loadCustomReasons();
                    if (customReasons != null && customReasons.size() >= 5) {
                        DiscardReasonDao.getInstance().delete(customReasons.get(0));
                    }
                    DiscardReasonDao.getInstance().insert(discardReason);
                    loadDiscardReasons();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
        customerDialog.show(this);
    }
    // endregion

    private void showUnitPopup() {
        // Same popup pattern as the reason list, but listing productUnits. Picking a unit only
        // changes selectedUnit and its label; the quantity text is not converted and the batches
        // are not touched.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        popupWindow = new PopupWindow(this);
        View contentView = View.inflate(this, cn.valririo.www.android_phone_pos.warehouseJob.R.layout.pop_discard_reason_selector, null);
        ListView lv = contentView.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.reason_list);

        UnitAdapter unitAdapter = new UnitAdapter();
        lv.setAdapter(unitAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedUnit = productUnits.get(position);
                unitTv.setText(selectedUnit.getSyncProductUnit().getName());
                unitTv.setActivated(true);

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ResourceUtil.dpToPx(180));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, cn.valririo.www.android_phone_pos.warehouseJob.R.drawable.white_rect));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(unitTv, 0, 0);
    }

    /**
     * Row views are recycled. The holder kept in the view's tag is rebound only when its stored
     * position differs from the requested one.
     */
    class ReasonAdapter extends BaseAdapter {
        // region Adapter
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(PopProductDiscardActivity.this).inflate(cn.valririo.www.android_phone_pos.warehouseJob.R.layout.adapter_reason_text, parent, false);
            }
            ReasonViewHolder holder = (ReasonViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ReasonViewHolder(convertView);
            }
            if (holder.boundPosition != position) {
                holder.bind(position);
                convertView.setTag(holder);
            }

            return convertView;
        }

        @Override
        public int getCount() {
            return discardReasons.size();
        }

        @Override
        public Object getItem(int position) {
            return discardReasons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ReasonViewHolder {
            TextView label;
            int boundPosition = -1;

            public ReasonViewHolder(View view) {
                label = (TextView) view.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.text_tv);
            }

            void bind(int position) {
                SyncDiscardReason discardReason = discardReasons.get(position);
                label.setText(discardReason.getDetail());
                // The virtual input entry is drawn activated, so it looks different from the
                // preset reasons.
                if (discardReason.getUid() == inputReasonUid) {
                    label.setActivated(true);
                } else {
                    label.setActivated(false);
                }
                boundPosition = position;
            }
        }
    }

    class UnitAdapter extends BaseAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(PopProductDiscardActivity.this).inflate(cn.valririo.www.android_phone_pos.warehouseJob.R.layout.adapter_reason_text, parent, false);
            }
            UnitViewHolder holder = (UnitViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new UnitViewHolder(convertView);
            }
            if (holder.boundPosition != position) {
                holder.bind(position);
                convertView.setTag(holder);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // The count is null-safe, so a product without units shows an empty list.
            return productUnits == null ? 0 : productUnits.size();
        }

        @Override
        public Object getItem(int position) {
            return productUnits.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class UnitViewHolder {
            TextView label;
            int boundPosition = -1;

            UnitViewHolder(View view) {
                label = (TextView) view.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.text_tv);
            }

            void bind(int position) {
                SdkProductUnit sdkProductUnit = productUnits.get(position);
                label.setText(sdkProductUnit.getSyncProductUnit().getName());
                boundPosition = position;
            }
        }
    }

    private void submitResult() {
        // Reached from the keyboard action or from okBtn. Every failed check returns without
        // finishing, so the popup stays open.
        Intent data = new Intent();
        BigDecimal qty = NumberUtil2.toBigDecimal(discardQtyTv.getText().toString());
        // 报废数量限制
        if (isCaseProductMode() && caseProductLl.getVisibility() == View.VISIBLE) {
            // Case branch: it needs case mode and a visible case row, which also means caseItem
            // and caseProduct are set. The limit is checked on the unpacked product in base units;
            // for example, 2 cases × 12 = 24, converted with the selected unit.
            BigDecimal caseQty = qty.multiply(caseItem.getCaseItemProductQuantity());
            BigDecimal caseBaseUnitQty = selectedUnit != null && selectedUnit.getSyncProductUnit() != null
                    ? sdkProduct.getBaseUnitQty(caseQty, selectedUnit.getSyncProductUnit().getUid())
                    : caseQty;
            if (!ProductLimitChecker.checkLimit(caseBaseUnitQty, caseProduct)) {
                return;
            }
            // A new Product for the unpacked item is returned instead of the edited one. It
            // carries the reason, the photo and the unpacked product's base unit. For example, 24
            // with 6 already in tempProducts returns 30.
            Product p = new Product(caseProduct, caseQty);
            int index = UserSession.sellingManager.tempProducts.indexOf(p);
            // If an equal item is already in UserSession.sellingManager.tempProducts, its quantity is
            // added. The returned product then carries the combined total.
            if (index > -1) {
                Product inCart = UserSession.sellingManager.tempProducts.get(index);
                p.setQty(p.getQty().add(inCart.getQty()));
            }
            p.setSyncDiscardReason(discardReason);
            p.setDiscardPhoto(discardPhoto);
            p.setDiscardPhotoId(discardPhotoId);
            if (caseProduct.getBaseUnit() != null) {
                p.setProductUnitName(caseProduct.getBaseUnit().getSyncProductUnit().getName());
                p.setProductUnitUid(caseProduct.getBaseUnit().getSyncProductUnit().getUid());
            }
            data.putExtra("product", p);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        // Normal branch: the limit is checked on the quantity in base units when a unit is
        // selected, and on the raw quantity otherwise.
        BigDecimal inputBaseUnitQty = selectedUnit != null && selectedUnit.getSyncProductUnit() != null
                ? sdkProduct.getBaseUnitQty(qty, selectedUnit.getSyncProductUnit().getUid())
                : qty;
        if (!ProductLimitChecker.checkLimit(inputBaseUnitQty, product.getSdkProduct())) {
            return;
        }
        // Batch products need a batch selection unless the quantity is zero. Each selected batch
        // must also hold at least its quantity; for example, stock 3 against qty 5 shows a warning
        // naming that batch number.
        if (batchManaged) {
            if (ListUtils.isEmpty(product.getProductBatches()) && qty.signum() != 0) {
                showWarning(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.select_batch_first));
                return;
            }
            if (ListUtils.isNotEmpty(product.getProductBatches())) {
                for (SdkProductBatch pb : product.getProductBatches()) {
                    if (pb.getProductBatch().getCurrentStock().compareTo(pb.getQty()) < 0) {
                        showWarning(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.batch_stock_no_enough, pb.getProductBatch().getBatchNo()));
                        return;
                    }
                }
            }
        }
        // Writes the choices into product. The unit name and uid are set only when a unit is
        // selected.
        product.setQty(qty);
        product.setSyncDiscardReason(discardReason);
        if (selectedUnit != null) {
            product.setProductUnitName(selectedUnit.getSyncProductUnit().getName());
            product.setProductUnitUid(selectedUnit.getSyncProductUnit().getUid());
        }
        product.setDiscardPhoto(discardPhoto);
        product.setDiscardPhotoId(discardPhotoId);
        data.putExtra("product", product);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * okBtn handler in RFID mode; it runs the same checks as the keyboard action.
     */
    private void onOkClick(View v) {
        submitResult();
    }

    /**
     * Called whenever discardQtyTv changes. For batch-managed products, re-aligns the selected
     * batches with the new qty.
     */
    private void syncBatchQty() {
        if (!batchManaged) {
            return;
        }
        BigDecimal qty = NumberUtil2.toBigDecimal(discardQtyTv.getText().toString());
        // A zero quantity clears the batch selection and the qty, so typing "0" empties the batch
        // row.
        if (qty.signum() == 0) {
            // qty = 0 → 清空批次
            product.setProductBatches(null);
            product.setQty(qty);
            refreshBatchText(product);
            return;
        }
        List<SdkProductBatch> current = product.getProductBatches();
        // With no batches selected yet, it tries the automatic first-batch pick.
        if (ListUtils.isEmpty(current)) {
            // 尝试单批次自动匹配
            applySingleBatch();
            refreshBatchText(product);
            return;
        }
        // 若当前批次总量 != 数量，则把第一条批次的数量改成当前数量，其它批次清空
        BigDecimal total = BigDecimal.ZERO;
        for (SdkProductBatch pb : current) {
            total = total.add(pb.getQty());
        }
        // When the typed quantity differs from the batch total, the first batch keeps the whole
        // quantity and the others are dropped. For example, batches of 2 and 3 with qty 4 become
        // one batch of 4. first is read before clear empties the list. Stock is not checked here
        // but in submitResult.
        if (qty.compareTo(total) != 0) {
            SdkProductBatch first = current.get(0);
            first.setQty(qty);
            current.clear();
            current.add(first);
            product.setProductBatches(current);
            refreshBatchText(product);
        }
    }

    /**
     * Recomputes the unpacked quantity on each text change. The visibility check means caseItem is
     * set, since the case row is shown only after it was found.
     */
    private void updateCaseQty(String rawQtyStr) {
        if (!isCaseProductMode() || caseProductLl.getVisibility() != View.VISIBLE) {
            return;
        }
        BigDecimal qty = NumberUtil2.toBigDecimal(rawQtyStr);
        BigDecimal caseQty = qty.multiply(caseItem.getCaseItemProductQuantity());
        caseProductQtyTv.setText(NumberUtil2.format(caseQty));
    }

    /**
     * Type 2 ignores path and appends one 56 dp image per product photo URL, with a 4 dp margin
     * and rounded corners, loaded through Glide. It also hides the delete icon and keeps the add
     * icon's space. Otherwise a local path is decoded at inSampleSize 4, a quarter of the width
     * and height, and an empty path restores the add icon.
     */
    private void showDiscardPhoto(ImageView iv, ImageView deleteIv, String path) {
        if (type == 2) {
            deleteIv.setVisibility(View.GONE);
            iv.setVisibility(View.INVISIBLE);
            if (product.getPhotos() != null){
                for (String photoUrl : product.getPhotos()){
                    int photo_mergin = ResourceUtil.dpToPx(4);
                    int photo_width = ResourceUtil.dpToPx(56);
                    ImageView imageView = new ImageView(discardLl.getContext());
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(photo_width, photo_width);
                    param.setMarginStart(photo_mergin);
                    imageView.setLayoutParams(param);
                    discardLl.addView(imageView);
                    ImageView finalImageView = imageView;
                    com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                            .placeholder(cn.valririo.www.android_phone_pos.warehouseJob.R.drawable.product_bg_small_default)
                            .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(photo_mergin));
                    com.bumptech.glide.Glide.with(this).asBitmap().load(photoUrl).apply(options).into(finalImageView);
                }
            }
        } else if (!TextUtils.isEmpty(path)) {
            deleteIv.setVisibility(View.VISIBLE);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 4;
            Bitmap bmp = BitmapFactory.decodeFile(path, opts);
            iv.setImageBitmap(bmp);
        } else {
            deleteIv.setVisibility(View.GONE);
            iv.setImageResource(cn.valririo.www.android_phone_pos.warehouseJob.R.drawable.ic_add_photo);
        }
    }
}
