/*
 * Shows one product's detail sheet in a point-of-sale flow and hands the edited line back to the
 * caller as an activity result. onCreate reads the intent extras (product, position,
 * groupPosition, from, max_qty), sets up price, quantity, discount, guider, remark, gift and
 * wholesale views, then calls setupTagsOrColorSize, which shows either a tag-package list or a
 * color/size grid. Quantity lives in the text fields: readQtyInput copies it into qty before most
 * calculations, and text watchers, buttons, child-screen results and scale events all end in
 * updateTotalAmount. The choose button runs a chain of checks (stop-sell, SKU, required packages,
 * quantity, stock, batches, authorization) before submitProduct or submitBatchSelection fills the
 * result Intent and finishes. A position of -1 means a new item; any other value is the index of
 * the cart line being edited.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.StockChecker;
import cn.valririo.www.android_phone_pos.activity.customer.GuiderChooseActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.view.LinearItemDecoration;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.electronic_scale.ElectronicScale;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PriceUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.ProductStockCheckResult;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductColorSize;
import cn.valririo.www.vo.SdkProductUnit;

import com.lihang.ShadowLayout;

import app.settings.AppSettings;
import app.settings.ReceiptPrinter;
import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;
import app.checkout.SellingManager;
import repo.ColorSizeDao;
import app.repo.ProductAttributeDao;
import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import app.scale.RdHelper;

import log.Logger;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import me.grantland.widget.AutofitTextView;

public class ProductDetailActivity extends BaseActivity {
    private boolean pendingFlag = false;
    /**
     * Both permission checks run once when the activity is constructed, and either one grants
     * discount editing. A successful auth dialog in onClick sets this flag to true, so replaying
     * the click goes straight to the discount screen.
     */
    private boolean discountAuthorized = UserSession.hasAuth(1356752322002306705L) | UserSession.hasAuth(1356752328991462543L); // 修改折扣授权
    /**
     * Can only start as true in catering mode. The choose flow sets it to true after the auth
     * dialog succeeds, so replaying onClick(chooseBtn) skips the quantity-reduction check.
     */
    private boolean giftAuthorized = DeviceUtil.isCateringMode() && UserSession.hasAuth(1708658137864599448L); // 减少数量授权
    /**
     * Read by updatePriceDisplay: when false the whole stock row is hidden instead of filled in.
     */
    private boolean showStock = UserSession.hasAuth(1369619075620456481L); //库存查看权限
    /**
     * Set in onCreate from sdkProduct.isWeighting(). It gates scale connection, accepting scale
     * weights, and the "quantity not editable" checks on the +/- buttons and the quantity field.
     */
    private boolean weighable;
    private boolean wholesaleMode = false;
    /**
     * Working product that the sheet edits and returns. It is replaced when the tag adapter picks
     * another product, when a color/size pair is chosen, and when the discount screen returns.
     * originalProduct keeps the reference read from the intent.
     */
    private Product product;
    private Product giftProduct;
    private SdkProduct sdkProduct;
    /**
     * Current quantity. Stale until readQtyInput copies the active text field into it, so each
     * method that computes with it calls readQtyInput first. For timed products it holds minutes
     * until submitProduct converts it.
     */
    private BigDecimal qty;
    /**
     * Free quantity inside the line. updateTotalAmount leaves it out of the charged amount, and
     * submitProduct splits it into a separate gift product.
     */
    private BigDecimal giftQty = BigDecimal.ZERO;
    private Product originalProduct;
    /**
     * Cart index from the "position" extra. -1 means a new item; any value above -1 switches on
     * the cart-edit rules: delta stock check, reduction printing, batch checks and permission
     * checks.
     */
    private int position;
    private int groupPosition;
    private String remarks;

    /**
     * Value of the "from" extra. Branches read it as follows: 0 allows the edit icon, 2 disables
     * discount, guider and quantity controls and skips gift handling, 3 shows kitchen print and
     * restricts SKUs to the product itself, 4 keeps the weigh panel hidden, 5 hides the +/-
     * buttons.
     */
    private int fromType = 0;
    private SyncProductCommonAttribute timeAttribute;
    /**
     * Step used by the +/- buttons for timed products. onCreate derives it from the price period
     * in minutes.
     */
    private BigDecimal timeStepQty = BigDecimal.ONE;
    /**
     * Lower bound for timed subtraction and the starting quantity for new items. onCreate sets it
     * to the incoming product qty, or to the at-least minutes for timed products.
     */
    private BigDecimal minQty = BigDecimal.ONE;
    /**
     * Overwritten in onCreate by the "max_qty" extra, which can be absent and leave this null. For
     * that reason the add button checks for null before comparing.
     */
    private BigDecimal maxQty = NumberUtil2.defaultMaxQty;
    private List<SyncProductAttributePackage> attributePackages;
    private List<SdkProductAttribute> allAttributes;
    private List<SdkProductAttribute> selectedTags;
    private TagPackageAdapter tagAdapter;
    private String unitName;
    private long unitUid;
    private int selectedIndex = -1;
    private List<SdkProduct> skuProducts;
    private List<SdkGuider> sdkGuiders;
    /**
     * Kept current by the global layout listener in onCreate. A tap on the background only hides
     * the keyboard when this is true.
     */
    private boolean keypadVisible;
    @Bind(R.id.img_rl)
    RelativeLayout imgRl;
    @Bind(R.id.vp)
    ViewPager2 vp;
    @Bind(R.id.img_indicator_tv)
    TextView img_indicator_tv;
    @Bind(R.id.name_tv)
    AutofitTextView nameTv;
    @Bind(R.id.current_price_tv)
    TextView currentPriceTv;
    @Bind(R.id.sell_price_time_unit_tv)
    TextView sellPriceTimeUnitTv;
    @Bind(R.id.wait_weigh_tv)
    TextView waitWeighTv;
    @Bind(R.id.old_price_tv)
    TextView oldPriceTv;
    @Bind(R.id.weight_qty_tv)
    TextView weightQtyTv;
    @Bind(R.id.calculate_tv)
    TextView calculateTv;
    @Bind(R.id.guider_ll)
    LinearLayout guiderLl;
    @Bind(R.id.weigh_status_ll)
    ShadowLayout weighStatusLl;
    @Bind(R.id.weigh_status_tv)
    TextView weighStatusTv;
    @Bind(R.id.root_ll)
    LinearLayout rootLl;
    @Bind(R.id.stock_ll)
    LinearLayout stockLl;
    @Bind(R.id.qty_ll)
    LinearLayout qtyLl;
    @Bind(R.id.not_wholesale_ll)
    LinearLayout notWholesaleLl;
    @Bind(R.id.qty_et)
    EditText qtyEt;
    @Bind(R.id.stock_tv)
    TextView stockTv;
    @Bind(R.id.kitchen_print_ll)
    LinearLayout kitchen_print_ll;
    @Bind(R.id.kitchen_print_cb)
    CheckBox kitchen_print_cb;

    @Bind(R.id.gift_ll)
    LinearLayout giftLl;
    @Bind(R.id.gift_count_tv)
    TextView giftCountTv;
    @Bind(R.id.gift_hint_tv)
    TextView giftHintTv;
    @Bind(R.id.wholesale_ll)
    LinearLayout wholesaleLl;
    @Bind(R.id.wholesale_old_price_tv)
    TextView wholesaleOldPriceTv;
    @Bind(R.id.wholesale_current_price_tv)
    TextView wholesaleCurrentPriceTv;
    @Bind(R.id.guider_title_tv)
    TextView guiderTitleTv;
    @Bind(R.id.wholesale_qty_et)
    EditText wholesaleQtyEt;
    @Bind(R.id.shopping_card_product_ll)
    LinearLayout shoppingCardProductLl;
    @Bind(R.id.shopping_card_cnt_tv)
    TextView shoppingCardCntTv;
    @Bind(R.id.edit_iv)
    ImageView edit_iv;
    @Bind(R.id.remark_ll)
    LinearLayout remarkLl;
    @Bind(R.id.remark_tv)
    TextView remarkTv;
    @Bind(R.id.product_discount_ll)
    LinearLayout productDiscountLl;
    @Bind(R.id.discount_ll)
    LinearLayout discountLl;
    @Bind(R.id.discount_tv)
    TextView discountTv;
    @Bind(R.id.wholesale_gift_tv)
    TextView wholesaleGiftTv;
    @Bind(R.id.selected_guider_ll)
    LinearLayout selectedGuiderLl;
    @Bind(R.id.tag_rcv)
    RecyclerView tagRcv;
    @Bind(R.id.total_amount_tv)
    TextView totalAmountTv;
    @Bind(R.id.wholesale_add_iv)
    ImageView wholesaleAddIv;
    @Bind(R.id.wholesale_subtract_iv)
    ImageView wholesaleSubtractIv;
    @Bind(R.id.add_iv)
    ImageView addIv;
    @Bind(R.id.subtract_iv)
    ImageView subtractIv;
    @Bind(R.id.choose_btn)
    Button chooseBtn;
    @Bind(R.id.close_iv)
    ImageView closeIv;
    private Drawable dividerDrawable;
    // 颜色尺码
    @Bind(R.id.color_size_ll)
    LinearLayout colorSizeLl; //颜色布局的容器
    @Bind(R.id.color_pl)
    PredicateLayout colorPl; // 颜色的容器,里面装的都是颜色item
    @Bind(R.id.color_size_selected_tv)
    TextView selectedAttrTv; // 已选规格或标签
    @Bind(R.id.size_title_ll)
    LinearLayout sizeTitleLl; // 尺码右侧标题布局的容器，里面有批量，数量
    @Bind(R.id.size_title_dv)
    View sizeTitleDv; //尺码右侧标题布局容器的下方分割线
    @Bind(R.id.size_title_price_tv)
    TextView sizeTitlePriceTv; // 尺码右侧标题的价格
    @Bind(R.id.batch_qty_ll)
    LinearLayout batchQtyLl; // 尺码批量布局的容器
    @Bind(R.id.batch_add_iv)
    ImageView batchAddIv; // 尺码批量加号
    @Bind(R.id.batch_subtract_iv)
    ImageView batchSubtractIv; // 尺码批量减一
    @Bind(R.id.batch_qty_et)
    EditText batchQtyEt; // 尺码批量数量
    @Bind(R.id.size_pl)
    PredicateLayout sizePl; // 尺码标签容器，里面有尺码item，包含批量模式也是
    @Bind(R.id.multi_size_ll)
    LinearLayout multiSizeLl; //批量且关闭选中模式后，多尺码容器
    @Bind(R.id.batch_tv)
    TextView batchTv; // 右侧状态栏的批量标签
    private boolean batchMode; // 批量状态开关
    private boolean colorSizeMode; // 根据商品属性8判断是否是颜色尺码商品
    private List<String> colorNames = new ArrayList<>();
    private List<String> sizeNames = new ArrayList<>();
    private String selectedColor;
    private String selectedSize;
    /**
     * Batch-mode selections per color. Each list only holds Products whose quantity was set above
     * zero, because the row watcher removes an entry as soon as its quantity drops to zero or
     * below. submitBatchSelection and updateTotalAmount flatten all lists together.
     */
    private Map<String, ArrayList<Product>> selectedProductsByColor = new HashMap<>();

    private BigDecimal lastWeight = BigDecimal.ZERO;//记录上一次电子秤返回的数量
    private BigDecimal scaleQty = BigDecimal.ZERO; // 上一次电子秤数量
    private boolean scaleReceived = false; // 标记是否收到过电子秤数据（避免无效重连）
    private long scaleDelayMs = 500; // 延迟时间（默认 500 毫秒）

    /**
     * Set once the edit-product screen returns (request 172). exitActivity reports it as
     * "hasEditedImage" so the caller can refresh images even on cancel.
     */
    private boolean imageEdited;

    /**
     * Divided by NumberUtil2.FULL_DISCOUNT to get the rate, so a value equal to FULL_DISCOUNT
     * means no discount. Reset to FULL_DISCOUNT whenever a different SKU is chosen.
     */
    private BigDecimal manualDiscount = NumberUtil2.FULL_DISCOUNT; //记录商品折扣

    private ElectronicScale scaleReader;

    /**
     * Kept so setupImages can unregister the previous callback before registering a new one.
     * Without this, each image reload would leave an extra listener writing a stale page count
     * into the indicator.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    /**
     * Ascending by spec order. Only used on products whose spec order is non-null, since
     * loadSkuProducts puts those with a null order in a separate list.
     */
    private static int compareBySpecOrder(SdkProduct p1, SdkProduct p2) {
        return p1.getSpecProductOrder().compareTo(p2.getSpecProductOrder());
    }

    /**
     * Three-way comparison by id in ascending order. Used for products that have no spec order.
     */
    private static int compareById(SdkProduct p1, SdkProduct p2) {
        if (p1.getId() > p2.getId()) {
            return 1;
        } else if (p1.getId() < p2.getId()) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Flattens every color's selections into one list and checks stock for each item with a
     * positive quantity. The first shortfall toasts and returns, so nothing is sent back.
     * Otherwise every item is given the sheet's discount, guiders and remarks, and the list goes
     * back with the colorSizeBatchSelect flag.
     */
    private void submitBatchSelection() {//批量选择
        if (selectedProductsByColor.isEmpty()) {
            showToastById(R.string.color_size_product_select_error);
            return;
        }
        ArrayList<Product> result = new ArrayList<>();
        for (ArrayList<Product> list : selectedProductsByColor.values()) {
            result.addAll(list);
        }

        //库存检验
        for (Product item : result) {
            SdkProduct sdkProductItem = item.getSdkProduct();
            BigDecimal addQty = item.getQty();

            // The row watcher only stores quantities above zero, so this branch is normally taken;
            // the other branch only toasts and the loop goes on.
            if (addQty.signum() == 1) {
                if (!UserSession.sellingManager.isStockEnough(sdkProductItem, addQty)) {
                    ClickUtil.notifyFailure();
                    showToast(sdkProductItem.getAttribute1() + "/" + sdkProductItem.getAttribute2() + getString(R.string.stock_not_enough));
                    return;
                }
            } else {
                showToast(sdkProductItem.getAttribute1() + "/" + sdkProductItem.getAttribute2() + getString(R.string.qty_error));
            }
            item.setManualDiscount(manualDiscount);
            item.setSdkGuiders(sdkGuiders);
            item.setRemarks(remarks);
        }

        // The caller tells a batch result from a single product by the "colorSizeBatchSelect" flag
        // and reads the products from "colorSizeBatchProducts". position and groupPosition are
        // echoed back as in submitProduct.
        Intent data = new Intent();
        data.putExtra("position", position);
        data.putExtra("colorSizeBatchSelect", true);
        data.putExtra("colorSizeBatchProducts", result);
        data.putExtra("groupPosition", groupPosition);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Refreshes the total and discount labels. In color/size batch mode it sums qty × sell price ×
     * rate over the selected SKUs. Example: 2 × 10 at a manualDiscount of half of FULL_DISCOUNT
     * adds 10. In every other case it re-reads qty and prices the base product plus selected tags.
     */
    private void updateTotalAmount() {
        if (colorSizeMode && batchMode) {
            BigDecimal amount = BigDecimal.ZERO;
            ArrayList<Product> batchAllProducts = new ArrayList<>();
            for (ArrayList<Product> list : selectedProductsByColor.values()) {
                batchAllProducts.addAll(list);
            }
            for (Product p : batchAllProducts) {
                if (p.getManualGift() != null && p.getManualGift()) break;
                SdkProduct sp = p.getSdkProduct();
                amount = amount.add(p.getQty().multiply(sp.getSellPrice()).multiply(manualDiscount).divide(NumberUtil2.FULL_DISCOUNT, 9, BigDecimal.ROUND_HALF_UP));
            }
            totalAmountTv.setText(CurrencyConfig.symbol + NumberUtil2.format(amount));
            return;
        }
        // Must come first: the tag amounts and totals below use qty, which is only as fresh as the
        // last read of the text field.
        readQtyInput(); // 根据前台输入的数量更新qty的值
        BigDecimal sellPrice = product.getSdkProduct().getSellPrice(); // 售卖价，原价
        BigDecimal discountRate = manualDiscount.divide(NumberUtil2.FULL_DISCOUNT, 9, BigDecimal.ROUND_HALF_UP); // 折扣率
        BigDecimal tagPrice = BigDecimal.ZERO; // 属性的原价
        BigDecimal tagDiscountedPrice = BigDecimal.ZERO; // 属性的折后价格
        BigDecimal finalSellPrice; //当前售卖价（SP）（原价+属性价格）
        BigDecimal finalAmount; // 最终总价（原价+属性）*数量 * 折扣率
        // Each selected tag is priced through its package, matched by uid. The amount is the
        // configured value × the tag's selectedQty, and also × qty unless the tag has a fixed
        // price. Example: value 2, selectedQty 3, qty 4 gives 24, or 6 with a fixed price. Only
        // packages with enjoyDiscount == 1 get the discount rate applied to their tag amount.
        if (selectedTags != null && selectedTags.size() > 0) {
            for (SdkProductAttribute attr : selectedTags) {
                for (SyncProductAttributePackage pack : attributePackages) { // 套餐
                    if (pack.getUid() == attr.getPackageUid()) { // 指定套餐
                        BigDecimal ota = new BigDecimal(attr.getOriginalAttributeValue()); // 配置的属性值
                        if (pack.getEnjoyDiscount() != null && pack.getEnjoyDiscount() == 1) { // 参与折扣
                            BigDecimal temp;
                            if (attr.getFixedPrice() != null && attr.getFixedPrice() == 1) { //固定单价
                                temp = ota.multiply(new BigDecimal(attr.getSelectedQty()));
                            } else {
                                temp = ota.multiply(new BigDecimal(attr.getSelectedQty())).multiply(qty);
                            }
                            tagPrice = tagPrice.add(temp);
                            tagDiscountedPrice = tagDiscountedPrice.add(temp.multiply(discountRate));
                        } else {
                            BigDecimal temp;
                            if (attr.getFixedPrice() != null && attr.getFixedPrice() == 1) { //固定单价
                                temp = ota.multiply(new BigDecimal(attr.getSelectedQty()));
                            } else {
                                temp = ota.multiply(new BigDecimal(attr.getSelectedQty())).multiply(qty);
                            }
                            tagPrice = tagPrice.add(temp);
                            tagDiscountedPrice = tagDiscountedPrice.add(temp);
                        }
                        // A tag belongs to one package, so matching stops at the first package
                        // with the same uid.
                        break;
                    }
                }
            }
        }
        // finalSellPrice is the undiscounted price of every unit plus tags. finalAmount leaves
        // gift units out and discounts only the base price and the discounted tag amount. Example:
        // price 10, qty 3, giftQty 1, rate 0.8, no tags gives 30 and 16, so the discount label
        // shows 14, which includes the gift unit.
        finalSellPrice = sellPrice.multiply(qty).add(tagPrice);
        finalAmount = sellPrice.multiply(qty.subtract(giftQty)).multiply(discountRate).add(tagDiscountedPrice);
        // When editing a cart line that was marked as a manual gift, the whole line is free,
        // whatever the quantity.
        if (position != -1) { //是否来自购物车
            if (originalProduct != null && originalProduct.getManualGift() != null && originalProduct.getManualGift()) {
                finalAmount = BigDecimal.ZERO;
            }
        }
        totalAmountTv.setText(CurrencyConfig.symbol + NumberUtil2.format(finalAmount));

        // 折扣金额 = 原价总额 - 折后总额
        BigDecimal discount = finalSellPrice.subtract(finalAmount);
        String discountString = "-" + CurrencyConfig.symbol + NumberUtil2.format(discount);
        discountTv.setText(discountString);
        // Re-evaluated on every total refresh so the weigh panel follows the qty that was just
        // read.
        updateWeighStatus();
    }

    /**
     * Switches the sheet to another product (a tag-adapter choice or a color/size SKU) and
     * refreshes the dependent views. In color/size mode setupTagsOrColorSize does not rebuild the
     * grid here because the name lists are already filled; it only reloads the SKU and attribute
     * lists.
     */
    private void bindProduct(Product product) {
        this.product = product;
        sdkProduct = product.getSdkProduct();
        updateEditVisibility();
        updatePriceDisplay();
        setupTagsOrColorSize();
        setupImages();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("ProductDetailActivity onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        if (requestCode == 13) {// 修改折扣
            if (resultCode == RESULT_OK && data != null) {
                // The discount screen returns a whole product. It becomes the working product and
                // its discount becomes manualDiscount.
                this.product = (Product) data.getSerializableExtra("product");
                manualDiscount = product.getManualDiscount();
                updatePriceDisplay();
                if (manualDiscount.compareTo(NumberUtil2.FULL_DISCOUNT) != 0) {
                    productDiscountLl.setActivated(true);
                    if (discountLl.getVisibility() == View.VISIBLE) {
                        discountTv.setVisibility(View.VISIBLE);
                        BigDecimal sdkSellPrice = product.getSdkProduct().getSellPrice();
                        BigDecimal dsitcountSellPrice = sdkSellPrice.multiply(product.getManualDiscount()).divide(NumberUtil2.FULL_DISCOUNT, 9, BigDecimal.ROUND_HALF_UP);
                        readQtyInput();
                        // Shown discount is (price − discounted unit price) × qty. Example: price
                        // 20, discounted 16, qty 3 gives −12. updateTotalAmount below then
                        // rewrites this label with the tag-aware figure.
                        BigDecimal discount = sdkSellPrice.subtract(dsitcountSellPrice).multiply(qty);
                        String discountString = "-" + CurrencyConfig.symbol + NumberUtil2.format(discount);
                        discountTv.setText(discountString);
                    }
                } else {
                    productDiscountLl.setActivated(false);
                    if (discountLl.getVisibility() == View.VISIBLE) {
                        discountTv.setVisibility(View.GONE);
                    }
                }
                updateTotalAmount();
            }
        } else if (requestCode == 342) {
            if (resultCode == RESULT_OK) {
                // The remark screen's text replaces the previous remark outright; submitProduct
                // copies it onto the product.
                remarks = data.getStringExtra("remark");
                remarkTv.setText(remarks);
            }
        } else if (requestCode == 41) {// 选择员工
            if (resultCode == RESULT_OK) {
                // The returned list replaces the current guiders, and the guider chips are rebuilt
                // from scratch, so guiders removed on that screen disappear here too.
                sdkGuiders = (List<SdkGuider>) data.getSerializableExtra("sdkGuiders");
                selectedGuiderLl.removeAllViews();
                for (SdkGuider sdkGuider : sdkGuiders) {
                    View v = LayoutInflater.from(this).inflate(R.layout.include_guider, selectedGuiderLl, false);
                    TextView nameTv = (TextView) v.findViewById(R.id.name_tv);
                    nameTv.setText(sdkGuider.getName());
                    selectedGuiderLl.addView(v);
                }
            }
        } else if (requestCode == 172) {// 修改商品
            // Images may have changed on the edit screen, so the pager adapter is rebuilt and
            // imageEdited is set so exitActivity reports it.
            setupImages();
            imageEdited = true;
        } else if (requestCode == 173) { // 修改批发赠品
            if (resultCode == RESULT_OK) {
                // Wholesale gifts are kept in the shared SellingManager.wholesaleGifts list and
                // matched by barcode. A returned quantity of zero or less removes the entry. A
                // positive one updates its quantity. A barcode not yet listed is added with a zero
                // amount.
                boolean has = false;
                Product retProduct = (Product) data.getSerializableExtra("product");
                BigDecimal retQty = retProduct.getQty();
                for (Product pro : SellingManager.wholesaleGifts) {
                    if (pro.getSdkProduct().getBarcode().equals(retProduct.getSdkProduct().getBarcode())) {
                        has = true;
                        if (retQty.compareTo(BigDecimal.ZERO) <= 0) {
                            SellingManager.wholesaleGifts.remove(pro);
                            giftProduct = null;
                        } else {
                            pro.setQty(retQty);
                            giftProduct = retProduct;
                        }
                        break;
                    }
                }
                if (!has) {
                    retProduct.setAmount(BigDecimal.ZERO);

                    SellingManager.wholesaleGifts.add(retProduct);
                    giftProduct = retProduct;
                }

                //更新赠品显示
                if (giftProduct == null || giftProduct.getQty().compareTo(BigDecimal.ZERO) <= 0) {
                    wholesaleGiftTv.setText(getString(R.string.wholesale_gift));
                } else {
                    wholesaleGiftTv.setText(getString(R.string.wholesale_gift_qty) + NumberUtil2.format(giftProduct.getQty()));
                }
            }
        } else if (requestCode == 355) {// 记次商品
            updateShoppingCardCount();
        } else if (requestCode == 264) {
            if (resultCode == RESULT_OK) {
                // Numeric input result. A positive number is written with three decimals, anything
                // else as "0". Writing the field fires qtyWatcher, which recomputes the total.
                BigDecimal digitNumber = NumberUtil2.parseDecimal(data.getStringExtra("number"));
                if (digitNumber.compareTo(BigDecimal.ZERO) > 0) {
                    qtyEt.setText(NumberUtil2.formatNumber(digitNumber, "0", 3));
                } else {
                    qtyEt.setText("0");
                }
            }
        } else if (requestCode == 386) {
            if (resultCode == RESULT_OK) {
                // The gift-quantity screen returns the new gift amount. The total and the gift
                // labels are refreshed so the free units drop out of the charge.
                BigDecimal tempGiftQty = (BigDecimal) data.getSerializableExtra("INTENT_GIFT_QTY");
                giftQty = tempGiftQty;
                updateTotalAmount();
                updateGiftCount();
            }
        }
    }

    @OnClick({
            R.id.root_ll, R.id.choose_btn, R.id.weigh_status_ll, R.id.discount_ll, R.id.product_discount_ll,
            R.id.gift_ll, R.id.qty_et, R.id.shopping_card_product_ll, R.id.edit_iv, R.id.guider_ll, R.id.remark_ll,
            R.id.wholesale_qty_et, R.id.wholesale_gift_tv, R.id.add_iv, R.id.subtract_iv, R.id.wholesale_add_iv,
            R.id.wholesale_subtract_iv, R.id.batch_add_iv, R.id.batch_subtract_iv, R.id.batch_tv, R.id.close_ll})
    public void onClick(View v) {
        // One handler for every bound click. The auth callbacks below call it again with
        // productDiscountLl or chooseBtn to replay a check chain once permission is granted.
        BigDecimal newQty;
        int vId = v.getId();
        if (vId == R.id.edit_iv) {// 修改商品
            Intent editProductIntent = new Intent();
            editProductIntent.putExtra("product", product.getSdkProduct());
            ActivityNavigator.goEditProduct(activeActivity, editProductIntent);
        } else if (vId == R.id.root_ll || vId == R.id.close_ll) {// 点空白处或右上角X
            // A tap on the background only closes the keyboard; only the close control leaves,
            // through exitActivity, which returns RESULT_CANCELED.
            if (vId == R.id.root_ll) {// 点空白处收起键盘
                if (keypadVisible) {
                    ClickUtil.hideKeyboard(qtyEt);
                    ClickUtil.hideKeyboard(wholesaleQtyEt);
                }
            } else {
                exitActivity();
            }
        } else if (vId == R.id.guider_ll) {// 选择员工
            // In wholesale mode onCreate retitles this row as stock, so the tap opens the stock
            // screen instead of guider selection.
            if (wholesaleMode) {// 批发模式
                ActivityNavigator.goProductStock(this, product);
            } else {
                Intent guiderIntent = new Intent(this, GuiderChooseActivity.class);
                guiderIntent.putExtra("sdkGuiders", (Serializable) sdkGuiders);
                ActivityNavigator.startGuiderChoose(this, guiderIntent);
            }
        } else if (vId == R.id.remark_ll) {// 修改备注
            ActivityNavigator.goProductRemark(this, remarks, 1);
        } else if (vId == R.id.wholesale_gift_tv) {// 修改批发送赠品
            // A first wholesale gift starts as a zero-quantity line of the current product. The
            // result arrives under request 173.
            if (giftProduct == null) {// 新增赠品信息
                giftProduct = new Product(product.getSdkProduct(), BigDecimal.ZERO);
            }
            ActivityNavigator.goWholesaleGift(this, giftProduct);
        } else if (vId == R.id.discount_ll || vId == R.id.product_discount_ll) {// 修改折扣
            // Discounts need a positive sell price and a product not flagged as discount-disabled.
            // Without the discount flag, the auth dialog appears when getIsGift() is 0 or a
            // further permission is held. Otherwise the discount screen opens directly and answers
            // under request 13.
            if (sdkProduct.getSellPrice().compareTo(BigDecimal.ZERO) > 0) {// 售价大于0
                if (sdkProduct.isDisableDiscountProduct()) {
                    showToastById(R.string.fix_price_product_cant_discount);
                } else {// 可打折商品
                    if (!discountAuthorized && (sdkProduct.getIsGift() == 0 || UserSession.hasAuth(1473430314500210927L))) { //修改折扣权限
                        final AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1356752328991462543L);
                        authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {

                            @Override
                            public void onAuthSuccess(SdkCashier cashier) {
                                discountAuthorized = true;
                                // Re-entering through productDiscountLl now finds
                                // discountAuthorized true and reaches goProductDiscount.
                                onClick(productDiscountLl);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        authDialogFragment.show(this);
                    } else {
                        ActivityNavigator.goProductDiscount(this, product);
                    }
                }
            } else {
                showToastById(R.string.price_zero_can_not_discount);
            }
        } else if (vId == R.id.gift_ll) {//赠品数量
            // The current qty is stored on the product before opening the gift screen so that
            // screen works from the quantity on display; the answer comes back under request 386.
            readQtyInput();
            product.setQty(qty);
            ActivityNavigator.goGiftQty(this, product, giftQty);
        } else if (vId == R.id.weigh_status_ll) {//称重
            // Opens numeric input prefilled with the current quantity so a weight can be typed by
            // hand.
            readQtyInput();
            ActivityNavigator.goNumberInput(activeActivity, 3, NumberUtil2.format(qty), "菜品重量");
        } else if (vId == R.id.shopping_card_product_ll) {// 判断商品是否是记次商品
            ActivityNavigator.goShoppingCardProduct(this, product);
        } else if (vId == R.id.add_iv || vId == R.id.wholesale_add_iv) {// 数量增加
            // Weighed products on an enabled scale can only be changed by hand when the product
            // allows it. AppConfig.qtyEditable switches off manual quantity edits altogether.
            if (weighable && DeviceUtil.isScaleEnabled()) {
                if (!sdkProduct.isAllowUpdateSaleQuantity()) {
                    showToastById(R.string.weight_product_cannot_modify_qty);
                    return;
                }
            }
            if (AppConfig.qtyEditable) {
                readQtyInput();
                BigDecimal tmpQty = qty;
                // Refuses to step further once the quantity already exceeds the caller's maximum.
                if (maxQty != null && tmpQty.compareTo(maxQty) > 0) {
                    showToastById(R.string.sale_qty_too_large);
                    return;
                }
                // Step comes from the session per product, or from timeStepQty for timed products.
                // The stepped value must stay below NumberUtil2.maxQty. Example: qty 2, step 1
                // gives 3.
                BigDecimal stepQty = UserSession.getStepQty(sdkProduct);
                if (timeAttribute != null) {
                    stepQty = timeStepQty;
                }
                if (tmpQty.add(stepQty).compareTo(NumberUtil2.maxQty) < 0) {
                    newQty = tmpQty.add(stepQty);
                    // Both fields are written and the cursor moved to the end. The watchers then
                    // sync the two fields and recompute the total.
                    qtyEt.setText(NumberUtil2.format(newQty));
                    if (qtyEt.length() > 0) {
                        qtyEt.setSelection(qtyEt.length());
                    }
                    wholesaleQtyEt.setText(NumberUtil2.format(newQty));
                    if (wholesaleQtyEt.length() > 0) {
                        wholesaleQtyEt.setSelection(wholesaleQtyEt.length());
                    }
                } else {
                    showToastById(R.string.sale_qty_too_large);
                }
            } else {
                showToastById(R.string.split_mode_can_not_mdf_qty);
            }
        } else if (vId == R.id.subtract_iv || vId == R.id.wholesale_subtract_iv) {// 数量减少
            // Same guards as the add button: scale-weighed products need permission to change, and
            // quantity editing must be enabled.
            if (weighable && DeviceUtil.isScaleEnabled()) {
                if (!sdkProduct.isAllowUpdateSaleQuantity()) {
                    showToastById(R.string.weight_product_cannot_modify_qty);
                    return;
                }
            }
            if (AppConfig.qtyEditable) {
                readQtyInput();
                newQty = qty;
                BigDecimal stepQty = UserSession.getStepQty(sdkProduct);
                // Timed products only step down while above minQty. Example: minQty 60, step 30,
                // qty 90 gives 60, and at 60 the button does nothing. Other products drop to zero
                // once qty is at or below one step. Example: step 0.5, qty 0.3 gives 0.
                if (timeAttribute != null) {
                    if (newQty.compareTo(minQty) > 0) {
                        newQty = newQty.abs().subtract(timeStepQty);
                    }
                } else {
                    if (newQty.compareTo(stepQty) <= 0) {
                        newQty = BigDecimal.ZERO;
                    } else {
                        newQty = newQty.subtract(stepQty);
                    }
                }
                qtyEt.setText(NumberUtil2.format(newQty));
                if (qtyEt.length() > 0) {
                    qtyEt.setSelection(qtyEt.length());
                }
                wholesaleQtyEt.setText(NumberUtil2.format(newQty));
                if (wholesaleQtyEt.length() > 0) {
                    wholesaleQtyEt.setSelection(wholesaleQtyEt.length());
                }
            } else {
                showToastById(R.string.split_mode_can_not_mdf_qty);
            }
        } else if (vId == R.id.qty_et) {// 数量编辑
            if (weighable && DeviceUtil.isScaleEnabled()) {
                if (!sdkProduct.isAllowUpdateSaleQuantity()) {
                    showToastById(R.string.weight_product_cannot_modify_qty);
                    return;
                }
            }
            // Timed products take their quantity only from the +/- buttons.
            if (timeAttribute != null) {
                showToastById(R.string.timing_product_cannot_modify_qty);
                return;
            }
            qtyEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            qtyEt.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            qtyEt.selectAll();
            ClickUtil.showKeyboard(qtyEt);
        } else if (vId == R.id.wholesale_qty_et) {// 批发数量
            wholesaleQtyEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            wholesaleQtyEt.selectAll();
            ClickUtil.showKeyboard(wholesaleQtyEt);
        } else if (vId == R.id.choose_btn) {// 添加到购物车
            if (AppConfig.stopSellCheck) {//售完即停
                if (sdkProduct.getNewlyState() == 3) {
                    showToast(getString(R.string.product_has_stopped_selling, sdkProduct.getName()));
                    return;
                }
            }
            // Batch mode has its own submit path. In single mode the chosen color and size must
            // match an existing SKU, because refreshSelectedProduct leaves the product unchanged
            // when there is no match.
            if (colorSizeMode) {
                if (batchMode) {
                    submitBatchSelection();
                    return;
                }
                boolean hasSku = false;
                for (SdkProduct sp : skuProducts) {
                    if (sp.getAttribute1().equals(selectedColor) && sp.getAttribute2().equals(selectedSize)) {
                        hasSku = true;
                        break;
                    }
                }
                if (!hasSku) {
                    showToast(getString(R.string.color_size_product_no_exist, selectedColor, selectedSize));
                    return;
                }
            }

            // 必选套餐必须选中
            for (SyncProductAttributePackage pack : attributePackages) {
                if (pack.getPackageType() > 2) {
                    long packUid = pack.getUid();
                    boolean has = false;
                    for (SdkProductAttribute attr : selectedTags) {
                        if (attr.getPackageUid() == packUid) {
                            has = true;
                            break;
                        }
                    }

                    if (!has) {
                        ClickUtil.notifyFailure();
                        showToast(getString(R.string.tag_must_be_selected_str, pack.getPackageName()));
                        return;
                    }
                }
            }

            readQtyInput();

            // Catering rules: a zero quantity is only allowed for weighed products. Going below
            // the incoming line's quantity on a non-weighed product needs giftAuthorized, which
            // the auth dialog grants before replaying the whole click.
            if (DeviceUtil.isCateringMode()) {
                // 非称重商品数量不能为0
                if (qty.compareTo(BigDecimal.ZERO) == 0 && !product.getSdkProduct().isWeighting()) {
                    showToastById(R.string.qty_of_items_cannot_be_zero);
                    return;
                }
                // 减少数量需授权
                if (!sdkProduct.isWeighting() && qty.compareTo(originalProduct.getQty()) < 0 && !giftAuthorized) {
                    final AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1708658137864599448L);
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {

                        @Override
                        public void onAuthSuccess(SdkCashier cashier) {
                            giftAuthorized = true;
                            onClick(chooseBtn);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialogFragment.show(this);
                    return;
                }
            }

            // Upper bound shared with the add button; quantities at or above NumberUtil2.maxQty
            // are refused.
            if (qty.compareTo(NumberUtil2.maxQty) >= 0) {
                showToastById(R.string.sale_qty_too_large);
                return;
            }

            // A weighed catering item submitted with zero quantity goes in as one unit marked as
            // waiting to be weighed. A non-zero quantity clears the waiting mark.
            if (DeviceUtil.isCateringMode()) {
                if (qty.compareTo(BigDecimal.ZERO) == 0) {
                    if (product.getSdkProduct().isWeighting()) {
                        qty = BigDecimal.ONE;
                        product.setIsWaitWeigh(1); // 等待称重
                    }
                } else {
                    if (product.getSdkProduct().isWeighting()) {
                        product.setIsWaitWeigh(0);
                    }
                }
            }

            // For cart edits only the added amount is checked. The needed quantity is qty plus
            // gift units outside wholesale mode, minus the line's current quantity when the SKU is
            // still the same. Example: cart qty 5, new qty 7, no gift means a check of 2. If
            // another SKU was picked, the full amount is checked.
            if (this.position > -1) {//是否来自购物车
                BigDecimal xx = qty;
                if (!wholesaleMode) {
                    if (giftQty.signum() > 0) {
                        xx = qty.add(giftQty);
                    }
                }
                if (this.sdkProduct.equals(originalProduct.getSdkProduct())) {
                    xx = xx.subtract(product.getQty());
                }
                ProductStockCheckResult productStockCheckResult = UserSession.sellingManager.checkStock(sdkProduct, xx);
                if (!productStockCheckResult.isResult()) {
                    ClickUtil.notifyFailure();
                    // When stock is short, StockChecker can still finish the flow through
                    // stockSplitListener. The toast only appears when checkStock returns false,
                    // and it names the short component products when the check result lists any.
                    StockChecker stockChecker = new StockChecker(this, stockSplitListener);
                    if (!stockChecker.checkStock(product, xx)) {
                        if (productStockCheckResult.getCaseProducts().size() > 0) {
                            showToast(getString(R.string.product_stock_not_enough, productStockCheckResult.getCaseProductNames()));
                        } else {
                            showToastById(R.string.stock_not_enough);
                        }
                    }
                    return;
                }
            } else {
                // New items are checked for their full quantity.
                if (!UserSession.sellingManager.isStockEnough(sdkProduct, qty)) {
                    ClickUtil.notifyFailure();
                    StockChecker stockChecker = new StockChecker(this, stockSplitListener);
                    if (!stockChecker.checkStock(product, qty)) {
                        showToastById(R.string.stock_not_enough);
                    }
                    return;
                }
            }

            // 批次库存校验
            if (position > -1 && AppConfig.enableProductBatch) {
                if (ProductAttributeDao.getInstance().isBatchProduct(product.getSdkProduct().getUid())) {
                    List<SdkProductBatch> existBatches = product.getProductBatches();
                    if (ListUtil.isNotEmpty(existBatches)) {
                        BigDecimal batchQtyTotal = BigDecimal.ZERO;
                        for (SdkProductBatch batch : existBatches) {
                            batchQtyTotal = batchQtyTotal.add(batch.getQty());
                        }

                        BigDecimal diffQty = qty.subtract(batchQtyTotal);
                        if (diffQty.signum() > 0) {
                            if (!SellingManager.checkBatchStock(product, qty)) {
                                ManagerApp.getInstance().showToast(R.string.no_batch_to_sale_current);
                                return;
                            }
                        } else if (diffQty.signum() < 0) {
                            Product tempProduct = product.deepCopy();
                            tempProduct.setQty(qty);
                            SellingManager.trimBatchesToQty(tempProduct);
                        }
                    }
                }
            }

            // The tag adapter can veto the submit, for example over its own selection rules.
            if (null != tagAdapter && tagAdapter.isSelectionInvalid()) {
                return;
            }

            // When sellType is 1, lowering the quantity of the same SKU in a cart line needs a
            // permission. After the dialog succeeds, submitProduct runs directly, without
            // replaying the earlier checks.
            if (position > -1 && UserSession.sellingManager.sellType == 1) {
                if (!UserSession.hasAuth(1533391464052506157L) && this.sdkProduct.equals(originalProduct.getSdkProduct())) {
                    if (qty.subtract(product.getQty()).signum() < 0) {
                        final AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1533391464052506157L);
                        authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {

                            @Override
                            public void onAuthSuccess(SdkCashier cashier) {
                                submitProduct();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        authDialogFragment.show(activeActivity);
                        return;
                    }
                }
            }
            submitProduct();
        } else if (vId == R.id.batch_tv) {// 批量状态下绘制多sku界面
            boolean actived = batchTv.isActivated();
            batchTv.setActivated(!actived);
            batchMode = !actived;
            if (batchMode) {
                discountLl.setVisibility(View.GONE);
                qtyLl.setVisibility(View.INVISIBLE);
            } else {
                discountLl.setVisibility(View.VISIBLE);
                qtyLl.setVisibility(View.VISIBLE);
            }
            selectedColor = product.getSdkProduct().getAttribute1();
            selectedSize = product.getSdkProduct().getAttribute2();
            selectedAttrTv.setText("");
            selectedAttrTv.setVisibility(View.GONE);
            rebuildColorSizeViews();
            updateTotalAmount();
        } else if (vId == R.id.batch_add_iv) {// 批量数量的加号
            BigDecimal q = parseQty(batchQtyEt);
            q = q.add(BigDecimal.ONE);
            batchQtyEt.setText(NumberUtil2.format(q));
        } else if (vId == R.id.batch_subtract_iv) {// 批量数量的减号
            // Decreases only while positive, so the common batch quantity never goes below zero
            // through this button.
            BigDecimal q = parseQty(batchQtyEt);
            if (q.signum() > 0) {
                q = q.subtract(BigDecimal.ONE);
                batchQtyEt.setText(NumberUtil2.format(q));
            }
        }
    }

    /**
     * Reads a quantity without touching qty. Empty or "." gives zero, and a leading dot gets a
     * zero in front. Example: ".5" becomes 0.5. Text that cannot be parsed is only logged and
     * gives zero.
     */
    private BigDecimal parseQty(TextView textView) {
        String qs = textView.getText().toString();
        BigDecimal q = BigDecimal.ZERO;
        if (!qs.equals("") && !qs.equals(".")) {
            if (qs.startsWith(".")) {
                qs = "0" + qs;
            }
            try {
                q = new BigDecimal(qs);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return q;
    }

    /**
     * Copies the active field into qty: the wholesale field in wholesale mode, the normal field
     * otherwise. Unlike parseQty, a parse error is reported with a toast. Empty input leaves qty
     * at zero.
     */
    private void readQtyInput() {
        String qs = (wholesaleMode ? wholesaleQtyEt : qtyEt).getText().toString();
        if (!qs.equals("") && !qs.equals(".")) {
            if (qs.startsWith(".")) {
                qs = "0" + qs;
            }

            try {
                qty = new BigDecimal(qs);
            } catch (Exception e) {
                Logger.error(e);
                showToastById(R.string.input_error);
                qty = BigDecimal.ZERO;
            }
        } else {
            qty = BigDecimal.ZERO;
        }
    }

    /**
     * Builds and returns the single-product result. New items need a positive quantity; cart edits
     * may submit zero.
     */
    private void submitProduct() {
        if (this.position <= -1 && qty.signum() != 1) {
            showToastById(R.string.qty_error);
            return;
        }

        // When a cart edit lowers the quantity, a reduction slip is printed for the difference.
        // The flag is true when nothing is left. Example: 5 down to 2 prints 3 with false; 5 down
        // to 0 prints 5 with true.
        if (this.position > -1) {
            BigDecimal tempQty = originalProduct.getQty().subtract(qty);
            if (tempQty.signum() > 0) {
                if (qty.signum() <= 0) {
                    ReceiptPrinter.printQtyReduce(product.getSdkProduct().getName(), tempQty, true, product);
                } else {
                    ReceiptPrinter.printQtyReduce(product.getSdkProduct().getName(), tempQty, false, product);
                }
            }
        }

        //计时
        if (timeAttribute != null) {
            BigDecimal fee = new BigDecimal(timeAttribute.getMinutesForFree());
            BigDecimal atLeast = new BigDecimal(timeAttribute.getAtLeastMinutes());
            BigDecimal step = new BigDecimal(timeAttribute.getMinutesForSalePrice());
            BigDecimal pQty = sdkProduct.getMiniQty();
            BigDecimal tempQty = qty.subtract(atLeast);
            BigDecimal temp = BigDecimal.ZERO;
            if (tempQty.subtract(fee).signum() >= 0) {
                temp = tempQty.divide(step, 9, BigDecimal.ROUND_HALF_UP);
            }
            qty = pQty.add(temp);
        }

        //非大批发模式
        long giftUid = 0;
        // Gift-line handling outside wholesale mode and fromType 2. A positive giftQty reuses the
        // linked gift's uid or creates a new one. A gift that drops to zero is removed from the
        // cart and unlinked.
        if (!wholesaleMode && this.fromType != 2) {
            if (giftQty.compareTo(BigDecimal.ZERO) > 0) {
                if (giftProduct == null) {
                    giftUid = NumberUtil2.nextUid();
                } else {
                    int index = UserSession.sellingManager.state.products.indexOf(giftProduct);
                    giftUid = giftProduct.getUid();
                }
                product.setGiftProductUid(giftUid);
            } else if (giftProduct != null) {
                int index = UserSession.sellingManager.state.products.indexOf(giftProduct);
                product.setGiftProductUid(0);
                UserSession.sellingManager.removeProduct(index);
            }

            // The gift line is a deep copy of the product with its own uid, giftQty as its
            // quantity, zero discount and the manual-gift flag. It only points back to its parent
            // when the paid quantity is positive.
            if (giftUid != 0) {
                giftProduct = product.deepCopy();
                giftProduct.setRemarks(remarks);
                giftProduct.setUid(giftUid);
                giftProduct.setGiftProductUid(0);
                giftProduct.setGiftParentProductUid(qty.signum() > 0 ? product.getUid() : 0);
                giftProduct.setQty(giftQty);
                giftProduct.setManualDiacountType(0);
                giftProduct.setManualDiscount(BigDecimal.ZERO);
                giftProduct.setManualGift(true);
            }
        }

        Intent data = new Intent();
        // The product keeps only the paid units. Example: qty 5, gift 2 gives product 3 plus a
        // gift line of 2. When nothing paid remains, the product itself becomes an unlinked manual
        // gift carrying giftQty.
        BigDecimal tempProductQty = qty.subtract(giftQty);
        if (tempProductQty.signum() > 0) {
            product.setQty(tempProductQty);
        } else {
            product.setQty(giftQty);
            product.setGiftProductUid(0);
            product.setManualDiacountType(0);
            product.setManualDiscount(BigDecimal.ZERO);
            product.setManualGift(true);
        }
        product.setTags(selectedTags);
        product.setSdkGuiders(sdkGuiders);
        product.setRemarks(remarks);

        // Kitchen-print count only applies for fromType 3: 1 when the box is ticked, 0 otherwise.
        if (fromType == 3) {
            if (kitchen_print_cb.isChecked()) {
                int tC = 1;
                product.setPrintCnt(tC);
            } else {
                product.setPrintCnt(0);
            }
        }

        data.putExtra("position", position);
        data.putExtra("product", product);
        data.putExtra("groupPosition", groupPosition);
        // The promotion option package is passed back exactly as it arrived in this activity's
        // intent.
        data.putExtra("PromotionOptionPackage", getIntent().getSerializableExtra("PromotionOptionPackage"));
        // No gift line is attached in wholesale mode, for fromType 2, or when the whole quantity
        // was turned into a gift above.
        if (!(this.wholesaleMode || this.fromType == 2 || tempProductQty.signum() == 0)) {
            data.putExtra("giftProduct", giftProduct);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Builds a new attribute with the fields the sheet uses, so selectedTags holds separate
     * objects from the product's tag list until submitProduct sets them on the product.
     */
    private SdkProductAttribute copyAttribute(SdkProductAttribute attr) {
        SdkProductAttribute pa = new SdkProductAttribute();
        pa.setUid(attr.getUid());
        pa.setPackageUid(attr.getPackageUid());
        pa.setAttributeGroup(attr.getAttributeGroup());
        pa.setAttributeName(attr.getAttributeName());
        pa.setAttributeValue(attr.getAttributeValue());
        pa.setSortValue(attr.getSortValue());
        pa.setOriginalAttributeValue(attr.getOriginalAttributeValue());
        pa.setSelectedQty(attr.getSelectedQty());
        pa.setFixedPrice(attr.getFixedPrice());
        return pa;
    }

    /**
     * Converts a stored sale quantity back into minutes for display: (qty − at-least amount ÷
     * price) × period + at-least minutes. Example: at-least amount 10, price 10, period 30,
     * at-least 60 minutes, qty 3 gives (3 − 1) × 30 + 60 = 120.
     */
    private BigDecimal calcTimedQty(BigDecimal oldQty) {
        BigDecimal atLeast = timeAttribute.getAtLeastAmount();
        BigDecimal step = new BigDecimal(timeAttribute.getMinutesForSalePrice());
        BigDecimal temp = oldQty.subtract(atLeast.divide(sdkProduct.getSellPrice(), 9, BigDecimal.ROUND_HALF_EVEN)).multiply(step);
        BigDecimal atLeastTime = new BigDecimal(timeAttribute.getAtLeastMinutes());
        return atLeastTime.add(temp);
    }

    /**
     * Reloads the packages and attributes from the given product and restarts selectedTags from
     * the working product's tags. Because setupTagsOrColorSize calls this each time, earlier
     * unsaved tag picks are dropped. When the product has no tags, the defaults from DecimalUtil
     * are used.
     */
    private void loadAttributes(SdkProduct sp) {
        attributePackages = sp.getAttributePackages();
        allAttributes = sp.getAttributes();
        selectedTags = new ArrayList<>();
        // A null tag list is replaced by an empty one so the copy loop and the size log below can
        // run.
        if (product.getTags() == null) {
            product.setTags(new ArrayList<>());
        }
        Logger.info("QQQQQQPP attributePackages = " + attributePackages.size());
        Logger.info("QQQQQQPP allTags = " + allAttributes.size());
        Logger.info("QQQQQQPP tag = " + product.getTags().size());
        Logger.info("QQQQQQPP mDist = " + product.getManualDiscount());
        for (SdkProductAttribute attr : product.getTags()) {
            selectedTags.add(copyAttribute(attr));
        }

        if (ListUtil.isEmpty(selectedTags)) {
            selectedTags = DecimalUtil.getDefaultAttributes(product);
        }
    }

    private TextWatcher batchQtyWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the cursor at the end after each edit, including text set by the batch
            // buttons.
            if (s.length() > 0) {
                batchQtyEt.setSelection(s.length());
            }

            // Copies the batch quantity into each size row that has a SKU in the selected color.
            // Each row's own watcher then updates selectedProductsByColor, the color badge and the
            // total.
            final BigDecimal batchQty = parseQty(batchQtyEt);
            for (int i = 0; i < multiSizeLl.getChildCount(); i++) {
                View nv = multiSizeLl.getChildAt(i);
                EditText _qtyEt = (EditText) nv.findViewById(R.id.qty_et);
                String size = (String) nv.getTag();
                boolean hasSku = false;
                for (SdkProduct sp : skuProducts) {
                    if (sp.getAttribute1().equals(selectedColor) && sp.getAttribute2().equals(size)) {
                        hasSku = true;
                        break;
                    }
                }
                if (hasSku) {
                    _qtyEt.setText(NumberUtil2.format(batchQty));
                }
            }
        }
    };

    /**
     * Recomputes the total whenever the normal quantity field changes. In wholesale mode it first
     * pushes the text into the wholesale field if the two differ. The equality test ends the loop,
     * because wholesaleQtyWatcher writes back into this field.
     */
    private TextWatcher qtyWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (wholesaleMode) {
                String tmp = wholesaleQtyEt.getText().toString();
                if (TextUtils.equals(tmp, s.toString())) {
                    updateTotalAmount();
                } else {
                    wholesaleQtyEt.setText(s);
                }
            } else {
                updateTotalAmount();
            }
        }
    };

    /**
     * Mirrors every wholesale edit into the normal field, which lets qtyWatcher do the
     * recalculation. qtyWatcher then sees equal texts and does not write back.
     */
    private TextWatcher wholesaleQtyWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            qtyEt.setText(s);
        }
    };

    /**
     * Sums the quantities of cart main products that match this product. A cart item without
     * attribute5 matches on uid; one with attribute5 matches any product sharing that value, so
     * sibling variants count together. Groups without a main product are skipped.
     */
    private BigDecimal sumShoppingCardQty() {
        BigDecimal productQty = BigDecimal.ZERO;
        for (GroupProduct gp : UserSession.sellingManager.groupProducts) {
            Product _product = gp.getMainProduct();
            if (_product != null) {
                SdkProduct _sdkProduct = _product.getSdkProduct();
                if (TextUtils.isEmpty(_sdkProduct.getAttribute5())) {
                    if (_sdkProduct.getUid() == product.getSdkProduct().getUid()) {
                        productQty = productQty.add(_product.getQty());
                    }
                } else {
                    if (_sdkProduct.getAttribute5().equals(product.getSdkProduct().getAttribute5())) {
                        productQty = productQty.add(_product.getQty());
                    }
                }
            }
        }
        return productQty;
    }

    /**
     * Builds one row per size for the selected color. Sizes with a SKU get an enabled white row
     * with a quantity field, a price and +/- buttons; sizes without one get a disabled grey row.
     */
    private void buildMultiSizeRows() {
        multiSizeLl.removeAllViews();
        LayoutInflater inflate = getLayoutInflater();
        for (String size : sizeNames) {
            View nv = inflate.inflate(R.layout.item_product_size_multi_select, multiSizeLl, false);
            multiSizeLl.addView(nv);
            TextView _nameTv = (TextView) nv.findViewById(R.id.name_tv);
            TextView _sellPriceTv = (TextView) nv.findViewById(R.id.sell_price_tv);
            ImageView subtractIv = nv.findViewById(R.id.subtract_iv);
            EditText _qtyEt = nv.findViewById(R.id.qty_et);
            ImageView addIv = nv.findViewById(R.id.add_iv);
            nv.setTag(size);
            _nameTv.setText(size);

            // 检索skuProducts看看有没有同款尺码
            boolean hasSku = false;
            for (SdkProduct sp : skuProducts) {
                if (sp.getAttribute1().equals(selectedColor) && sp.getAttribute2().equals(size)) {
                    hasSku = true;
                    break;
                }
            }
            if (hasSku) {
                _qtyEt.setEnabled(true);
                _qtyEt.setClickable(true);
                nv.setBackgroundColor(getResources().getColor(R.color.white)); // 白色
                // 取得最大价和最小价
                BigDecimal minPrice = sdkProduct.getSellPrice(); // 最小值
                BigDecimal maxPrice = sdkProduct.getSellPrice(); // 最大值
                for (SdkProduct sp : skuProducts) { // 同一颜色的所有尺码
                    if (sp.getAttribute1().equals(selectedColor)) {
                        BigDecimal _sellPrice = sp.getSellPrice(); // 商品售价
                        if (_sellPrice.compareTo(maxPrice) > 0) {
                            maxPrice = _sellPrice; // 取得最大值
                        }
                        if (minPrice.compareTo(_sellPrice) > 0) {
                            minPrice = _sellPrice; // 取得最小值
                        }
                    }
                }
                // Prefills the row with the quantity already chosen for this color and size, so
                // switching colors back and forth keeps the selections.
                ArrayList<Product> ps = selectedProductsByColor.get(selectedColor); // 看当前颜色下有哪些选中数据
                if (ListUtil.isNotEmpty(ps)) { // 当前颜色下有选中数据
                    for (Product p : ps) {
                        SdkProduct _sdkProduct = p.getSdkProduct();
                        if (_sdkProduct.getAttribute1().equals(selectedColor) && _sdkProduct.getAttribute2().equals(size)) {
                            _qtyEt.setText(NumberUtil2.format(p.getQty()));
                        }
                    }
                } else {
                    _qtyEt.setText("0");
                }
                if (minPrice.compareTo(maxPrice) == 0) {
                    _sellPriceTv.setText(NumberUtil2.format(minPrice)); // 最大值和最小值相等就显示一种
                } else {
                    _sellPriceTv.setText(NumberUtil2.format(minPrice) + "~" + NumberUtil2.format(maxPrice)); // 显示区间价格
                }
                // Each row's buttons act on that row's own field; the field's watcher does the
                // bookkeeping.
                subtractIv.setOnClickListener(v -> decreaseQty(_qtyEt, v));
                addIv.setOnClickListener(v -> increaseQty(_qtyEt, v));

                // Keeps selectedProductsByColor in step with this row. A quantity of zero or less
                // removes the entry; a positive one updates it or adds a new Product for the
                // matching SKU. After that it refreshes the color badge, the summary line and the
                // total.
                _qtyEt.addTextChangedListener(new TextWatcher() { // 给多尺码条目的商品数量输入框添加一个监听器
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.length() > 0) {
                            _qtyEt.setSelection(s.length());
                        }
                        BigDecimal q = parseQty(_qtyEt);
                        //更新当前颜色下选中的商品
                        ArrayList<Product> selectedProducts = selectedProductsByColor.get(selectedColor);
                        if (selectedProducts == null) {
                            selectedProducts = new ArrayList<>();
                            selectedProductsByColor.put(selectedColor, selectedProducts);
                        }
                        int existIndex = -1;
                        for (int i = 0; i < selectedProducts.size(); i++) {
                            Product p = selectedProducts.get(i);
                            SdkProduct sp = p.getSdkProduct();
                            String pa1 = sp.getAttribute1();
                            String pa2 = sp.getAttribute2();
                            if (pa1.equals(selectedColor) && pa2.equals(size)) {
                                existIndex = i;
                                break;
                            }
                        }

                        if (q.signum() <= 0) {
                            if (existIndex != -1) {
                                selectedProducts.remove(existIndex);
                            }
                        } else {
                            if (existIndex == -1) {
                                for (SdkProduct sp : skuProducts) {
                                    if (sp.getAttribute1().equals(selectedColor) && sp.getAttribute2().equals(size)) {
                                        selectedProducts.add(new Product(sp, q));
                                        break;
                                    }
                                }
                            } else {
                                selectedProducts.get(existIndex).setQty(q);
                            }
                        }

                        //更新上方颜色总数量
                        BigDecimal totalQty = BigDecimal.ZERO;
                        for (Product p : selectedProducts) {
                            totalQty = totalQty.add(p.getQty());
                        }
                        for (int i = 0; i < colorPl.getChildCount(); i++) {
                            View nv = colorPl.getChildAt(i);
                            TextView qtyTv = nv.findViewById(R.id.qty_tv);
                            String color = (String) nv.getTag();
                            if (!selectedColor.equals(color)) {
                                continue;
                            }
                            if (totalQty.signum() > 0) {
                                qtyTv.setText(NumberUtil2.format(totalQty));
                                qtyTv.setVisibility(View.VISIBLE);
                            } else {
                                qtyTv.setVisibility(View.GONE);
                            }
                            break;
                        }

                        // Summary joins every selection across colors as color/size, adding ×qty
                        // only above one. Example: Red/M at 2 and Blue/L at 1 gives
                        // "Red/M×2+Blue/L".
                        List<Product> all = new ArrayList<>();
                        for (ArrayList<Product> list : selectedProductsByColor.values()) {
                            all.addAll(list);
                        }
                        if (!all.isEmpty()) {
                            selectedAttrTv.setVisibility(View.VISIBLE);
                            StringBuilder sb = new StringBuilder();
                            for (Product p : all) {
                                if (sb.length() > 0) {
                                    sb.append("+");
                                }
                                sb.append(p.getSdkProduct().getAttribute1() + "/" + p.getSdkProduct().getAttribute2());
                                if (p.getQty().compareTo(BigDecimal.ONE) > 0) {
                                    sb.append("×");
                                    sb.append(NumberUtil2.format(p.getQty()));
                                }
                            }
                            selectedAttrTv.setText(sb.toString());
                        } else {
                            selectedAttrTv.setVisibility(View.GONE);
                        }

                        updateTotalAmount();
                    }
                });

            } else {
                _qtyEt.setEnabled(false);
                _qtyEt.setClickable(false);
                nv.setBackgroundColor(getResources().getColor(R.color.gray08)); // 浅灰色
            }
        }
    }

    /**
     * Collects the sibling SKUs that share this product's attribute5. An empty attribute5 yields
     * no SKUs. Siblings with a spec order come first in ascending order, followed by the rest in
     * id order.
     */
    private void loadSkuProducts() {
        skuProducts = new ArrayList<>();
        List<SdkProduct> ps = new ArrayList<>();
        ArrayList<SdkProduct> orderedProducts = new ArrayList<>();
        ArrayList<SdkProduct> otherProducts = new ArrayList<>();
        String attribute5 = sdkProduct.getAttribute5();
        if (!TextUtils.isEmpty(attribute5)) {
            ps = UserSession.sellingManager.searchProducts(attribute5, 5);
        }
        if (ListUtil.isNotEmpty(ps)) {
            for (SdkProduct p : ps) {
                // The spec order is taken from the first attribute row stored for the product and
                // written onto it before sorting.
                List<SyncProductCommonAttribute> attrs = ProductAttributeDao.getInstance().query("productUid=?", new String[]{"" + p.getUid()});
                if (ListUtil.isNotEmpty(attrs)) {
                    p.setSpecProductOrder(attrs.get(0).getSpecProductOrder()); //获取商品的顺序
                }
                if (p.getSpecProductOrder() != null) {
                    orderedProducts.add(p); //根据顺序升序
                } else {
                    otherProducts.add(p);
                }
            }
        }
        if (ListUtil.isNotEmpty(orderedProducts)) {
            Collections.sort(orderedProducts, (p1, p2) -> compareBySpecOrder(p1, p2));
        }
        if (ListUtil.isNotEmpty(otherProducts)) { //商品的顺序为空的话，再根据p.getId()升序排列
            Collections.sort(otherProducts, (p1, p2) -> compareById(p1, p2));
        }
        // For fromType 3 the list is narrowed to entries with the product's own uid.
        if (fromType == 3) {// 只显示该商品本身
            for (SdkProduct p : otherProducts) {
                if (p.getUid() == product.getSdkProduct().getUid()) {
                    skuProducts.add(p);
                }
            }
        } else {
            skuProducts.addAll(orderedProducts);
            skuProducts.addAll(otherProducts);
        }
    }

    /**
     * Steps the row down by one, only while the value is positive; the row watcher does the rest.
     */
    private void decreaseQty(EditText qtyEt, View view) {
        BigDecimal q = parseQty(qtyEt);
        if (q.signum() > 0) q = q.subtract(BigDecimal.ONE);
        qtyEt.setText(NumberUtil2.format(q));
    }

    /**
     * Steps the row up by one whatever the product's usual step; the row watcher records the new
     * quantity.
     */
    private void increaseQty(EditText qtyEt, View view) {
        BigDecimal q = parseQty(qtyEt);
        q = BigDecimal.ONE.add(q);
        qtyEt.setText(NumberUtil2.format(q));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A restored instance stops right after super.onCreate. Lost session data sends the user
        // back to the welcome screen before any view is bound.
        super.onCreate(savedInstanceState);
        if (restoredState) {
            return;
        }
        if (UserSession.isDataLost()) {
            restoredState = true;
            backToWelcome();
            return;
        }
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(ResourceUtil.getColor(R.color.status_bar_transparent_bg));
        setContentView(R.layout.activity_product_detail_new);
        ButterKnife.bind(this);

        registerBus();
        wholesaleMode = AppSettings.isWholeSaleMode();
        Point point = ClickUtil.getScreenSize(this);
        // Image pager height is 60% of the screen width. Example: a 1080 px wide screen gives 648
        // px.
        int imgHeight = point.x * 6 / 10;
        ViewGroup.LayoutParams layoutParams = vp.getLayoutParams();
        layoutParams.height = imgHeight;
        vp.setLayoutParams(layoutParams);
        rootLl.setFitsSystemWindows(false); //根据软键盘调整

        Intent intent = getIntent();
        // originalProduct keeps the intent's product for comparison. New items (position -1) then
        // work on deepCopy(), while cart edits keep working on the intent's object itself.
        product = (Product) intent.getSerializableExtra("product");
        originalProduct = product;
        position = intent.getIntExtra("position", -1);
        groupPosition = intent.getIntExtra("groupPosition", -1);
        fromType = intent.getIntExtra("from", 0);
        maxQty = (BigDecimal) intent.getSerializableExtra("max_qty");
        // Starting minimum is the incoming quantity; timed products replace it below with their
        // at-least minutes.
        minQty = product.getQty();

        if (position == -1) {
            product = product.deepCopy();
        }

        if (fromType == 3) {// 显示厨房打印
            kitchen_print_ll.setVisibility(View.VISIBLE);
        }

        sdkGuiders = product.getSdkGuiders();
        sdkProduct = product.getSdkProduct();
        timeAttribute = sdkProduct.getTimeAttribute();


        // 单位展示
        if (DeviceUtil.isCateringMode()) {
            String unitName = product.getSdkProduct().getBaseUnitName();
            if(StringUtil.isNotEmpty(unitName)) {
                sellPriceTimeUnitTv.setText("/" + unitName);
                sellPriceTimeUnitTv.setVisibility(View.VISIBLE);
            }else{
                sellPriceTimeUnitTv.setVisibility(View.GONE);
            }
        } else {
            if (timeAttribute != null) {
                Integer tForSale = timeAttribute.getMinutesForSalePrice();
                Integer tAtLeast = timeAttribute.getAtLeastMinutes();
                // A price period of 60 or 1440 minutes steps by one; any other period steps by its
                // own minute count.
                if (tForSale == 60) {
                    timeStepQty = BigDecimal.ONE;
                } else if (tForSale == 1440) {
                    timeStepQty = BigDecimal.ONE;
                } else {
                    timeStepQty = new BigDecimal(timeAttribute.getMinutesForSalePrice());
                }
                minQty = new BigDecimal(tAtLeast);
                //商品值为分钟需要转换单位
                String strSale = DateUtil2.formatMinutes(timeAttribute.getMinutesForSalePrice());
                sellPriceTimeUnitTv.setText("/" + strSale);
                sellPriceTimeUnitTv.setVisibility(View.VISIBLE);
            } else {
                sellPriceTimeUnitTv.setVisibility(View.GONE);
            }
        }

        // New items start at minQty. Cart edits start at the line's quantity, which timed products
        // convert back into minutes.
        if (position == -1) {
            qty = minQty;
        } else {
            BigDecimal tmpQty = product.getQty().add(BigDecimal.ZERO);
            qty = tmpQty;
            if (timeAttribute != null) {
                qty = calcTimedQty(tmpQty);
            }
        }

        // A weighed catering item that is new, or whose wait flag is -1, is marked as waiting.
        // While waiting it starts at zero so the scale or manual input supplies the weight.
        if (DeviceUtil.isCateringMode()) {
            if (product.getSdkProduct().isWeighting()) {
                if (position == -1 || product.getIsWaitWeigh() == -1) {
                    //设置等待称重
                    product.setIsWaitWeigh(1);
                }

                if (product.getIsWaitWeigh() == 1) {
                    qty = BigDecimal.ZERO;
                }
            }
        }

        nameTv.setText(sdkProduct.getName());

        if (position > -1) {
            chooseBtn.setText(R.string.modify);
        }
        updateEditVisibility(); // 是否显示编辑图片
        setupImages(); //设置图片
        oldPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(sdkProduct.getSellPrice()));
        oldPriceTv.getPaint().setAntiAlias(true);
        // 判断大批发模式
        if (wholesaleMode) {
            giftLl.setVisibility(View.GONE);
            notWholesaleLl.setVisibility(View.GONE);
            wholesaleLl.setVisibility(View.VISIBLE);
            BigDecimal sellPrice2 = sdkProduct.getSellPrice2();
            wholesaleOldPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(sellPrice2));
            wholesaleOldPriceTv.getPaint().setAntiAlias(true);
            guiderTitleTv.setText(R.string.stock);
            wholesaleCurrentPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(sellPrice2));
            wholesaleQtyEt.setText(NumberUtil2.format(product.getQty()));
            if (wholesaleQtyEt.length() > 0) {
                wholesaleQtyEt.setSelection(wholesaleQtyEt.length());
            }

            if (AppConfig.qtyEditable) {
                wholesaleQtyEt.setEnabled(true);
            } else {
                wholesaleQtyEt.setEnabled(false);
            }

            // The wholesale gift link only shows when the login cashier lacks this permission. An
            // existing wholesale gift for the same barcode is picked up and its quantity shown.
            if (!UserSession.cashierData.getLoginCashier().hasAuth(1473430314500210927L)) {
                wholesaleGiftTv.setVisibility(View.VISIBLE);
                for (Product pro : SellingManager.wholesaleGifts) {
                    if (pro.getSdkProduct().getBarcode().equals(product.getSdkProduct().getBarcode())) {
                        giftProduct = pro;
                        wholesaleGiftTv.setText(getString(R.string.wholesale_gift_qty) + NumberUtil2.format(pro.getQty()));
                        break;
                    }
                }
            } else { //无权限
                wholesaleGiftTv.setVisibility(View.GONE);
            }
        }

        remarks = product.getRemarks();
        if (!StringUtil.isEmpty(remarks)) {
            remarkTv.setText(remarks);
        }

        // 设置员工姓名
        if (ListUtil.isNotEmpty(sdkGuiders)) {
            for (SdkGuider sdkGuider : sdkGuiders) {
                View v = LayoutInflater.from(this).inflate(R.layout.include_guider, selectedGuiderLl, false);
                TextView nameTv = (TextView) v.findViewById(R.id.name_tv);
                nameTv.setText(sdkGuider.getName());
                selectedGuiderLl.addView(v);
            }
        }
        // The discount label uses the incoming line quantity here; the first updateTotalAmount
        // later replaces it.
        manualDiscount = product.getManualDiscount();
        if (manualDiscount.compareTo(NumberUtil2.FULL_DISCOUNT) != 0) {
            productDiscountLl.setActivated(true);
            discountTv.setVisibility(View.VISIBLE);
            BigDecimal sdkSellPrice = sdkProduct.getSellPrice();
            BigDecimal dsitcountSellPrice = sdkSellPrice.multiply(manualDiscount).divide(NumberUtil2.FULL_DISCOUNT, 9, BigDecimal.ROUND_HALF_UP);
            BigDecimal discount = sdkSellPrice.subtract(dsitcountSellPrice).multiply(product.getQty());
            String discountString = "-" + CurrencyConfig.symbol + NumberUtil2.format(discount);
            discountTv.setText(discountString);
        } else {
            productDiscountLl.setActivated(false);
            discountTv.setVisibility(View.GONE);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        tagRcv.setLayoutManager(layoutManager);
        setupTagsOrColorSize();
        if (dividerDrawable == null) {
            dividerDrawable = getResources().getDrawable(R.drawable.rc_space);
            tagRcv.addItemDecoration(new LinearItemDecoration(this, 0, dividerDrawable));
        }

        // Discount and guider rows are only shown for app modes 0, 1 and 6.
        if (AppConfig.appMode == 0 || AppConfig.appMode == 1 || AppConfig.appMode == 6) {
            productDiscountLl.setVisibility(View.VISIBLE);
            discountLl.setVisibility(View.VISIBLE);
            guiderLl.setVisibility(View.VISIBLE);
        } else {
            productDiscountLl.setVisibility(View.GONE);
            discountLl.setVisibility(View.GONE);
            guiderLl.setVisibility(View.GONE);
        }

        // The fields are filled before the watchers are attached at the end of onCreate, so this
        // setup does not trigger total recalculations.
        qtyEt.setText(NumberUtil2.format(qty));
        wholesaleQtyEt.setText(NumberUtil2.format(product.getQty()));
        if (qtyEt.length() > 0) {
            qtyEt.setSelection(qtyEt.length());
        }
        qtyEt.setEnabled(AppConfig.qtyEditable);

        // fromType 2 locks discount, guiders and quantity. fromType 5 locks the quantity field and
        // hides the +/- buttons.
        if (fromType == 2) {
            productDiscountLl.setEnabled(false);
            discountLl.setEnabled(false);
            guiderLl.setEnabled(false);
            addIv.setEnabled(false);
            subtractIv.setEnabled(false);

            qtyEt.setEnabled(false);
            qtyEt.setClickable(false);
        } else if (fromType == 5) {
            qtyEt.setEnabled(false);
            qtyEt.setClickable(false);
            qtyEt.setSelected(false);
            subtractIv.setVisibility(View.INVISIBLE);
            addIv.setVisibility(View.INVISIBLE);
        }

        qtyEt.setInputType(InputType.TYPE_NULL);
        wholesaleQtyEt.setInputType(InputType.TYPE_NULL);
        // Treats the keyboard as open when more than 15% of the root height is covered. Example:
        // root 2000 px and visible bottom 1200 leaves 800 px, which is above 300, so open. On
        // close both fields go back to input type NONE so a later tap does not reopen the keyboard
        // outside onClick.
        rootLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootLl.getWindowVisibleDisplayFrame(r);

                int screenHeight = rootLl.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                Logger.debug(logTag, "keypadHeight = " + keypadHeight);

                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    keypadVisible = true;
                } else {
                    // keyboard is closed
                    keypadVisible = false;
                    qtyEt.setInputType(InputType.TYPE_NULL);
                    wholesaleQtyEt.setInputType(InputType.TYPE_NULL);
                }
            }
        });

        weighable = sdkProduct.isWeighting();
        // Scale connection waits scaleDelayMs and only runs if the activity is still active.
        rootLl.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    connectScaleDelayed();
                }
            }
        }, scaleDelayMs);

        // When the scale is enabled, non-timed products keep their base unit name for
        // convertToBaseUnit; without a scale the unit is cleared.
        if (sdkProduct.getTimeAttribute() == null) {
            if (DeviceUtil.isScaleEnabled()) {
                SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
                if (baseUnit != null && baseUnit.getSyncProductUnit() != null && StringUtil.isNotEmpty(baseUnit.getSyncProductUnit().getName())) {
                    unitName = baseUnit.getSyncProductUnit().getName();
                    unitUid = baseUnit.getSyncProductUnit().getUid();
                }
            } else {
                unitName = null;
                unitUid = 0;
            }
        }

        // Cart edits hide the card-count row and the batch toggle, so batch mode is only available
        // for new items.
        if (position != -1) { // 修改已添加
            shoppingCardProductLl.setVisibility(View.GONE);
            batchTv.setVisibility(View.GONE);
        } else {
            updateShoppingCardCount();
        }

        if (!colorSizeMode) {
            updateSelectedAttrText();
        }

        // Watchers are attached last, so the texts set earlier in onCreate do not trigger them.
        qtyEt.addTextChangedListener(qtyWatcher);
        wholesaleQtyEt.addTextChangedListener(wholesaleQtyWatcher);
        batchQtyEt.addTextChangedListener(batchQtyWatcher);
        // 赠品入口：无此权限、非计时商品且可赠送时显示
        if (!UserSession.cashierData.getLoginCashier().hasAuth(1473430314500210927L) && sdkProduct.getTimeAttribute() == null && sdkProduct.getIsGift() != 0) {
            giftLl.setVisibility(View.VISIBLE);
        } else {
            giftLl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        if (attributePackages != null) {
            attributePackages.clear();
        }
        if (allAttributes != null) {
            allAttributes.clear();
        }
        if (selectedTags != null) {
            selectedTags.clear();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfig.appMode == 4) {
            getImmersiveDecorView();
        }
    }

    /**
     * After the first window focus, prices and tags are set up again, the quantity field takes
     * focus and the first total is computed. In color/size mode the grid is not rebuilt, because
     * the name lists were filled during onCreate.
     */
    @Override
    protected boolean onFirstWindowFocus() {
        updatePriceDisplay();
        setupTagsOrColorSize();
        qtyEt.requestFocus();
        updateTotalAmount();
        return super.onFirstWindowFocus();
    }

    /**
     * Bus subscriber for scale events. Type 2 reports the connection result: status 32 shows a
     * connection error, and the loading dialog from connectScaleDelayed is always dismissed. Other
     * events carry a weight.
     */
    @com.squareup.otto.Subscribe
    public void onScaleEvent(ScaleEvent event) {
        if (event != null) {
            scaleReceived = true;
        }

        if (event.getType() == 2) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (event.getStatus() == 32) {
                        showToastById(R.string.connect_scale_error);
                    }
                    dismissLoading();
                }
            });
        } else {
            BigDecimal number = event.getWeight();
            Logger.info("ScaleEvent = " + number);

            // Only changed, non-null weights for weighable products are used, which filters out
            // repeated identical readings.
            if (number != null && number.compareTo(lastWeight) != 0 && weighable) {
                lastWeight = number;
                Logger.info("ScaleEvent lastWeight= " + lastWeight);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isActive()) {
                            // The raw weight is stored in the selling state. When configured, the
                            // weight already in the cart is subtracted. Example: a reading of
                            // 1.250 with 0.200 in the cart shows 1.050. Writing the field fires
                            // qtyWatcher, which recomputes the total.
                            scaleQty = lastWeight;
                            UserSession.sellingManager.state.scaleWeight = scaleQty;
                            if (AppConfig.subtractScaleQtySum) {
                                scaleQty = scaleQty.subtract(UserSession.sellingManager.getScaleQtySum());
                            }
                            BigDecimal displayQty = convertToBaseUnit(scaleQty);
                            // Scale format 7 and weighed catering items show three decimals;
                            // everything else uses the standard format.
                            if (AppConfig.scaleQtyFormat == 7 || (DeviceUtil.isCateringMode() && product.getSdkProduct().isWeighting())) {
                                qtyEt.setText(NumberUtil2.formatNumber(displayQty, "0", 3));
                            } else {
                                qtyEt.setText(NumberUtil2.format(displayQty));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Leaving without a result still reports whether images were edited.
     */
    @Override
    public void exitActivity() {
        Intent data = new Intent();
        data.putExtra("hasEditedImage", imageEdited);
        setResult(RESULT_CANCELED, data);
        finish();
    }

    /**
     * Returns the weight unchanged unless unit conversion is on; otherwise it converts using the
     * unit name from onCreate.
     */
    private BigDecimal convertToBaseUnit(BigDecimal kgQty) {
        if (!AppConfig.convertScaleUnit) {
            return kgQty;
        }

        return PriceUtil.convertUnitQty(unitName, kgQty);
    }

    /**
     * Chooses between the color/size grid and the tag list, reloading SKUs and attributes first.
     * The discount entry is hidden when there are neither packages nor SKUs. attribute8 equal to
     * "1" switches on color/size mode.
     */
    private void setupTagsOrColorSize() {
        loadSkuProducts(); //加载颜色尺码集合
        loadAttributes(sdkProduct);
        //无套餐且无规格商品时隐藏改价入口
        if (ListUtil.isEmpty(attributePackages) && ListUtil.isEmpty(skuProducts) ) {
            productDiscountLl.setVisibility(View.GONE);
        }
        colorSizeMode = "1".equals(product.getSdkProduct().getAttribute8()); //是否启用颜色尺码
        if (colorSizeMode) {
            // Names are collected only once, in SKU order without duplicates, and reordered by
            // filterColorSizeNames. The current product's color and size are preselected when
            // present, otherwise the first of each.
            if (colorNames.isEmpty() && sizeNames.isEmpty()) {
                colorSizeLl.setVisibility(View.VISIBLE);
                tagRcv.setVisibility(View.GONE);
                for (SdkProduct sp : skuProducts) {
                    String pa1 = sp.getAttribute1();
                    String pa2 = sp.getAttribute2();
                    if (!colorNames.contains(pa1)) {
                        colorNames.add(pa1);
                    }
                    if (!sizeNames.contains(pa2)) {
                        sizeNames.add(pa2);
                    }
                }

                filterColorSizeNames(1);
                filterColorSizeNames(2);
                if (ListUtil.isNotEmpty(colorNames) && ListUtil.isNotEmpty(sizeNames)) {
                    selectedColor = colorNames.get(0);
                    selectedSize = sizeNames.get(0);
                    if (colorNames.contains(sdkProduct.getAttribute1())) {
                        selectedColor = sdkProduct.getAttribute1();
                    }
                    if (sizeNames.contains(sdkProduct.getAttribute2())) {
                        selectedSize = sdkProduct.getAttribute2();
                    }
                }
                rebuildColorSizeViews();
            }
        } else {
            colorSizeLl.setVisibility(View.GONE);
            tagRcv.setVisibility(View.VISIBLE);
            // Tag mode hands the product, packages, attributes, the shared selectedTags list and
            // the SKUs to the adapter.
            tagAdapter = new TagPackageAdapter(this, product, attributePackages, allAttributes, selectedTags, skuProducts);
            tagAdapter.setOnTagSelectListener(new TagPackageAdapter.OnTagSelectListener() {
                @Override
                public void onProductSelected(Product pro) {
                    manualDiscount = NumberUtil2.FULL_DISCOUNT;
                    discountLl.setActivated(false);
                    discountTv.setVisibility(View.GONE);
                    bindProduct(pro);
                    updateSelectedAttrText();
                    updateTotalAmount();
                }

                @Override
                public void onCleared() {
                    updateSelectedAttrText();
                    updateTotalAmount();
                }
            });
            tagRcv.setAdapter(tagAdapter);
        }
    }

    /**
     * Highlights the tapped color. In batch mode the size rows are rebuilt for that color, and the
     * batch field is reset to "0" with its watcher detached; otherwise that reset would clear the
     * saved quantities of the new color. In single mode it picks the matching SKU.
     */
    private void onColorSelected(String color, TextView tagTv, View v) {
        selectedColor = color;
        for (int i = 0; i < colorPl.getChildCount(); i++) {
            View nv = colorPl.getChildAt(i);
            TextView tv = (TextView) nv.findViewById(R.id.tag_tv);
            tv.setSelected(false);
        }
        tagTv.setSelected(true);

        if (batchMode) {
            buildMultiSizeRows(); //更新尺码标签
            batchQtyEt.removeTextChangedListener(batchQtyWatcher);
            batchQtyEt.setText("0");
            batchQtyEt.addTextChangedListener(batchQtyWatcher);
        } else {
            refreshSelectedProduct();
        }
    }

    /**
     * Highlights the tapped size and switches the product to the matching SKU.
     */
    private void onSizeSelected(TextView tagTv, String size, View v) {
        int num = sizePl.getChildCount();
        for (int i = 0; i < num; i++) {
            View nv = sizePl.getChildAt(i);
            TextView tv = (TextView) nv.findViewById(R.id.tag_tv);
            tv.setSelected(false);
        }
        tagTv.setSelected(true);
        selectedSize = size;
        refreshSelectedProduct();
    }

    /**
     * Switches to the SKU for the chosen color and size, keeping the quantity on display and
     * resetting the discount. With no matching SKU nothing changes; the choose button then reports
     * the missing combination.
     */
    private void refreshSelectedProduct() {
        if (selectedColor == null || selectedSize == null) {
            return;
        }
        readQtyInput();
        for (int i = 0; i < skuProducts.size(); i++) {
            SdkProduct sp = skuProducts.get(i);
            if (selectedColor.equals(sp.getAttribute1()) && selectedSize.equals(sp.getAttribute2())) {
                product = new Product(sp, qty);
                manualDiscount = NumberUtil2.FULL_DISCOUNT;
                product.setManualDiscount(manualDiscount);
                bindProduct(product);
                productDiscountLl.setActivated(false);
                discountTv.setVisibility(View.GONE);
                updateTotalAmount();
                break;
            }
        }
    }

    /**
     * Rebuilds the color chips and the size area from the name lists. selectedColor and
     * selectedSize must be non-null here because each chip compares against them. Batch mode shows
     * per-size rows with color totals; single mode shows selectable size chips.
     */
    private void rebuildColorSizeViews() {
        colorPl.removeAllViews();
        sizePl.removeAllViews();
        multiSizeLl.removeAllViews();
        if (batchMode) {
            sizePl.setVisibility(View.GONE);
            multiSizeLl.setVisibility(View.VISIBLE);
        } else {
            sizePl.setVisibility(View.VISIBLE);
            multiSizeLl.setVisibility(View.GONE);
        }
        LayoutInflater inflater = getLayoutInflater();
        // 颜色容器
        for (String color : colorNames) {
            View nv = inflater.inflate(R.layout.item_color_size, colorPl, false); //颜色模板视图，批量的气泡样式
            TextView tagTv = (TextView) nv.findViewById(R.id.tag_tv);
            TextView qtyTv = (TextView) nv.findViewById(R.id.qty_tv);
            nv.setTag(color);
            tagTv.setText(color);
            tagTv.setSelected(selectedColor.equals(color)); //颜色选中
            if (!batchMode) {
                qtyTv.setVisibility(View.GONE);
            } else {
                BigDecimal totalQty = BigDecimal.ZERO;
                ArrayList<Product> list = selectedProductsByColor.get(color);
                if (ListUtil.isNotEmpty(list)) { //该颜色下有选中的商品
                    for (Product p : list) {
                        totalQty = totalQty.add(p.getQty()); // 把当前颜色该尺码的数量添加进总数量中
                    }
                }
                if (totalQty.signum() > 0) { //颜色总数大于 0
                    qtyTv.setText(NumberUtil2.format(totalQty));
                    qtyTv.setVisibility(View.VISIBLE);
                } else {
                    qtyTv.setVisibility(View.GONE);
                }
            }
            nv.findViewById(R.id.tag_tv).setOnClickListener(v -> onColorSelected(color, tagTv, v)); //点击选中
            colorPl.addView(nv); //把视图添加进来
        }

        //非批量
        if (!batchMode) {
            sizeTitleLl.setPadding(0, 0, 0, 0);
            sizeTitlePriceTv.setVisibility(View.INVISIBLE);
            batchQtyLl.setVisibility(View.INVISIBLE);
            sizeTitleDv.setVisibility(View.INVISIBLE);
            for (String size : sizeNames) {
                View nv = inflater.inflate(R.layout.adapter__oval_tag, sizePl, false);
                TextView tagTv = (TextView) nv.findViewById(R.id.tag_tv);
                tagTv.setText(size);
                tagTv.setSelected(selectedSize.equals(size));
                nv.findViewById(R.id.tag_tv).setOnClickListener(v -> onSizeSelected(tagTv, size, v));
                sizePl.addView(nv);
            }
        } else { // 批量状态是显示的信息
            int smallPadding = ResourceUtil.dpToPx(8);
            sizeTitleLl.setPadding(0, smallPadding, 0, smallPadding);
            sizeTitlePriceTv.setVisibility(View.VISIBLE);
            batchQtyLl.setVisibility(View.VISIBLE);
            sizeTitleDv.setVisibility(View.VISIBLE);
            buildMultiSizeRows();
        }
    }

    /**
     * The edit icon only appears for fromType 0 when the cashier has the edit permission.
     */
    private void updateEditVisibility() {
        if (fromType == 0 && UserSession.hasAuth(1393235727077015344L)) {
            edit_iv.setVisibility(View.VISIBLE);
        } else {
            edit_iv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the gift count and hint only while giftQty is positive.
     */
    private void updateGiftCount() {
        if (giftQty.signum() > 0) {
            giftCountTv.setVisibility(View.VISIBLE);
            giftCountTv.setText(getString(R.string.gift_count_str, NumberUtil2.format(giftQty)));
            giftHintTv.setVisibility(View.VISIBLE);
            giftHintTv.setText(getString(R.string.gift_count_hint, NumberUtil2.format(giftQty)));
        } else {
            giftCountTv.setVisibility(View.GONE);
            giftHintTv.setVisibility(View.GONE);
        }
    }

    /**
     * Recreates the image pager for the current product. A tap on an image opens the image screen
     * with the count passed to the callback. The old page callback is swapped out so only one
     * listener updates the indicator.
     */
    private void setupImages() {
        ProductImageAdapter adapter = new ProductImageAdapter(this, product, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer cnt) {
                ActivityNavigator.goProductImages(ProductDetailActivity.this, product, cnt);
                return null;
            }
        });
        vp.setAdapter(adapter);
        int count = adapter.getItemCount();
        Logger.info("setImage count = " + count);
        if (pageChangeCallback != null) {
            vp.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() { // 页面变化的回馈
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Indicator shows the 1-based page over the total, for example "2/5".
                img_indicator_tv.setText((position + 1) + "/" + count);
            }
        };
        vp.registerOnPageChangeCallback(pageChangeCallback);

        if (count > 1) {
            img_indicator_tv.setVisibility(View.VISIBLE);
        } else {
            img_indicator_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the price with the product's own discount. A discounted price is shown in red. The old
     * price is struck through below full discount and hidden above it. Example: price 20 at 80% of
     * FULL_DISCOUNT shows 16 with 20 struck through.
     */
    private void updatePriceDisplay() {
        BigDecimal discount = product.getManualDiscount();
        Logger.info("setProduct discount = " + discount);
        if (discount.compareTo(NumberUtil2.FULL_DISCOUNT) != 0) {
            BigDecimal sellPrice = sdkProduct.getSellPrice();
            if (wholesaleMode) {
                BigDecimal sellPrice2 = sellPrice.multiply(discount).divide(NumberUtil2.FULL_DISCOUNT);
                if (discount.compareTo(NumberUtil2.FULL_DISCOUNT) < 0) {
                    wholesaleOldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    wholesaleOldPriceTv.setVisibility(View.VISIBLE);
                } else {
                    wholesaleOldPriceTv.setVisibility(View.GONE);
                }
                wholesaleCurrentPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(sellPrice2));
            }

            sellPrice = sellPrice.multiply(discount).divide(NumberUtil2.FULL_DISCOUNT);
            currentPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(sellPrice));
            currentPriceTv.setTextColor(getResources().getColor(R.color.danger)); //折扣价为红色
            if (discount.compareTo(NumberUtil2.FULL_DISCOUNT) < 0) {
                oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                oldPriceTv.setVisibility(View.VISIBLE);
            } else {
                oldPriceTv.setVisibility(View.GONE);
            }
        } else {
            currentPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(sdkProduct.getSellPrice()));
            currentPriceTv.setTextColor(getResources().getColor(R.color.gray01));
            oldPriceTv.setVisibility(View.GONE);
            wholesaleOldPriceTv.setVisibility(View.GONE);
        }

        if (showStock) {
            stockTv.setText(NumberUtil2.format(sdkProduct.getStock()));
        } else {
            stockLl.setVisibility(View.GONE);
        }

        // A linked gift line is looked up in the cart by uid, and its quantity becomes giftQty, so
        // an edited line shows its existing gift.
        if (product.getGiftProductUid() != 0) {
            for (Product p : UserSession.sellingManager.state.products) {
                if (p.getUid() == product.getGiftProductUid()) {
                    giftProduct = p;
                    giftQty = p.getQty();
                    break;
                }
            }
            updateGiftCount();
        }

    }

    /**
     * Catering mode only. The "waiting to weigh" label stands in for the total while the wait flag
     * is set. Weighed items (except fromType 4) show the weigh panel in place of the quantity row.
     */
    private void updateWeighStatus() {
        //菜品重量
        if (DeviceUtil.isCateringMode()) {
            if (product.getIsWaitWeigh() == 1) {
                waitWeighTv.setVisibility(View.VISIBLE);
                totalAmountTv.setVisibility(View.GONE);
            } else {
                waitWeighTv.setVisibility(View.GONE);
                totalAmountTv.setVisibility(View.VISIBLE);
            }
            if (product.getSdkProduct().isWeighting() && fromType != 4) {
                weighStatusLl.setVisibility(View.VISIBLE);
                qtyLl.setVisibility(View.GONE);

                // With a weight, the panel shows it to three decimals and a price × weight
                // formula. With zero it shows the waiting label and hides the total.
                if (qty.compareTo(BigDecimal.ZERO) > 0) {
                    String temp = NumberUtil2.formatNumber(qty, "", 3);
                    weightQtyTv.setText(temp);
                    calculateTv.setText("(" + NumberUtil2.format(sdkProduct.getSellPrice()) + "×" + temp + ")");
                    waitWeighTv.setVisibility(View.GONE);
                    totalAmountTv.setVisibility(View.VISIBLE);
                    calculateTv.setVisibility(View.VISIBLE);

                } else {
                    weightQtyTv.setText("");
                    waitWeighTv.setVisibility(View.VISIBLE);
                    totalAmountTv.setVisibility(View.GONE);
                    calculateTv.setVisibility(View.GONE);
                }

                // A discount marks the total as selected and hides the formula, since price ×
                // weight would no longer equal the total.
                boolean b = manualDiscount.compareTo(NumberUtil2.FULL_DISCOUNT) != 0;
                totalAmountTv.setSelected(b);
                if (b) {//有折扣时隐藏计算式
                    calculateTv.setVisibility(View.GONE);
                }
            } else {
                weighStatusLl.setVisibility(View.GONE);
                qtyLl.setVisibility(View.VISIBLE);
            }
        }
    }



    /**
     * Lists the selected tag names separated by "/", with xN for quantities above one. Example:
     * Spicy twice and Large gives "Spicy x2/Large". With no tags it shows a grey hint; the label
     * is hidden when the product has no attributes.
     */
    private void updateSelectedAttrText() {
        if (ListUtil.isEmpty(allAttributes)) {
            selectedAttrTv.setVisibility(View.GONE);
        } else {
            selectedAttrTv.setVisibility(View.VISIBLE);
            if (ListUtil.isEmpty(selectedTags)) {
                selectedAttrTv.setText(R.string.select_tag_hint);
                selectedAttrTv.setTextColor(getResources().getColor(R.color.gray04));
            } else {
                StringBuilder temp = new StringBuilder();
                for (SdkProductAttribute sa : selectedTags) {
                    temp.append(sa.getAttributeName());
                    if (sa.getSelectedQty() > 1) {
                        temp.append("x").append(sa.getSelectedQty());
                    }
                    temp.append("/");
                }

                // Removes the trailing separator that the loop adds after the last tag.
                if (!TextUtils.isEmpty(temp)) {
                    temp.deleteCharAt(temp.length() - 1);
                }
                selectedAttrTv.setText(temp.toString());
                selectedAttrTv.setTextColor(getResources().getColor(R.color.mainColor));
            }
        }
    }

    /**
     * Reorders color (type 1) or size (type 2) names by the order ColorSizeDao returns them in.
     * Names the DAO does not know are appended in their earlier order when the counts differ.
     * Example: names [M, S, L] with the DAO returning [S, M] gives [S, M, L].
     */
    private void filterColorSizeNames(int type) {
        List<String> names = (type == 1) ? colorNames : sizeNames;
        ArrayList<SdkProductColorSize> csList = ColorSizeDao.getInstance().queryByNames(type, names);
        ArrayList<String> temp = new ArrayList<>();
        for (SdkProductColorSize cs : csList) {
            String csName = cs.getName();
            for (String name : names) {
                if (name.equals(csName) && !temp.contains(name)) {
                    temp.add(name);
                }
            }
        }
        if (csList.size() != names.size()) {
            for (String name : names) {
                if (!temp.contains(name)) {
                    temp.add(name);
                }
            }
        }
        if (type == 1) {
            colorNames = temp;
        } else {
            sizeNames = temp;
        }
    }

    /**
     * Shows the cart total for this product as ×N when positive.
     */
    private void updateShoppingCardCount() {
        BigDecimal sum = sumShoppingCardQty();
        if (sum.signum() > 0) {
            shoppingCardProductLl.setActivated(true);
            shoppingCardCntTv.setVisibility(View.VISIBLE);
            shoppingCardCntTv.setText("×" + NumberUtil2.format(sum));
        } else {
            shoppingCardCntTv.setVisibility(View.GONE);
        }
    }

    /**
     * Connects the configured scale only when no scale data has arrived yet, the scale is enabled
     * and the product is weighable. A Bluetooth address is also required. connect() runs on a
     * background thread, and the loading dialog is dismissed by the type-2 scale event.
     */
    public void connectScaleDelayed() {
        if (!scaleReceived && DeviceUtil.isScaleEnabled() && weighable) {
            scaleReader = RdHelper.getScale();
            if (scaleReader != null) {
                String address = AppSettings.getBluetoothScaleAddress();
                if (!TextUtils.isEmpty(address)) {
                    showLoadingById(R.string.connect_scale_ing);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            scaleReader.connect();
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Completes the submit after StockChecker's split. When the user option allows stock below
     * zero, the quantity left after the returned product must still be in stock. The returned
     * product then takes the sheet's quantity, tags, guiders and remarks and is sent back like
     * submitProduct's result.
     */
    private StockChecker.OnConfirmListener stockSplitListener = new StockChecker.OnConfirmListener() {
        @Override
        public void onConfirm(Product returnProduct) {
            //库存不足开关
            if (UserSession.userOption != null) {
                if (UserSession.userOption.getStockBelowZero() == 1) {
                    if (!UserSession.sellingManager.isStockEnough(sdkProduct, qty.subtract(returnProduct.getQty()))) {
                        showToastById(R.string.stock_not_enough);
                        return;
                    }
                }
            }

            Intent intent = new Intent();
            returnProduct.setQty(qty);
            returnProduct.setTags(selectedTags);
            returnProduct.setSdkGuiders(sdkGuiders);
            returnProduct.setRemarks(remarks);
            intent.putExtra("position", position);
            intent.putExtra("product", returnProduct);
            intent.putExtra("groupPosition", groupPosition);
            setResult(RESULT_OK, intent);
            finish();
        }
    };
}
