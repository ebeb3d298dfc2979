/*
 * Shows a popup form for entering one product's quantity and returns the edited Product to the
 * caller with RESULT_OK. Depending on the tag_from extra, the form also covers price, line total,
 * gift quantity, supplier, serial numbers, batches, stock position, area and photos. onCreate
 * reads the extras, binds the views and calls loadProduct to fill the qty and price fields and
 * pick the units; a per-mode branch then changes titles and row visibility. A
 * GenNumberKeyboardFragment types into whichever TextView is its current input view: tapping a row
 * switches that view, the append listener recomputes totals and the serial counter after each key,
 * and the action listener validates and packs the result. The texts of the qty, price and total
 * fields act as shared state and are parsed again on every use, while sub-screens report back
 * through onActivityResult.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.api.ProductLimitChecker;
import app.repo.ProductAttributeDao;
import repo.StockPositionDao;
import app.settings.AppSettings;
import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;
import cn.garravan.valririo.sync.entity.SyncProductAreaRule;
import cn.garravan.valririo.sync.entity.SyncProductStockPositionRule;
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragmentNew;
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkSupplier;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;

import pricing.PriceType;

import kotlin.Pair;

import units.UnitPairBuilder;

import area.AreaRuleManager;

import log.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PopProductCheckActivity extends PopBaseActivity {
    private SdkProduct sdkProduct;
    /**
     * Set in onCreate from a permission check. When false, the stock figure is masked as "***" and
     * loadProduct does not prefill the qty with the current stock.
     */
    private boolean showOriginalStock = false;
    private Product product;
    private String tagFrom = "";
    /**
     * Values 1 and 2 show the supplier row. With 1 the row is read-only and shows a placeholder
     * when the product has no supplier; with 2 it shows a hint instead.
     */
    private int supplierType = 0;
    /**
     * When false, the keyboard is locked and the plus and minus buttons are disabled, so the qty
     * stays as loaded.
     */
    private boolean canEditQty = true;
    /**
     * The product's qty at load time. Null means nothing was entered before, which changes both
     * the prefilled qty and whether the price field shows a line total.
     */
    private BigDecimal lastInputQty;
    /**
     * While the price field shows a line total (see loadProduct), the unit price it was built from.
     */
    private BigDecimal lineUnitPrice;
    /**
     * Read from the intent only in outboundProduct mode. LAST_BUY_PRICE and PURCHASE_PRICE make
     * the outbound price and total show as "***" unless buyPriceMode is on or the price has been
     * edited.
     */
    private int priceType = PriceType.LAST_BUY_PRICE.ordinal();
    /**
     * 是否有采购价权限
     */
    private boolean buyPriceMode = UserSession.hasAuth(1376879633495704861L);

    /**
     * Starts as the product's supplier when the supplier row is shown, is replaced by a supplier
     * picked on another screen, and is written back into the product on confirm.
     */
    private SdkSupplier supplier;
    /**
     * Not read here except to be returned unchanged in the result Intent.
     */
    private int position = -1;
    @Bind(R.id.current_stock_tv)
    TextView currentStockTv;
    @Bind(R.id.current_unit_tv)
    TextView currentUnitTv;
    @Bind(R.id.arrow_down)
    ImageView arrowDown;
    @Bind(R.id.unit_ll)
    LinearLayout unitLl;
    @Bind(R.id.unit_content_ll)
    LinearLayout unitContentLl;
    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;
    @Bind(R.id.root_rl)
    LinearLayout rootRl;

    @Bind(R.id.dv)
    View dv;
    @Bind(R.id.name_tv)
    TextView nameTv;
    @Bind(R.id.current_stock_ll)
    LinearLayout currentStockLl;

    @Bind(R.id.price_tv)
    TextView priceTv;
    @Bind(R.id.current_price_tv)
    TextView currentPriceTv;
    @Bind(R.id.current_price_ll)
    LinearLayout currentPriceLl;

    @Bind(R.id.dv2)
    View dv2;
    @Bind(R.id.total_price_tv)
    TextView totalPriceTv;
    @Bind(R.id.total_current_price_tv)
    TextView totalCurrentPriceTv;
    @Bind(R.id.total_price_ll)
    LinearLayout totalPriceLl;

    @Bind(R.id.dv3)
    View dv3;
    @Bind(R.id.remark_rl)
    RelativeLayout remarkRl;
    @Bind(R.id.remark_tv)
    TextView remarkTv;
    @Bind(R.id.remark_title_tv)
    TextView remarkTitleTv;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.sn_rl)
    RelativeLayout snRl;
    @Bind(R.id.barcode_tv)
    TextView barcodeTv;
    @Bind(R.id.sn_tv)
    TextView snTv;
    @Bind(R.id.add_iv)
    ImageButton addIv;
    @Bind(R.id.sub_iv)
    ImageButton subIv;

    @Bind(R.id.gift_ll)
    LinearLayout giftLl;
    @Bind(R.id.gift_dv)
    View giftDv;
    @Bind(R.id.gift_sub_iv)
    ImageView giftSubIv;
    @Bind(R.id.gift_qty_tv)
    TextView giftQtyTv;
    @Bind(R.id.gift_add_iv)
    ImageView giftAddIv;
    @Bind(R.id.batch_no_rl)
    RelativeLayout batchNoRl;
    @Bind(R.id.batch_no_tv)
    TextView batchNoTv;

    @Bind(R.id.stock_position_rl)
    RelativeLayout stockPositioRl;
    @Bind(R.id.stock_position_tv)
    TextView stockPositionTv;
    /**
     * Text of the gift quantity. In FlowInNew it is read from the gift field on confirm and on
     * each gift button; in FlowSyncDetialActivity it comes from the intent. It is added to the qty
     * in both serial-number checks.
     */
    private String giftQty;
    /**
     * Only passed on to the supplier selector.
     */
    private long supplierUid;
    @Bind(R.id.sales_price_tv)
    TextView salesPriceTv;
    @Bind(R.id.sales_price)
    TextView salesPrice;
    @Bind(R.id.inventory_num_tv)
    TextView inventoryNumTv;
    @Bind(R.id.inventory_num)
    TextView inventoryNum;

    /**
     * units and selectedUnit both come from UnitPairBuilder in loadProduct; the unit popup indexes
     * units by list position.
     */
    private List<SdkProductUnit> units;
    private SdkProductUnit selectedUnit;
    /**
     * Kept so that a second tap on the unit row while the popup is open does not stack another
     * popup.
     */
    private PopupWindow unitPopup;
    private GenNumberKeyboardFragment keyboardFragment;

    @Bind(R.id.area_rl)
    RelativeLayout areaRl;
    @Bind(R.id.area_tv)
    TextView areaTv;
    /**
     * selectedArea starts as the product's area or the session default, and areas holds the rules
     * offered in the area chooser. selectingArea records which chooser was opened last, so the
     * shared single-choice result is applied to the right list.
     */
    private SyncProductAreaRule selectedArea;
    private List<SyncProductAreaRule> areas = new ArrayList<>();
    private boolean selectingArea = false;
    @Bind(R.id.photo_mdf_root)
    LinearLayout photoMdfRoot;
    @Bind(R.id.photo_mdf_hsv)
    HorizontalScrollView photoMdfHsv;
    @Bind(R.id.photo_mdf_ll)
    LinearLayout photoMdfLl;
    /**
     * photoPaths and photoIds are parallel lists kept at matching indexes: both are sent to the
     * picker, replaced together from its result, and trimmed together on delete.
     */
    private boolean addPhotos = false;
    private ArrayList<String> photoPaths = new ArrayList<>();
    private ArrayList<Integer> photoIds = new ArrayList<>();


    /**
     * Appends the tile that opens the photo picker. Its label shows the count against the limit of
     * 5, for example "2/5" with two photos, or the add-picture text when there are none.
     */
    private void addPhotoAddView(LinearLayout container) {
        View addView = LayoutInflater.from(PopProductCheckActivity.this).inflate(R.layout.item_add_view, null, false);
        ImageView ivAddIcon = (ImageView) addView.findViewById(R.id.iv_ad_icon);
        TextView tvAdd = (TextView) addView.findViewById(R.id.tv_add);
        ivAddIcon.setBackgroundResource(R.drawable.photo_picker_add_photo);
        if (photoPaths != null && photoPaths.size() > 0) {
            tvAdd.setText(photoPaths.size() + "/" + "5");
        } else {
            tvAdd.setText(getString(R.string.add_picture));
        }
        addView.setOnClickListener(PopProductCheckActivity.this::openPhotoPicker);
        container.addView(addView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Extras fall back to defaults when absent: no supplier type, editable qty, no photos,
        // position -1 and supplier uid 0. tag_from has no default and selects the mode used
        // throughout the rest of the activity.
        product = (Product) getIntent().getSerializableExtra("product");
        supplierType = getIntent().getIntExtra("typeSupplier", 0);
        tagFrom = getIntent().getStringExtra("tag_from");
        canEditQty = getIntent().getBooleanExtra("canEditQty", true);
        addPhotos = getIntent().getBooleanExtra("addPhotos", false);
        position = getIntent().getIntExtra("position", -1);
        supplierUid = getIntent().getLongExtra("supplierUid", 0);

        // Without a product the activity closes before setContentView, so none of the view setup
        // below runs.
        if (product == null) {
            showToastById(R.string.product_not_exist);
            finish();
        } else {
            if ("outboundProduct".equals(tagFrom)) {
                priceType = getIntent().getIntExtra("priceType", PriceType.LAST_BUY_PRICE.ordinal());
            }
            sdkProduct = product.getSdkProduct();

            showOriginalStock = UserSession.hasAuth(1369619075620456481L);

            // The layout and bindings must exist before loadProduct, which writes straight into
            // the bound views and also fills units, which the unit-row check below reads.
            setContentView(R.layout.dialog_product_check_new);
            ButterKnife.bind(this);

            loadProduct(product);

            // The unit row shows when units exist and a unit is chosen. It is made untappable,
            // with its arrow hidden, when there is only one unit, in ProduceFlowOut, or in retail
            // mode.
            if (units.size() != 0 && selectedUnit != null) {
                currentUnitTv.setText(selectedUnit.getSyncProductUnit().getName());
                dv.setVisibility(View.VISIBLE);
                unitLl.setVisibility(View.VISIBLE);
                if (units.size() == 1 || "ProduceFlowOut".equals(tagFrom) || UserSession.appConfig.isRetailMode()) {
                    unitLl.setEnabled(false);
                    arrowDown.setVisibility(View.GONE);
                }
            } else {
                dv.setVisibility(View.GONE);
                unitLl.setVisibility(View.GONE);
            }

            // The name is followed by the original-stock text, with the figure replaced by "***"
            // when showOriginalStock is false; several modes below overwrite this with the bare
            // product name.
            StringBuilder nameStr = new StringBuilder(32);
            nameStr.append(sdkProduct.getName());
            if (showOriginalStock) {
                nameStr.append(getString(R.string.original_stock, NumberUtil2.formatNumber(sdkProduct.getStock())));
            } else {
                nameStr.append(getString(R.string.original_stock, "***"));
            }
            nameTv.setText(nameStr.toString());

            barcodeTv.setText(product.getSdkProduct().getBarcode());

            // Hidden first, then shown only for serial-number products outside
            // FlowSyncDetialActivity; outboundProduct hides it again further down.
            snRl.setVisibility(View.GONE);


            if (product.getEnableSn() != null && product.getEnableSn() == 1) {
                if (!tagFrom.equals("FlowSyncDetialActivity")) {
                    snRl.setVisibility(View.VISIBLE);
                }
            }


            // Shown only when batches are enabled globally and the product carries the batch
            // attribute.
            if (AppConfig.batchEnabled && ProductAttributeDao.getInstance().isBatchProduct(product.getSdkProduct().getUid())) {
                batchNoRl.setVisibility(View.VISIBLE);
            }

            // The keyboard starts typing into the qty field, and rows tapped later redirect it
            // with setInputView. In retail mode the second setActionType call replaces 9 with 2.
            keyboardFragment = new GenNumberKeyboardFragment();
            addFragment(keyboardFragment, R.id.keyboard_fl, false);
            keyboardFragment.setInputView(currentStockTv);
            keyboardFragment.setActionType(9);
            if (UserSession.appConfig.isRetailMode()) {
                keyboardFragment.setActionType(2);
            }

            if ("outboundProduct".equals(tagFrom)) {
                keyboardFragment.setKeyboardStyle(1);
            }
            // Runs after each key press, so the total, the derived unit price and the serial
            // counter follow the text as it is typed.
            keyboardFragment.setAppendListener(new GenNumberKeyboardFragment.AppendListener() {
                @Override
                public boolean onAppend(String input) {
                    updatePriceFromInput();
                    refreshSnCount();
                    return false;
                }
            });

            keyboardFragment.setActionListener(new GenNumberKeyboardFragment.ActionListener() {


                // Confirm path. The qty comes from the qty field, except for RECOVERY, which uses
                // either the full stock or zero depending on a device setting and also flags the
                // product. A qty that fails checkQty keeps the form open. Qty, prices, unit,
                // supplier and photos are then written into product, and the serial-number and
                // stock-position checks can still stop the close after product has already been
                // changed.
                @Override
                public void onAction(String action) {
                    Intent data = new Intent();
                    BigDecimal qty = NumberUtil2.parseDecimal(currentStockTv.getText().toString());

                    if (action.equals("RECOVERY")) {
                        qty = DeviceUtil.isRecoverStock() ? sdkProduct.getStock() : NumberUtil2.zero;
                        product.setFlag(-993684);
                    }


                    // Both branches make the same call, so every mode runs checkQty on the qty as
                    // parsed.
                    if ("outboundProduct".equals(tagFrom)) {
                        if (!ProductLimitChecker.checkQty(qty, product.getSdkProduct())) {
                            return;
                        }
                    } else {
                        if (!ProductLimitChecker.checkQty(qty, product.getSdkProduct())) {
                            return;
                        }
                    }
                    product.setQty(qty);
                    String buyPrice = currentPriceTv.getText().toString();
                    // In FlowInNew, an entered price whose value differs from the stored buy price
                    // saves that stored price as the last buy price. compareTo ignores scale, so
                    // 5.0 and 5.00 count as equal. The gift qty is also saved from its field here.
                    if ("FlowInNew".equals(tagFrom)) {
                        if (NumberUtil2.parseDecimal(buyPrice).compareTo(sdkProduct.getBuyPrice()) != 0) {
                            product.setLastBuyPrice(sdkProduct.getBuyPrice());
                        }

                        giftQty = giftQtyTv.getText().toString();
                        product.setGiftUnitQuantity(NumberUtil2.parseDecimal(giftQty));
                    }
                    if ("outboundProduct".equals(tagFrom)) {
                        // "***" means the price was masked and never shown, so the outbound price
                        // is left as it was.
                        if (!"***".equals(buyPrice)) {
                            product.setOutboundPrice(NumberUtil2.parseDecimal(buyPrice));
                        }
                    } else if (!"FlowSyncDetialActivity".equals(tagFrom)) {
                        // When the price field holds a line total built by loadProduct,
                        // lineUnitPrice supplies the unit price instead: unit 2.50 and qty 4 show
                        // 10.00, but 2.50 is saved. FlowSyncDetialActivity is skipped because its
                        // price field shows the gift qty.
                        product.getSdkProduct().setBuyPrice(lineUnitPrice != null ? lineUnitPrice : NumberUtil2.parseDecimal(buyPrice));
                    }
                    Logger.info("PopCheckInputFragment qty = " + qty);
                    Logger.info("back selectedUnit = " + selectedUnit);
                    if (selectedUnit != null) {
                        Logger.info("back selectedUnit.name = " + selectedUnit.getSyncProductUnit().getName());
                        product.setProductUnitName(selectedUnit.getSyncProductUnit().getName());
                        product.setProductUnitUid(selectedUnit.getSyncProductUnit().getUid());
                    }
                    if (supplier != null) {
                        product.getSdkProduct().setSdkSupplier(supplier);
                    }
                    product.setPhotos(photoPaths);
                    product.setPhotoIds(photoIds);
                    data.putExtra("product", product);
                    data.putExtra("position", position);
                    // In FlowSyncDetialActivity onCreate filled the price field with the gift qty,
                    // so that text is what goes back as giftQty.
                    if ("FlowSyncDetialActivity".equals(tagFrom)) {
                        data.putExtra("giftQty", currentPriceTv.getText().toString());
                    }

                    // In these flows, with serial numbers enabled, a product that already has
                    // serials needs qty plus gift to equal the number of serials. For example, qty
                    // 3, gift 1 and 3 serials give 4 against 3, so a dismissible dialog opens and
                    // the form stays open. A total of zero skips the check.
                    if (("FlowInNew".equals(tagFrom) || "FlowOut".equals(tagFrom) || "ProduceFlowOut".equals(tagFrom)) && DeviceUtil.isSnEnabled()) {
                        if (product.getEnableSn() != null && product.getEnableSn() == 1 && ListUtils.isNotEmpty(product.getSdkProduct().getProductSns())) {
                            BigDecimal productNumber = qty.add(NumberUtil2.parseDecimal(giftQty));
                            if (productNumber.compareTo(BigDecimal.ZERO) > 0 && productNumber.compareTo(new BigDecimal(product.getSdkProduct().getProductSns().size())) != 0) {
                                String errorMsg = null;
                                if ("FlowOut".equals(tagFrom) || "ProduceFlowOut".equals(tagFrom)) {
                                    errorMsg = getString(R.string.sn_no_same_as_qty, getString(R.string.flow_out));
                                } else {
                                    errorMsg = getString(R.string.sn_no_same_as_qty, getString(R.string.product_flow_in));
                                }
                                CommDialogFragmentNew dialogFragmentNew = CommDialogFragmentNew.newInstance(errorMsg);
                                dialogFragmentNew.setDismissible(true);
                                dialogFragmentNew.show(activeActivity);
                                return;
                            }
                        }
                    }
                    // In stock-position mode, a product without a position cannot be confirmed.
                    if ("stockPositionAcquiring".equals(tagFrom) && TextUtils.isEmpty(product.getSdkProduct().getStockPosition())) {
                        showToastById(R.string.select_stock_position_first);
                        return;
                    }

                    // The mode tag goes back alongside the product and position.
                    data.putExtra("tag_from", tagFrom);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });

            // The per-mode setup runs after loadProduct and the shared setup, so it overrides the
            // titles, names and row visibility set there.
            if ("FlowSyncDetialActivity".equals(tagFrom)) {
                // FlowSyncDetialActivity reuses the price row to display the gift qty, which
                // onClick then keeps from being edited. The unit row is always hidden here and the
                // first divider follows the gift flag.
                boolean gift = getIntent().getBooleanExtra("gift", false);
                giftQty = getIntent().getStringExtra("giftQty");
                if (gift) {
                    currentPriceLl.setVisibility(View.VISIBLE);
                    priceTv.setText(getString(R.string.gift_qty));
                    currentPriceTv.setText(giftQty);
                }
                dv.setVisibility(gift ? View.VISIBLE : View.GONE);
                unitLl.setVisibility(View.GONE);

                nameTv.setText(sdkProduct.getName());
                titleTv.setText(getResources().getString(R.string.product_flow_change_qty));
            } else if ("FlowOut".equals(tagFrom)) {
                nameTv.setText(sdkProduct.getName());
                // sellType 4 picks the out title and any other value the in title. Only sellType 9
                // shows the price row, and only with the permission; the second divider is then
                // shown only when there are units.
                titleTv.setText(UserSession.sellingManager.sellType == 4 ? getString(R.string.flow_out_qty) : getString(R.string.flow_in_qty));

                if (UserSession.sellingManager.sellType == 9) {
                    if (UserSession.hasAuth(1376879633495704861L)) {
                        currentPriceLl.setVisibility(View.VISIBLE);

                        if (units.size() == 0) {
                            dv.setVisibility(View.VISIBLE);
                            dv2.setVisibility(View.GONE);
                        } else {
                            dv.setVisibility(View.VISIBLE);
                            dv2.setVisibility(View.VISIBLE);
                        }
                    } else {
                        currentPriceLl.setVisibility(View.GONE);
                        dv2.setVisibility(View.GONE);
                    }
                }
            } else if ("ProduceFlowOut".equals(tagFrom)) {
                nameTv.setText(sdkProduct.getName());
                titleTv.setText(getString(R.string.flow_out_qty));
            } else if ("RefundProduct".equals(tagFrom)) {
                titleTv.setText(getString(R.string.refund_product_qty));
            } else if ("FlowInNew".equals(tagFrom)) {
                nameTv.setText(sdkProduct.getName());
                titleTv.setText(getString(R.string.flow_in_qty));
                dv3.setVisibility(View.VISIBLE);
                totalPriceLl.setVisibility(View.VISIBLE);
                if (AppSettings.isFlowInGiftEnabled()) {
                    giftLl.setVisibility(View.VISIBLE);
                    giftDv.setVisibility(View.VISIBLE);
                    giftQtyTv.setText(NumberUtil2.formatNumber(product.getGiftUnitQuantity()));
                }
                // The total is the buy price times qty with the permission, and otherwise the sell
                // price times the base-unit qty. For example, buy price 2.50 and qty 4 show 10.00
                // after the currency symbol.
                BigDecimal price;
                if (UserSession.hasAuth(1376879633495704861L)) {
                    totalPriceTv.setText(R.string.total_flow_in_buy_price);
                    price = product.getSdkProduct().getBuyPrice().multiply(product.getQty());
                } else {
                    totalPriceTv.setText(R.string.total_flow_in_sell_price);
                    price = product.getSdkProduct().getSellPrice().multiply(product.getBaseUnitQty());
                }
                totalCurrentPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatMoney(price));

                if (UserSession.hasAuth(1376879633495704861L)) {
                    currentPriceLl.setVisibility(View.VISIBLE);
                    if (units.size() == 0) {
                        dv.setVisibility(View.VISIBLE);
                        dv2.setVisibility(View.GONE);
                    } else {
                        dv.setVisibility(View.VISIBLE);
                        dv2.setVisibility(View.VISIBLE);
                    }
                } else {
                    currentPriceLl.setVisibility(View.GONE);
                    dv2.setVisibility(View.GONE);
                }
            } else if ("outboundProduct".equals(tagFrom)) {
                nameTv.setText(sdkProduct.getName());
                titleTv.setText(getResources().getString(R.string.title_outbound_product));

                // outboundProduct shows the price and total rows and hides the unit and serial
                // rows, whatever the shared setup decided.
                currentPriceLl.setVisibility(View.VISIBLE);
                totalPriceLl.setVisibility(View.VISIBLE);
                totalPriceLl.setBackgroundColor(getResources().getColor(R.color.gray09));
                totalCurrentPriceTv.setTextColor(getResources().getColor(R.color.gray03));
                dv2.setVisibility(View.VISIBLE);

                unitLl.setVisibility(View.GONE);
                snRl.setVisibility(View.GONE);

                priceTv.setText(getString(R.string.outbound_price2));
                totalPriceTv.setText(R.string.total_outbound_price);

                remarkTv.setTextColor(getResources().getColor(R.color.gray01));
                remarkTv.setHintTextColor(getResources().getColor(R.color.gray04));
            } else if ("EditFlowCheckQty".equals(tagFrom)) {
                nameTv.setText(sdkProduct.getName());
                titleTv.setText(getResources().getString(R.string.edit_check_qty));
            } else if ("stockPositionAcquiring".equals(tagFrom)) {
                titleTv.setText(getResources().getString(R.string.stock_position_acquiring));
                nameTv.setText(sdkProduct.getName());

                // Stock-position mode hides the qty row, uses the price row for the sell price,
                // and uses the total row for the stock, masked without the permission that also
                // sets showOriginalStock.
                currentStockLl.setVisibility(View.GONE);
                currentPriceLl.setVisibility(View.VISIBLE);
                totalPriceLl.setVisibility(View.VISIBLE);
                priceTv.setText(getString(R.string.selling_price));
                currentPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatNumber(sdkProduct.getSellPrice()));
                totalPriceTv.setText(R.string.stock);
                if (UserSession.hasAuth(1369619075620456481L)) {
                    totalCurrentPriceTv.setText(NumberUtil2.formatNumber(sdkProduct.getStock()));
                } else {
                    totalCurrentPriceTv.setText("***");
                }
                stockPositioRl.setVisibility(View.VISIBLE);
                stockPositionTv.setText(sdkProduct.getStockPosition());

            }

            // The supplier row shows the supplier name, a placeholder for type 1 without a
            // supplier, or a hint for type 2. Type 1 also removes the row's click listener and its
            // icons, so the row cannot open the supplier screen.
            if (supplierType == 2 || supplierType == 1) {
                remarkRl.setVisibility(View.VISIBLE);
                remarkTitleTv.setText(R.string.supplier);
                supplier = product.getSdkProduct().getSdkSupplier();
                if (supplier != null) {
                    remarkTv.setText(supplier.getName());
                } else if (supplierType == 1) {
                    remarkTv.setText(getString(R.string.null_str));
                } else {
                    remarkTv.setHint(R.string.please_select);
                }

                if (supplierType == 1) {
                    remarkRl.setOnClickListener(null);
                    remarkTv.setCompoundDrawables(null, null, null, null);
                }
            }

            // Fills the serial counter once for the loaded qty.
            refreshSnCount();

            if (!canEditQty) {
                keyboardFragment.setKeyboardLocked(true);
                addIv.setEnabled(false);
                subIv.setEnabled(false);
            }
            // Existing photos are copied into the local lists, so edits made here reach the
            // product only on confirm. refreshPhotos adds the add tile itself; the else branch
            // adds that tile alone.
            if (addPhotos) {
                photoMdfRoot.setVisibility(View.VISIBLE);
                if (ListUtils.isNotEmpty(product.getPhotos())) {
                    photoPaths.addAll(product.getPhotos());
                    photoIds.addAll(product.getPhotoIds());
                    refreshPhotos();
                } else {
                    addPhotoAddView(photoMdfLl);
                }
            } else {
                photoMdfRoot.setVisibility(View.GONE);
            }
        }
    }

    @OnClick({R.id.unit_ll, R.id.current_stock_ll, R.id.current_price_ll, R.id.close_ib, R.id.gift_qty_tv, R.id.gift_sub_iv, R.id.gift_add_iv, R.id.add_iv, R.id.sub_iv
            , R.id.total_price_ll, R.id.remark_rl, R.id.sn_rl, R.id.batch_no_rl, R.id.stock_position_rl, R.id.area_rl})
    public void onClick(View v) {
        // Every bound click target lands here. Rows that pick an input field also set the selected
        // and activated states, so only the row being edited is highlighted.
        switch (v.getId()) {
            case R.id.unit_ll:
                showUnitPopup();
                break;
            // Builds the area names and preselects the index whose uid matches the current area,
            // keeping 0 when none matches; selectingArea sends the chooser's result to areas.
            case R.id.area_rl: {
                List<String> areaNames = new ArrayList<>();
                int selected = 0;
                for (int i = 0; i < areas.size(); i++) {
                    SyncProductAreaRule rule = areas.get(i);
                    String areaName = rule.getName();
                    areaNames.add(areaName);
                    if (rule.getUid() == selectedArea.getUid()) {
                        selected = i;
                    }
                }
                selectingArea = true;
                ActivityNavigator.showSingleChoice(this, getString(R.string.stall), areaNames.toArray(new String[0]), selected);
                break;
            }
            case R.id.current_stock_ll:
                keyboardFragment.setInputView(currentStockTv);
                currentStockLl.setSelected(true);
                currentStockTv.setActivated(true);
                currentPriceLl.setSelected(false);
                currentPriceTv.setActivated(false);
                totalPriceLl.setSelected(false);
                totalCurrentPriceTv.setActivated(false);
                break;
            case R.id.current_price_ll:
                // Blocked in FlowSyncDetialActivity, where this row shows the gift qty, and
                // without the required permission.
                if ("FlowSyncDetialActivity".equals(tagFrom)) {
                    return;
                }

                if (!UserSession.hasAuth(1350603183915852799L)) {
                    showToastById(R.string.no_edit_jurisdiction);
                    return;
                }
                // Cleared because anything typed from now on is a unit price, not a line total.
                lineUnitPrice = null;
                keyboardFragment.setInputView(currentPriceTv);
                currentStockLl.setSelected(false);
                currentStockTv.setActivated(false);
                totalPriceLl.setSelected(false);
                totalCurrentPriceTv.setActivated(false);
                currentPriceLl.setSelected(true);
                currentPriceTv.setActivated(true);
                break;
            case R.id.total_price_ll:
                // Only FlowInNew allows typing a total; updatePriceFromInput then derives the unit
                // price from it.
                if (!"FlowInNew".equals(tagFrom)) {
                    return;
                }

                if (!UserSession.hasAuth(1350603183915852799L)) {
                    showToastById(R.string.no_edit_jurisdiction);
                    return;
                }

                keyboardFragment.setInputView(totalCurrentPriceTv);
                totalPriceLl.setSelected(true);
                totalCurrentPriceTv.setActivated(true);
                currentStockLl.setSelected(false);
                currentStockTv.setActivated(false);
                currentPriceLl.setSelected(false);
                currentPriceTv.setActivated(false);
                break;
            // The gift buttons step by one; minus only acts while the value is positive, so whole
            // numbers stop at zero.
            case R.id.gift_add_iv:
                giftQty = giftQtyTv.getText().toString();
                BigDecimal qty = NumberUtil2.parseDecimal(giftQty);
                qty = qty.add(BigDecimal.ONE);
                giftQtyTv.setText(NumberUtil2.formatNumber(qty));
                break;
            case R.id.gift_sub_iv:
                giftQty = giftQtyTv.getText().toString();
                qty = NumberUtil2.parseDecimal(giftQty);
                if (qty.signum() > 0) {
                    qty = qty.subtract(BigDecimal.ONE);
                }
                giftQtyTv.setText(NumberUtil2.formatNumber(qty));
                break;
            // Routes keyboard typing into the gift field.
            case R.id.gift_qty_tv:
                keyboardFragment.setInputView(giftQtyTv);
                giftLl.setSelected(true);
                giftQtyTv.setActivated(true);
                break;
            // Passing 0 adds one and passing 1 subtracts one; changeStockQty also redraws the
            // total.
            case R.id.add_iv:
                changeStockQty(0);
                break;
            case R.id.sub_iv:
                changeStockQty(1);
                break;
            case R.id.remark_rl:
                // FlowInNew and outboundProduct open a selector that receives the product and
                // supplier uids and returns a supplier; other modes open the plain supplier
                // screen.
                if ("FlowInNew".equals(tagFrom) || "outboundProduct".equals(tagFrom)) {
                    ActivityNavigator.openSupplierSelectForResult(this, supplier, sdkProduct.getUid(), supplierUid, tagFrom);
                } else {
                    ActivityNavigator.openSupplier(this, supplier);
                }

                break;
            case R.id.sn_rl:
                // With sellType 4 the product is passed as it is; otherwise the typed qty is first
                // written into product so the serial screen gets it, along with the gift qty.
                if (UserSession.sellingManager.sellType == 4) {
                    ActivityNavigator.openSnInput(activeActivity, product);
                } else {
                    BigDecimal qtyT = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
                    product.setQty(qtyT);
                    Intent intent = new Intent(this, PopSerialNumberInputActivity.class);
                    intent.putExtra("entity", product);
                    intent.putExtra("giftQty", giftQty);
                    ActivityNavigator.startSerialInput(this, intent);
                }
                break;
            case R.id.close_ib:
                // Closes with RESULT_CANCELED and no data.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.batch_no_rl:
                // FlowInNew opens the batch screen with 0, and every other mode with 1.
                int select = !"FlowInNew".equals(tagFrom) ? 1 : 0;
                ActivityNavigator.startProductBatchActivity(activeActivity, product, select);
                break;
            case R.id.stock_position_rl:
                stockPositionAcquiring();
                break;
            default:
                break;
        }
    }

    /**
     * Loads all stock-position rules and shows them as a single-choice list, preselecting the one
     * whose name equals the product's position, or -1 when none matches. An empty rule list only
     * shows a toast.
     */
    private void stockPositionAcquiring() {
        stockPositions = StockPositionDao.getInstance().queryRules(null, null);

        if (stockPositions.isEmpty()) {
            showToastById(R.string.stock_position_empty);
            return;
        }

        String[] positions = new String[stockPositions.size()];
        String currentStockPosition = product.getSdkProduct().getStockPosition();
        int defaultPosition = -1;
        for (int i = 0; i < stockPositions.size(); i++) {
            String position = stockPositions.get(i).getParameterName();
            positions[i] = position;
            if (position.equals(currentStockPosition)) {
                defaultPosition = i;
            }
        }
        // Cleared so that the shared single-choice result is applied to stockPositions, not areas.
        selectingArea = false;
        ActivityNavigator.showSingleChoice(this, getString(R.string.stock_position_acquiring), positions, defaultPosition);
    }

    /**
     * Filled by stockPositionAcquiring and indexed by the chooser's result in onActivityResult.
     */
    private ArrayList<SyncProductStockPositionRule> stockPositions;

    /**
     * Steps the qty by one and then redraws the total from the new qty. 0 adds, and 1 subtracts
     * but does nothing when the qty is already zero or less.
     */
    private void changeStockQty(int changeType) {
        BigDecimal qty = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
        if (changeType == 0) {
            qty = qty.add(BigDecimal.ONE);
        } else if (changeType == 1) {
            if (qty.compareTo(BigDecimal.ZERO) <= 0) {
                return;
            }
            qty = qty.subtract(BigDecimal.ONE);
        }
        currentStockTv.setText(NumberUtil2.formatNumber(qty));
        // The total is the price field times qty in buyPriceMode. In outbound mode it is "***" for
        // an unedited purchase or last-buy price type. Otherwise the sell price is used; for
        // example, price 2.50 and qty 3 give 7.50 after the symbol.
        if (buyPriceMode) {
            BigDecimal buyPrice = NumberUtil2.parseDecimal(currentPriceTv.getText().toString());
            qty = buyPrice.multiply(qty);
            totalCurrentPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatMoney(qty));
        } else if ("outboundProduct".equals(tagFrom)) {
            String outBoundPriceStr = "";
            if (!product.hasEditOutboundPrice() && (priceType == PriceType.LAST_BUY_PRICE.ordinal() || priceType == PriceType.PURCHASE_PRICE.ordinal())) {
                outBoundPriceStr = "***";
            } else {
                BigDecimal outBoundPrice = NumberUtil2.parseDecimal(currentPriceTv.getText().toString());
                outBoundPriceStr = CurrencyConfig.symbol + NumberUtil2.formatNumber(outBoundPrice.multiply(qty));
            }
            totalCurrentPriceTv.setText(outBoundPriceStr);
        } else {
            BigDecimal sellPrice = product.getSdkProduct().getSellPrice();
            qty = sellPrice.multiply(qty);
            totalCurrentPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatMoney(qty));
        }
        // The serial counter shows qty plus gift, so it is refreshed after every step.
        refreshSnCount();
    }

    /**
     * Opens the picker with the current selection preloaded and a limit of 5, the same cap the add
     * tile and refreshPhotos use; the new selection arrives in onActivityResult.
     */
    private void openPhotoPicker(View view) {
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.putExtra("column", 4);
        intent.putExtra("MAX_COUNT", 5);
        intent.putExtra("SHOW_CAMERA", true);
        intent.putExtra("SHOW_GIF", true);
        intent.putExtra("SELECTED_PHOTOS", photoPaths);
        intent.putExtra("SELECTED_PHOTO_IDS", photoIds);
        intent.putExtra("ARG_TARGET", 1);
        ActivityNavigator.startIntent(this, intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 169 carries the chosen supplier; a null supplier still clears the field but leaves
        // the row text unchanged.
        if (requestCode == 169) {

            if (resultCode == RESULT_OK) {
                SdkSupplier supplier = (SdkSupplier) data.getSerializableExtra("supplier");
                this.supplier = supplier;
                if (supplier != null) {
                    remarkTv.setText(supplier.getName());
                }
            }

        } else if (requestCode == 270) {

            // Codes 270 and 0x137 replace product with the returned copy, so later edits and the
            // confirm write into that object; the serial counter is refreshed for that copy's
            // serials.
            if (resultCode == RESULT_OK) {
                product = (Product) data.getSerializableExtra("entity");
                refreshSnCount();
            }

        } else if (requestCode == 0x137) {
            if (resultCode == RESULT_OK) {
                product = (Product) data.getSerializableExtra("product");
                refreshSnCount();
            }
        } else if (requestCode == 316) {


            // Code 316 also replaces product and redraws the batch numbers it now carries.
            if (resultCode == RESULT_OK) {
                product = (Product) data.getSerializableExtra("entity");
                showBatchNos(product);
            }
        } else if (requestCode == 75 && data != null) {
            // The choice comes back as an index, or -1 for none; the size checks keep an index
            // from reading past whichever list selectingArea selects.
            int defaultPosition = data.getIntExtra("defaultPosition", -1);
            if (defaultPosition != -1) {
                if (!selectingArea && stockPositions.size() > defaultPosition) {
                    product.getSdkProduct().setStockPosition(stockPositions.get(defaultPosition).getParameterName());
                    stockPositionTv.setText(product.getSdkProduct().getStockPosition());
                } else if (selectingArea && areas.size() > defaultPosition) {
                    selectedArea = areas.get(defaultPosition);
                    product.setProductArea(selectedArea);
                    areaTv.setText(selectedArea.getName());
                }
            }
        } else if (requestCode == 0x4F && resultCode == RESULT_OK && data != null) {
            // The picker's lists replace the local ones entirely, and then the strip is rebuilt.
            photoPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
            photoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
            refreshPhotos();
        }
    }

    /**
     * Writes each batch number in brackets followed by a space, for example "[A1] [B2] "; with no
     * batches the existing text stays.
     */
    private void showBatchNos(Product product) {
        if (product != null && ListUtils.isNotEmpty(product.getProductBatches())) {
            StringBuilder sb = new StringBuilder();
            for (SdkProductBatch sdkProductBatch : product.getProductBatches()) {
                sb.append("[");
                sb.append(sdkProductBatch.getProductBatch().getBatchNo());
                sb.append("] ");
            }
            batchNoTv.setText(sb.toString());
        }
    }

    /**
     * For serial-number products, shows captured serials over needed serials, where needed is the
     * qty field plus the gift qty: 2 serials with qty 4 and gift 1 read "2/5". Products without
     * serial numbers leave the counter untouched.
     */
    private void refreshSnCount() {
        if (product.getEnableSn() != null && product.getEnableSn() == 1) {
            List<?> productSns = product.getSdkProduct().getProductSns();
            BigDecimal stockQty = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
            BigDecimal giftQty = NumberUtil2.parseDecimal(PopProductCheckActivity.this.giftQty);
            stockQty = stockQty.add(giftQty);
            int snCount = 0;
            if (productSns != null) {
                snCount = productSns.size();

            }
            // toPlainString keeps very large or very small quantities out of exponent form.
            snTv.setText(snCount + "/" + stockQty.toPlainString());
        }
    }

    /**
     * Recomputes based on whichever field the keyboard is typing into; other fields, such as gift,
     * change nothing here.
     */
    private void updatePriceFromInput() {
        // Typing a FlowInNew total derives the unit price as total divided by qty, at 9 decimals
        // with half-even rounding. For example, total 10 and qty 3 give 3.333333333 before
        // formatMoney; a zero qty gives 0 instead of dividing.
        if ("FlowInNew".equals(tagFrom) && keyboardFragment.getInputView() == totalCurrentPriceTv) {
            BigDecimal totalPrice = NumberUtil2.parseDecimal(totalCurrentPriceTv.getText().toString());
            BigDecimal stockQty = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
            BigDecimal buyPrice = BigDecimal.ZERO;
            if (stockQty.signum() == 0) {
                buyPrice = BigDecimal.ZERO;
            } else {
                buyPrice = totalPrice.divide(stockQty, 9, BigDecimal.ROUND_HALF_EVEN);
            }
            currentPriceTv.setText(NumberUtil2.formatMoney(buyPrice));
        } else if (("outboundProduct".equals(tagFrom) || "FlowInNew".equals(tagFrom)) && (keyboardFragment.getInputView() == currentStockTv || keyboardFragment.getInputView() == currentPriceTv)) {
            if ("outboundProduct".equals(tagFrom) && keyboardFragment.getInputView() == currentPriceTv) {
                // Typing a price marks the outbound price as edited, which unmasks the totals
                // here, in changeStockQty, and in loadProduct when the product is reopened.
                product.setHasEditOutboundPrice(true);
            }

            BigDecimal stockQty = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
            String totalPriceStr = "";
            if (buyPriceMode) {
                BigDecimal buyPrice = NumberUtil2.parseDecimal(currentPriceTv.getText().toString());
                totalPriceStr = CurrencyConfig.symbol + NumberUtil2.formatMoney(buyPrice.multiply(stockQty));
            } else if ("outboundProduct".equals(tagFrom)) {
                if (!product.hasEditOutboundPrice()) {
                    totalPriceStr = "***";
                } else {
                    BigDecimal outBoundPrice = NumberUtil2.parseDecimal(currentPriceTv.getText().toString());
                    BigDecimal totalPrice = outBoundPrice.multiply(stockQty);
                    totalPriceStr = CurrencyConfig.symbol + NumberUtil2.formatNumber(totalPrice);
                }
            } else {
                BigDecimal sellPrice = product.getSdkProduct().getSellPrice();
                BigDecimal totalPrice = sellPrice.multiply(stockQty);
                totalPriceStr = CurrencyConfig.symbol + NumberUtil2.formatMoney(totalPrice);
            }
            totalCurrentPriceTv.setText(totalPriceStr);
        }
    }

    /**
     * Opens a list of units under the unit row. Picking a unit converts the price field, and
     * lineUnitPrice when set, from the old unit to the new one, and FlowInNew also redraws the
     * total.
     */
    private void showUnitPopup() {
        // A new popup is built on every open unless one is already showing.
        if (null != unitPopup && unitPopup.isShowing()) {
            return;
        } else {
            unitPopup = new PopupWindow(this);
        }

        View contentView = View.inflate(this, R.layout.pop_discard_reason_selector, null);
        ListView reasonList = (ListView) contentView.findViewById(R.id.reason_list);

        reasonList.setAdapter(new ProductUnitAdapter());

        reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no unit chosen yet, the base unit is taken as the unit the current price is
                // in.
                if (selectedUnit == null) {
                    selectedUnit = sdkProduct.getBaseUnit();
                }
                Long oldUid = selectedUnit.getSyncProductUnit().getUid();
                selectedUnit = units.get(position);
                Long newUid = selectedUnit.getSyncProductUnit().getUid();
                BigDecimal price = NumberUtil2.parseDecimal(currentPriceTv.getText().toString());

                price = sdkProduct.getConvertUnitBuyPrice(oldUid, newUid, price);
                // Converted as well, so the unit price saved on confirm stays in line with the
                // line total on screen.
                if (lineUnitPrice != null) {
                    lineUnitPrice = sdkProduct.getConvertUnitBuyPrice(oldUid, newUid, lineUnitPrice);
                }

                currentUnitTv.setText(selectedUnit.getSyncProductUnit().getName());
                currentPriceTv.setText(NumberUtil2.formatNumber(price));

                if (tagFrom.equals("FlowInNew")) {
                    BigDecimal stock = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
                    BigDecimal totalBuyPrice = price.multiply(stock);
                    totalCurrentPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatMoney(totalBuyPrice));
                }

                if (null != unitPopup && unitPopup.isShowing()) {
                    unitPopup.dismiss();
                }
            }
        });

        unitPopup.setContentView(contentView);
        unitPopup.setWidth(ResourceUtil.dpToPx(180));
        unitPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        unitPopup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.white_rect));
        // Outside touch together with focus lets a tap outside close the popup; this relies on the
        // background drawable set above.
        unitPopup.setOutsideTouchable(true);
        unitPopup.setFocusable(true);

        if (tagFrom.equals("FlowInNew")) {
            unitPopup.showAsDropDown(unitContentLl);
        } else {
            unitPopup.showAsDropDown(unitContentLl);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware keys go to the on-screen keyboard first while it is visible; keys it does not
        // handle fall through to the default handling.
        if (keyboardFragment.isVisible() && keyboardFragment.handleKeyCode(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getImmersiveDecorView is called on every resume, and only for device type 4.
        if (AppConfig.deviceType == 4) {
            getImmersiveDecorView();
        }
    }

    /**
     * Fills the form from product: units, prefilled qty, price or line total, outbound price,
     * optional sales price and inventory, batch numbers and area. onCreate calls it before the
     * mode setup, which can override what it shows.
     */
    public void loadProduct(Product product) {
        this.product = product;
        sdkProduct = product.getSdkProduct();

        lastInputQty = product.getQty();
        Logger.info("PopProductCheck lastInputQty = " + lastInputQty);
        Logger.info("PopProductCheck checkZero = " + UserSession.appConfig.isRetailMode());
        Pair<List<SdkProductUnit>, SdkProductUnit> unitPair = UnitPairBuilder.build(product);
        units = unitPair.getFirst();
        selectedUnit = unitPair.getSecond();

        if (UserSession.appConfig.isRetailMode()) {
            titleTv.setText(R.string.menu_product_check_zero);
        }

        // The qty starts as the previous entry when there is one. Otherwise it is the current
        // stock when not in retail mode and stock may be shown, and "0" in every other case.
        String input = "0";
        if (lastInputQty == null) {
            if (!(UserSession.appConfig.isRetailMode()) && showOriginalStock) {
                input = NumberUtil2.formatNumber(sdkProduct.getStock());
            }
        } else {
            input = NumberUtil2.formatNumber(lastInputQty);
        }
        Logger.info("input = " + input);
        currentStockTv.setText(input);
        currentStockTv.setActivated(true);

        // exists tells whether this product, compared by SdkProduct equality, is already in the
        // session's temporary list; FlowInNew always counts as existing.
        boolean exists = false;
        for (Product existProduct : UserSession.sellingManager.tempProducts) {
            if (existProduct.getSdkProduct().equals(product.getSdkProduct())) {
                exists = true;
                break;
            }
        }

        if ("FlowInNew".equals(tagFrom)) {
            exists = true;
        }

        BigDecimal buyPrice = product.getSdkProduct().getBuyPrice();
        // For a new entry with sellType 4, the flow-out price replaces the buy price.
        if (UserSession.sellingManager.sellType == 4 && !exists) {
            buyPrice = sdkProduct.getFlowOutPrice();
        }
        // A new entry that already has a qty shows a line total and keeps the unit price in
        // lineUnitPrice: unit 2.50 and qty 4 show 10.00.
        if (!exists && lastInputQty != null) {
            lineUnitPrice = buyPrice;
            buyPrice = buyPrice.multiply(product.getQty());
        }
        if ("outboundProduct".equals(tagFrom)) {
            BigDecimal oBuyPrice = product.getOutboundPrice();
            BigDecimal total = oBuyPrice.multiply(product.getQty());
            // The outbound price and total are shown with buyPriceMode, with a price type other
            // than purchase or last buy, or after the price was edited; otherwise both read "***".
            if (buyPriceMode || (priceType != PriceType.PURCHASE_PRICE.ordinal() && priceType != PriceType.LAST_BUY_PRICE.ordinal()) || product.hasEditOutboundPrice()) {
                currentPriceTv.setText(NumberUtil2.formatNumber(oBuyPrice));
                totalCurrentPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatNumber(total));
            } else {
                currentPriceTv.setText("***");
                totalCurrentPriceTv.setText("***");
            }
        } else {
            currentPriceTv.setText(NumberUtil2.formatMoney(buyPrice));
        }

        if (AppSettings.isSalesPriceEnabled()) {

            salesPriceTv.setVisibility(View.VISIBLE);
            salesPrice.setVisibility(View.VISIBLE);
            salesPrice.setText("￥" + (NumberUtil2.formatNumber(sdkProduct.getSellPrice())));
        } else {
            salesPriceTv.setVisibility(View.GONE);
            salesPrice.setVisibility(View.GONE);
        }
        // The inventory figure is masked without the permission that also sets showOriginalStock.
        if (AppSettings.isInventoryNumEnabled()) {

            inventoryNumTv.setVisibility(View.VISIBLE);
            inventoryNum.setVisibility(View.VISIBLE);
            inventoryNum.setText(UserSession.hasAuth(1369619075620456481L) ? NumberUtil2.formatNumber(sdkProduct.getStock()) : "***");
        } else {
            inventoryNumTv.setVisibility(View.GONE);
            inventoryNum.setVisibility(View.GONE);
        }
        showBatchNos(product);
        // The area row is hidden unless areas are enabled; in that case the product's area, or the
        // session default, is shown and the area list is loaded for the chooser.
        areaRl.setVisibility(View.GONE);
        if (AppConfig.isAreaEnabled()) {
            areaRl.setVisibility(View.VISIBLE);
            areas = AreaRuleManager.instance.queryAreaRules(0);
            if (product.getProductArea() != null) {
                selectedArea = product.getProductArea();
            } else {
                selectedArea = UserSession.defaultArea;
            }
            areaTv.setText(selectedArea.getName());
        }
    }

    /**
     * Simulates a tap on the qty row once the window first gets focus, so the keyboard targets the
     * qty and that row is highlighted.
     */
    @Override
    protected boolean onFirstWindowFocus() {
        currentStockLl.performClick();
        return super.onFirstWindowFocus();
    }

    /**
     * Lists the unit names from units for the unit popup; item ids are simply the positions.
     */
    class ProductUnitAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return units.size();
        }

        @Override
        public Object getItem(int position) {
            return units.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_text, null);
            }

            // The holder lives in the row's tag, and a recycled row is rebound only when its
            // holder shows a different position.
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

        /**
         * Holds the name view and the position last written into it, with -1 before the first
         * bind.
         */
        class UnitViewHolder {
            TextView nameView;

            int boundPosition = -1;

            UnitViewHolder(View view) {
                nameView = view.findViewById(R.id.text_tv);
            }

            void bind(int position) {
                SdkProductUnit unit = units.get(position);

                nameView.setText(unit.getSyncProductUnit().getName());

                boundPosition = position;
            }
        }
    }

    /**
     * Rebuilds the strip from photoPaths: one tile with a delete button per photo, then the add
     * tile while there are fewer than 5 photos.
     */
    private void refreshPhotos() {
        if (null != photoMdfLl) {
            photoMdfLl.removeAllViews();
        }
        if (ListUtils.isNotEmpty(photoPaths)) {
            for (int i = 0; i < photoPaths.size(); i++) {
                View item_photo_show = LayoutInflater.from(PopProductCheckActivity.this).inflate(R.layout.item_photo_show, null, false);
                ImageView iv_product_add = (ImageView) item_photo_show.findViewById(R.id.iv_product_add);
                ImageView iv_product_del = (ImageView) item_photo_show.findViewById(R.id.iv_product_del);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 4 decodes each image at a quarter of each side, one sixteenth of
                // the pixels.
                options.inSampleSize = 4;
                Logger.info("inSampleSize   " + photoPaths.get(i) + "  ");
                Bitmap bitmap = BitmapFactory.decodeFile(photoPaths.get(i), options);
                iv_product_add.setImageBitmap(bitmap);


                // index is a copied int, so remove(int) deletes by position in both lists and
                // keeps paths and ids aligned; rebuilding afterwards gives every tile a fresh
                // index.
                final int index = i;
                iv_product_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoPaths.remove(index);
                        photoIds.remove(index);
                        refreshPhotos();
                    }
                });

                photoMdfLl.addView(item_photo_show);
            }
        }
        if (photoPaths == null || photoPaths.size() < 5) {
            addPhotoAddView(photoMdfLl);
        }
    }
}
