/*
 * Runs a camera scanning screen that builds a product list for a flow transfer. Each decoded
 * barcode is looked up in the local product store, and a single match is either added to the list
 * or opened in a quantity check screen, depending on AppConfig.inputMode. With no match the code
 * is tried as a scale barcode and then offered for creation; several matches open a selection
 * screen whose choice comes back through onActivityResult. The list is the shared
 * UserSession.sellingManager.tempProducts, so edits outlive this screen, and row 0 holds the
 * newest item and is highlighted. The scanner decodes one result per arming and is re-armed one
 * second after each result.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PriceUtil;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

import app.settings.AppSettings;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.grantland.widget.AutofitTextView;

import app.repo.ProductDao;

import log.Logger;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.Size;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import app.checkout.SellingManager;

import app.api.ProductLimitChecker;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;

import app.ui.ActivityNavigator;
import app.ui.BarcodeParser;
import app.ui.ResourceUtil;

/**
 * 商品流转-扫码
 * 相机扫码添加商品列表（可修改数量）
 */
public class FlowTransferScanSearchActivity extends BaseActivity {

    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    /**
     * Its activated state shows the input mode, activated for mode 0 and not for mode 1, and the
     * mode menu drops down from it.
     */
    @Bind(R.id.right_iv)
    ImageView right_iv;
    @Bind(R.id.barcode_v)
    MLCompoundBarcodeView barcodeV;
    @Bind(R.id.product_recycler)
    RecyclerView productRecyclerView;
    /**
     * Shown only when the device has a flashlight, and activated while the torch is on.
     */
    @Bind(R.id.light_iv)
    ImageView light_iv;
    /**
     * Its measured size, less 4 px in each direction, becomes the scanner's framing rectangle in
     * onFirstWindowFocus.
     */
    @Bind(R.id.scan_rect_iv)
    ImageView scan_rect_iv;

    /**
     * This is the same list object as UserSession.sellingManager.tempProducts, assigned without a
     * copy, so every add, move or remove here changes that shared list. The newest or last edited
     * item is kept at index 0.
     */
    private List<Product> products;
    private FlowOutProductAdapter productAdapter;
    private Product selectedProduct;
    private boolean lightOn = false;
    /**
     * Suppresses the highlight for the very first bindData call, whatever its position, which then
     * clears the flag. initProductList clears it at once when the list starts empty, so the first
     * inserted row is highlighted immediately.
     */
    private boolean firstBind = true;
    private BeepManager beepManager;
    /**
     * Set by searchScaleBarcode and consulted when a chosen product comes back in
     * onActivityResult, where it is cleared. The single-row path clears it right after pricing.
     */
    private ScaleBarcodeSearchResult scaleSearchResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_transfer_scan_search);
        ButterKnife.bind(this);

        ClickUtil.setStatusBarColor(this, R.color.check_scan_bg);

        // The shared list must be loaded before initProductList, which hands that same list object
        // to the adapter.
        loadProductSource();
        initProductList();

        beepManager = new BeepManager(this);
        // decodeSingle arms one decode only; scheduleScanResume re-arms it after each accepted
        // result.
        barcodeV.decodeSingle(scanCallback);

        // 初始化流转模式
        if (AppConfig.inputMode == 1) {
            right_iv.setActivated(false);
        } else if (AppConfig.inputMode == 0) {
            right_iv.setActivated(true);
        }

        if (ClickUtil.hasFlashlight()) {
            light_iv.setVisibility(View.VISIBLE);
            // Tapping the camera preview toggles the torch, and lightOn and light_iv's activated
            // state are kept in step with it.
            barcodeV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lightOn) {
                        barcodeV.setTorchOff();
                        lightOn = false;
                        light_iv.setActivated(false);
                    } else {
                        barcodeV.setTorchOn();
                        lightOn = true;
                        light_iv.setActivated(true);
                    }
                }
            });
        } else {
            light_iv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and the title back arrow both return RESULT_OK with an empty intent; the scanned
        // items need no payload because they already sit in the shared selling manager list.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        barcodeV.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        barcodeV.resume();
        super.onResume();
    }

    @Override
    public void onTitleLeftClick(View v) {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onTitleRightClick(View v) {
        showFlowModeMenu();
    }

    @Override
    protected boolean onFirstWindowFocus() {
        // This runs once the window has focus because view sizes are zero before layout. For
        // example, a 600×400 px scan frame gives a 596×396 framing rectangle.
        barcodeV.getBarcodeView().setFramingRectSize(new Size(scan_rect_iv.getWidth() - 4, scan_rect_iv.getHeight() - 4));
        ClickUtil.initBarcodeView(barcodeV, 0, true);
        return super.onFirstWindowFocus();
    }

    /**
     * Single-shot callback: each accepted result pauses the camera, beeps, handles the trimmed
     * text, then schedules a re-arm after one second.
     */
    private BarcodeCallback scanCallback = new BarcodeCallback() {
        // Holds the time of the last accepted result. It starts at 0, so the first scan always
        // passes the one-second check.
        private long lastScanTime = 0;

        @Override
        public void barcodeResult(BarcodeResult result) {
            long now = System.currentTimeMillis();
            // 1 秒内的重复扫码忽略
            if (now - lastScanTime > 1000) {
                lastScanTime = now;
                // Pausing stops further decodes while the lookup and any dialog or screen it opens
                // are running.
                barcodeV.pause();
                beepManager.playBeepSoundAndVibrate();

                if (!TextUtils.isEmpty(result.getText())) {
                    String keyCode = result.getText().trim();
                    handleScannedCode(keyCode);
                    Logger.debug("chl", "keyCOde === " + keyCode);
                }

                // The resume is scheduled even when the text was empty, so an empty result still
                // leads to a resume attempt.
                scheduleScanResume(1000);
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    @SuppressLint("CheckResult")
    private void scheduleScanResume(int delayMs) {
        // The timer waits on the io scheduler and delivers on the main thread, where the camera
        // view calls are made.
        Observable.timer(delayMs, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // Skips the re-arm when the screen is finishing or not active, so a late
                        // timer does not restart the camera of a closed screen.
                        if (!isFinishing() && active && activeActivity != null) {
                            barcodeV.decodeSingle(scanCallback);
                            barcodeV.resume();
                        }
                    }
                });
    }

    private void handleScannedCode(String barcode) {
        if (TextUtils.isEmpty(barcode)) return;

        ProductDao productDao = ProductDao.getInstance();
        Cursor cursor = productDao.queryByBarcode(barcode, 1);
        if (cursor == null) return;

        int count = cursor.getCount();
        // With zero rows the code is first tried as a scale barcode; the skip-or-create dialog
        // appears only when that returns false.
        if (count == 0) {
            if (searchScaleBarcode(barcode)) {
                // The empty outer cursor is closed here because returning early skips the close at
                // the end of the method.
                cursor.close();
                return;
            }

            SimpleWarningDialogFragment dialog = SimpleWarningDialogFragment.newInstance(getString(R.string.barcode_product_not_found, barcode));
            dialog.setCancelText(getString(R.string.skip));
            dialog.setOkText(getString(R.string.menu_product_add));
            // Confirming runs AddProductListener, which opens the product editor for this barcode,
            // asking for authorization first when the cashier lacks the permission.
            dialog.setCallback(new AddProductListener(this, barcode));
            dialog.show(this);
        } else if (count == 1) {
            cursor.moveToFirst();
            Product product = productDao.cursorToProduct(cursor);
            handleSelectedProduct(product);
        } else {
            Intent intent = new Intent(this, PopProductSelectActivity.class);
            intent.putExtra("searchType", 1);
            intent.putExtra("preBarcode", barcode);
            intent.putExtra("target", 3);
            ActivityNavigator.startProductSelect(this, intent);
        }
        cursor.close();
    }

    private void handleSelectedProduct(Product product) {
        // Under sellType 4, fetchFlowOutPrice may take over. When it returns true this call stops
        // here, and its callback later passes the resulting product back into this method.
        if (UserSession.sellingManager.sellType == 4
                && SaleProductHelper.fetchFlowOutPrice(this, product, new SaleProductHelper.ProductCallback() {
            @Override
            public void onProductReady(Product resultProduct) {
                handleSelectedProduct(resultProduct);
            }
        })) {
            return;
        }

        // Mode 1 adds the product straight to the list. Mode 0 opens the check screen and passes
        // the listed instance when an equal product is already listed, so the check starts from
        // its accumulated quantity.
        if (AppConfig.inputMode == 1) {
            addToFlowList(product);
        } else if (AppConfig.inputMode == 0) {
            int index = products.indexOf(product);
            if (index > -1) {
                openProductCheck(products.get(index));
            } else {
                openProductCheck(product);
            }
        }
    }

    private void addToFlowList(Product product) {
        // Checks the limit for a single unit before any merge; the combined quantity is checked
        // again below.
        if (!ProductLimitChecker.checkLimit(BigDecimal.ONE, product.getSdkProduct())) {
            return;
        }

        // Matching uses Product.equals, so a product equal to a listed one is merged into that row
        // instead of adding a second row.
        if (products.contains(product)) {
            int index = products.indexOf(product);
            Product mine = products.get(index);

            // The incoming product takes the unit name and uid of the listed item's base unit when
            // that unit exists.
            SdkProductUnit selectedUnit = mine.getSdkProduct().getBaseUnit();
            if (selectedUnit != null) {
                product.setProductUnitName(selectedUnit.getSyncProductUnit().getName());
                product.setProductUnitUid(selectedUnit.getSyncProductUnit().getUid());
            }

            if (!ProductLimitChecker.checkLimit(mine.getQty().add(product.getQty()), product.getSdkProduct())) {
                return;
            }

            // If the item is already first, only its quantity grows and row 0 rebinds. Otherwise
            // the row moves to the top with the summed quantity; for example, qty 3 at index 2
            // plus a scanned qty 1 becomes qty 4 at index 0.
            if (index == 0) {
                products.get(index).setQty(mine.getQty().add(product.getQty()));
                productAdapter.notifyItemChanged(0);
            } else {
                products.remove(index);
                productAdapter.notifyItemRemoved(index);

                mine.setQty(mine.getQty().add(product.getQty()));
                products.add(0, mine);
                productAdapter.notifyItemInserted(0);

                if (products.size() > 1) {
                    // Row 1 rebinds so the former first row drops its highlight, since bindData
                    // activates only position 0.
                    productAdapter.notifyItemChanged(1);
                }
                productRecyclerView.scrollToPosition(0);
            }
        } else {
            SdkProductUnit selectedUnit = product.getSdkProduct().getBaseUnit();
            if (selectedUnit != null) {
                Logger.info("back selectedUnit.name = " + selectedUnit.getSyncProductUnit().getName());
                product.setProductUnitName(selectedUnit.getSyncProductUnit().getName());
                product.setProductUnitUid(selectedUnit.getSyncProductUnit().getUid());
            }

            products.add(0, product);
            productAdapter.notifyItemInserted(0);

            if (products.size() > 1) {
                productAdapter.notifyItemChanged(1);
            }
            productRecyclerView.scrollToPosition(0);
        }

        // After a successful add, selectedProduct tracks the top row.
        selectedProduct = products.get(0);
    }

    private void openProductCheck(Product product) {
        Intent intent;
        // sellType 4 uses the stock-aware check screen, and the tag_from extra marks this screen
        // as the source of the request.
        if (UserSession.sellingManager.sellType == 4) {
            intent = new Intent(this, PopProductCheckWithStockActivity.class);
        } else {
            intent = new Intent(this, PopProductCheckActivity.class);
        }
        // 标记来源
        intent.putExtra("tag_from", "FlowOut");
        intent.putExtra("product", product);
        ActivityNavigator.startProductCheck(this, intent);
    }

    /**
     * Kept as a field so the menu's click handler can dismiss the popup it belongs to.
     */
    private PopupWindow menuPopup;

    /**
     * The chosen mode is saved through AppSettings and also written to AppConfig.inputMode, so the
     * saved and in-memory values agree. The current mode is highlighted, and any mode other than 1
     * highlights manual input.
     */
    private void showFlowModeMenu() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.pop_flow_out_menu, (ViewGroup) getWindow().getDecorView(), false);

        TextView autoAddTv = (TextView) menuView.findViewById(R.id.auto_add_tv);
        TextView manualInputTv = (TextView) menuView.findViewById(R.id.manual_input_tv);

        View.OnClickListener menuClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.auto_add_tv:
                        AppSettings.setInputMode(1);
                        AppConfig.inputMode = 1;
                        right_iv.setActivated(false);
                        break;
                    case R.id.manual_input_tv:
                        AppSettings.setInputMode(0);
                        AppConfig.inputMode = 0;
                        right_iv.setActivated(true);
                        break;
                    default:
                        break;
                }
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
            }
        };

        autoAddTv.setOnClickListener(menuClick);
        manualInputTv.setOnClickListener(menuClick);

        // Both entries are cleared, then only the current mode's entry is activated.
        autoAddTv.setActivated(false);
        manualInputTv.setActivated(false);
        if (AppConfig.inputMode == 1) {
            autoAddTv.setActivated(true);
        } else {
            manualInputTv.setActivated(true);
        }

        menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background, together with outside touch and focus, lets a tap outside the
        // menu dismiss it.
        menuPopup.setBackgroundDrawable(new ColorDrawable(0));
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);
        menuPopup.setElevation(10);
        menuPopup.showAsDropDown(right_iv, -70, -25);

        // The screen dims to 0.7 while the menu shows, and the dismiss listener restores 1.0
        // whether the menu closes through a choice or an outside tap.
        setScreenBrightness(0.7f);
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setScreenBrightness(1.0f);
            }
        });
    }

    private void initProductList() {
        LinearLayoutManager lm = new LinearLayoutManager(this);
        productRecyclerView.setLayoutManager(lm);
        productRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(1,
                ResourceUtil.getDimen(R.dimen.main_product_padding)));

        // The adapter wraps the shared list itself, so every change made to products elsewhere
        // must be followed by the matching notify call.
        productAdapter = new FlowOutProductAdapter(products, productRecyclerView);
        // With an empty list there is no initial row whose highlight needs suppressing, so
        // highlighting is enabled for the first insert.
        if (products.isEmpty()) {
            firstBind = false;
        }
        productRecyclerView.setAdapter(productAdapter);

        productAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                Logger.debug("chl", "position === " + index);
                // Tapping a row opens its check screen regardless of the input mode.
                openProductCheck(products.get(index));
            }
        });

        if (products.size() > 0) {
            selectedProduct = products.get(0);
        }
    }

    private void loadProductSource() {
        products = UserSession.sellingManager.tempProducts;
    }

    /**
     * Called by AddProductListener and AuthSuccessCallback to open the product editor for a
     * barcode that has no stored product.
     */
    final void openProductEditor(String barcode) {
        ActivityNavigator.openProductFlow(this, barcode);
    }

    /**
     * Adapter over the shared product list with a single view type. Each row shows the name,
     * optional attributes, a price or a mask, and the quantity.
     */
    class FlowOutProductAdapter extends BaseRecyclerViewAdapter<Product> {

        public FlowOutProductAdapter(List<Product> data, RecyclerView recyclerView) {
            super(data, recyclerView);
        }

        @Override
        public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_flow_out_list, parent, false);
            return new FlowOutProductAdapter.Holder(view);
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FlowOutProductAdapter.Holder) {
                FlowOutProductAdapter.Holder holderLocal = (FlowOutProductAdapter.Holder) holder;
                Product product = mDataList.get(position);
                holderLocal.bindData(product, position);
            }
        }

        @Override
        public int getViewType(int i) {
            return 1;
        }

        class Holder extends RecyclerView.ViewHolder {

            @Bind(R.id.name_tv)
            TextView nameTv;
            @Bind(R.id.attr_tv)
            TextView attrTv;
            @Bind(R.id.current_amount_tv)
            TextView currentAmountTv;
            @Bind(R.id.qty_tv)
            TextView qtyTv;
            @Bind(R.id.convert_view)
            RelativeLayout convertView;

            public Holder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            private void bindData(Product product, int position) {
                SdkProduct sdkProduct = product.getSdkProduct();
                nameTv.setText(sdkProduct.getName());

                // An empty attribute text hides the line with GONE, so the row collapses instead
                // of leaving a blank gap.
                String attr = SellingManager.getProductAttrTextPlain(product.getSdkProduct());
                if (!TextUtils.isEmpty(attr)) {
                    attrTv.setText(attr);
                    attrTv.setVisibility(View.VISIBLE);
                } else {
                    attrTv.setVisibility(View.GONE);
                }

                // 无权限时隐藏价格
                if (UserSession.hasAuth(1376879633495704861L)) {
                    // Under sellType 4 the buy price is shown, otherwise the sell price, each
                    // prefixed with the currency symbol.
                    if (UserSession.sellingManager.sellType == 4) {
                        currentAmountTv.setText(CurrencyConfig.symbol + NumberUtil2.format(sdkProduct.getBuyPrice()));
                    } else {
                        currentAmountTv.setText(CurrencyConfig.symbol + NumberUtil2.format(sdkProduct.getSellPrice()));
                    }
                } else {
                    currentAmountTv.setText("**");
                }

                qtyTv.setText(NumberUtil2.format(product.getQty()));

                // Only row 0 is highlighted, and never on the first bind. For example, entering
                // with three items leaves row 0 plain until it is bound again.
                convertView.setActivated(!firstBind && position == 0);
                if (firstBind) {
                    firstBind = false;
                }
            }
        }
    }

    /**
     * Returns true when the code was handled as a scale barcode, either by passing its single
     * resolved product on or by opening a selection screen. Returns false when parsing yields no
     * result, no cursor, or an unresolvable single product, and the caller then shows the
     * not-found dialog.
     */
    public boolean searchScaleBarcode(String barcode) {
        scaleSearchResult = BarcodeParser.parse(barcode, this);
        if (scaleSearchResult != null) {
            Cursor c = scaleSearchResult.getCursor();
            if (c != null) {
                if (c.getCount() == 1) {
                    c.moveToFirst();
                    SdkProduct sdkProduct = ProductDao.getInstance().getProductFromCursor(c);
                    // resolveProduct combines the parsed scale data with the stored product; a
                    // null result counts as not handled.
                    Product product = PriceUtil.resolveProduct(scaleSearchResult, sdkProduct);
                    scaleSearchResult = null;
                    if (product == null) {
                        c.close();
                        return false;
                    }
                    handleSelectedProduct(product);
                } else {
                    Intent intent = new Intent(this, PopProductSelectActivity.class);
                    intent.putExtra("preBarcode", scaleSearchResult.getBarcode());
                    intent.putExtra("searchType", 1);
                    ActivityNavigator.startProductSelect(this, intent);
                }
                c.close();
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen product arrives in the chooseProduct extra.
        if (requestCode == 8) {
            if (resultCode == Activity.RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");
                Logger.debug("chl", "select " + sdkProduct.getName());
                Product product;
                // scaleSearchResult is non-null when the selection came from a scale barcode. The
                // chosen product is then priced from the scale data, and a null resolve drops the
                // result.
                if (scaleSearchResult != null) {
                    product = PriceUtil.resolveProduct(scaleSearchResult, sdkProduct);
                    scaleSearchResult = null;
                    if (product == null) {
                        return;
                    }
                } else {
                    // A plain barcode selection starts at quantity one.
                    product = new Product(sdkProduct, BigDecimal.ONE);
                }
                handleSelectedProduct(product);
            } else {
                // A cancelled selection discards the pending scale data, so a later selection is
                // not priced with it.
                scaleSearchResult = null;
            }
        } else if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("sdkProduct");
                Logger.debug("chl", "add " + sdkProduct.getName());
                Product product = new Product(sdkProduct, BigDecimal.ONE);
                handleSelectedProduct(product);
            }
        } else if (requestCode == 22) {
            if (resultCode == Activity.RESULT_OK) {
                // The product comes back from the check screen with its edited quantity.
                Product product = (Product) data.getSerializableExtra("product");
                BigDecimal productQty = product.getQty();
                int pos = products.indexOf(product);

                // With a positive quantity, the returned object replaces any equal listed item and
                // moves to the top, and the whole list rebinds. A quantity of zero or less removes
                // the item.
                if (productQty.compareTo(BigDecimal.ZERO) > 0) {
                    if (pos > -1) {
                        products.remove(pos);
                        products.add(0, product);

                        if (pos == 0) {
                            selectedProduct = product;
                        }
                    } else {
                        products.add(0, product);
                    }

                    productAdapter.notifyDataSetChanged();
                } else {
                    if (pos > -1) {
                        products.remove(pos);
                        productAdapter.notifyItemRemoved(pos);
                        // Rebinds rows from pos onward so they show their shifted positions and
                        // highlight state.
                        productAdapter.notifyItemRangeChanged(pos, products.size());

                        // If the first row was removed, the new first row rebinds to take the
                        // highlight and becomes selectedProduct; an emptied list sets it to null.
                        if (pos == 0) {
                            if (products.size() > 0) {
                                productAdapter.notifyItemChanged(0);
                                selectedProduct = products.get(0);
                            } else {
                                selectedProduct = null;
                            }
                        }
                    }
                }
            }
        }
    }
}
