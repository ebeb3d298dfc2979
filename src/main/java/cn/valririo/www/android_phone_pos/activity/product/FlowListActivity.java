/*
 * Shows and edits the lines of a stock flow held in UserSession.sellingManager.tempProducts, then
 * submits them to the server. Scans, search results and check screens feed products in through
 * addProduct, addOrIncreaseProduct and onActivityResult, and each change is followed by
 * refreshList. refreshList copies tempProducts into sourceProducts, rebuilds displayProducts for
 * ProductAdapter (grouped by merge key when the merge box is checked) and recomputes the totals.
 * Submitting runs showRemarkInput; the remark result opens a confirm dialog, commitFlowOut uploads
 * photos off the UI thread, and submitFlowOut posts the request whose tagged reply onHttpRespond
 * handles. Labels, prices and buttons switch on sellingManager.sellType, mainly 4 and 9, and on
 * session permissions.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.garravan.valririo.sync.entity.SyncStockflowRemarksOption;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CommRemarkInputActivity;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.StockFlowPrint;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.StockFlowsInItem;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.AsyncTaskRunner;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.EditProductImageResponse;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkSupplier;

import com.android.volley.toolbox.RequestFuture;

import app.settings.CompressMode;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.EventBusHolder;
import app.config.UserSession;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.api.ProductLimitChecker;

import app.repo.ProductSnDao;
import app.repo.ProductDao;
import app.repo.StockRemarkRepository;

import app.checkout.SellingManager;

import top.zibin.luban.Luban;

import app.ui.ActivityNavigator;

import app.ui.BarcodeParser;

import app.ui.ResourceUtil;

import api.ApiConfig;
import api.ApiRequest;
import api.ImageUploadRequest;

import com.squareup.otto.Subscribe;

import log.Logger;

/**
 * 货单列表页
 */
public class FlowListActivity extends BaseActivity {

    /**
     * Copy of tempProducts taken by refreshList; the input that rebuildDisplayList either groups
     * or passes through unchanged.
     */
    public List<Product> sourceProducts = new LinkedList<>();
    /**
     * Rows backing ProductAdapter: either the same objects as sourceProducts or, when merging, the
     * deep-copied group heads held in mergedByBarcode.
     */
    public List<Product> displayProducts = new LinkedList<>();
    private LoadingDialog loadingDialog;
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
    private ProductAdapter adapter;
    @Bind(R.id.product_merge_rb)
    CheckBox productMergeRb;
    @Bind(R.id.product_merge_ll)
    LinearLayout productMergeLl;
    @Bind(R.id.photo_mdf_root)
    LinearLayout photoMdfRoot;
    @Bind(R.id.photo_mdf_tv)
    TextView photoMdfTv;
    /**
     * Set to 2 by fun1Btn or 1 by fun2Btn in onViewClicked, then read by commitFlowOut and sent by
     * submitFlowOut; null until one of them is pressed.
     */
    private Integer transferAddMode;
    /**
     * 合并后的商品
     */
    private LinkedHashMap<String, Product> mergedByBarcode = new LinkedHashMap<>();
    /**
     * selectedPhotos and selectedPhotoIds are kept index-aligned: the delete buttons in
     * refreshPhotoViews remove the same index from both.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>(); // 照片 本地路径
    private ArrayList<Integer> selectedPhotoIds = new ArrayList<>(); // 照片的id
    /**
     * Slot i holds the uploaded path of selectedPhotos[i], or null when that upload failed; it is
     * reset to null when a new selection arrives so the next commit uploads again.
     */
    private String[] picFileUrls; // 上传后的传到服务器的相对路径
    private AtomicInteger picUploadCounter;
    ProductDao productRepository = ProductDao.getInstance();
    /**
     * Index of the line last added or edited, -1 before any; ProductAdapter marks the row at this
     * position as activated.
     */
    private int selectedIndex = -1;
    /**
     * Owner and uid of the stored remark option whose content equals the entered remark, or 0 and
     * 0 when none matches; both are sent with the flow.
     */
    private long remarksOptionUserId;
    private long remarksOptionUid;
    private String remark = "";

    /**
     * Adds one unit. An existing matching line (found by Product.equals through indexOf) gets qty
     * + 1 and moves to the front; otherwise the incoming product is inserted at the front as it
     * is. ProductLimitChecker must accept one unit and, for an existing line, the new total, or
     * nothing changes. Example: a match with qty 2 at index 3 becomes qty 3 at index 0. Callers
     * refresh the list themselves.
     */
    private void addOrIncreaseProduct(Product incoming) {
        if (!ProductLimitChecker.checkQty(BigDecimal.ONE, incoming.getSdkProduct())) {
            return;
        }

        int existIndex = UserSession.sellingManager.tempProducts.indexOf(incoming);
        if (existIndex > -1) {
            Product existing = UserSession.sellingManager.tempProducts.get(existIndex);
            if (!ProductLimitChecker.checkQty(existing.getQty().add(BigDecimal.ONE), incoming.getSdkProduct())) {
                return;
            }
            selectedIndex = 0;
            existing.setQty(existing.getQty().add(BigDecimal.ONE));
            UserSession.sellingManager.tempProducts.remove(existIndex);
            UserSession.sellingManager.tempProducts.add(0, existing);
        } else {
            UserSession.sellingManager.tempProducts.add(0, incoming);
            selectedIndex = 0;
        }
    }

    private void addProduct(Product incoming) {
        // When fetchFlowOutPrice returns true it has taken over and later calls onProductReady
        // with the priced product, so this method returns; otherwise the incoming product is
        // handled at once. Input mode 0 opens the check screen to enter a quantity, any other mode
        // adds one unit and refreshes.
        if (SaleProductHelper.fetchFlowOutPrice(this, incoming, new SaleProductHelper.ProductCallback() {
            @Override
            public void onProductReady(Product product) {
                if (AppConfig.inputMode == 0) {
                    openProductCheck(product);
                } else {
                    addOrIncreaseProduct(product);
                    refreshList();
                }
            }
        })) {
            return;
        }
        if (AppConfig.inputMode == 0) {
            openProductCheck(incoming);
        } else {
            addOrIncreaseProduct(incoming);
            refreshList();
        }
    }

    /**
     * Appends the add-photo tile to container and sets the tile text and the panel label from the
     * current selection; for example, 3 photos give "3/5" and "订单图片 x3". Tapping it opens
     * PhotoPickerActivity with the current paths and ids preselected and a limit of 5. The chosen
     * photos come back in the onActivityResult branch that reads SELECTED_PHOTOS.
     */
    private void addAddPhotoView(LinearLayout container) {
        View addView = LayoutInflater.from(this).inflate(R.layout.item_add_view, null, false);
        ImageView addImage = addView.findViewById(R.id.iv_ad_icon);
        TextView addText = addView.findViewById(R.id.tv_add);
        addImage.setBackgroundResource(R.drawable.photo_picker_add_photo);
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            addText.setText(selectedPhotos.size() + "/" + 5);
            photoMdfTv.setText("订单图片 x" + selectedPhotos.size());
        } else {
            addText.setText(getString(R.string.add_picture));
            photoMdfTv.setText("订单图片 x" + 0);
        }

        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent localIntent = new Intent(FlowListActivity.this, PhotoPickerActivity.class);
                localIntent.putExtra("column", 4);
                localIntent.putExtra("MAX_COUNT", 5);
                localIntent.putExtra("SHOW_CAMERA", true);
                localIntent.putExtra("SHOW_GIF", true);
                localIntent.putExtra("SELECTED_PHOTOS", selectedPhotos);
                localIntent.putExtra("SELECTED_PHOTO_IDS", selectedPhotoIds);
                localIntent.putExtra("ARG_TARGET", 1);
                ActivityNavigator.startIntent(FlowListActivity.this, localIntent);
            }
        });
        container.addView(addView);
    }

    /**
     * Sums over tempProducts: count is the number of lines, quantity the sum of qty, amount the
     * sum of price times quantity. Sell type 4, and type 9 with the permission checked here, use
     * buy price times qty; every other case uses sell price times base-unit qty. Example at type
     * 4: lines of qty 2 at 5 and qty 1 at 3 give count 2, quantity 3, amount 13. An empty list
     * passes zeros, which disables both action buttons.
     */
    private void refreshTotals() {
        if (UserSession.sellingManager.tempProducts.size() > 0) {
            BigDecimal totalAmount = BigDecimal.ZERO;
            int totalCount = UserSession.sellingManager.tempProducts.size();
            BigDecimal totalQty = BigDecimal.ZERO;
            for (Product p : UserSession.sellingManager.tempProducts) {
                totalQty = totalQty.add(p.getQty());
                SdkProduct sdk = p.getSdkProduct();
                if (UserSession.sellingManager.sellType == 9) {
                    if (UserSession.hasAuth(1376879633495704861L)) {
                        totalAmount = totalAmount.add(sdk.getBuyPrice().multiply(p.getQty()));
                    } else {
                        totalAmount = totalAmount.add(sdk.getSellPrice().multiply(p.getBaseUnitQty()));
                    }
                } else if (UserSession.sellingManager.sellType == 4) {
                    totalAmount = totalAmount.add(sdk.getBuyPrice().multiply(p.getQty()));
                } else {
                    totalAmount = totalAmount.add(sdk.getSellPrice().multiply(p.getBaseUnitQty()));
                }
            }
            updateAmountViews(totalCount, totalQty, totalAmount);
        } else {
            updateAmountViews(0, BigDecimal.ZERO, BigDecimal.ZERO);
        }
    }

    /**
     * 显示备注输入框（或原因选择弹窗）
     * 调出单出库、进货单进货都会调用此方法
     */
    private void showRemarkInput() {
        // For sell type 4, the remark screen's title and quick-reason switch depend on whether the
        // target user has isReturnOut 1. A non-empty limit message is shown first as a warning,
        // and only confirming it opens the remark screen; cancelling leaves the flow unsent.
        if (UserSession.sellingManager.sellType == 4) {
            boolean isOutbound = UserSession.targetUser.getIsReturnOut() == 1;
            String compatError = ProductLimitChecker.getLimitMessage();
            if (!TextUtils.isEmpty(compatError)) {
                WarningDialogFragment dialog = WarningDialogFragment.newInstance(compatError);
                dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm(Intent data) {
                        Intent remarkIntent = new Intent(activeActivity, CommRemarkInputActivity.class);
                        remarkIntent
                                .putExtra("title",
                                        getResources().getString(
                                                isOutbound ? R.string.str_stock_flow_reason : R.string.flow_out_remark_enter));
                        remarkIntent.putExtra("enble_quick_reason", isOutbound);
                        ActivityNavigator.startRemarkInput(activeActivity, remarkIntent);
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                dialog.show(this);
                return;
            }
            Intent remarkIntent = new Intent(activeActivity, CommRemarkInputActivity.class);
            remarkIntent
                    .putExtra("title",
                            getResources().getString(isOutbound ? R.string.str_stock_flow_reason : R.string.flow_out_remark_enter));
            remarkIntent.putExtra("enble_quick_reason", isOutbound);
            ActivityNavigator.startRemarkInput(activeActivity, remarkIntent);
            return;
        }

        // Sell type 9 goes to the stock-in confirm screen instead, with its dialog flag true when
        // the session lacks the permission tested here; other sell types do nothing.
        if (UserSession.sellingManager.sellType == 9) {
            boolean dialogEnabled = !UserSession.hasAuth(1356752396878970742L);
            ActivityNavigator.openStockInConfirm(this, dialogEnabled, null, null);
        }
    }

    /**
     * The label's selected state records whether the panel is open; the divider and the thumbnail
     * strip are shown or hidden together with it.
     */
    private void togglePhotoPanel(View v) {
        if (photoMdfTv.isSelected()) {
            photoMdfTv.setSelected(false);
            dv.setVisibility(View.GONE);
            photoMdfHsv.setVisibility(View.GONE);
        } else {
            photoMdfTv.setSelected(true);
            dv.setVisibility(View.VISIBLE);
            photoMdfHsv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理扫码后的结果
     * @param cursor 查询产品的结果
     * @param barcode 条码
     */
    private void handleScanResult(Cursor cursor, String barcode) {
        // A cursor with rows means the barcode matched local products. One row is read, given its
        // base unit when it has one, and added; several rows open the product picker seeded with
        // the barcode. The cursor is closed on every path out of this method.
        if (cursor != null && cursor.getCount() != 0) {
            ClickUtil.enableClick();
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                Product product = productRepository.readProduct(cursor);
                SdkProductUnit unit = product.getSdkProduct().getBaseUnit();
                if (unit != null) {
                    product.setProductUnitUid(unit.getSyncProductUnit().getUid());
                    product.setProductUnitName(unit.getSyncProductUnit().getName());
                }
                addProduct(product);
            } else {
                Intent selectIntent = new Intent(activeActivity, PopProductSelectActivity.class);
                selectIntent.putExtra("preBarcode", barcode);
                selectIntent.putExtra("searchType", 1);
                selectIntent.putExtra("target", 3);
                ActivityNavigator.startProductSelect(activeActivity, selectIntent);
            }
            cursor.close();
            return;
        }
        // With no product row and serial numbers enabled, the code is tried as a serial; a hit
        // builds a line for that product, passing the value from UserSession.getDefaultQty as the
        // second constructor argument and attaching the serial.
        if (DeviceUtil.isSnEnabled()) {
            SyncProductSN productSn = ProductSnDao.getInstance().findBySn(barcode);
            if (productSn != null) {
                SdkProduct sdkProduct = productRepository.getSdkProductById(productSn.getProductUid());
                BigDecimal buyPrice = UserSession.getDefaultQty(sdkProduct);
                Product product = new Product(sdkProduct, buyPrice);
                product.setEnableSn(1);
                product.setProductSn(productSn.getSn());
                addProduct(product);
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // Nothing matched, so a toast is shown; clicks are disabled while it is raised and enabled
        // again right after.
        ClickUtil.disableClick();
        showToastById(R.string.store_has_no_add_product_auth);
        ClickUtil.enableClick();
    }

    /**
     * Without merging, displayProducts mirrors sourceProducts one to one. With merging, lines that
     * share a merge key (getBarcodeKey, or the SDK barcode when that is empty) become one row. The
     * first line of a group is deep-copied so adding quantities never alters the line in
     * tempProducts, and every original line, the first included, is kept in the copy's
     * extProducts. Example: two lines with the same key and qty 1 and 2 give one row of qty 3 with
     * two ext products.
     */
    private void rebuildDisplayList() {
        displayProducts.clear();
        mergedByBarcode.clear();
        if (productMergeRb.isChecked()) {
            for (Product product : sourceProducts) {
                String barcodeKey;
                if (!TextUtils.isEmpty(getBarcodeKey(product))) {
                    barcodeKey = getBarcodeKey(product);
                } else {
                    barcodeKey = product.getSdkProduct().getBarcode();
                }
                if (mergedByBarcode.containsKey(barcodeKey)) {
                    mergedByBarcode.get(barcodeKey)
                            .setQty(mergedByBarcode.get(barcodeKey).getQty().add(product.getQty()));
                } else {
                    // The copy gets a fresh extProducts list, so no group carries lines over from
                    // an earlier rebuild or from the copied product.
                    mergedByBarcode.put(barcodeKey, product.deepCopy());
                    mergedByBarcode.get(barcodeKey).setExtProducts(new ArrayList<>());
                }
                if (mergedByBarcode.get(barcodeKey).getExtProducts() != null) {
                    mergedByBarcode.get(barcodeKey).getExtProducts().add(product);
                }
            }
            for (String barcodeKey : mergedByBarcode.keySet()) {
                displayProducts.add(mergedByBarcode.get(barcodeKey));
            }
            return;
        }
        displayProducts.addAll(sourceProducts);
    }

    /**
     * Brings sourceProducts, displayProducts, the empty-state view and the totals in line with
     * tempProducts; the code here calls it after changing tempProducts.
     */
    private void refreshList() {
        if (UserSession.sellingManager.tempProducts.size() > 0) {
            sourceProducts.clear();
            sourceProducts.addAll(UserSession.sellingManager.tempProducts);
            rebuildDisplayList();
            adapter.notifyDataSetChanged();
            nullLl.setVisibility(View.GONE);
        } else {
            sourceProducts.clear();
            rebuildDisplayList();
            adapter.notifyDataSetChanged();
            nullLl.setVisibility(View.VISIBLE);
        }
        refreshTotals();
    }

    /**
     * When a line with an equal SdkProduct already exists, that line is sent instead, so the check
     * screen opens with its current quantity rather than with the new product.
     */
    private void openProductCheck(Product product) {
        Intent checkIntent = new Intent(this, PopProductCheckActivity.class);
        for (Product item : UserSession.sellingManager.tempProducts) {
            if (item.getSdkProduct().equals(product.getSdkProduct())) {
                product = item;
                break;
            }
        }
        checkIntent.putExtra("tag_from", "FlowOut");
        checkIntent.putExtra("product", product);
        ActivityNavigator.startProductCheck(this, checkIntent);
    }

    /**
     * 用于更新总数量，总金额，按钮显示信息
     *
     * @param totalCount 总款数
     * @param totalQty 总件数
     * @param totalAmount 总金额
     */
    private void updateAmountViews(int totalCount, BigDecimal totalQty, BigDecimal totalAmount) {
        // Both action buttons are enabled only while there is at least one line.
        if (totalCount > 0) {
            fun1Btn.setEnabled(true);
            fun2Btn.setEnabled(true);
        } else {
            fun1Btn.setEnabled(false);
            fun2Btn.setEnabled(false);
        }
        // Type 9 labels the amount as a stock-in or a sell amount depending on the same permission
        // that decides which price refreshTotals summed; all other types use the flow-out label.
        String amountText =
                UserSession.sellingManager.sellType == 9
                        ? (UserSession.hasAuth(1376879633495704861L)
                                ? getString(R.string.flow_in_amount) + CurrencyConfig.symbol + NumberUtil2.format(totalAmount)
                                : getString(R.string.flow_sell_amount) + CurrencyConfig.symbol + NumberUtil2.format(totalAmount))
                        : (getString(R.string.flow_out_amount) + CurrencyConfig.symbol + NumberUtil2.format(totalAmount));
        // For type 4 the amount is masked as "**" unless the session holds the permission tested
        // here, the same one ProductAdapter checks before showing prices.
        if (UserSession.sellingManager.sellType == 4) {
            amountText = UserSession.hasAuth(1487215197754462327L)
                    ? getString(R.string.flow_out_amount) + CurrencyConfig.symbol + NumberUtil2.format(totalAmount)
                    : getString(R.string.flow_out_amount) + "**";
        }
        discardSubtotalTv
                .setText(getString(R.string.outbound_cnt, "" + totalCount, NumberUtil2.format(totalQty)));
        discardAmountTv.setText(amountText);
    }

    @OnClick(R.id.ll_search)
    public void onClick(View v) {
        if (v.getId() == R.id.ll_search) {
            // The product search is opened with 1008 for sell type 4 and 1000 for any other type.
            ActivityNavigator.startProductSearch(this, -999L, UserSession.sellingManager.sellType == 4 ? 1008 : 1000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_list);
        // bind must follow setContentView because it looks the views up in the inflated layout.
        ButterKnife.bind(this);
        registerBus();
        scannerEnabled = true;

        // Header and footer are added before setAdapter. With them in place,
        // productLs.getAdapter() returns a wrapper whose positions include the header, which the
        // click handlers account for.
        adapter = new ProductAdapter();
        productLs.addHeaderView(View.inflate(this, R.layout.view_space_10, null));
        productLs.addFooterView(View.inflate(this, R.layout.footer_layout, null));
        productLs.setAdapter(adapter);

        // Type 9 only relabels the main button. Other types show the from→to company banner, show
        // the direct-out button when permitted, and show the order-photo panel for a target with
        // isReturnOut 1.
        if (UserSession.sellingManager.sellType == 9) {
            fun1Btn.setText(getString(R.string.flow_in_btn));
        } else {
            flowNtfLl.setVisibility(View.VISIBLE);
            flowNtfMsgTv.setText(UserSession.currentUser.getCompany() + " \u2192 " + UserSession.targetUser.getCompany());
            fun1Btn.setText(getString(R.string.flow_out_commit));
            if (UserSession.hasAuth(1718891192022030901L)) {
                fun2Btn.setVisibility(View.VISIBLE);
                fun2Btn.setText(getString(R.string.flow_out_direct));
            }
            if (UserSession.targetUser.getIsReturnOut() == 1) {
                photoMdfRoot.setVisibility(View.VISIBLE);
                addAddPhotoView(photoMdfLl);
                photoMdfTv.setOnClickListener(v -> togglePhotoPanel(v));
            }
        }

        productLs.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions count the header, so the wrapped adapter is asked for the item; header
                // and footer rows are not Products, so they are skipped while the long click is
                // still consumed.
                Object selected = productLs.getAdapter().getItem(position);
                if (!(selected instanceof Product)) {
                    return true;
                }
                final Product product = (Product) selected;
                WarningDialogFragment dialog = WarningDialogFragment.newInstance(R.string.flow_out_delete_warning);
                dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm(Intent data) {
                        // The row's Product, or every line of its merged group, is removed from
                        // allItems, and refreshList rebuilds both derived lists.
                        ArrayList<Product> groupProducts = getMergedExtProducts(product);
                        if (ListUtils.isNotEmpty(groupProducts)) {
                            UserSession.sellingManager.tempProducts.removeAll(groupProducts);
                        } else {
                            UserSession.sellingManager.tempProducts.remove(product);
                        }
                        refreshList();
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                dialog.show(FlowListActivity.this);
                return true;
            }
        });
        productLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Object selected = productLs.getAdapter().getItem(position);
                if (!(selected instanceof Product)) {
                    return;
                }
                Product clicked = (Product) selected;
                ArrayList<Product> extProducts = getMergedExtProducts(clicked);
                // Merged rows of colour-size products (attribute8 equal to "1" with colour-size
                // enabled) open the check list with every line of their group instead of a single
                // check screen.
                if (productMergeRb.isChecked() && DeviceUtil.isColorSizeEnabled() && TextUtils
                        .equals(clicked.getSdkProduct().getAttribute8(), "1")) {
                    ActivityNavigator.openProductCheckList(activeActivity, clicked, UserSession.sellingManager.sellType, 0,
                            extProducts);
                    return;
                }
                // Sell type 4 uses the check screen that shows stock, and other types use the
                // plain one; both are tagged FlowOut.
                Intent checkIntent = UserSession.sellingManager.sellType == 4
                        ? new Intent(FlowListActivity.this, PopProductCheckWithStockActivity.class)
                        : new Intent(FlowListActivity.this, PopProductCheckActivity.class);
                checkIntent.putExtra("tag_from", "FlowOut");
                checkIntent.putExtra("product", clicked);
                ActivityNavigator.startProductCheck(FlowListActivity.this, checkIntent);
            }
        });

        // The merge box starts checked only when merging is enabled on the device; otherwise its
        // row is hidden and the list stays unmerged. refreshList runs after this so the first
        // build honours that state.
        if (cn.valririo.www.util.DeviceUtil.isMergeEnabled()) {
            productMergeRb.setChecked(true);
        } else {
            productMergeLl.setVisibility(View.GONE);
        }
        refreshList();
        // The box consumes every touch, so it never toggles on its own; on release the click goes
        // to productMergeLl, whose handler flips the box and refreshes, keeping a single code
        // path.
        productMergeRb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    productMergeLl.performClick();
                }
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 19) {
            if (resultCode == Activity.RESULT_OK) {
                // Selected products come back here. A single product with an empty attribute5
                // opens the check screen; otherwise each product is added or increased by one
                // unit, and the list is refreshed once at the end.
                SaleProductHelper.loadProductsFromIntent(this, data, new Function1<List<Product>, Unit>() {
                    public Unit invoke(List<Product> products) {
                        if (products.size() == 1 && TextUtils.isEmpty(products.get(0).getSdkProduct().getAttribute5())) {
                            openProductCheck(products.get(0));
                        } else {
                            for (Product product : products) {
                                addOrIncreaseProduct(product);
                            }
                            refreshList();
                        }
                        return null;
                    }
                });
            }
        } else if (requestCode == 22) {
            if (resultCode == Activity.RESULT_OK) {
                // A check-screen result. A positive quantity moves the returned line to the front,
                // or inserts it there; zero or less removes an existing line. Matching uses
                // Product.equals.
                Product returnedProduct = (Product) data.getSerializableExtra("product");
                BigDecimal qty = returnedProduct.getQty();
                int index = UserSession.sellingManager.tempProducts.indexOf(returnedProduct);
                if (qty.compareTo(BigDecimal.ZERO) > 0) {
                    if (index > -1) {
                        selectedIndex = 0;
                        UserSession.sellingManager.tempProducts.remove(index);
                        UserSession.sellingManager.tempProducts.add(0, returnedProduct);
                    } else {
                        UserSession.sellingManager.tempProducts.add(0, returnedProduct);
                        selectedIndex = 0;
                    }
                    showToastById(R.string.flow_out_add_success);
                } else if (index > -1) {
                    UserSession.sellingManager.tempProducts.remove(index);
                }
                refreshList();
            }
        } else if (requestCode == 112) {
            if (resultCode == Activity.RESULT_OK) {
                // This branch and code 111 both finish this screen with RESULT_OK once the
                // launched screen reports success.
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
            if (resultCode == Activity.RESULT_OK && UserSession.targetUser != null) {
                // The remark result. The option ids are reset first, then taken from the first
                // stored option whose content equals the remark exactly, so free text sends 0 and
                // 0. The confirm dialog shows the line count, total quantity and target company;
                // confirming shows a loading dialog tagged like the request submitFlowOut
                // registers, then starts commitFlowOut.
                remark = data.getStringExtra("remark");
                remarksOptionUserId = 0;
                remarksOptionUid = 0;
                if (StringUtil.isNotEmpty(remark)) {
                    List<SyncStockflowRemarksOption> remarksOptions = StockRemarkRepository.instance.query("content=?",
                            new String[] {remark});
                    if (!remarksOptions.isEmpty()) {
                        remarksOptionUserId = remarksOptions.get(0).getUserId();
                        remarksOptionUid = remarksOptions.get(0).getUid();
                    }
                }
                String hintSmsg = getString(R.string.flow_out_commit_affirm, UserSession.sellingManager.tempProducts.size(),
                        UserSession.sellingManager.getTempQtySum(), UserSession.targetUser.getCompany());
                CommDialogFragment dialog = CommDialogFragment.newInstance(hintSmsg);
                dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm(Intent data) {
                        loadingDialog = LoadingDialog.newInstance(logTag + "flow-out",
                                ResourceUtil.getString(R.string.flow_out_ing));
                        loadingDialog.show(FlowListActivity.this);
                        commitFlowOut();
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                dialog.show(this);
            }
        } else if (requestCode == 8) {
            if (resultCode == Activity.RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");
                // A chosen product enters with 1 as its second constructor argument and goes
                // through the same add path as a scan.
                addProduct(new Product(sdkProduct, BigDecimal.ONE));
            }
        } else if (requestCode == 79) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // New photo selection: the cached upload paths are dropped so the next commit
                // uploads the new set, and the strip is redrawn.
                selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                selectedPhotoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
                picFileUrls = null;
                refreshPhotoViews();
            }
            return;
        } else if (requestCode == 295 && resultCode == Activity.RESULT_OK) {
            // Result from the check list: either a batch of colour-size lines or one line. For a
            // batch, its group is looked up now, before refreshList, while mergedByBarcode still
            // holds the old grouping.
            boolean isColorSizeBatch = data.getBooleanExtra("colorSizeBatchSelect", false);
            List<Product> productsToUpdate = new ArrayList<>();
            List<Product> mergeExcludeProducts = new ArrayList<>();
            if (isColorSizeBatch) {
                productsToUpdate.addAll(
                        (List<Product>) data.getSerializableExtra("colorSizeBatchProducts"));
                if (ListUtils.isNotEmpty(productsToUpdate)) {
                    mergeExcludeProducts.addAll(getMergedExtProducts(productsToUpdate.get(0)));
                }
            } else {
                productsToUpdate.add((Product) data.getSerializableExtra("product"));
            }
            // Unlike code 22, an existing line is replaced in place and keeps its position; new
            // lines go to the front, and lines with qty 0 or less are removed.
            for (Product product : productsToUpdate) {
                int index = UserSession.sellingManager.tempProducts.indexOf(product);
                if (product.getQty().compareTo(BigDecimal.ZERO) > 0) {
                    if (index > -1) {
                        selectedIndex = index;
                        UserSession.sellingManager.tempProducts.set(index, product);
                    } else {
                        UserSession.sellingManager.tempProducts.add(0, product);
                        selectedIndex = 0;
                    }
                } else if (index > -1) {
                    UserSession.sellingManager.tempProducts.remove(index);
                }
            }
            // Group lines missing from the returned batch are removed. Example: a group of A, B
            // and C returned as A and B drops C.
            if (ListUtils.isNotEmpty(mergeExcludeProducts) && ListUtils.isNotEmpty(productsToUpdate)) {
                for (Product product : mergeExcludeProducts) {
                    if (productsToUpdate.indexOf(product) < 0) {
                        int index = UserSession.sellingManager.tempProducts.indexOf(product);
                        if (index > -1) {
                            UserSession.sellingManager.tempProducts.remove(index);
                        }
                    }
                }
            }
            refreshList();
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String tag = respondData.getTag();
        // Only replies whose tag this screen registered are handled, so other requests' replies
        // pass by.
        if (!requestTags.contains(tag)) {
            return;
        }
        dismissLoading();
        if (tag.equals(logTag + "flow-out")) {
            // On success it prints from the current tempProducts and remark before leaving, then
            // clears the target user and finishes with RESULT_OK.
            if (respondData.isSuccess()) {
                StockFlowPrint flowPrint = new StockFlowPrint(
                        UserSession.targetUser.getCompany(), UserSession.sellingManager.tempProducts, remark, 0);
                EventBusHolder.eventBus.post(flowPrint);
                showToastById(R.string.flow_out_success);
                UserSession.targetUser = null;
                loadingDialog.dismissAllowingStateLoss();
                setResult(Activity.RESULT_OK);
                finish();
                return;
            }
            // A network error shows a dialog while the screen is active and a toast otherwise; a
            // server-side failure appends the server's error text to the toast. The loading dialog
            // closes either way, and the lines stay for a retry.
            if (respondData.getVolleyError() != null) {
                if (active) {
                    NetWarningDialogFragment.newInstance().show(this);
                } else {
                    showToastById(R.string.net_error_warning);
                }
            } else {
                showToast(getString(R.string.flow_out_failed) + respondData.getAllErrorMessage());
            }
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    @Subscribe
    public void onInputEvent(InputEvent event) {
        // Only type 0 events are taken, and only while this screen is active. The barcode is
        // parsed and queried on the calling thread, then the cursor is handed to the UI thread,
        // where handleScanResult closes it.
        if (event.getType() == 0 && active) {
            String barcode = event.getData();
            if (StringUtil.isNotEmpty(barcode)) {
                String parsedBarcode = BarcodeParser.parse(barcode);
                Cursor productCursor = ProductDao.getInstance().queryProducts(parsedBarcode, 1, 0, null);
                runOnUiThread(() -> handleScanResult(productCursor, parsedBarcode));
            }
        }
    }

    @Override
    public void onTitleRightClick(View v) {
        super.onTitleRightClick(v);
        // Type 4 opens the camera scanner; other types open the code search with toQrCode set to
        // 1.
        if (UserSession.sellingManager.sellType == 4) {
            ActivityNavigator.openCameraScanner(this);
        } else {
            Intent codeIntent = new Intent(this, CodeSearchActivity.class);
            codeIntent.putExtra("toQrCode", 1);
            ActivityNavigator.startCodeSearch(this, codeIntent);
        }
    }

    @OnClick({R.id.fun1_btn, R.id.fun2_btn, R.id.product_merge_rb, R.id.product_merge_ll})
    public void onViewClicked(View v) {
        // Fast repeated taps are dropped. fun1Btn and fun2Btn differ only in transferAddMode, 2 or
        // 1, which stays in the field until submitFlowOut sends it.
        if (ClickUtil.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.fun1_btn) {
            transferAddMode = 2;
            showRemarkInput();
        } else if (id == R.id.fun2_btn) {
            transferAddMode = 1;
            showRemarkInput();
        } else if (id == R.id.product_merge_ll) {
            productMergeRb.setChecked(!productMergeRb.isChecked());
            refreshList();
        }
    }

    /**
     * 货单出库提交出库数据至服务端接口
     * @param confirmationRequired 是否需要确认
     * @param toUser 调入方
     * @param transferAddMode 调拨添加方式，可为空
     */
    public void submitFlowOut(boolean confirmationRequired, SyncUser toUser, Integer transferAddMode) {
        // One StockFlowsInItem is built per line of tempProducts, carrying ids, quantity, both
        // prices, unit, serials, batches, area and photo paths; a missing category or supplier is
        // sent as 0, with a null supplier name.
        List<StockFlowsInItem> stockFlowsInItems = new ArrayList<>();
        BigDecimal totalAmount = BigDecimal.ZERO;
        for (Product product : UserSession.sellingManager.tempProducts) {
            SdkProduct sdkProd = product.getSdkProduct();
            SdkSupplier sdkSupplier = sdkProd.getSdkSupplier();
            StockFlowsInItem item = new StockFlowsInItem(
                    sdkProd.getUid(),
                    sdkProd.getName(),
                    sdkProd.getSdkCategory() == null ? 0L : sdkProd.getSdkCategory().getUid(),
                    product.getQty(),
                    sdkProd.getBuyPrice(),
                    sdkSupplier != null ? sdkSupplier.getUid() : 0L,
                    sdkSupplier != null ? sdkSupplier.getName() : null,
                    sdkProd.getBarcode(),
                    sdkProd.getSellPrice());
            item.setProductUnitUid(product.getProductUnitUid());
            item.setProductUnitName(product.getProductUnitName());
            item.setSns(product.getSdkProduct().getProductSns());

            // Each batch sends its number and quantity, adding expiry and production dates in YMD
            // form only when they are set.
            if (ListUtils.isNotEmpty(product.getProductBatches())) {
                List<StockFlowsInItem.StockFlowItemBatch> stockFlowItemBatches = new ArrayList<>();
                for (SdkProductBatch b : product.getProductBatches()) {
                    SyncProductBatch sb = b.getProductBatch();
                    StockFlowsInItem.StockFlowItemBatch stockFlowItemBatch = new StockFlowsInItem.StockFlowItemBatch(sb.getBatchNo(), b.getQty());
                    if (sb.getExpiryDate() != null) {
                        stockFlowItemBatch.setExpiryDate(DateUtil2.format(sb.getExpiryDate(), "YMD"));
                    }
                    if (sb.getProductionDate() != null) {
                        stockFlowItemBatch.setProductionDate(DateUtil2.format(sb.getProductionDate(), "YMD"));
                    }
                    stockFlowItemBatches.add(stockFlowItemBatch);
                }
                item.setStockFlowItemBatchs(stockFlowItemBatches);
            }

            // With areas enabled, the line's own area wins, then the session default; when neither
            // is present, no area is set.
            if (AppConfig.isAreaEnabled()) {
                if (product.getProductArea() != null) {
                    item.setProductAreaUid(product.getProductArea().getUid());
                } else if (UserSession.defaultArea != null) {
                    item.setProductAreaUid(UserSession.defaultArea.getUid());
                }
            }
            if (ListUtils.isNotEmpty(product.getPicFiles())) {
                item.setPicFiles(product.getPicFiles());
            }
            stockFlowsInItems.add(item);
            totalAmount = totalAmount.add(sdkProd.getSellPrice().multiply(product.getQty()));
        }
        String url = ApiConfig.buildUrl("auth/pad/stockflows/in/");
        // The body starts from a copy of commonParams. transferAddMode is left out when null, and
        // the remark and option ids come from the remark result.
        Map<String, Object> apiParams = new HashMap<>(ApiConfig.commonParams);
        apiParams.put("confirmationRequired", confirmationRequired);
        apiParams.put("stockFlowsInItems", stockFlowsInItems);
        apiParams.put("toSdkUser", toUser);
        apiParams.put("remark", remark);
        apiParams.put("cashierUid", UserSession.cashierData.getLoginCashier().getUid());
        apiParams.put("uid", NumberUtil2.generateUid());
        apiParams.put("isReturnOut", toUser.getIsReturnOut());
        if (transferAddMode != null) {
            apiParams.put("transferAddMode", transferAddMode);
        }
        apiParams.put("remarksOptionUserId", remarksOptionUserId);
        apiParams.put("remarksOptionUid", remarksOptionUid);

        // Order photo paths are joined with '|', skipping failed uploads, and the trailing
        // separator is removed. Example: slots a, null, c give "a|c". When every slot is null, no
        // picFile parameter is sent.
        if (picFileUrls != null && picFileUrls.length > 0) {
            StringBuilder joinedPicFiles = new StringBuilder(320);
            for (int index = 0; index < picFileUrls.length; index++) {
                String currentPicFile = picFileUrls[index];
                if (currentPicFile != null) {
                    joinedPicFiles.append(currentPicFile);
                    joinedPicFiles.append('|');
                }
            }
            if (joinedPicFiles.length() > 0) {
                joinedPicFiles.deleteCharAt(joinedPicFiles.length() - 1);
                apiParams.put("picFile", joinedPicFiles.toString());
            }
        }
        // The tag is recorded through addRequestTag so onHttpRespond accepts the reply; it matches
        // the tag of the loading dialog.
        String requestTag = logTag + "flow-out";
        ApiRequest apiReq = new ApiRequest(url, apiParams, null, requestTag);
        ManagerApp.getRequestQueue().add(apiReq);
        addRequestTag(requestTag);
    }

    /**
     * 根据合并键，查找合并在一起的商品
     * @param product 合并后的商品
     * @return 符合要求的商品，无则为空
     */
    public ArrayList<Product> getMergedExtProducts(Product product) {
        // Computes the key the same way rebuildDisplayList does. It returns the group's original
        // lines only while merging is on and the key exists; otherwise it returns null, and
        // callers fall back to the single product.
        String barcodeKey = TextUtils.isEmpty(getBarcodeKey(product)) ?
                product.getSdkProduct().getBarcode()
                : getBarcodeKey(product);
        if (productMergeRb.isChecked() && mergedByBarcode.containsKey(barcodeKey)) {
            return mergedByBarcode.get(barcodeKey).getExtProducts();
        }
        return null;
    }

    /**
     * 返回商品的合并键：attribute5，为空时取attribute4
     * @param product 商品
     * @return 商品的合并键
     */
    private String getBarcodeKey(Product product) {
        // attribute5 wins; otherwise attribute4 is returned, which may itself be empty, and
        // callers then use the SDK barcode.
        return TextUtils.isEmpty(product.getSdkProduct().getAttribute5())
                ? product.getSdkProduct().getAttribute4()
                : product.getSdkProduct().getAttribute5();
    }

    /**
     * 将文本包裹在 HTML 颜色标签中
     * @param text 文本
     * @param colorHex 颜色值（十六进制）
     * @return 格式化后的 HTML 字符串
     */
    private String wrapColoredHtml(String text, String colorHex) {
        // Example: ("2box", "#0099cc") gives &nbsp<font color="#0099cc">2box&nbsp</font>;
        // ProductAdapter passes the result to Html.fromHtml for the quantity text.
        return "&nbsp<font color=\"" + colorHex + "\">" + text + "&nbsp</font>";
    }

    /**
     * 提交货单：先上传图片，再提交
     */
    private void commitFlowOut() {
        AsyncTaskRunner.execute(new AsyncTaskRunner.AsyncTaskCallback<Boolean>() {
            @Override
            public Boolean doInBackground() throws Exception {
                // Order photos are uploaded only when none are cached or the cache size differs
                // from the selection, so a retry after a failed submit reuses earlier uploads.
                if (ListUtils.isNotEmpty(selectedPhotos) &&
                        (picFileUrls == null || selectedPhotos.size() != picFileUrls.length)) {
                    picUploadCounter = new AtomicInteger(0);
                    picFileUrls = new String[selectedPhotos.size()];
                    for (String localPath : selectedPhotos) {
                        String remotePath = uploadImage(localPath);
                        if (!TextUtils.isEmpty(remotePath)) {
                            // The counter advances on failure too, so slot n always belongs to
                            // photo n and a failed upload stays null. Example: three photos with
                            // the second failing give [p1, null, p3].
                            int currentCount = picUploadCounter.incrementAndGet();
                            picFileUrls[currentCount - 1] = remotePath;
                        } else {
                            picUploadCounter.incrementAndGet();
                        }
                    }
                }

                if (ListUtils.isNotEmpty(UserSession.sellingManager.tempProducts)) {
                    for (Product product : UserSession.sellingManager.tempProducts) {
                        if (!ListUtils.isNotEmpty(product.getPhotos())) {
                            continue;
                        }
                        // Product photos are uploaded again when no paths are stored or their
                        // count differs; failed uploads are left out of picList, so a shortfall
                        // makes the next commit upload that product's photos again.
                        if (ListUtils.isEmpty(product.getPicFiles())
                                || product.getPhotos().size() != product.getPicFiles().size()) {
                            List<String> picList = new ArrayList<>();
                            for (String photo : product.getPhotos()) {
                                String picUrls = uploadImage(photo);
                                if (!TextUtils.isEmpty(picUrls)) {
                                    picList.add(picUrls);
                                }
                            }
                            product.setPicFiles(picList);
                        }
                    }
                }
                return Boolean.TRUE;
            }

            @Override
            public void onSuccess(final Boolean result) {
                // The flow is submitted with confirmation required, using the target user and
                // transfer mode current at this point.
                submitFlowOut(true, UserSession.targetUser, transferAddMode);
            }

            @Override
            public void onError(Throwable t) {
                // An upload that broke off counts as failed: the flow is submitted all the same.
                submitFlowOut(true, UserSession.targetUser, transferAddMode);
            }
        });
    }

    private void refreshPhotoViews() {
        // Rebuilds the strip from selectedPhotos: one thumbnail per path, then the add tile while
        // fewer than 5 are chosen, matching the picker limit.
        ViewGroup container = photoMdfLl;
        if (container != null) {
            container.removeAllViews();
        }
        if (ListUtils.isNotEmpty(selectedPhotos)) {
            for (int i = 0; i < selectedPhotos.size(); i++) {
                View addProductView = LayoutInflater.from(this).inflate(R.layout.item_photo_show, null, false);
                ImageView ivAddProductImg = addProductView.findViewById(R.id.iv_product_add);
                ImageView ivDelProductImg = addProductView.findViewById(R.id.iv_product_del);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 4 decodes a quarter of the width and height, a sixteenth of the
                // pixels, which keeps thumbnails small.
                options.inSampleSize = 4;
                Logger.debug("inSampleSize   " + selectedPhotos.get(i) + "  ");
                ivAddProductImg.setImageBitmap(BitmapFactory.decodeFile(selectedPhotos.get(i), options));
                // The captured index removes the same slot from both lists; the whole strip is
                // then rebuilt so the remaining tiles get fresh indexes.
                int index = i;
                ivDelProductImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedPhotos.remove(index);
                        selectedPhotoIds.remove(index);
                        refreshPhotoViews();
                    }
                });
                photoMdfLl.addView(addProductView);
            }
            // With 5 photos the add tile is skipped, so the label is set here; with fewer,
            // addAddPhotoView sets it again.
            photoMdfTv.setText("订单图片 x" + selectedPhotos.size());
        }
        if (selectedPhotos == null || selectedPhotos.size() < 5) {
            addAddPhotoView(photoMdfLl);
        }
    }

    /**
     * 上传图片至云端
     * @param picUrl 图片路径
     * @return 上传至云端路径，失败为空串
     */
    private String uploadImage(String picUrl) throws Exception {
        // Blocks the calling thread for up to 30 seconds waiting for the reply, so it belongs in
        // commitFlowOut's background step; a timeout or failed future throws out of there.
        String picFile;
        // The image is compressed with Luban, skipping files under the 100 threshold; when no file
        // comes back, the original path is uploaded.
        List<File> files = Luban.with(this)
                .load(picUrl)
                .ignoreBy(100)
                .setTargetDir(CompressMode.compressDir).get();      // 启动压缩

        if (ListUtils.isNotEmpty(files)) {
            picFile = files.get(0).getAbsolutePath();
        } else {
            picFile = picUrl;
        }
        // The server path productImages/<user id>/<new uid>.jpg is sent in the query and returned
        // on success; an unsuccessful reply returns an empty string, which callers treat as a
        // failed upload.
        String fullFilePath = "productImages/" + UserSession.ticketStore.getUserId() + "/" + NumberUtil2.generateUid() + ".jpg";
        String website = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/image/uploadimage?path=") + fullFilePath + "&account=" + UserSession.ticketStore.getAccount();
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        String tag = "path=" + fullFilePath + "&account=" + UserSession.ticketStore.getAccount();
        RequestFuture future = RequestFuture.newFuture();
        ImageUploadRequest req = new ImageUploadRequest(website, params, EditProductImageResponse.class, future, tag);
        req.setFileInfo("uploadImages", "uploadImage.jpg", picFile, "image/jpg");
        ManagerApp.getRequestQueue().add(req);
        ApiRespondData respondData = (ApiRespondData) future.get(30 * 1000, TimeUnit.MILLISECONDS);
        if (respondData.isSuccess()) {
            return fullFilePath;
        } else {
            return "";
        }
    }

    /**
     * Shows displayProducts; every item id is 0, and the header and footer live outside this
     * adapter in the list's wrapper.
     */
    class ProductAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return displayProducts.size();
        }

        @Override
        public Object getItem(int position) {
            return displayProducts.get(position);
        }

        public long getItemId(int position) {
            return 0L;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(),
                        R.layout.adapter_flow_list_product, null);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
            }
            Product record = displayProducts.get(position);
            SdkProduct sdkProduct = record.getSdkProduct();
            holder.nameTv.setText(sdkProduct.getName());
            // Merged rows show the group's shared attributes in one gray, plain rows the full
            // attribute text in another.
            String attrs = productMergeRb.isChecked()
                    ? SellingManager.getMergedExtText(sdkProduct)
                    : SellingManager.getAttributeText(sdkProduct);
            if (TextUtils.isEmpty(attrs)) {
                holder.extStrTv.setVisibility(View.GONE);
            } else {
                holder.extStrTv.setText(attrs);
                holder.extStrTv.setVisibility(View.VISIBLE);
                holder.extStrTv.setTextColor(productMergeRb.isChecked()
                        ? getResources().getColor(R.color.gray01)
                        : getResources().getColor(R.color.gray03));
            }
            // Without a unit name on the row, the default unit label is used.
            String unitName = StringUtil.isEmpty(record.getProductUnitName())
                    ? getString(R.string.flow_out_num)
                    : record.getProductUnitName();
            String color;
            if (productMergeRb.isChecked()) {
                color = "#212121";
            } else {
                color = "#0099cc";
            }
            // Quantity plus unit, in dark text for merged rows and blue for plain ones.
            holder.qtyTv.setText(Html.fromHtml(wrapColoredHtml(record.getQty() + unitName, color)));
            // For type 4, prices are buy prices, masked as "**" without the permission. A merged
            // row sums buy price times qty over its group and shows a min~max range when the
            // prices differ. Example: lines at 5 x1 and 8 x2 show 5~8 and a total of 21.
            if (UserSession.sellingManager.sellType == 4) {
                if (UserSession.hasAuth(1487215197754462327L)) {
                    if (productMergeRb.isChecked()) {
                        ArrayList<Product> mergeProducts = record.getExtProducts();
                        BigDecimal summaryMoney = BigDecimal.ZERO;
                        List<BigDecimal> prices = new ArrayList<>();
                        for (Product mProduct : mergeProducts) {
                            BigDecimal buyPrice = mProduct.getSdkProduct().getBuyPrice();
                            prices.add(buyPrice);
                            summaryMoney = summaryMoney.add(buyPrice.multiply(mProduct.getQty()));
                        }
                        BigDecimal maxPrice = Collections.max(prices);
                        BigDecimal minPrice = Collections.min(prices);
                        if (maxPrice.compareTo(minPrice) != 0) {
                            holder.priceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(minPrice) + "~"
                                    + NumberUtil2.format(maxPrice));
                        } else {
                            holder.priceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(maxPrice));
                        }
                        holder.totalTv.setText(CurrencyConfig.symbol + NumberUtil2.format(summaryMoney));
                    } else {
                        BigDecimal buyPrice = sdkProduct.getBuyPrice();
                        holder.priceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(buyPrice));
                        holder.totalTv.setText(CurrencyConfig.symbol + NumberUtil2.format(buyPrice.multiply(record.getQty())));
                    }
                } else {
                    holder.priceTv.setText("**");
                    holder.totalTv.setText("**");
                }
                // The price label depends on the target user's isReturnOut flag.
                if (UserSession.targetUser.getIsReturnOut() == 1) {
                    holder.priceLabelTv.setText("调拨价");
                } else {
                    holder.priceLabelTv.setText("出货价");
                }
            } else {
                // Other types price the row by sell price times the row quantity.
                BigDecimal sellPrice = sdkProduct.getSellPrice();
                holder.priceLabelTv.setText("进货价");
                holder.priceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(sellPrice));
                holder.totalTv.setText(CurrencyConfig.symbol + NumberUtil2.format(sellPrice.multiply(record.getQty())));
            }
            if (ListUtils.isNotEmpty(record.getPhotos())) {
                holder.photoCountTv.setVisibility(View.VISIBLE);
                holder.photoCountTv.setText("x" + record.getPhotos().size());
            } else {
                holder.photoCountTv.setVisibility(View.GONE);
            }

            // Marks the row whose position equals selectedIndex as activated.
            convertView.setActivated(position == selectedIndex);
            return convertView;
        }


        /**
         * Holds the row's text views, looked up by id from the inflated item; photoCountTv uses
         * the item layout's photo_mdf_tv id.
         */
        class ViewHolder {
            TextView nameTv;
            TextView qtyTv;
            TextView priceLabelTv;
            TextView priceTv;
            TextView extStrTv;
            TextView totalTv;
            TextView photoCountTv;

            ViewHolder(View itemView) {
                nameTv = itemView.findViewById(R.id.name_tv);
                qtyTv = itemView.findViewById(R.id.qty_tv);
                priceLabelTv = itemView.findViewById(R.id.price_str_tv);
                priceTv = itemView.findViewById(R.id.price_tv);
                extStrTv = itemView.findViewById(R.id.ext_str_tv);
                totalTv = itemView.findViewById(R.id.total_tv);
                photoCountTv = itemView.findViewById(R.id.photo_mdf_tv);
            }
        }
    }

}
