/*
 * Pop-up editor for one product line that sets its quantity, unit, price, gift quantity, supplier,
 * serial numbers and batches, and returns the edited Product to the caller. onCreate reads the
 * caller's extras, and tag_from decides which rows show and which checks run. loadProduct then
 * fills the fields from the product, and a number keyboard fragment writes into whichever TextView
 * is its current input view. Key presses recompute totals through recalcTotalPrice. Results from
 * batch, serial-number, supplier and date screens come back through onActivityResult and update
 * the shared product. The keyboard's action listener validates the input, writes it into product
 * and finishes with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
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

import app.settings.AppSettings;
import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;
import app.api.ProductLimitChecker;
import app.repo.ProductAttributeDao;
import app.repo.ProductBatchDao;
import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragmentNew;
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkSupplier;

import pricing.PriceType;

import units.UnitPairBuilder;

import log.Logger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;

/**
 * The TextViews double as the editable model: quantity, price and totals are read back from their
 * text with NumberUtil2.parseDecimal, so any code that changes a value must also set the text.
 */
public class PopProductBatchCheckActivity extends PopBaseActivity {
    private Product product;
    private SdkProduct sdkProduct;
    /**
     * Quantity the product carried when it was loaded. Null means the line has no quantity yet,
     * and loadProduct then shows a starting value instead.
     */
    private BigDecimal lastInputQty;
    /**
     * While the price field shows a line total (see loadProduct), the unit price it was built from.
     */
    private BigDecimal lineUnitPrice;
    /**
     * Units offered in the unit popup, built with the initially selected unit by UnitPairBuilder
     * in loadProduct. The list is indexed by the popup's row position.
     */
    private List<SdkProductUnit> productUnits;
    private SdkProductUnit selectedUnit;
    private SdkSupplier selectedSupplier;
    /**
     * Text of the gift quantity as last read from giftQtyTv, or from the caller's giftQty extra in
     * the sync-detail flow. refreshSnCount adds it to the quantity.
     */
    private String giftQty;
    /**
     * Supplier row mode from the caller: 1 shows the supplier read-only, 2 lets the user pick one,
     * and any other value hides the row.
     */
    private int typeSupplier = 0;

    private boolean canEditQty = true;
    /**
     * Which price the outbound flow uses. It is read from the intent only when tag_from is
     * outboundProduct. The last-buy and purchase prices are the ones hidden behind "***" unless
     * the user has the buy-price permission or has already edited the price.
     */
    private int priceType = PriceType.LAST_BUY_PRICE.ordinal();
    /**
     * Evaluated once when the activity object is created, not on each use.
     */
    private boolean canViewBuyPrice = UserSession.hasAuth(1376879633495704861L);
    /**
     * Row position passed in by the caller and returned unchanged with the result, so the caller
     * can tell which line was edited.
     */
    private int itemPosition = -1;
    /**
     * Date picked for batch numbering in batch-number modes 1 and 2. assignBatchByDate resets it
     * to now in modes 0 and 3 before building a new batch number.
     */
    private Calendar batchDate;
    private boolean batchEnabled;
    private PopupWindow unitPopupWindow;
    /**
     * One-shot switch for the batch quantity TextWatcher. Code that sets batchQtyTv
     * programmatically clears it first so the watcher skips that change; the watcher then sets it
     * back to true.
     */
    private boolean watchBatchQty = true;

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

    @Bind(R.id.ok_btn)
    Button okBtn;

    @Bind(R.id.batch_qty_ll)
    LinearLayout batchQtyLl;

    @Bind(R.id.batch_qty_tv)
    TextView batchQtyTv;

    @Bind(R.id.batch_qty_title_tv)
    TextView batchQtyTitleTv;

    @Bind(R.id.batch_qty_dv)
    View batchQtyDv;

    @Bind(R.id.batch_created_datetime_ll)
    LinearLayout batchCreatedDatetimeLl;

    @Bind(R.id.batch_date_title_tv)
    TextView batchDateTitleTv;

    @Bind(R.id.batch_created_datetime_tv)
    TextView batchCreatedDatetimeTv;

    @Bind(R.id.batch_created_datetime_dv)
    View batchCreatedDatetimeDv;
    /**
     * Must be set before loadProduct runs, because loadProduct decides from it whether to show the
     * real stock or "0" as the starting quantity.
     */
    private boolean canViewStock = false;
    private String tagFrom = "";
    /**
     * Supplier uid from the caller. It is passed to the supplier picker in the FlowInNew and
     * outbound flows.
     */
    private long supplierUid;
    private GenNumberKeyboardFragment keyboardFragment;

    @Bind(R.id.remark_rl)
    RelativeLayout remarkRl;

    @Bind(R.id.remark_tv)
    TextView remarkTv;

    @Bind(R.id.remark_title_tv)
    TextView remarkTitleTv;

    @Bind(R.id.title_tv)
    TextView titleTv;

    /**
     * Steps the quantity by one: 0 adds, 1 subtracts, and the subtract path does nothing when the
     * value is already 0 or below, so the minus button never goes negative. The line total is then
     * recomputed under the same visibility rules as recalcTotalPrice, and the serial-number count
     * is refreshed. Example: quantity 3 at price 2.5, plus gives 4 and a total of the currency
     * symbol plus the formatted 10.
     */
    private void stepQty(int i) {
        BigDecimal stock = NumberUtil2.parseDecimal(this.currentStockTv.getText().toString());
        if (i == 0) {
            stock = stock.add(BigDecimal.ONE);
        } else if (i == 1) {
            // 判断是否为0
            BigDecimal zero = BigDecimal.ZERO;
            if (stock.compareTo(zero) <= 0) {
                return;
            }
            stock = stock.subtract(BigDecimal.ONE);
        }

        this.currentStockTv.setText(NumberUtil2.format(stock));

        String totalText;
        if (this.canViewBuyPrice) {
            BigDecimal price = NumberUtil2.parseDecimal(this.currentPriceTv.getText().toString());
            // With the buy-price permission, the total always uses the price shown on screen.
            totalText = CurrencyConfig.symbol + NumberUtil2.format(price.multiply(stock));
        } else if ("outboundProduct".equals(this.tagFrom)) {
            // In the outbound flow without that permission, the total is shown only when the price
            // was edited or priceType is not one of the two buy-based prices; otherwise it stays
            // masked as "***".
            boolean showPrice = this.product.hasEditOutboundPrice()
                    || (this.priceType != PriceType.LAST_BUY_PRICE.ordinal() && this.priceType != PriceType.PURCHASE_PRICE.ordinal());
            if (!showPrice) {
                totalText = "***";
            } else {
                BigDecimal price = NumberUtil2.parseDecimal(this.currentPriceTv.getText().toString());
                totalText = CurrencyConfig.symbol + NumberUtil2.format(price.multiply(stock));
            }
        } else {
            // Other flows without the permission fall back to the product's sell price, not the
            // shown price.
            totalText = CurrencyConfig.symbol + NumberUtil2.format(this.product.getSdkProduct().getSellPrice().multiply(stock));
        }

        this.totalCurrentPriceTv.setText(totalText);
        this.refreshSnCount();
    }


    /**
     * Builds a single batch for the FlowInNew flow when batch quantities are on and the product
     * has no batches yet. The quantity comes from the batch quantity field. The date comes from
     * the picked batchDate in modes 1 and 2, where nothing happens until a date is picked, and
     * from today's batch date in the other modes.
     */
    private void fillDefaultBatch() {
        if (!AppConfig.batchQtyEnabled || !ListUtil.isEmpty(this.product.getProductBatches())) {
            return;
        }

        BigDecimal qty = NumberUtil2.parseDecimal(this.batchQtyTv.getText().toString());

        if (AppConfig.batchNoMode == 1 || AppConfig.batchNoMode == 2) {
            if (this.batchDate == null) {
                return;
            }

            String dateStr = DateUtil2.formatBatchDate(this.batchDate);
            this.assignBatchByDate(qty, dateStr);
            this.refreshBatchSummary(this.product);
            return;
        }

        String today = DateUtil2.currentBatchDate();
        this.assignBatchByDate(qty, today);
        this.refreshBatchSummary(this.product);
    }

    /**
     * Reacts to typed batch quantity changes, but only with batch quantities on, in the FlowInNew
     * or outbound flow, and only while the keyboard is writing into batchQtyTv. A quantity of zero
     * drops all batches. With no batches yet, a default or first available batch is created.
     * Otherwise, if the input differs from the sum of the batches, the list is reduced to its
     * first batch carrying the whole input. Example: batches of 2 and 3 with input 5 stay as they
     * are; input 7 leaves one batch of 7.
     */
    private void onBatchQtyChanged() {
        if (!AppConfig.batchQtyEnabled) {
            return;
        }

        if (!"FlowInNew".equals(this.tagFrom) && !"outboundProduct".equals(this.tagFrom)) {
            return;
        }

        // Stops programmatic updates from rebuilding the batches while the user is typing into
        // another field.
        if (keyboardFragment.getInputView() != this.batchQtyTv) {
            return;
        }

        BigDecimal inputQty = NumberUtil2.parseDecimal(this.batchQtyTv.getText().toString());
        this.product.setQty(inputQty);

        if (inputQty.signum() == 0) {
            this.product.setProductBatches(null);
            this.product.setQty(inputQty);
            this.refreshBatchSummary(this.product);
            return;
        }

        List<SdkProductBatch> batches = this.product.getProductBatches();
        if (ListUtil.isEmpty(batches)) {
            if ("FlowInNew".equals(this.tagFrom)) {
                this.fillDefaultBatch();
            } else if ("outboundProduct".equals(this.tagFrom)) {
                this.loadOutboundBatch();
            }
            this.refreshBatchSummary(this.product);
            return;
        }

        BigDecimal total = BigDecimal.ZERO;
        for (SdkProductBatch batch : batches) {
            total = total.add(batch.getQty());
        }

        if (inputQty.compareTo(total) == 0) {
            return;
        }

        SdkProductBatch firstBatch = batches.get(0);
        firstBatch.setQty(inputQty);
        // Modifies the product's own list in place, so that list must be mutable.
        batches.clear();
        batches.add(firstBatch);
        this.product.setProductBatches(batches);
        this.refreshBatchSummary(this.product);
    }

    /**
     * In the outbound flow, when the product has no batches, it takes the first enabled batch with
     * stock above zero, in the order the DAO query returns them, and gives it the whole batch
     * quantity. If no such batch exists, the product keeps no batches.
     */
    private void loadOutboundBatch() {
        if (!AppConfig.batchQtyEnabled) {
            return;
        }

        if (!ListUtil.isEmpty(this.product.getProductBatches())) {
            return;
        }

        List<SdkProductBatch> batches = ProductBatchDao.getInstance().query(
                "productUid=? and enabled=? and currentStock>?",
                new String[]{
                        "" + this.product.getSdkProduct().getUid(),
                        "1",
                        "0"
                });
        if (ListUtil.isNotEmpty(batches)) {
            SdkProductBatch firstBatch = batches.get(0);
            firstBatch.setQty(NumberUtil2.parseDecimal(this.batchQtyTv.getText().toString()));
            List<SdkProductBatch> selected = new ArrayList<>();
            selected.add(firstBatch);
            this.product.setProductBatches(selected);
        }
    }

    /**
     * Puts the product on one batch of the given quantity. It reuses the first enabled batch whose
     * number starts with dateStr, and otherwise creates a new batch object whose number is built
     * from batchDate. Only the reuse path refreshes the summary itself; both callers refresh it
     * again afterward.
     */
    private void assignBatchByDate(BigDecimal qty, String dateStr) {
        List<SyncProductBatch> productBatchs = ProductBatchDao.getInstance()
                .querySyncProductBatches("productUid=? AND enabled=1", new String[]{"" + this.product.getSdkProduct().getUid()});

        boolean found = false;

        for (SyncProductBatch batch : productBatchs) {
            if (batch.getBatchNo().startsWith(dateStr)) {
                found = true;

                SdkProductBatch sdkBatch = new SdkProductBatch(batch, qty);
                ArrayList<SdkProductBatch> sdkProductBatchs = new ArrayList<>();
                sdkProductBatchs.add(sdkBatch);
                product.setProductBatches(sdkProductBatchs);
                refreshBatchSummary(product);

                break;
            }
        }

        if (found) {
            return;
        }

        // In modes 0 and 3 the batch number is always built from the current time, overwriting any
        // earlier batchDate.
        if (AppConfig.batchNoMode == 0 || AppConfig.batchNoMode == 3) {
            batchDate = Calendar.getInstance();
        }
        String bpNo = NumberUtil2.formatBatchNo(batchDate);

        SyncProductBatch batch = new SyncProductBatch();
        batch.setBatchNo(bpNo);
        // Production and expiry dates are set only in mode 2 and only when the product has a
        // positive shelf life. The expiry date is dateStr plus that many days, and it is skipped
        // if DateUtil2.addDays returns null.
        if (AppConfig.batchNoMode == 2 && sdkProduct.getShelfLife() > 0) {
            int shelfLife = sdkProduct.getShelfLife();

            String expiryDate = DateUtil2.addDays(dateStr, shelfLife);
            // 启用有效期管理，并且数据维护有保质期
            if (expiryDate != null) {
                batch.setProductionDate(DateUtil2.toDateTime(dateStr));
                batch.setExpiryDate(DateUtil2.toDateTime(expiryDate));
            }
        }

        SdkProductBatch sdkBatch = new SdkProductBatch(batch, qty);
        ArrayList<SdkProductBatch> sdkProductBatchs = new ArrayList<>();
        sdkProductBatchs.add(sdkBatch);
        product.setProductBatches(sdkProductBatchs);
    }

    /**
     * Sums the batch quantities into the product's quantity and shows the batch count and total in
     * bold, or shows a prompt in normal weight when there are no batches. It then recomputes the
     * line total from the product's buy or sell price, depending on the permission, and mirrors
     * the quantity into currentStockTv. Example: batches of 2 and 3 set qty to 5 and show two
     * batches totalling 5.
     */
    private void refreshBatchSummary(Product product) {
        BigDecimal totalQty = BigDecimal.ZERO;
        if (product != null && ListUtil.isNotEmpty(product.getProductBatches())) {
            for (SdkProductBatch sdkProductBatch : product.getProductBatches()) {
                totalQty = totalQty.add(sdkProductBatch.getQty());
            }

            product.setQty(totalQty);
            String selectedText = ResourceUtil.getString(R.string.product_batch_flow_selected, product.getProductBatches().size(), NumberUtil2.format(totalQty));
            batchNoTv.setText(selectedText);
            batchNoTv.setTypeface(Typeface.DEFAULT_BOLD);
            batchNoTv.setTextColor(getResources().getColor(R.color.gray01));
        } else {
            if ("FlowInNew".equals(tagFrom)) {
                batchNoTv.setText(R.string.select_or_add_batch);
            } else {
                batchNoTv.setText(R.string.title_select_product_batch);
            }
            batchNoTv.setTypeface(Typeface.DEFAULT);
            batchNoTv.setTextColor(getResources().getColor(R.color.flow_list_new_item_color));
        }

        BigDecimal price;
        // Uses the product's stored prices, not the price typed on screen, so a just-edited price
        // is not reflected here.
        if (UserSession.hasAuth(1376879633495704861L)) {
            totalPriceTv.setText(R.string.total_flow_in_buy_price);
            price = product.getSdkProduct().getBuyPrice().multiply(product.getQty());
        } else {
            totalPriceTv.setText(R.string.total_flow_in_sell_price);
            price = product.getSdkProduct().getSellPrice().multiply(product.getQty());
        }

        totalCurrentPriceTv.setText("\uffe5" + NumberUtil2.format(price));
        currentStockTv.setText(NumberUtil2.format(product.getQty()));
    }


    /**
     * The keyboard fragment is added hidden in onCreate, so every editing entry point calls this
     * before retargeting the keyboard.
     */
    private void showKeyboard() {
        if (keyboardFragment.isHidden()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .show(keyboardFragment)
                    .commit();
        }
    }

    /**
     * Opens the unit drop-down under the unit row, unless one is already showing. A new
     * PopupWindow and adapter are built on each open. It reuses the discard-reason selector layout
     * only for its list.
     */
    private void showUnitPopup() {
        if (unitPopupWindow != null && unitPopupWindow.isShowing()) {
            return;
        }

        unitPopupWindow = new PopupWindow(this);
        View contentView = View.inflate(this, R.layout.pop_discard_reason_selector, null);
        ListView listView = (ListView) contentView.findViewById(R.id.reason_list);

        UnitAdapter unitAdapter = new UnitAdapter();
        listView.setAdapter(unitAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no unit chosen yet, the conversion starts from the base unit.
                if (selectedUnit == null) {
                    selectedUnit = sdkProduct.getBaseUnit();
                }

                Long oldUnitUid = selectedUnit.getSyncProductUnit().getUid();
                selectedUnit = productUnits.get(position);
                Long newUnitUid = selectedUnit.getSyncProductUnit().getUid();

                BigDecimal oldPrice = NumberUtil2.parseDecimal(currentPriceTv.getText().toString());
                // The shown price is converted from the old unit to the new one. lineUnitPrice is
                // converted too, so a line total loaded by loadProduct still maps back to a
                // correct unit price on confirm.
                BigDecimal newPrice = sdkProduct.getConvertUnitBuyPrice(oldUnitUid, newUnitUid, oldPrice);
                if (lineUnitPrice != null) {
                    lineUnitPrice = sdkProduct.getConvertUnitBuyPrice(oldUnitUid, newUnitUid, lineUnitPrice);
                }

                currentUnitTv.setText(selectedUnit.getSyncProductUnit().getName());
                currentPriceTv.setText(NumberUtil2.format(newPrice));

                // Only the FlowInNew flow recomputes the total here, as new price times the shown
                // quantity.
                if (tagFrom.equals("FlowInNew")) {
                    BigDecimal qty = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
                    BigDecimal total = newPrice.multiply(qty);
                    totalCurrentPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(total));
                }

                if (unitPopupWindow != null && unitPopupWindow.isShowing()) {
                    unitPopupWindow.dismiss();
                }
            }
        });

        unitPopupWindow.setContentView(contentView);
        unitPopupWindow.setWidth(ResourceUtil.dpToPx(180));
        unitPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        unitPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.white_rect));
        unitPopupWindow.setOutsideTouchable(true);
        unitPopupWindow.setFocusable(true);

        unitPopupWindow.showAsDropDown(unitContentLl);
    }

    /**
     * Fills the screen from a product and sets up the unit list. The starting quantity is the
     * product's earlier quantity when it has one, and otherwise "0" in retail mode or without the
     * stock permission, else the product's stock. The price field normally shows the buy price.
     * For a product not yet in the selling manager's temp list that already has a quantity, it
     * shows the line total and keeps the unit price in lineUnitPrice. In the outbound flow it
     * shows the outbound price and its total, or "***" when hidden. Batch products then get a
     * default batch and a refreshed summary.
     */
    public void loadProduct(Product p) {
        product = p;
        sdkProduct = p.getSdkProduct();
        lastInputQty = p.getQty();
        Logger.log("PopProductCheck lastInputQty = " + lastInputQty);
        Logger.log("PopProductCheck checkZero = " + UserSession.appConfig.isRetailMode());

        Pair<List<SdkProductUnit>, SdkProductUnit> pair = UnitPairBuilder.build(p);
        productUnits = pair.getFirst();
        selectedUnit = pair.getSecond();

        if (UserSession.appConfig.isRetailMode()) {
            titleTv.setText(R.string.menu_product_check_zero);
        }

        BigDecimal qty = lastInputQty;
        boolean alreadyAdded = false;
        Logger.log("input = " + (qty == null ? (UserSession.appConfig.isRetailMode() || !canViewStock ? 0 : NumberUtil2.format(sdkProduct.getStock())) : NumberUtil2.format(qty)));

        currentStockTv.setText(lastInputQty == null ? (UserSession.appConfig.isRetailMode() || !canViewStock ? "0" : NumberUtil2.format(sdkProduct.getStock())) : NumberUtil2.format(lastInputQty));
        currentStockTv.setActivated(true);

        // A product counts as already added when the selling manager's temporary list holds an
        // entry whose SdkProduct is equal to this one. FlowInNew always counts as added, so it
        // never shows a line total.
        Iterator<Product> iterator = UserSession.sellingManager.tempProducts.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getSdkProduct().equals(p.getSdkProduct())) {
                alreadyAdded = true;
                break;
            }
        }

        if ("FlowInNew".equals(tagFrom)) {
            alreadyAdded = true;
        }
        BigDecimal price = p.getSdkProduct().getBuyPrice();

        if (UserSession.sellingManager.sellType == 4 && !alreadyAdded) {
            price = sdkProduct.getFlowOutPrice();
        }

        // Example: buy price 2 and quantity 3 on a new line shows 6 in the price field with
        // lineUnitPrice 2. The confirm handler later stores 2, not 6, as the buy price.
        if (alreadyAdded == false && lastInputQty != null) {
            lineUnitPrice = price;
            price = price.multiply(p.getQty());
        }

        if ("outboundProduct".equals(this.tagFrom)) {
            BigDecimal price2 = p.getOutboundPrice();
            BigDecimal val2 = price2.multiply(p.getQty());
            // Same masking rule as stepQty, except that here the buy-price permission also reveals
            // the price.
            boolean showPrice = this.canViewBuyPrice
                    || (this.priceType != PriceType.LAST_BUY_PRICE.ordinal() && this.priceType != PriceType.PURCHASE_PRICE.ordinal())
                    || p.hasEditOutboundPrice();
            if (showPrice) {
                this.currentPriceTv.setText(NumberUtil2.format(price2));
                this.totalCurrentPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(val2));
            } else {
                this.currentPriceTv.setText("***");
                this.totalCurrentPriceTv.setText("***");
            }
        } else {
            currentPriceTv.setText(NumberUtil2.format(price));
        }

        if (batchEnabled) {
            if ("FlowInNew".equals(tagFrom)) {
                fillDefaultBatch();
            } else if ("outboundProduct".equals(tagFrom)) {
                loadOutboundBatch();
            }
            refreshBatchSummary(p);
        }
    }

    /**
     * Lists productUnits in the unit popup. Each row shows the unit's name, and the item id is the
     * row position.
     */
    class UnitAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return productUnits.size();
        }

        @Override
        public Object getItem(int position) {
            return productUnits.get(position);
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

            // The holder rides on the row view's tag. The name is rebound only when the recycled
            // row last showed a different position, and the tag is set on that first bind.
            UnitViewHolder holder = (UnitViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new UnitViewHolder(convertView);
            }

            // 判断Position
            if (holder.position != position) {
                holder.bindData(position);
                convertView.setTag(holder);
            }
            return convertView;
        }

        class UnitViewHolder {
            TextView textTv;
            int position = -1;

            UnitViewHolder(View converView) {
                textTv = (TextView) converView.findViewById(R.id.text_tv);
            }

            void bindData(int position) {
                SdkProductUnit productUnit = productUnits.get(position);
                textTv.setText(productUnit.getSyncProductUnit().getName());
                this.position = position;
            }
        }
    }

    /**
     * Handles results from the screens this activity opens, told apart by request code. Each code
     * returns as soon as it is handled, and a result other than RESULT_OK changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 169) {
            if (resultCode == RESULT_OK) {
                // A picked supplier is kept for the confirm step and its name shown in the
                // supplier row.
                selectedSupplier = (SdkSupplier) data.getSerializableExtra("supplier");
                if (selectedSupplier != null) {
                    remarkTv.setText(selectedSupplier.getName());
                }
            }
            return;
        }

        if (requestCode == 270) {
            if (resultCode == RESULT_OK) {
                // Serial-number screens return the whole product, which replaces the local one.
                // The count label is then refreshed from its serial list.
                product = (Product) data.getSerializableExtra("entity");
                refreshSnCount();
            }
            return;
        }

        if (requestCode == 311) {
            if (resultCode == RESULT_OK) {
                product = (Product) data.getSerializableExtra("product");
                refreshSnCount();
            }
            return;
        }
        if (requestCode == 316) {
            if (resultCode == RESULT_OK) {
                // Set before batchQtyTv.setText below so the text watcher does not treat the
                // returned total as typed input and cut the batches down to one.
                watchBatchQty = false;

                Product data_product = (Product) data.getSerializableExtra("entity");
                product = data_product;

                // Example: returned batches of 2 and 4 set both the batch quantity field and the
                // product's quantity to 6.
                List<SdkProductBatch> productBatches = data_product.getProductBatches();
                BigDecimal batchTotalStock = BigDecimal.ZERO;
                if (ListUtil.isNotEmpty(productBatches)) {
                    for (SdkProductBatch sdkProductBatch : product.getProductBatches()) {
                        batchTotalStock = batchTotalStock.add(sdkProductBatch.getQty());
                    }
                }

                batchQtyTv.setText(NumberUtil2.format(batchTotalStock));
                product.setQty(batchTotalStock);
                refreshBatchSummary(product);
            }
            return;
        }

        if (requestCode == 160) {
            if (resultCode == RESULT_OK) {
                // The picked date is stored at midnight on the same Calendar, and it drops the
                // current batches and quantity. Then fillDefaultBatch builds a batch for that date
                // from the batch quantity field.
                Calendar calendar = (Calendar) data.getSerializableExtra("calendar");
                String datetimeString = DateUtil2.format(calendar);
                batchDate = calendar;
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                batchDate.set(Calendar.MINUTE, 0);
                batchDate.set(Calendar.SECOND, 0);

                product.setBatchGeneralDate(datetimeString);
                batchCreatedDatetimeTv.setText(datetimeString);
                product.setProductBatches(null);
                product.setQty(BigDecimal.ZERO);
                this.fillDefaultBatch();
                this.refreshBatchSummary(product);
            }
            return;
        }
    }

    /**
     * Shows serial numbers entered against the quantity plus gift quantity, only for products with
     * serial numbers enabled. Example: 2 serials, quantity 3 and gift 1 shows 2/4.
     */
    private void refreshSnCount() {
        if (product.getEnableSn() != null && product.getEnableSn().intValue() == 1) {
            List<?> productSns = product.getSdkProduct().getProductSns();
            BigDecimal batchStock = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
            BigDecimal giftStock = NumberUtil2.parseDecimal(giftQty);

            BigDecimal count = batchStock.add(giftStock);
            int snSize = productSns == null ? 0 : productSns.size();
            StringBuilder snText = new StringBuilder();
            snText.append(snSize).append("/").append(count.toPlainString());
            snTv.setText(snText.toString());
        }
    }

    @OnClick({R.id.close_ib, R.id.add_iv, R.id.current_stock_ll, R.id.sub_iv,
            R.id.current_price_ll, R.id.ok_btn, R.id.gift_sub_iv, R.id.gift_qty_tv,
            R.id.gift_add_iv, R.id.total_price_ll, R.id.sn_rl, R.id.batch_no_rl,
            R.id.batch_qty_tv, R.id.batch_created_datetime_ll, R.id.unit_ll, R.id.remark_rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                setResult(RESULT_CANCELED);
                finish();
                break;

            case R.id.batch_qty_tv:
                showKeyboard();
                keyboardFragment.setInputView(batchQtyTv);
                batchQtyTv.setSelected(true);
                batchQtyTv.setActivated(true);
                break;

            case R.id.add_iv:
                stepQty(0);
                break;

            case R.id.sub_iv:
                stepQty(1);
                break;

            case R.id.ok_btn:
                keyboardFragment.clickOkButton();
                break;

            case R.id.current_stock_ll:
                showKeyboard();
                keyboardFragment.setInputView(currentStockTv);
                currentStockLl.setSelected(true);
                currentStockTv.setActivated(true);
                currentPriceLl.setSelected(false);
                currentPriceTv.setActivated(false);
                totalPriceLl.setSelected(false);
                totalCurrentPriceTv.setActivated(false);
                break;

            case R.id.current_price_ll: {
                // In the sync-detail flow this row shows the gift quantity and is not editable
                // here.
                boolean fromSyncDetail = "FlowSyncDetialActivity".equals(tagFrom);
                if (fromSyncDetail == false) {
                    if (!UserSession.hasAuth(1350603183915852799L)) {
                        showToastById(R.string.no_edit_jurisdiction);
                        return;
                    }
                    showKeyboard();
                    // Cleared so that a price typed by the user is taken as the unit price on
                    // confirm rather than the remembered one.
                    lineUnitPrice = null;
                    keyboardFragment.setInputView(currentPriceTv);
                    currentStockLl.setSelected(false);
                    currentStockTv.setActivated(false);
                    totalPriceLl.setSelected(false);
                    totalCurrentPriceTv.setActivated(false);
                    currentPriceLl.setSelected(true);
                    currentPriceTv.setActivated(true);
                }
                break;
            }
            case R.id.gift_qty_tv:
                showKeyboard();
                keyboardFragment.setInputView(giftQtyTv);
                giftLl.setSelected(true);
                giftQtyTv.setActivated(true);
                break;

            // Never goes below zero: 2 becomes 1, while 0 stays 0.
            case R.id.gift_sub_iv:
                giftQty = giftQtyTv.getText().toString();
                BigDecimal currentGiftQty = NumberUtil2.parseDecimal(giftQty);
                BigDecimal nextGiftQty = currentGiftQty;
                if (currentGiftQty.signum() > 0) {
                    nextGiftQty = currentGiftQty.subtract(BigDecimal.ONE);
                }
                giftQtyTv.setText(NumberUtil2.format(nextGiftQty));
                break;

            case R.id.gift_add_iv:
                giftQty = giftQtyTv.getText().toString();
                BigDecimal nextVal = NumberUtil2.parseDecimal(giftQty).add(BigDecimal.ONE);
                giftQtyTv.setText(NumberUtil2.format(nextVal));
                break;

            case R.id.total_price_ll: {
                // Editing the total is allowed only in the FlowInNew flow; recalcTotalPrice then
                // derives the unit price from it.
                boolean enableTotalEdit = "FlowInNew".equals(tagFrom);
                if (enableTotalEdit == false) {
                    return;
                }
                if (!UserSession.hasAuth(1350603183915852799L)) {
                    showToastById(R.string.no_edit_jurisdiction);
                    return;
                }
                showKeyboard();
                keyboardFragment.setInputView(totalCurrentPriceTv);
                totalPriceLl.setSelected(true);
                totalCurrentPriceTv.setActivated(true);
                currentStockLl.setSelected(false);
                currentStockTv.setActivated(false);
                currentPriceLl.setSelected(false);
                currentPriceTv.setActivated(false);
                break;
            }
            case R.id.sn_rl:
                if (UserSession.sellingManager.sellType == 4) {
                    ActivityNavigator.openSnInput(activeActivity, product);
                    break;
                }

                // The shown quantity is written into the product before it is passed on, so the
                // serial screen sees the current count.
                final BigDecimal sn_qty = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
                product.setQty(sn_qty);
                final Intent sn_i = new Intent(this, PopSerialNumberInputActivity.class);
                sn_i.putExtra("entity", product);
                sn_i.putExtra("giftQty", this.giftQty);
                ActivityNavigator.startSerialInput(this, sn_i);
                break;

            case R.id.unit_ll: {
                showUnitPopup();
                break;
            }
            case R.id.remark_rl: {
                // The FlowInNew and outbound flows use the supplier picker that returns a result,
                // scoped to this product and the caller's supplier uid.
                if ("FlowInNew".equals(tagFrom) || "outboundProduct".equals(tagFrom)) {
                    ActivityNavigator.openSupplierSelectForResult(this, selectedSupplier, sdkProduct.getUid(), supplierUid, tagFrom);
                } else {
                    ActivityNavigator.openSupplier(this, selectedSupplier);
                }
                break;
            }
            case R.id.batch_no_rl: {
                // FlowInNew opens the batch screen in mode 0 and every other flow in mode 1. The
                // result comes back through onActivityResult.
                int batchSelectMode = !"FlowInNew".equals(tagFrom) ? 1 : 0;
                ActivityNavigator.startProductBatchActivity(activeActivity, product, batchSelectMode);
                break;
            }
            case R.id.batch_created_datetime_ll:
                String selectText = getString(R.string.start_timer);
                int pickerType = 2;
                ActivityNavigator.startDateTimeSelect(this, selectText, null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The extras and canViewStock are set before loadProduct, and
        // ButterKnife must bind the views before loadProduct writes to them. productUnits is
        // filled by loadProduct before the unit row is configured.
        super.onCreate(savedInstanceState);
        product = (Product) getIntent().getSerializableExtra("product");
        typeSupplier = getIntent().getIntExtra("typeSupplier", 0);
        tagFrom = getIntent().getStringExtra("tag_from");
        canEditQty = getIntent().getBooleanExtra("canEditQty", true);
        itemPosition = getIntent().getIntExtra("position", -1);
        supplierUid = getIntent().getLongExtra("supplierUid", 0);
        // Without a product nothing can be shown, so the activity closes at once.
        if (product == null) {
            showToastById(R.string.product_not_exist);
            finish();
            return;
        }

        // Batch rows appear only when batches are on globally and this product is marked as a
        // batch product.
        batchEnabled = AppConfig.batchEnabled && ProductAttributeDao.getInstance().isBatchProduct(product.getSdkProduct().getUid());

        if ("outboundProduct".equals(tagFrom)) {
            priceType = getIntent().getIntExtra("priceType", PriceType.LAST_BUY_PRICE.ordinal());
        }

        sdkProduct = product.getSdkProduct();
        canViewStock = UserSession.hasAuth(1369619075620456481L);

        setContentView(R.layout.dialog_product_batch_check_new);

        ButterKnife.bind(this);

        loadProduct(product);

        // The unit row is hidden when there are no units, in retail mode, or when no unit is
        // selected. With one unit it is shown but cannot be opened.
        if (productUnits.size() == 0 || UserSession.appConfig.isRetailMode() || selectedUnit == null) {
            dv.setVisibility(View.GONE);
            unitLl.setVisibility(View.GONE);
        } else {
            currentUnitTv.setText(selectedUnit.getSyncProductUnit().getName());

            dv.setVisibility(View.VISIBLE);
            unitLl.setVisibility(View.VISIBLE);
            if (productUnits.size() == 1) {
                unitLl.setEnabled(false);
                arrowDown.setVisibility(View.GONE);
            }
        }

        StringBuilder realStockBuilder = new StringBuilder(32);
        realStockBuilder.append(sdkProduct.getName());
        if (canViewStock) {
            realStockBuilder.append(getString(R.string.original_stock, NumberUtil2.format(sdkProduct.getStock())));
        } else {
            realStockBuilder.append(getString(R.string.original_stock, "***"));
        }
        nameTv.setText(realStockBuilder.toString());
        barcodeTv.setText(product.getSdkProduct().getBarcode());

        snRl.setVisibility(View.GONE);
        // SN管理
        if (product.getEnableSn() != null && product.getEnableSn().intValue() == 1 && !tagFrom.equals("FlowSyncDetialActivity")) {
            snRl.setVisibility(View.VISIBLE);
        }

        // The batch date row is shown only for FlowInNew in batch-number modes 1 and 2, the modes
        // in which fillDefaultBatch waits for a picked date.
        if (batchEnabled) {
            batchNoRl.setVisibility(View.VISIBLE);
            if (AppConfig.batchQtyEnabled) {
                batchQtyLl.setVisibility(View.VISIBLE);
                batchQtyTv.setText(NumberUtil2.format(product.getQty()));
                if ("FlowInNew".equals(tagFrom)) {
                    batchQtyTitleTv.setText(getString(R.string.flow_in_qty));
                } else if ("outboundProduct".equals(tagFrom)) {
                    batchQtyTitleTv.setText(getString(R.string.outbound_count));
                }
                batchQtyDv.setVisibility(View.VISIBLE);
                if ("FlowInNew".equals(tagFrom) && (AppConfig.batchNoMode == 1 || AppConfig.batchNoMode == 2)) {
                    batchCreatedDatetimeLl.setVisibility(View.VISIBLE);
                    batchCreatedDatetimeDv.setVisibility(View.VISIBLE);
                    if (AppConfig.batchNoMode == 1) {
                        batchDateTitleTv.setText(getString(R.string.batch_valid_date));
                    }
                    batchCreatedDatetimeTv.setText(product.getBatchGeneralDate());
                } else {
                    batchCreatedDatetimeLl.setVisibility(View.GONE);
                    batchCreatedDatetimeDv.setVisibility(View.GONE);
                }
            } else {
                batchQtyLl.setVisibility(View.GONE);
                batchQtyDv.setVisibility(View.GONE);
            }
        }

        // The keyboard starts out pointed at the quantity. The action type and style depend on
        // retail mode and the outbound flow.
        keyboardFragment = new GenNumberKeyboardFragment();
        switchFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setInputView(currentStockTv);
        keyboardFragment.setActionType(9);
        if (UserSession.appConfig.isRetailMode()) {
            keyboardFragment.setActionType(2);
        }

        if ("outboundProduct".equals(tagFrom)) {
            keyboardFragment.setKeyboardStyle(1);
        }

        keyboardFragment.setAppendListener(new GenNumberKeyboardFragment.AppendListener() {
            @Override
            public boolean onAppend(String number) {
                // Runs after each appended key so the totals and serial count follow typing.
                recalcTotalPrice();
                refreshSnCount();
                return false;
            }
        });

        keyboardFragment.setActionListener(new GenNumberKeyboardFragment.ActionListener() {
            @Override
            public void onAction(String action) {
                // Confirm path: validate, write the edited values into product, and finish with
                // RESULT_OK. Each failed check shows a message and returns, leaving the screen
                // open. For RECOVERY the quantity becomes the product's stock or zero, depending
                // on the device setting, and the product is flagged.
                Intent returnIntent = new Intent();
                BigDecimal inputQty = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
                if (action.equals("RECOVERY")) {
                    inputQty = DeviceUtil.isRecoverStock() ? sdkProduct.getStock() : NumberUtil2.zero;
                    product.setFlag(-993684);
                }

                if ("outboundProduct".equals(tagFrom)) {
                    if (!ProductLimitChecker.checkOutboundQty(inputQty, product.getSdkProduct(), false)) {
                        showToastById(R.string.stock_below_zero_not_allow_outbound);
                        return;
                    }

                    // For outbound batch products with a positive quantity, batches must be chosen
                    // and each must have current stock at least equal to its assigned quantity.
                    if (batchEnabled && inputQty.signum() > 0) {
                        if (ListUtil.isEmpty(product.getProductBatches())) {
                            showToastById(R.string.select_batch_first);
                            return;
                        }
                        // 选择的批次库存不够
                        for (SdkProductBatch batch : product.getProductBatches()) {
                            if (batch.getProductBatch().getCurrentStock().compareTo(batch.getQty()) < 0) {
                                showToast(getString(R.string.batch_stock_no_enough, batch.getProductBatch().getBatchNo()));
                                return;
                            }
                        }
                    }
                } else if (!ProductLimitChecker.checkQty(inputQty, product.getSdkProduct())) {
                    return;
                }

                product.setQty(inputQty);
                String outPrice = currentPriceTv.getText().toString();
                if ("FlowInNew".equals(tagFrom)) {
                    // For inbound batch products with a positive quantity, the batch quantities
                    // must add up exactly to the input. Example: an input of 5 with batches of 2
                    // and 3 passes, and zero-quantity batches are then removed.
                    if (batchEnabled && inputQty.signum() > 0) {
                        List<SdkProductBatch> sdkProductBatches = product.getProductBatches();
                        if (ListUtil.isEmpty(sdkProductBatches)) {
                            showToastById(R.string.select_batch_first);
                            return;
                        }

                        BigDecimal batchQtyAll = BigDecimal.ZERO;
                        for (SdkProductBatch batch : sdkProductBatches) {
                            batchQtyAll = batchQtyAll.add(batch.getQty());
                        }

                        if (inputQty.compareTo(batchQtyAll) != 0) {
                            showToastById(R.string.product_batch_qty_error);
                            return;
                        } else {
                            Iterator<SdkProductBatch> batchIterator = sdkProductBatches.iterator();
                            while (batchIterator.hasNext()) {
                                if (batchIterator.next().getQty().compareTo(BigDecimal.ZERO) == 0) {
                                    batchIterator.remove();
                                }
                            }
                        }
                    }

                    // When the typed price differs from the product's buy price, the old buy price
                    // is kept as the last buy price before being replaced below.
                    if (NumberUtil2.parseDecimal(outPrice).compareTo(sdkProduct.getBuyPrice()) != 0) {
                        product.setLastBuyPrice(sdkProduct.getBuyPrice());
                    }

                    giftQty = giftQtyTv.getText().toString();
                    product.setGiftUnitQuantity(NumberUtil2.parseDecimal(giftQty));
                }
                if ("outboundProduct".equals(tagFrom)) {
                    // A masked "***" price is never parsed, so the outbound price stays as it was.
                    if (!"***".equals(outPrice)) {
                        product.setOutboundPrice(NumberUtil2.parseDecimal(outPrice));
                    }
                } else if (!"FlowSyncDetialActivity".equals(tagFrom)) {
                    // The remembered lineUnitPrice wins over the shown text, which may be a line
                    // total.
                    product.getSdkProduct().setBuyPrice(lineUnitPrice != null ? lineUnitPrice : NumberUtil2.parseDecimal(outPrice));
                }

                Logger.log("PopCheckInputFragment qty = " + inputQty);
                Logger.log("back selectedUnit = " + selectedUnit);
                if (selectedUnit != null) {
                    SdkProductUnit finalSelectedUnit = selectedUnit;
                    Logger.log("back selectedUnit.name = " + selectedUnit.getSyncProductUnit().getName());
                    product.setProductUnitName(finalSelectedUnit.getSyncProductUnit().getName());
                    product.setProductUnitUid(finalSelectedUnit.getSyncProductUnit().getUid());
                }

                if (selectedSupplier != null) {
                    product.getSdkProduct().setSdkSupplier(selectedSupplier);
                }

                returnIntent.putExtra("product", product);
                returnIntent.putExtra("position", itemPosition);
                // In the sync-detail flow the price field holds the gift quantity, so its text is
                // returned as giftQty.
                if ("FlowSyncDetialActivity".equals(tagFrom)) {
                    returnIntent.putExtra("giftQty", currentPriceTv.getText().toString());
                }

                if (("FlowInNew".equals(tagFrom) || "FlowOut".equals(tagFrom)) && DeviceUtil.isSnEnabled() && product.getEnableSn() != null && product.getEnableSn().intValue() == 1) {
                    if (ListUtil.isNotEmpty(product.getSdkProduct().getProductSns())) {
                        BigDecimal totalQty = inputQty.add(NumberUtil2.parseDecimal(giftQty));
                        // The check passes when quantity plus gift is zero or less, or equals the
                        // number of serials. Example: 3 plus 1 with 4 serials passes, while 3
                        // serials opens a dialog and blocks the confirm.
                        if (totalQty.compareTo(BigDecimal.ZERO) <= 0 || totalQty.compareTo(new BigDecimal(product.getSdkProduct().getProductSns().size())) == 0) {
                            // 不需要验证
                        } else {
                            String prompt = "FlowOut".equals(tagFrom)
                                    ? getString(R.string.sn_no_same_as_qty, getString(R.string.flow_out))
                                    : getString(R.string.sn_no_same_as_qty, getString(R.string.product_flow_in));
                            CommDialogFragmentNew dialog = CommDialogFragmentNew.newInstance(prompt);
                            dialog.setSingleButton(true);
                            dialog.show(activeActivity);
                            return;
                        }
                    }
                }

                returnIntent.putExtra("tag_from", tagFrom);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        // Per-flow layout from tag_from: titles, which price and total rows show, and their
        // dividers.
        if ("FlowSyncDetialActivity".equals(tagFrom)) {
            boolean isGift = getIntent().getBooleanExtra("gift", false);
            giftQty = getIntent().getStringExtra("giftQty");
            if (isGift) {
                currentPriceLl.setVisibility(View.VISIBLE);
                priceTv.setText(getString(R.string.gift_qty));
                currentPriceTv.setText(giftQty);
            }

            dv.setVisibility(isGift ? View.VISIBLE : View.GONE);
            unitLl.setVisibility(View.GONE);
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(getResources().getString(R.string.product_flow_change_qty));
        } else if ("FlowOut".equals(tagFrom)) {
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(UserSession.sellingManager.sellType == 4 ? getString(R.string.flow_out_qty) : getString(R.string.flow_in_qty));
            if (UserSession.sellingManager.sellType == 9) {
                if (UserSession.hasAuth(1376879633495704861L)) {
                    currentPriceLl.setVisibility(View.VISIBLE);

                    if (productUnits.size() == 0) {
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
        } else if ("RefundProduct".equals(tagFrom)) {
            titleTv.setText(getString(R.string.refund_product_qty));
        } else if ("FlowInNew".equals(tagFrom)) {
            nameTv.setText(sdkProduct.getName());
            // Depends on the batch row visibility set earlier in onCreate.
            if (batchNoRl.getVisibility() == View.VISIBLE) {
                titleTv.setText(R.string.product_batch_flow_in);
            } else {
                titleTv.setText(getString(R.string.flow_in_qty));
            }

            dv3.setVisibility(View.VISIBLE);
            totalPriceLl.setVisibility(View.VISIBLE);
            if (AppSettings.isFlowInGiftEnabled()) {
                giftLl.setVisibility(View.VISIBLE);
                giftDv.setVisibility(View.VISIBLE);
                giftQtyTv.setText(NumberUtil2.format(product.getGiftUnitQuantity()));
            }

            refreshBatchSummary(product);
            if (UserSession.hasAuth(1376879633495704861L)) {
                currentPriceLl.setVisibility(View.VISIBLE);

                if (productUnits.size() == 0) {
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
        }

        // typeSupplier 1 shows the product's supplier read-only, with no click listener and no
        // drawable. Type 2 lets the user pick a supplier.
        if (typeSupplier == 2 || typeSupplier == 1) {
            remarkRl.setVisibility(View.VISIBLE);
            remarkTitleTv.setText(R.string.supplier);
            selectedSupplier = product.getSdkProduct().getSdkSupplier();
            if (selectedSupplier != null) {
                remarkTv.setText(selectedSupplier.getName());
            } else if (typeSupplier == 1) {
                remarkTv.setText(getString(R.string.null_str));
            } else {
                remarkTv.setHint(R.string.please_select);
            }

            if (typeSupplier == 1) {
                remarkRl.setOnClickListener(null);
                remarkTv.setCompoundDrawables(null, null, null, null);
            }
        }

        refreshSnCount();

        // A caller can lock quantity editing; both the keyboard and the plus and minus buttons are
        // disabled.
        if (canEditQty == false) {
            keyboardFragment.setKeyboardLocked(true);
            addIv.setEnabled(false);
            subIv.setEnabled(false);
        }

        // The keyboard is added and then hidden until an editable field is tapped.
        getSupportFragmentManager().beginTransaction().hide(keyboardFragment).commit();

        batchQtyTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Handles only changes the user makes. The flag is turned back on after every
                // change, so any skip lasts for one change only.
                if (watchBatchQty) {
                    onBatchQtyChanged();
                }
                watchBatchQty = true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware keys go to the keyboard fragment while it is visible, and fall through to the
        // activity when the fragment does not handle them.
        if (keyboardFragment.isVisible() && keyboardFragment.handleKeyCode(keyCode)) {
            return true;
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

    @Override
    protected boolean handleBack() {
        return super.handleBack();
    }

    /**
     * Keeps price, quantity and total consistent while typing. In FlowInNew with the total as the
     * input, the unit price is the total divided by the quantity at scale 9, half-even, and is 0
     * when the quantity is 0. Example: a total of 10 over quantity 4 gives 2.5. Otherwise, in the
     * outbound or FlowInNew flow with the quantity or price as the input, the total is recomputed
     * under the same visibility rules as stepQty.
     */
    private void recalcTotalPrice() {
        if ("FlowInNew".equals(tagFrom) && keyboardFragment.getInputView() == totalCurrentPriceTv) {
            BigDecimal inputTotalPrice = NumberUtil2.parseDecimal(totalCurrentPriceTv.getText().toString());
            BigDecimal qtyValue = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
            BigDecimal unitPrice = BigDecimal.ZERO;
            if (qtyValue.signum() != 0) {
                unitPrice = inputTotalPrice.divide(qtyValue, 9, RoundingMode.HALF_EVEN);
            }

            currentPriceTv.setText(NumberUtil2.format(unitPrice));
            return;
        }

        if ("outboundProduct".equals(tagFrom) || "FlowInNew".equals(tagFrom)) {
            if (keyboardFragment.getInputView() == currentStockTv || keyboardFragment.getInputView() == currentPriceTv) {
                String totalText;
                BigDecimal currentPriceV;
                if ("outboundProduct".equals(tagFrom) && keyboardFragment.getInputView() == currentPriceTv) {
                    // Typing an outbound price marks it edited, which from then on unmasks the
                    // total.
                    product.setHasEditOutboundPrice(true);
                }
                BigDecimal totalPrice;
                BigDecimal curStockV = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
                if (canViewBuyPrice) {
                    currentPriceV = NumberUtil2.parseDecimal(currentPriceTv.getText().toString());
                    totalPrice = currentPriceV.multiply(curStockV);
                    totalText = CurrencyConfig.symbol + NumberUtil2.format(totalPrice);
                } else if ("outboundProduct".equals(tagFrom)) {
                    if (product.hasEditOutboundPrice() == false) {
                        totalText = "***";
                    } else {
                        currentPriceV = NumberUtil2.parseDecimal(currentPriceTv.getText().toString());
                        totalPrice = currentPriceV.multiply(curStockV);
                        totalText = CurrencyConfig.symbol + NumberUtil2.format(totalPrice);
                    }
                } else {
                    totalPrice = product.getSdkProduct().getSellPrice().multiply(curStockV);
                    totalText = CurrencyConfig.symbol + NumberUtil2.format(totalPrice);
                }
                totalCurrentPriceTv.setText(totalText);
            }
        }
    }

}
