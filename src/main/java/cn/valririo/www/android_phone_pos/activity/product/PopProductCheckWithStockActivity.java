/*
 * Dialog-style activity for editing one product line: its quantity, price or total, unit, gift
 * quantity, batch, stall area, supplier, serial numbers and photos, with the edited product
 * returned to the caller. onCreate reads the Product and flags from the intent, calls bindProduct
 * to fill the fields and choose units, installs the number keyboard fragment, and then shows or
 * hides rows according to the "tag_from" value. Keys typed into the active field pass through
 * qtyInputFilter and the append listener, which recompute totals and the serial count. The
 * keyboard's action listener validates the input, writes the edited values into product and
 * finishes with RESULT_OK. Sub-screens report back through onActivityResult, which either replaces
 * product or updates the field that screen owns.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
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

import cn.garravan.valririo.sync.entity.SyncProductAreaRule;
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragmentNew;
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ImageUrlUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkSupplier;

import com.android.volley.toolbox.NetworkImageView;

import app.settings.AppSettings;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pricing.PriceType;

import kotlin.Pair;

import app.api.ProductLimitChecker;

import app.repo.ProductBatchDao;
import app.repo.ProductAttributeDao;
import repo.ProductImageDao;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import api.ApiConfig;

import area.AreaRuleManager;

import log.Logger;

import units.UnitPairBuilder;

/**
 * activeActivity, showToastById, switchFragment, getImmersiveDecorView and onFirstWindowFocus are
 * not declared here; they come from the PopBaseActivity chain.
 */
public class PopProductCheckWithStockActivity extends PopBaseActivity {

    @Bind(R.id.add_iv)
    ImageButton addIv;
    @Bind(R.id.sub_iv)
    ImageButton subIv;
    @Bind(R.id.current_stock_ll)
    LinearLayout currentStockLl;
    @Bind(R.id.current_stock_tv)
    TextView currentStockTv;
    @Bind(R.id.current_price_ll)
    LinearLayout currentPriceLl;
    @Bind(R.id.current_price_tv)
    TextView currentPriceTv;
    @Bind(R.id.root_rl)
    LinearLayout rootRl;
    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;
    @Bind(R.id.dv)
    View dv;
    @Bind(R.id.dv2)
    View dv2;
    @Bind(R.id.dv3)
    View dv3;
    @Bind(R.id.name_tv)
    TextView nameTv;
    @Bind(R.id.price_tv)
    TextView priceTv;
    @Bind(R.id.total_current_price_tv)
    TextView totalCurrentPriceTv;
    @Bind(R.id.total_price_tv)
    TextView totalPriceTv;
    @Bind(R.id.total_price_ll)
    LinearLayout totalPriceLl;
    @Bind(R.id.current_unit_tv)
    TextView currentUnitTv;
    @Bind(R.id.arrow_down)
    ImageView arrowDown;
    @Bind(R.id.unit_ll)
    LinearLayout unitLl;
    @Bind(R.id.unit_content_ll)
    LinearLayout unitContentLl;
    @Bind(R.id.remark_tv)
    TextView remarkTv;
    @Bind(R.id.remark_rl)
    RelativeLayout remarkRl;
    @Bind(R.id.remark_title_tv)
    TextView remarkTitleTv;
    @Bind(R.id.sn_tv)
    TextView snTv;
    @Bind(R.id.barcode_tv)
    TextView barcodeTv;
    @Bind(R.id.sn_rl)
    RelativeLayout snRl;
    @Bind(R.id.title_tv)
    TextView titleTv;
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
    @Bind(R.id.img)
    NetworkImageView img;
    @Bind(R.id.stock_tv)
    TextView stockTv;
    @Bind(R.id.stock_tag_tv)
    TextView stockTagTv;
    @Bind(R.id.area_rl)
    RelativeLayout areaRl;
    @Bind(R.id.area_tv)
    TextView areaTv;
    @Bind(R.id.photo_mdf_root)
    LinearLayout photoMdfRoot;
    @Bind(R.id.photo_mdf_hsv)
    HorizontalScrollView photoMdfHsv;
    @Bind(R.id.photo_mdf_ll)
    LinearLayout photoMdfLl;

    /**
     * Kept so that showUnitPopup refuses to open a second popup while one is showing, and so the
     * item click can dismiss it.
     */
    private PopupWindow popupWindow;
    /**
     * The single numeric keyboard. Whichever TextView was last passed to setInputView receives its
     * input, and onClick moves it between the quantity, price, total and gift fields.
     */
    private GenNumberKeyboardFragment keyboardFragment;

    /**
     * The line being edited. onActivityResult can replace it wholesale with the entity returned by
     * a sub-screen, and it is what goes back in the result intent.
     */
    private Product product;
    private SdkProduct sdkProduct;
    /**
     * Taken from the product when supplierType is 1 or 2, or from the supplier picker. It is
     * copied onto the product on confirm only when it is non-null.
     */
    private SdkSupplier supplier;
    /**
     * 是否可查看库存
     */
    private boolean showStock = false;
    /**
     * Gift quantity text as last read from the field or the intent. refreshSnCount adds it to the
     * quantity, and it is sent to the serial-number screen.
     */
    private String giftQty;
    /**
     * Caller tag read from "tag_from". Most branching compares it with literal tags such as
     * "FlowInNew", "FlowOut", "outboundProduct" and "FlowSyncDetialActivity".
     */
    private String fromTag = "";
    /**
     * Values 1 and 2 show the supplier row; with 1 the row is shown read-only.
     */
    private int supplierType = 0;
    /**
     * 能否（是否有编辑盘点数量的）权限
     */
    private boolean canEditQty = true;
    /**
     * Ordinal of a PriceType. It is read from the intent only for "outboundProduct"; there, the
     * purchase and last-buy types hide the price as "***" until the price is edited.
     */
    private int priceType = PriceType.LAST_BUY_PRICE.ordinal();
    /**
     * Read once when the activity object is created. When true, totals are the price field times
     * the quantity rather than the sell price times the quantity.
     */
    private boolean useBuyPrice = UserSession.hasAuth(1376879633495704861L);

    /**
     * Sent back unchanged in the result intent; it is -1 when the caller passed none.
     */
    private int position = -1;
    /**
     * units and selectedUnit are filled together by UnitPairBuilder in bindProduct. selectedUnit
     * can be null, and then the unit row is hidden.
     */
    private List<SdkProductUnit> units;
    /**
     * 当前选择单位
     */
    private SdkProductUnit selectedUnit;
    /**
     * Quantity the product arrived with, or null when it had none; rescaleBatchQty updates it. It
     * decides the starting text and whether the price field shows a line total.
     */
    private BigDecimal lastInputQty;

    /**
     * Options listed by the stall chooser. The index that comes back from the chooser is looked up
     * in this list, so the order of names must match it.
     */
    private List<SyncProductAreaRule> areaRules = new ArrayList<>();
    private SyncProductAreaRule areaRule;
    /**
     * 新加入数据单据标识
     */
    private boolean addProduct = false;
    /**
     * While the price field shows a line total (see bindProduct), the unit price it was built from.
     */
    private BigDecimal lineUnitPrice;

    /**
     * photos and photoIds are parallel lists: a delete removes the same index from both, and at
     * most 5 entries keep an add button visible.
     */
    private ArrayList<String> photos = new ArrayList<>();
    private ArrayList<Integer> photoIds = new ArrayList<>();

    /**
     * 切换单位后需按批次数量合计刷新输入
     */
    private boolean batchSumPending = false;
    /**
     * Base quantity of the previous unit divided by that of the new unit, set on each unit switch.
     * rescaleBatchQty multiplies batch quantities by it.
     */
    private BigDecimal unitRatio = BigDecimal.ONE;

    /**
     * One handler for every bound clickable view, branching on the id. Most branches only move the
     * keyboard's input target and flip the selected and activated states so the row receiving
     * input looks active.
     */
    @OnClick({R.id.add_iv, R.id.sub_iv, R.id.current_stock_ll, R.id.current_price_ll, R.id.total_price_ll, R.id.unit_ll, R.id.remark_rl, R.id.sn_rl, R.id.gift_qty_tv, R.id.gift_add_iv, R.id.gift_sub_iv, R.id.batch_no_rl, R.id.close_ib, R.id.area_rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_iv:
                // adjustQty takes 0 to add one and 1 to subtract one.
                adjustQty(0);
                break;
            case R.id.batch_no_rl:
                // A deep copy carries the selected unit's uid to the batch screen, while product
                // keeps its own unit until a result replaces it.
                Product bP = product.deepCopy();
                if (selectedUnit != null) {
                    bP.setProductUnitUid(selectedUnit.getSyncProductUnit().getUid());
                }
                ActivityNavigator.startProductBatchActivity(activeActivity, bP, 0);
                break;
            case R.id.sub_iv:
                adjustQty(1);
                break;
            case R.id.close_ib:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.remark_rl:
                ActivityNavigator.openSupplier(this, supplier);
                break;
            case R.id.sn_rl:
                // With sellType 4 the serial screen gets product as it is. Otherwise the typed
                // quantity is written into product first, and it is sent along with the gift
                // quantity.
                if (UserSession.sellingManager.sellType == 4) {
                    ActivityNavigator.openSnInput(activeActivity, product);
                } else {
                    BigDecimal qty = NumberUtil2.toBigDecimal(currentStockTv.getText().toString());
                    product.setQty(qty);
                    Intent i = new Intent(this, PopSerialNumberInputActivity.class);
                    i.putExtra("entity", product);
                    i.putExtra("giftQty", giftQty);
                    ActivityNavigator.startSerialInput(this, i);
                }
                break;
            case R.id.unit_ll:
                showUnitPopup();
                break;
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
                // In the "FlowSyncDetialActivity" flow the price row holds the gift quantity (see
                // onCreate) and cannot be focused.
                if ("FlowSyncDetialActivity".equals(fromTag)) {
                    return;
                }

                if (!UserSession.hasAuth(1350603183915852799L)) {
                    showToastById(R.string.no_edit_jurisdiction);
                    return;
                }

                // Clearing lineUnitPrice makes the price field's own value the unit price again,
                // so on confirm the typed value is saved instead of the earlier unit price.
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
                // Only "FlowInNew" lets the total be typed. refreshTotalPrice then derives the
                // unit price from it.
                if (!"FlowInNew".equals(fromTag)) {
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
            case R.id.gift_qty_tv:
                keyboardFragment.setInputView(giftQtyTv);
                giftLl.setSelected(true);
                giftQtyTv.setActivated(true);
                break;
            case R.id.gift_add_iv:
                // The gift quantity moves in whole steps of one. giftQty keeps the text as read
                // before the change.
                giftQty = giftQtyTv.getText().toString();
                BigDecimal giftAddQty = NumberUtil2.toBigDecimal(giftQty);
                giftQtyTv.setText(NumberUtil2.format(giftAddQty.add(BigDecimal.ONE)));
                break;
            case R.id.gift_sub_iv:
                giftQty = giftQtyTv.getText().toString();
                BigDecimal giftSubQty = NumberUtil2.toBigDecimal(giftQty);
                // The decrement is skipped when the value is already zero or negative.
                if (giftSubQty.signum() > 0) {
                    giftSubQty = giftSubQty.subtract(BigDecimal.ONE);
                }

                giftQtyTv.setText(NumberUtil2.format(giftSubQty));
                break;
            case R.id.area_rl:
                // Names are collected in areaRules order so that the chosen index maps straight
                // back to a rule. ruleIndex preselects the current rule by uid and stays 0 when
                // none matches.
                List<String> areaNames = new ArrayList<>();
                int ruleIndex = 0;
                for (int i = 0; i < areaRules.size(); i++) {
                    SyncProductAreaRule rule = areaRules.get(i);
                    areaNames.add(rule.getName());
                    if (rule.getUid() == areaRule.getUid()) {
                        ruleIndex = i;
                    }
                }

                ActivityNavigator.showSingleChoice(this, getString(R.string.stall), areaNames.toArray(new String[]{}), ruleIndex);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on changes to the quantity field, including setText calls made by this class. Only with
     * sellType 4, while adding a product and with non-empty text, it tries
     * SaleProductHelper.allocateBatches on a copy carrying the new quantity. On success the copy's
     * batches move to product. On failure the field text is reset to its current text, or, right
     * after a unit switch (batchSumPending), to the sum of the copy's batch quantities; the flag
     * is cleared so that happens once.
     */
    private InputFilter qtyInputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (UserSession.sellingManager.sellType == 4 && addProduct && !TextUtils.isEmpty(source)) {
                Product p = product.deepCopy();
                if (selectedUnit != null) {
                    p.setProductUnitUid(selectedUnit.getSyncProductUnit().getUid());
                }

                p.setQty(NumberUtil2.toBigDecimal(source.toString()));

                if (!SaleProductHelper.allocateBatches(p)) {
                    source = currentStockTv.getText().toString();

                    if (batchSumPending) {
                        batchSumPending = false;
                        BigDecimal qty = BigDecimal.ZERO;
                        for (SdkProductBatch pB : p.getProductBatches()) {
                            qty = qty.add(pB.getQty());
                        }

                        source = NumberUtil2.format(qty);
                    }

                    currentStockTv.setText(source);
                } else {
                    product.setProductBatches(p.getProductBatches());
                }
            }
            return source;
        }
    };

    /**
     * Lists units in the unit popup. Item ids are plain positions, and the popup's click handler
     * reads units.get(position).
     */
    class UnitAdapter extends BaseAdapter {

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
            // Rows are recycled; a recycled row already carries its holder as its tag.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_text, null);
            }
            UnitViewHolder holder = (UnitViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new UnitViewHolder(convertView);
            }

            // A row is rebound only when its holder shows a different position, so a reused row at
            // the same position skips setText.
            if (holder.boundPosition != position) {
                holder.bindUnit(position);
                convertView.setTag(holder);
            }

            return convertView;
        }

        class UnitViewHolder {
            TextView unitNameTv;
            int boundPosition = -1;

            UnitViewHolder(View convertView) {
                unitNameTv = (TextView) convertView.findViewById(R.id.text_tv);
            }

            void bindUnit(int position) {
                SdkProductUnit unit = units.get(position);
                unitNameTv.setText(unit.getSyncProductUnit().getName());

                boundPosition = position;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras that are not passed fall back to their defaults: no supplier type, quantity
        // editable, position -1, not adding.
        product = (Product) getIntent().getSerializableExtra("product");
        supplierType = getIntent().getIntExtra("typeSupplier", 0);
        fromTag = getIntent().getStringExtra("tag_from");
        canEditQty = getIntent().getBooleanExtra("canEditQty", true);
        position = getIntent().getIntExtra("position", -1);
        addProduct = getIntent().getBooleanExtra("addProduct", false);

        // A missing product ends the activity before the layout is set, so nothing below touches a
        // view.
        if (product == null) {
            showToastById(R.string.product_not_exist);
            finish();
            return;
        }

        if ("outboundProduct".equals(fromTag)) {
            priceType = getIntent().getIntExtra("priceType", PriceType.LAST_BUY_PRICE.ordinal());
        }

        sdkProduct = product.getSdkProduct();

        // Must be set before bindProduct, which uses it to decide whether the starting quantity is
        // the stock.
        showStock = UserSession.hasAuth(1369619075620456481L);

        setContentView(R.layout.dialog_product_check_with_stock);
        // Views are bound before bindProduct because bindProduct writes into them.
        ButterKnife.bind(this);

        bindProduct(product);

        // The unit row is hidden when there are no units, in retail mode, or when no unit is
        // selected. With exactly one unit it is shown but cannot be opened.
        if (units.size() == 0 || UserSession.appConfigHolder.isRetailMode() || selectedUnit == null) {
            dv.setVisibility(View.GONE);
            unitLl.setVisibility(View.GONE);
        } else {
            currentUnitTv.setText(selectedUnit.getSyncProductUnit().getName());
            dv.setVisibility(View.VISIBLE);
            unitLl.setVisibility(View.VISIBLE);

            if (units.size() == 1) {
                unitLl.setEnabled(false);
                arrowDown.setVisibility(View.GONE);
            }
        }

        // The title line is the product name plus its stock, masked as "***" without the stock
        // permission.
        StringBuilder nameSb = new StringBuilder(32);
        nameSb.append(sdkProduct.getName());
        if (showStock) {
            nameSb.append(getString(R.string.original_stock, NumberUtil2.format(sdkProduct.getStock())));
        } else {
            nameSb.append(getString(R.string.original_stock, "***"));
        }

        nameTv.setText(nameSb.toString());
        barcodeTv.setText(product.getSdkProduct().getBarcode());
        snRl.setVisibility(View.GONE);
        // The serial row appears only when enableSn is 1 outside "FlowSyncDetialActivity"; the
        // "outboundProduct" branch below hides it again.
        if (product.getEnableSn() != null && product.getEnableSn() == 1 && !fromTag.equals("FlowSyncDetialActivity")) {
            snRl.setVisibility(View.VISIBLE);
        }

        // The keyboard is created, placed in keyboard_fl and aimed at the quantity field. Its
        // action type is 9, or 2 in retail mode.
        keyboardFragment = GenNumberKeyboardFragment.Companion.create();
        switchFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setInputView(currentStockTv);
        keyboardFragment.setActionType(9);
        if (UserSession.appConfigHolder.isRetailMode()) {
            keyboardFragment.setActionType(2);
        }

        // Keyboard style 1 is used for "outboundProduct" and for "FlowOut" when sellType is 4.
        if ("outboundProduct".equals(fromTag) || ("FlowOut".equals(fromTag) && UserSession.sellingManager.sellType == 4)) {
            keyboardFragment.setKeyboardStyle(1);
        }

        areaRl.setVisibility(View.GONE);
        // When areas are enabled, the product's own area takes priority; otherwise
        // UserSession.defaultArea is used.
        if (AppConfig.isAreaEnabled()) {
            areaRl.setVisibility(View.VISIBLE);
            areaRules = AreaRuleManager.instance.queryAreaRules(0);

            if (product.getProductArea() != null) {
                areaRule = product.getProductArea();
            } else {
                areaRule = UserSession.defaultArea;
            }

            areaTv.setText(areaRule.getName());
        }

        keyboardFragment.setAppendListener(new GenNumberKeyboardFragment.AppendListener() {
            @Override
            public boolean onAppend(String inputNumberStr) {
                // After each key, the totals and the serial count are recomputed from the field
                // texts.
                refreshTotalPrice();
                refreshSnCount();

                return false;
            }
        });

        // Confirm path: read the quantity, validate it, write the price, unit, supplier and photos
        // into product, check batches and serials, then finish with RESULT_OK. Any failed check
        // returns early and keeps the dialog open.
        keyboardFragment.setActionListener(new GenNumberKeyboardFragment.ActionListener() {
            @Override
            public void onAction(String actionTag) {
                Intent intent = new Intent();

                BigDecimal qty = NumberUtil2.toBigDecimal(currentStockTv.getText().toString());
                if (actionTag.equals("RECOVERY")) {
                    // "RECOVERY" replaces the typed quantity with the product's stock when
                    // DeviceUtil.isRecoverStock(), otherwise with zero, and sets a flag on
                    // product.
                    qty = DeviceUtil.isRecoverStock() ? (PopProductCheckWithStockActivity.this.sdkProduct.getStock()) : NumberUtil2.zero;

                    product.setFlag(-993684);
                }

                // For "outboundProduct" a failed check only shows a toast and the flow continues.
                // For other flows a failed checkQty stops here without finishing.
                if ("outboundProduct".equals(fromTag)) {
                    if (!ProductLimitChecker.checkOutboundQty(qty, product.getSdkProduct(), false)) {
                        showToastById(R.string.stock_below_zero_not_allow_outbound);
                    }
                } else if (!ProductLimitChecker.checkQty(qty, product.getSdkProduct())) {
                    return;
                }
                product.setQty(qty);

                String currentPriceTvContent = currentPriceTv.getText().toString();
                if ("FlowInNew".equals(fromTag)) {
                    BigDecimal cPrice = NumberUtil2.toBigDecimal(currentPriceTvContent);
                    // If the typed price differs from the current buy price, the old buy price is
                    // kept as the last buy price before setBuyPrice below overwrites it.
                    if (cPrice.compareTo(sdkProduct.getBuyPrice()) != 0) {
                        product.setLastBuyPrice(sdkProduct.getBuyPrice());
                    }

                    giftQty = giftQtyTv.getText().toString();
                    product.setGiftUnitQuantity(NumberUtil2.toBigDecimal(giftQty));
                }
                // An outbound price is saved only when it is not masked as "***". Other flows,
                // except "FlowSyncDetialActivity", save the buy price and prefer lineUnitPrice, so
                // a line total shown in the field is not saved as a unit price. Example: unit
                // price 2.5 and quantity 4 show 10 in the field, but 2.5 is saved.
                if ("outboundProduct".equals(fromTag) && !"***".equals(currentPriceTvContent)) {
                    product.setOutboundPrice(NumberUtil2.toBigDecimal(currentPriceTvContent));
                } else if (!"outboundProduct".equals(fromTag) && !"FlowSyncDetialActivity".equals(fromTag)) {
                    product.getSdkProduct().setBuyPrice(lineUnitPrice != null ? lineUnitPrice : NumberUtil2.toBigDecimal(currentPriceTvContent));
                }

                Logger.debug("PopCheckInputFragment qty = " + qty);
                Logger.debug("back selectedUnit = " + selectedUnit);
                if (selectedUnit != null) {
                    Logger.debug("back selectedUnit.name = " + selectedUnit.getSyncProductUnit().getName());
                    product.setProductUnitName(selectedUnit.getSyncProductUnit().getName());
                    product.setProductUnitUid(selectedUnit.getSyncProductUnit().getUid());
                }

                if (supplier != null) {
                    product.getSdkProduct().setSdkSupplier(supplier);
                }

                product.setPhotos(photos);
                product.setPhotoIds(photoIds);

                // Runs after all values are written, so the batch sum is compared with the
                // quantity just set.
                if (!checkBatchQty()) {
                    return;
                }

                intent.putExtra("product", product);
                intent.putExtra("position", position);

                if ("FlowSyncDetialActivity".equals(fromTag)) {
                    // In this flow the price field holds the gift quantity, so it is returned
                    // under "giftQty".
                    intent.putExtra("giftQty", currentPriceTv.getText().toString());
                }
                if (("FlowInNew".equals(fromTag) || "FlowOut".equals(fromTag)) && DeviceUtil.isSnEnabled()) {
                    if (product.getEnableSn() != null && product.getEnableSn() == 1) {
                        if (ListUtil.isNotEmpty(product.getSdkProduct().getProductSns())) {
                            BigDecimal inputQty = qty.add(NumberUtil2.toBigDecimal(giftQty));
                            // Blocks confirm when the quantity plus the gift quantity is positive
                            // and differs from the number of serials. Example: quantity 3, gift 1
                            // and 3 serials give 4 ≠ 3, so a dialog appears.
                            if (inputQty.compareTo(BigDecimal.ZERO) > 0 && inputQty.compareTo(new BigDecimal(product.getSdkProduct().getProductSns().size())) != 0) {

                                String warnStr = null;
                                if ("FlowOut".equals(fromTag)) {
                                    warnStr = getString(R.string.sn_no_same_as_qty, getString(R.string.flow_out));
                                } else {
                                    warnStr = getString(R.string.sn_no_same_as_qty, getString(R.string.product_flow_in));
                                }

                                CommDialogFragmentNew cdfn = CommDialogFragmentNew.newInstance(warnStr);
                                cdfn.setSingleButton(true);
                                cdfn.show(activeActivity);
                                return;
                            }
                        }
                    }
                }
                intent.putExtra("tag_from", fromTag);

                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Per-flow layout: each tag sets its own title and shows or hides rows on top of the
        // defaults set above.
        if ("FlowSyncDetialActivity".equals(fromTag)) {
            boolean gift = getIntent().getBooleanExtra("gift", false);
            giftQty = getIntent().getStringExtra("giftQty");
            if (gift) {
                currentPriceLl.setVisibility(View.VISIBLE);
                priceTv.setText(getString(R.string.gift_qty));
                currentPriceTv.setText(giftQty);
            }

            // dv is shown only together with the gift row.
            dv.setVisibility(gift ? View.VISIBLE : View.GONE);

            unitLl.setVisibility(View.GONE);
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(getResources().getString(R.string.product_flow_change_qty));
        } else if ("FlowOut".equals(fromTag)) {
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(UserSession.sellingManager.sellType == 4 ? getString(R.string.flow_out) : getString(R.string.flow_in_qty));
            stockTagTv.setText(getString(UserSession.sellingManager.sellType == 4 ? R.string.flow_out_qty : R.string.qty));

            // With sellType 9, the price row is shown only with the buy-price permission; dv2 is
            // also shown when there are units.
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
        } else if ("RefundProduct".equals(fromTag)) {
            titleTv.setText(getString(R.string.refund_product_qty));
        } else if ("FlowInNew".equals(fromTag)) {
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(getString(R.string.flow_in_qty));

            dv3.setVisibility(View.VISIBLE);

            totalPriceLl.setVisibility(View.VISIBLE);

            if (AppSettings.isFlowInGiftEnabled()) {
                giftLl.setVisibility(View.VISIBLE);
                giftDv.setVisibility(View.VISIBLE);
                giftQtyTv.setText(NumberUtil2.format(product.getGiftUnitQuantity()));
            }

            // With the buy-price permission the total is buy price times quantity, otherwise sell
            // price times base-unit quantity. Example: buy price 2 and quantity 3 show ￥6.
            BigDecimal totalPrice = null;
            if (UserSession.hasAuth(1376879633495704861L)) {
                totalPriceTv.setText(R.string.total_flow_in_buy_price);
                totalPrice = product.getSdkProduct().getBuyPrice().multiply(product.getQty());
            } else {
                totalPriceTv.setText(R.string.total_flow_in_sell_price);
                totalPrice = product.getSdkProduct().getSellPrice().multiply(product.getBaseUnitQty());
            }

            totalCurrentPriceTv.setText("￥" + NumberUtil2.format(totalPrice));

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
        } else if ("outboundProduct".equals(fromTag)) {
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(getResources().getString(R.string.title_outbound_product));
            currentPriceLl.setVisibility(View.VISIBLE);
            totalPriceLl.setVisibility(View.VISIBLE);
            // The outbound total is shown greyed; the total row's click returns early unless the
            // tag is "FlowInNew", so it cannot be edited here.
            totalPriceLl.setBackgroundColor(getResources().getColor(R.color.gray09));
            totalCurrentPriceTv.setTextColor(getResources().getColor(R.color.gray03));
            dv2.setVisibility(View.VISIBLE);
            unitLl.setVisibility(View.GONE);
            snRl.setVisibility(View.GONE);
            priceTv.setText(getString(R.string.outbound_price2));
            totalPriceTv.setText(R.string.total_outbound_price);

            remarkTv.setTextColor(getResources().getColor(R.color.gray01));
            remarkTv.setHintTextColor(getResources().getColor(R.color.gray04));
        } else if ("EditFlowCheckQty".equals(fromTag)) {
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(getResources().getString(R.string.edit_check_qty));
        }

        if (supplierType == 2 || supplierType == 1) {
            remarkRl.setVisibility(View.VISIBLE);
            remarkTitleTv.setText(R.string.supplier);
            supplier = product.getSdkProduct().getSdkSupplier();
            if (supplier != null) {
                remarkTv.setText(supplier.getName());
            } else {
                if (supplierType == 1) {
                    remarkTv.setText(getString(R.string.null_str));
                } else {
                    remarkTv.setHint(R.string.please_select);
                }
            }

            // With supplierType 1 the click listener and the arrow drawable are removed, leaving
            // the supplier read-only.
            if (supplierType == 1) {
                remarkRl.setOnClickListener(null);
                remarkTv.setCompoundDrawables(null, null, null, null);
            }
        }

        refreshSnCount();

        // Locking the keyboard and the +/- buttons leaves the quantity fixed; the other rows stay
        // editable.
        if (!canEditQty) {
            keyboardFragment.setKeyboardLocked(true);
            addIv.setEnabled(false);
            subIv.setEnabled(false);
        }

        // The photo strip appears only with sellType 4 and a target user whose isReturnOut is 1.
        // Existing photos are copied in; otherwise only the add button is shown.
        if (UserSession.sellingManager.sellType == 4 && UserSession.targetUser.getIsReturnOut() == 1) {
            photoMdfRoot.setVisibility(View.VISIBLE);

            if (ListUtil.isNotEmpty(product.getPhotos())) {
                photos.addAll(product.getPhotos());
                photoIds.addAll(product.getPhotoIds());
                refreshPhotoList();
            } else {
                addPhotoAddButton(photoMdfLl);
            }
        } else {
            photoMdfRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Loads product into the fields in this order: units, starting quantity, default batch, input
     * filter, price, batch number, stock and cover image. It relies on the bound views and on
     * showStock, so onCreate calls it after both are set.
     */
    public void bindProduct(Product product) {
        this.product = product;
        sdkProduct = product.getSdkProduct();

        this.lastInputQty = product.getQty();
        Logger.debug("PopProductCheck lastInputQty = " + lastInputQty);

        boolean checkZero = UserSession.appConfigHolder.isRetailMode();
        Logger.debug("PopProductCheck checkZero = " + checkZero);

        Pair<List<SdkProductUnit>, SdkProductUnit> uP = UnitPairBuilder.build(product);
        units = uP.getFirst();
        selectedUnit = uP.getSecond();

        if (UserSession.appConfigHolder.isRetailMode()) {
            titleTv.setText(R.string.menu_product_check_zero);
        }

        // Starting text: the existing quantity if there is one; otherwise the stock when not in
        // retail mode and stock may be seen; otherwise "0".
        String input = "0";
        if (lastInputQty == null) {
            if (!checkZero && showStock) {
                input = NumberUtil2.format(sdkProduct.getStock());
            }
        } else {
            input = NumberUtil2.format(lastInputQty);
        }

        if (AppConfig.batchEnabled) {
            if (ProductAttributeDao.getInstance().isBatchProduct(product.getSdkProduct().getUid())) {
                batchNoRl.setVisibility(View.VISIBLE);

                // When adding a product with no batch chosen, the first enabled batch with
                // positive current stock is preselected. It is given the incoming quantity, or the
                // starting text when none was passed.
                if (addProduct && ListUtil.isEmpty(product.getProductBatches())) {
                    // Only the first enabled batch with positive current stock is taken, and it
                    // receives the incoming quantity or the starting text.
                    List<SdkProductBatch> pBs = ProductBatchDao.getInstance().query("productUid=? and enabled=? and currentStock>?", new String[]{product.getSdkProduct().getUid() + "", "1", "0"});

                    if (ListUtil.isNotEmpty(pBs)) {
                        SdkProductBatch pB = pBs.get(0);
                        pB.setQty(lastInputQty != null ? lastInputQty : NumberUtil2.toBigDecimal(input));
                        product.setProductBatches(Collections.singletonList(pB));
                    }
                }
            }
        }

        Logger.debug("input = " + input);
        currentStockTv.setText(input);
        currentStockTv.setActivated(true);
        // The filter is installed after setText, so the starting text does not trigger batch
        // allocation.
        currentStockTv.setFilters(new InputFilter[]{qtyInputFilter});

        // orignal is true when the same SdkProduct is already in tempProducts, and always for
        // "FlowInNew".
        boolean orignal = false;
        for (Product cartProduct : UserSession.sellingManager.tempProducts) {
            if (cartProduct.getSdkProduct().equals(product.getSdkProduct())) {
                orignal = true;
                break;
            }
        }

        if ("FlowInNew".equals(fromTag)) {
            orignal = true;
        }

        BigDecimal currentPrice = product.getSdkProduct().getBuyPrice();
        // With sellType 4 and no matching cart line, the flow-out price is used instead of the buy
        // price.
        if (UserSession.sellingManager.sellType == 4 && !orignal) {
            currentPrice = sdkProduct.getFlowOutPrice();
        }

        // A new line that already has a quantity shows a line total, and lineUnitPrice keeps the
        // unit price. Example: flow-out price 3 and quantity 2 show 6, with lineUnitPrice 3.
        if (!orignal && lastInputQty != null) {
            lineUnitPrice = currentPrice;
            currentPrice = currentPrice.multiply(product.getQty());
        }

        if ("outboundProduct".equals(fromTag)) {
            BigDecimal oPrice = product.getOutboundPrice();
            BigDecimal oTotalPrice = oPrice.multiply(product.getQty());

            // The outbound price is masked when the user lacks the buy-price permission, the price
            // type is purchase or last buy, and the price has not been edited yet.
            if (!useBuyPrice && (priceType == PriceType.PURCHASE_PRICE.ordinal() || priceType == PriceType.LAST_BUY_PRICE.ordinal()) && !product.hasEditOutboundPrice()) {
                currentPriceTv.setText("***");
                totalCurrentPriceTv.setText("***");
            } else {
                currentPriceTv.setText(NumberUtil2.format(oPrice));
                totalCurrentPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(oTotalPrice));
            }
        } else {
            currentPriceTv.setText(NumberUtil2.format(currentPrice));
        }

        if (ListUtil.isNotEmpty(product.getProductBatches())) {
            batchNoTv.setText(product.getProductBatches().get(0).getProductBatch().getBatchNo());
        }

        boolean enableStockEdit = UserSession.hasAuth(1369619075620456481L);
        // Without the stock permission the stock shows as "**".
        stockTv.setText(enableStockEdit ? NumberUtil2.format(sdkProduct.getStock()) : "**");

        loadCoverImage();
    }

    /**
     * Loads the cover image of products with the same barcode. Because the loop does not break,
     * the last cover with a non-empty path wins.
     */
    private void loadCoverImage() {
        List<SdkProductImage> sdkProductImages = ProductImageDao.getInstance().query("barcode=?", new String[]{sdkProduct.getBarcode()});
        SdkProductImage finalImg = null;
        if (sdkProductImages.size() > 0) {
            for (SdkProductImage img : sdkProductImages) {
                if (!TextUtils.isEmpty(img.getPath()) && img.getIsCover() == 1) {
                    img.setPath(ImageUrlUtil.normalizePath(img.getPath()));
                    finalImg = img;
                }
            }
        }

        String path = finalImg != null ? finalImg.getPath() : null;
        img.setDefaultImageResId(ResourceUtil.getDefaultImageResId());
        img.setErrorImageResId(ResourceUtil.getDefaultImageResId());

        // With no path, a null URL leaves the default image. Otherwise the URL is the image host
        // followed by the normalized path.
        if (StringUtil.isNullOrEmpty(path)) {
            img.setImageUrl(null, ManagerApp.getImageLoader());
        } else {
            String url = ApiConfig.getImageHost() + finalImg.getPath();
            img.setImageUrl(url, ManagerApp.getImageLoader());
        }
    }

    /**
     * Returns false, with a toast, only for sellType 4 when editing an existing line whose batch
     * quantities do not sum to its quantity. Example: batches of 2 and 3 against a quantity of 6.
     * With no batches it returns true.
     */
    private boolean checkBatchQty() {
        if (product != null && ListUtil.isNotEmpty(product.getProductBatches())) {
            BigDecimal qty = BigDecimal.ZERO;
            for (SdkProductBatch batch : product.getProductBatches()) {
                qty = qty.add(batch.getQty());
            }

            if (UserSession.sellingManager.sellType == 4 && product.getQty().compareTo(qty) != 0 && !addProduct) {
                showToastById(R.string.check_flow_out_batch_qty);
                return false;
            }
        }

        return true;
    }

    /**
     * 调整商品数量
     *
     * @param type 0加，1减
     */
    private void adjustQty(int type) {
        BigDecimal qty = NumberUtil2.toBigDecimal(currentStockTv.getText().toString());

        if (type == 0) {
            qty = qty.add(BigDecimal.ONE);
        } else if (type == 1) {
            // A quantity at or below zero is left unchanged on subtract, so a single tap cannot
            // push it further down.
            if (qty.compareTo(BigDecimal.ZERO) <= 0) {
                return;
            }

            qty = qty.subtract(BigDecimal.ONE);
        }

        // This setText passes through qtyInputFilter, so when adding with sellType 4 it may
        // reallocate batches.
        currentStockTv.setText(NumberUtil2.format(qty));

        String tempTotalCurrentPrice = "";
        // Same three-way total rule as refreshTotalPrice: price field times quantity with
        // buy-price rights; masked or typed price for outbound; otherwise sell price times
        // quantity.
        if (useBuyPrice) {
            BigDecimal cPrice = NumberUtil2.toBigDecimal(currentPriceTv.getText().toString());
            tempTotalCurrentPrice = CurrencyConfig.symbol + NumberUtil2.format(cPrice.multiply(qty));
        } else if ("outboundProduct".equals(fromTag)) {
            if (!product.hasEditOutboundPrice() && (priceType == PriceType.LAST_BUY_PRICE.ordinal() || (priceType == PriceType.PURCHASE_PRICE.ordinal()))) {
                tempTotalCurrentPrice = "***";
            } else {
                BigDecimal oPrice = NumberUtil2.toBigDecimal(currentPriceTv.getText().toString());
                tempTotalCurrentPrice = CurrencyConfig.symbol + NumberUtil2.format(oPrice.multiply(qty));
            }
        } else {
            tempTotalCurrentPrice = CurrencyConfig.symbol + NumberUtil2.format(product.getSdkProduct().getSellPrice().multiply(qty));
        }
        totalCurrentPriceTv.setText(tempTotalCurrentPrice);

        refreshSnCount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code handles the result of one sub-screen, identified by the extras it
        // reads. Results other than RESULT_OK are ignored.
        switch (requestCode) {
            case 169:
                if (resultCode == RESULT_OK) {
                    supplier = (SdkSupplier) data.getSerializableExtra("supplier");
                    if (supplier != null) {
                        remarkTv.setText(supplier.getName());
                    }
                }
                break;
            case 270:
                if (resultCode == RESULT_OK) {
                    // These branches replace product with the returned entity, so earlier changes
                    // to the old object are not carried over.
                    product = (Product) data.getSerializableExtra("entity");
                    refreshSnCount();
                }
                break;
            case 311:
                if (resultCode == RESULT_OK) {
                    product = (Product) data.getSerializableExtra("product");
                    refreshSnCount();
                }
                break;
            case 316:
                if (resultCode == RESULT_OK) {
                    product = (Product) data.getSerializableExtra("entity");
                    if (product != null && ListUtil.isNotEmpty(product.getProductBatches())) {
                        batchNoTv.setText(product.getProductBatches().get(0).getProductBatch().getBatchNo());

                        if (UserSession.sellingManager.sellType == 4 && addProduct) {
                            // Filters are removed around this setText so that the batch sum from
                            // the batch screen is shown without being re-allocated, then they are
                            // restored.
                            currentStockTv.setFilters(new InputFilter[]{});
                            BigDecimal qty = BigDecimal.ZERO;
                            for (SdkProductBatch pB : product.getProductBatches()) {
                                qty = qty.add(pB.getQty());
                            }
                            currentStockTv.setText(NumberUtil2.formatNumber(qty));
                            currentStockTv.setFilters(new InputFilter[]{qtyInputFilter});
                        }
                    }
                }
                break;
            case 75:
                if (resultCode == RESULT_OK) {
                    int ruleIndex = data.getIntExtra("defaultPosition", 0);
                    // The returned index is looked up in areaRules, the list whose names the
                    // chooser displayed.
                    areaRule = areaRules.get(ruleIndex);

                    product.setProductArea(areaRule);
                    areaTv.setText(areaRule.getName());
                }
                break;
            case 79:
                if (resultCode == RESULT_OK && data != null) {
                    // The picker's lists replace the local ones entirely rather than being merged.
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    photoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");

                    refreshPhotoList();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware keys go to the visible keyboard first and reach the activity only when it does
        // not handle them.
        if (keyboardFragment.isVisible()) {
            if (keyboardFragment.handleKeyCode(keyCode)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfig.displayMode == 4) {
            getImmersiveDecorView();
        }
    }

    /**
     * 默认选中库存数量输入
     */
    @Override
    protected boolean onFirstWindowFocus() {
        // Clicking the quantity row on first focus makes the quantity the active input and selects
        // its row.
        currentStockLl.performClick();
        return super.onFirstWindowFocus();
    }

    /**
     * Shows the unit list under the unit row. Choosing a unit converts the price and lineUnitPrice
     * to that unit and rescales batch quantities; for "FlowInNew" it also recomputes the total.
     */
    private void showUnitPopup() {

        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        popupWindow = new PopupWindow(this);
        View popView = View.inflate(this, R.layout.pop_discard_reason_selector, null);

        ListView reasonLv = (ListView) popView.findViewById(R.id.reason_list);
        reasonLv.setAdapter(new UnitAdapter());
        reasonLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectedUnit == null) {
                    // When no unit was selected, the base unit is used as the starting point so
                    // the conversion has a source unit.
                    selectedUnit = sdkProduct.getBaseUnit();
                }

                BigDecimal lastSelectUnitQuantity = sdkProduct.getBaseUnitQty(BigDecimal.ONE, selectedUnit.getSyncProductUnit().getUid());
                Long lastUnitUid = selectedUnit.getSyncProductUnit().getUid();
                selectedUnit = units.get(position);

                BigDecimal selectUnitQuantity = sdkProduct.getBaseUnitQty(BigDecimal.ONE, selectedUnit.getSyncProductUnit().getUid());
                Long unitUid = selectedUnit.getSyncProductUnit().getUid();

                BigDecimal currentPrice = NumberUtil2.toBigDecimal(currentPriceTv.getText().toString());
                // The typed price and lineUnitPrice are both converted from the previous unit to
                // the new one.
                BigDecimal buyPrice = sdkProduct.getConvertUnitBuyPrice(lastUnitUid, unitUid, currentPrice);
                if (lineUnitPrice != null) {
                    lineUnitPrice = sdkProduct.getConvertUnitBuyPrice(lastUnitUid, unitUid, lineUnitPrice);
                }

                currentUnitTv.setText(selectedUnit.getSyncProductUnit().getName());
                currentPriceTv.setText(NumberUtil2.format(buyPrice));

                // Quantity of the old unit over the new one. Example: box (12) to piece (1) gives
                // 12. Piece to box gives 1/12; rescaled batches are rounded to 4 decimals with
                // HALF_UP, so 12 pieces rescale to 1.
                unitRatio = lastSelectUnitQuantity.divide(selectUnitQuantity, MathContext.DECIMAL128);
                rescaleBatchQty();

                if (fromTag.equals("FlowInNew")) {
                    BigDecimal p = buyPrice;
                    // The total is recomputed from the converted price times the current quantity
                    // text.
                    BigDecimal qty = NumberUtil2.toBigDecimal(currentStockTv.getText().toString());
                    BigDecimal totalPrice = p.multiply(qty);
                    totalCurrentPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(totalPrice));
                }

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow.setContentView(popView);
        popupWindow.setWidth(ResourceUtil.dpToPx(180));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.white_rect));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.showAsDropDown(unitContentLl);
    }

    /**
     * Shows "serials/quantity", where the quantity includes the gift quantity. Example: 2 serials,
     * quantity 3 and gift 1 show "2/4". Nothing changes when serials are not enabled for the
     * product.
     */
    private void refreshSnCount() {
        if (product.getEnableSn() != null && product.getEnableSn() == 1) {
            List<?> productSns = product.getSdkProduct().getProductSns();

            BigDecimal qty = NumberUtil2.toBigDecimal(currentStockTv.getText().toString()).add(NumberUtil2.toBigDecimal(giftQty));
            int snLen = productSns == null ? 0 : productSns.size();
            snTv.setText(snLen + "/" + qty.toPlainString());
        }
    }

    /**
     * When "FlowInNew" is editing the total, the unit price becomes total divided by quantity at 9
     * decimals with HALF_EVEN rounding, or zero when the quantity is zero; example: total 10 over
     * quantity 3 gives 3.333333333. Otherwise, while the quantity or price field is being edited
     * in "outboundProduct" or "FlowInNew", the total is recomputed.
     */
    private void refreshTotalPrice() {
        if ("FlowInNew".equals(fromTag) && keyboardFragment.getInputView() == totalCurrentPriceTv) {
            BigDecimal totalPrice = NumberUtil2.toBigDecimal(totalCurrentPriceTv.getText().toString());
            BigDecimal qty = NumberUtil2.toBigDecimal(currentStockTv.getText().toString());
            BigDecimal buyPrice = qty.signum() == 0 ? BigDecimal.ZERO : totalPrice.divide(qty, 9, BigDecimal.ROUND_HALF_EVEN);
            currentPriceTv.setText(NumberUtil2.format(buyPrice));
            return;
        }

        if ("outboundProduct".equals(fromTag) || "FlowInNew".equals(fromTag)) {
            if (keyboardFragment.getInputView() == currentStockTv || keyboardFragment.getInputView() == currentPriceTv) {
                if ("outboundProduct".equals(fromTag) && keyboardFragment.getInputView() == currentPriceTv) {
                    // Typing an outbound price marks it as edited, which lifts the "***" mask in
                    // later totals.
                    product.setHasEditOutboundPrice(true);
                }

                BigDecimal qty = NumberUtil2.toBigDecimal(currentStockTv.getText().toString());
                String tempTotalPrice;
                if (useBuyPrice) {
                    BigDecimal unitPrice = NumberUtil2.toBigDecimal(currentPriceTv.getText().toString());
                    tempTotalPrice = CurrencyConfig.symbol + NumberUtil2.format(unitPrice.multiply(qty));
                } else if ("outboundProduct".equals(fromTag)) {
                    if (!product.hasEditOutboundPrice()) {
                        tempTotalPrice = "***";
                    } else {
                        BigDecimal unitPrice = NumberUtil2.toBigDecimal(currentPriceTv.getText().toString());
                        tempTotalPrice = CurrencyConfig.symbol + NumberUtil2.format(unitPrice.multiply(qty));
                    }
                } else {
                    BigDecimal tempTotalPriceBD = product.getSdkProduct().getSellPrice().multiply(qty);
                    tempTotalPrice = CurrencyConfig.symbol + NumberUtil2.format(tempTotalPriceBD);
                }
                totalCurrentPriceTv.setText(tempTotalPrice);
            }
        }
    }

    /**
     * While adding, it only sets batchSumPending and resets the same text so that qtyInputFilter
     * reallocates. Otherwise it scales each batch by unitRatio, rounds to 4 decimals with HALF_UP,
     * and makes the sum the new quantity. Example: 12 and 6 pieces switched to a box of 12 become
     * 1 and 0.5, so the quantity is 1.5.
     */
    private void rescaleBatchQty() {
        if (addProduct) {
            batchSumPending = true;
            currentStockTv.setText(currentStockTv.getText());
            return;
        }

        BigDecimal qty = BigDecimal.ZERO;
        // Lines without batches keep the entered quantity.
        if (ListUtil.isEmpty(product.getProductBatches())) {
            return;
        }
        for (SdkProductBatch pB : product.getProductBatches()) {
            pB.setQty(pB.getQty().multiply(unitRatio).setScale(4, RoundingMode.HALF_UP));
            qty = qty.add(pB.getQty());
        }

        product.setQty(qty);

        lastInputQty = product.getQty();
        currentStockTv.setText(NumberUtil2.format(lastInputQty));
    }

    private void addPhotoAddButton(LinearLayout parent) {
        View child = LayoutInflater.from(this).inflate(R.layout.item_add_view, null, false);
        ImageView icon = (ImageView) child.findViewById(R.id.iv_ad_icon);
        TextView tv = (TextView) child.findViewById(R.id.tv_add);
        icon.setBackgroundResource(R.drawable.photo_picker_add_photo);

        if (photos != null && photos.size() > 0) {
            // The label shows the count against the limit of 5, for example "3/5".
            tv.setText(photos.size() + "/5");
        } else {
            tv.setText(getString(R.string.add_picture));
        }

        child.setOnClickListener(v -> openPhotoPicker(v));

        parent.addView(child);
    }

    private void openPhotoPicker(View view) {
        Intent intent = new Intent(PopProductCheckWithStockActivity.this, PhotoPickerActivity.class);
        intent.putExtra("SHOW_CAMERA", true);
        intent.putExtra("column", 4);
        intent.putExtra("MAX_COUNT", 5);
        intent.putExtra("SHOW_GIF", true);
        // The current selection is passed under the same extra names that onActivityResult reads
        // back.
        intent.putExtra("SELECTED_PHOTOS", photos);
        intent.putExtra("SELECTED_PHOTO_IDS", photoIds);
        intent.putExtra("ARG_TARGET", 1);
        ActivityNavigator.startIntent(PopProductCheckWithStockActivity.this, intent);
    }

    /**
     * Rebuilds the strip from scratch on every change. Files are decoded at a quarter of their
     * width and height (inSampleSize 4). A delete removes that index from both lists and rebuilds,
     * so each captured index matches the lists it was built from.
     */
    private void refreshPhotoList() {
        if (photoMdfLl != null) {
            photoMdfLl.removeAllViews();
        }

        if (ListUtil.isNotEmpty(photos)) {
            View child;
            for (int i = 0; i < photos.size(); i++) {
                child = LayoutInflater.from(this).inflate(R.layout.item_photo_show, null, false);
                ImageView deleteIv = (ImageView) child.findViewById(R.id.iv_product_add);
                ImageView imgIv = (ImageView) child.findViewById(R.id.iv_product_del);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                Logger.debug("inSampleSize   " + photos.get(i) + "  ");
                Bitmap bmp = BitmapFactory.decodeFile(photos.get(i), options);

                deleteIv.setImageBitmap(bmp);

                final int index = i;
                imgIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photos.remove(index);
                        photoIds.remove(index);

                        refreshPhotoList();
                    }
                });

                photoMdfLl.addView(child);
            }
        }

        // The add button is appended only while fewer than 5 photos are held.
        if (photos == null || photos.size() < 5) {
            addPhotoAddButton(photoMdfLl);
        }
    }
}
