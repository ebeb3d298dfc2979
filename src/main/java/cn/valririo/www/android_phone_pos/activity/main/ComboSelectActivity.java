/*
 * Lets the cashier pick the products of a promotion combo, set how many combos to sell, attach
 * guiders and a remark, and then place the resulting lines in the shared cart of
 * UserSession.sellingManager or hand them back to the caller. onCreate takes the combos from
 * sellingManager.state.promotionCombos and splits them into one regular package of fixed products
 * and option packages where a set quantity must be picked. A RegularProductAdapter shows the fixed
 * rows; an OptionPackageAdapter shows one group per option package and lazily creates an
 * OptionProductAdapter for each. Tapping a detail icon records currentPackage before opening a
 * detail screen, and onActivityResult writes the returned product into that package's adapter. The
 * choose button validates selections, quantity and stock, replaces an edited group and ends in
 * finishSelect.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.StockChecker;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.view.StaticExpandableListView;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.TicketItemPackage;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;
import app.settings.ReceiptPrinter;
import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;
import app.checkout.SellingManager;
import log.Logger;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import cn.valririo.www.android_phone_pos.activity.customer.GuiderChooseActivity;

/**
 * 选择套餐页面
 */
public class ComboSelectActivity extends BaseActivity {

    /**
     * The bound views below are filled by ButterKnife.bind in onCreate through the generated
     * binder, so they are null before that call and after unbind.
     */
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.add_iv)
    ImageView addIv;
    @Bind(R.id.choose_btn)
    Button chooseBtn;
    @Bind(R.id.current_ll)
    LinearLayout currentLl;
    @Bind(R.id.current_price_tv)
    TextView currentPriceTv;
    @Bind(R.id.current_symbol_tv)
    TextView currentSymbolTv;
    @Bind(R.id.guider_flag_iv)
    ImageView guiderFlagIv;
    @Bind(R.id.guider_tv)
    TextView guiderTv;
    @Bind(R.id.name_tv)
    AutofitTextView nameTv;
    @Bind(R.id.option_product_elv)
    StaticExpandableListView optionProductElv;
    @Bind(R.id.original_price_tv)
    TextView originalPriceTv;
    @Bind(R.id.original_rl)
    LinearLayout originalRl;
    @Bind(R.id.original_symbol_tv)
    TextView originalSymbolTv;
    @Bind(R.id.qty_et)
    EditText qtyEt;
    @Bind(R.id.regular_nls)
    NonScrollListView regularNls;
    @Bind(R.id.remark_flag_iv)
    ImageView remarkFlagIv;
    @Bind(R.id.remark_tv)
    TextView remarkTv;
    @Bind(R.id.subtract_iv)
    ImageView subtractIv;

    /**
     * The combo lines of the promotion group, taken from sellingManager.state.promotionCombos; the
     * first entry supplies the promotion rule and combo group used when the selection is
     * committed.
     */
    private List<SdkPromotionCombo> combos;
    private List<SdkGuider> guiders;
    /**
     * Price range given by the caller: equal values show one price and an original price,
     * different values show the text min~max.
     */
    private BigDecimal minComboPrice;
    private BigDecimal maxComboPrice;

    private String remark;
    /**
     * Copies of the products of the group being edited, with quantities divided by the group
     * quantity so they describe one combo; stays null when no group is edited, and the adapters
     * then pick default rows instead.
     */
    private List<Product> originalProducts;

    private String groupName;
    private RegularProductAdapter regularAdapter;
    private OptionPackageAdapter optionPackageAdapter;
    private List<OptionProductAdapter> optionAdapters;
    /**
     * Marker package for combos that have no package, no option quantity or an option quantity of
     * zero; onCreate and onActivityResult compare against it by identity.
     */
    private SyncPromotionOptionPackage regularPackage = new SyncPromotionOptionPackage();
    /**
     * Combos grouped by package, including regularPackage; optionPackageCombos holds the same list
     * objects for every package except regularPackage, so sorting or removing entries in one map
     * is seen through the other.
     */
    private Map<SyncPromotionOptionPackage, List<SdkPromotionCombo>> allPackageCombos = new HashMap<>(3);
    private Map<SyncPromotionOptionPackage, List<SdkPromotionCombo>> optionPackageCombos = new HashMap<>(3);
    /**
     * Index in sellingManager.groupProducts of the group being edited, or -1 for a new combo; it
     * decides whether originalProducts is loaded, whether stock is offset by the old group,
     * whether the old group is removed and whether authorization can be asked.
     */
    private int maxComboPosition = -1;
    /**
     * -1 means the caller set no limit, and NumberUtil2.defaultMaxQty then caps the combo count in
     * split mode.
     */
    private int maxQty = -1;
    private boolean isPassProductSelect = false;
    private boolean isCouponProductSelect = false;
    /**
     * Combo count shown at start; replaced by the groupQty extra (which can be absent) and, when
     * editing, by the edited group's quantity.
     */
    private BigDecimal groupQty = BigDecimal.ONE;
    private boolean isReturnProducts = false;
    /**
     * Package whose product detail screen is open; set just before opening it so onActivityResult
     * knows which adapter receives the returned product.
     */
    private SyncPromotionOptionPackage currentPackage;

    /**
     * Option packages in display order; a package's index here is also its group position in
     * optionProductElv and its slot in optionAdapters.
     */
    private List<SyncPromotionOptionPackage> optionPackages = new ArrayList<>(5);

    /**
     * Shows the fixed products of the regular package; products runs parallel to combos, one entry
     * per row, and is null where an edited group did not contain that row's product.
     */
    class RegularProductAdapter extends BaseAdapter {
        private List<SdkPromotionCombo> combos;
        private List<Product> products;

        /**
         * Builds products in step with combos. When a group is edited, each row takes a copy of
         * the first original product whose SdkProduct equals the row's, or null if none matches;
         * otherwise each row gets a new Product with the combo's quantity, or quantity zero in the
         * stop-selling case. Combos without an SdkProduct are removed from the passed list itself,
         * which keeps combos and products the same length.
         */
        public RegularProductAdapter(List<SdkPromotionCombo> combos) {
            this.combos = combos;
            products = new ArrayList<>(combos.size());
            Logger.log("RegularProductAdapter combos.size = " + combos.size());
            if (ListUtil.isNotEmpty(originalProducts)) {
                for (Iterator<SdkPromotionCombo> iterator = combos.iterator(); iterator.hasNext(); ) {
                    SdkPromotionCombo promotionCombo = iterator.next();
                    SdkProduct comboSdkProduct = promotionCombo.getSdkProduct();
                    if (comboSdkProduct != null) {
                        boolean productFound = false;
                        for (int i = 0; i < originalProducts.size(); i++) {
                            Product checkProduct = originalProducts.get(i).deepCopy();
                            if (checkProduct.getSdkProduct().equals(comboSdkProduct)) {
                                products.add(checkProduct);
                                productFound = true;
                                break;
                            }
                        }

                        if (!productFound) {
                            // A null entry marks a required product the edited group lacked; the
                            // detail icon and the choose button both refuse such a row with the
                            // stock-not-enough toast.
                            products.add(null);
                        }
                    } else {
                        iterator.remove();
                    }
                }
            } else {
                for (Iterator<SdkPromotionCombo> iterator = combos.iterator(); iterator.hasNext(); ) {
                    SdkPromotionCombo promotionCombo = iterator.next();
                    SdkProduct comboSdkProduct = promotionCombo.getSdkProduct();
                    if (comboSdkProduct != null) {
                        Logger.log("sdkProduct = " + comboSdkProduct.getName());
                        if (AppConfig.stopSellingEnabled && comboSdkProduct.getNewlyState() == 3) {
                            products.add(new Product(comboSdkProduct, BigDecimal.ZERO));
                        } else {
                            products.add(new Product(comboSdkProduct, promotionCombo.getProductQuantity()));
                        }
                    } else {
                        iterator.remove();
                    }
                }
            }
        }

        /**
         * Called from onActivityResult with the product returned by the detail screen; index is
         * the row position that was put into the detail intent.
         */
        public void setProduct(int index, Product product) {
            Logger.log("setProduct position = " + index + ", product = " + product);
            products.set(index, product);
            notifyDataSetChanged();
        }

        /**
         * Binds every child view on each call because no holder is kept. A row with a product
         * shows the combo's fixed quantity as selected. Its icon and enabled flag first follow a
         * one-unit stock check on the combo product, then, when a product exists, a check on that
         * product's own quantity, which overrides the first result.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.adapter_combo_product_old, parent, false);
            }
            RelativeLayout qtyRl = convertView.findViewById(R.id.qty_rl);
            TextView qtyTv = convertView.findViewById(R.id.qty_tv);
            TextView nameTv = convertView.findViewById(R.id.name_tv);
            final TextView attrsTv = convertView.findViewById(R.id.attrs_tv);
            TextView priceTv = convertView.findViewById(R.id.price_tv);
            ImageView detailIv = convertView.findViewById(R.id.detail_iv);
            ImageView stateIv = convertView.findViewById(R.id.sold_out_iv);

            SdkPromotionCombo sdkPromotionCombo = combos.get(position);
            SdkProduct sdkProduct = sdkPromotionCombo.getSdkProduct();
            qtyRl.setSelected(true);
            nameTv.setText(SellingManager.getProductNameWithCode(sdkProduct));
            priceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatNumber(sdkProduct.getSellPrice()));

            if (products.get(position) != null) {
                qtyTv.setText(sdkPromotionCombo.getProductQuantity().intValue() + "");
                qtyRl.setSelected(true);
            } else {
                qtyTv.setText("");
                qtyRl.setSelected(false);
            }

            Product product = products.get(position);
            if (product != null) {
                showProductAttrs(product, attrsTv);
            } else {
                attrsTv.setText("");
                attrsTv.setVisibility(View.GONE);
            }

            // The icon is reset with 0 before the checks below, so a recycled row starts without
            // the previous row's icon.
            DecimalUtil.setStateIcon(stateIv, 0);
            if (AppConfig.stopSellingEnabled && sdkProduct.getNewlyState() == 3) {
                DecimalUtil.setStateIcon(stateIv, R.drawable.ic_stop_selling);
                convertView.setEnabled(false);
            } else {
                convertView.setEnabled(UserSession.sellingManager.isStockEnough(sdkProduct, BigDecimal.ONE));
            }

            if (product != null) {
                if (AppConfig.stopSellingEnabled && sdkProduct.getNewlyState() == 3) {
                    DecimalUtil.setStateIcon(stateIv, R.drawable.ic_stop_selling);
                    convertView.setEnabled(false);
                } else if (UserSession.sellingManager.isStockEnough(product.getSdkProduct(), product.getQty())) {
                    stateIv.setVisibility(View.GONE);
                    convertView.setEnabled(true);
                } else {
                    DecimalUtil.setStateIcon(stateIv, R.drawable.ic_sold_out);
                    convertView.setEnabled(false);
                }

                showProductAttrs(product, attrsTv);
            } else {
                attrsTv.setText("");
            }

            // The row index travels in the detail icon's tag, so one shared listener serves every
            // row.
            detailIv.setTag(position);
            detailIv.setOnClickListener(regularClickListener);

            return convertView;
        }

        /**
         * Rows without a product only show a toast; otherwise currentPackage is set to
         * regularPackage first so the detail result returns to this adapter.
         */
        View.OnClickListener regularClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer position = (Integer) v.getTag();
                if (position != null) {
                    if (products.get(position) == null) {
                        showToastById(R.string.stock_not_enough);
                    } else {
                        currentPackage = regularPackage;
                        outerActivity().openProductDetail(products.get(position), maxComboPosition, groupName, position);
                    }
                }
            }
        };

        @Override
        public int getCount() {
            return combos.size();
        }

        @Override
        public Object getItem(int position) {
            return combos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public List<Product> getProducts() {
            return products;
        }

        ComboSelectActivity outerActivity() {
            return ComboSelectActivity.this;
        }
    }

    /**
     * Expandable list with one group per option package and exactly one child per group; that
     * child is a non-scrolling list backed by the package's OptionProductAdapter.
     */
    class OptionPackageAdapter extends BaseExpandableListAdapter {

        /**
         * Copies the keys of optionPackageCombos into optionPackages, sorts them and fills
         * optionAdapters with one null slot per package so getChildView can create adapters lazily
         * by index. It must run after onCreate has filled optionPackageCombos, because it reads
         * that map only once.
         */
        public OptionPackageAdapter() {
            for (Iterator<SyncPromotionOptionPackage> iterator = optionPackageCombos.keySet().iterator(); iterator.hasNext(); ) {
                SyncPromotionOptionPackage optionProduct = iterator.next();
                optionPackages.add(optionProduct);
            }

            // Packages without an order go first, then ascending order; for example orders 2,
            // null, 1 are shown as null, 1, 2.
            Collections.sort(optionPackages, new Comparator<SyncPromotionOptionPackage>() {
                @Override
                public int compare(SyncPromotionOptionPackage o1, SyncPromotionOptionPackage o2) {
                    Integer order = o1.getPackageOrder();
                    Integer order2 = o2.getPackageOrder();

                    if (order == null) {
                        return -1;
                    } else if (order2 == null) {
                        return 1;
                    } else {
                        return order - order2;
                    }
                }
            });

            optionAdapters = new ArrayList<>(optionPackages.size());
            for (int i = 0; i < optionPackages.size(); i++) {
                optionAdapters.add(null);
            }
        }

        @Override
        public int getGroupCount() {
            return optionPackages.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The whole product list of a package sits in a single child row.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return optionPackages.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Reads the package's combo list by childPosition; since only child 0 exists, this is
            // the package's first combo.
            return optionPackageCombos.get(optionPackages.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return groupPosition * 25452484 + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Inflates a new header on every call, ignoring convertView. The text is the product
         * count, the choose string and the option quantity, wrapped in the package name when there
         * is one; for example a package named Drinks with 4 products and option quantity 2 reads
         * Drinks(4, choose string, 2). The header is disabled, and onCreate swallows group clicks.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            convertView = getLayoutInflater().inflate(R.layout.adapter_combo_option_package, null);
            String tip;
            String packageName = optionPackages.get(groupPosition).getPackageName();
            if (packageName == null) {
                tip = optionPackageCombos.get(optionPackages.get(groupPosition)).size() + ResourceUtil.getString(R.string.choose) + optionPackages.get(groupPosition).getOptionQuantity();
            } else {
                tip = packageName + "(" + optionPackageCombos.get(optionPackages.get(groupPosition)).size() + ResourceUtil.getString(R.string.choose) + optionPackages.get(groupPosition).getOptionQuantity() + ")";
            }

            TextView ntfMsgTv = convertView.findViewById(R.id.ntf_msg_tv);
            ntfMsgTv.setText(tip);
            convertView.setEnabled(false);
            return convertView;
        }

        /**
         * A new child view gets the package's adapter, created once and cached in optionAdapters
         * so selections survive rebinding, plus an item click listener. A recycled view is rebound
         * only when its tag, group times 1000 plus child, names a different group; for example
         * group 2, child 0 is tagged 2000.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.adapter_combo_product_list, null);
                final NonScrollListView optionNls = convertView.findViewById(R.id.option_nls);

                if (optionAdapters.get(groupPosition) == null) {
                    OptionProductAdapter adapter = new OptionProductAdapter(optionPackages.get(groupPosition), optionPackageCombos.get(optionPackages.get(groupPosition)));
                    optionAdapters.set(groupPosition, adapter);
                }
                optionNls.setAdapter(optionAdapters.get(groupPosition));
                // Follows the same steps as onSubItemClick: a stop-selling row only toasts, a row
                // short of one unit goes through StockChecker, and otherwise the click either
                // selects one product or opens the quantity editor.
                optionNls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Logger.log("onItemClick position = " + position);
                        // A position below zero cannot index the package's combos, so the click is
                        // dropped.
                        if (position < 0) {
                            return;
                        }

                        SdkProduct comboSdkProduct = optionPackageCombos.get(optionPackages.get(groupPosition)).get(position).getSdkProduct();
                        if (AppConfig.stopSellingEnabled && comboSdkProduct.getNewlyState() == 3) {
                            showToast(getString(R.string.product_has_stopped_selling, comboSdkProduct.getName()));
                            return;
                        }

                        if (!UserSession.sellingManager.isStockEnough(comboSdkProduct, BigDecimal.ONE)) {
                            final Product checkProduct = new Product(comboSdkProduct, BigDecimal.ONE);
                            StockChecker stockChecker = new StockChecker(activeActivity,
                                    product -> performItemClick(optionNls, view, position, id, product));

                            // A failed check only toasts; in both cases this click ends here, and
                            // selection waits for a replayed click.
                            if (!stockChecker.checkStock(checkProduct, BigDecimal.ONE)) {
                                String toast = comboSdkProduct.getName() + getString(R.string.stock_not_enough);
                                showToast(toast);
                            }

                            return;
                        }

                        BigDecimal optionQty = optionPackages.get(groupPosition).getOptionQuantity();

                        // An option quantity of exactly one makes the rows act like radio buttons;
                        // a larger one opens a quantity popup on the row's quantity box, starting
                        // from the row's current quantity or 1. Option quantities below one do
                        // nothing here.
                        if (optionQty.compareTo(BigDecimal.ONE) == 0) {
                            optionAdapters.get(groupPosition).selectOnlyOne(position);
                        } else if (optionQty.compareTo(BigDecimal.ONE) > 0) {
                            final OptionProductAdapter optionAdapter = optionAdapters.get(groupPosition);
                            final View qtyRowView = optionAdapter.getQtyRowView(position, optionNls);
                            final Product product = optionAdapter.selectedProducts.get(position);

                            BigDecimal initQty = BigDecimal.ONE;
                            if (product != null) {
                                initQty = product.getQty();
                            }

                            PopupQtyEditor popupQtyEditor = new PopupQtyEditor(qtyRowView, initQty, optionQty,
                                    new PopupQtyEditor.QtyChangeListener() {
                                        @Override
                                        public void onQtyChanged(BigDecimal qty) {
                                            optionAdapter.setProductQty(position, qty);
                                        }
                                    }
                            );

                            popupQtyEditor.show();
                        }
                    }

                    private void performItemClick(NonScrollListView optionNls, View view, int position, long id, Product product) {
                        optionNls.performItemClick(view, position, id);
                    }
                });
                // The tag records which group and child this view was built for, so a later
                // recycled call can tell whether it must be rebound.
                convertView.setTag(groupPosition * 1000 + childPosition);
            } else if (convertView.getTag() == null || (Integer) convertView.getTag() != groupPosition * 1000 + childPosition) {
                final NonScrollListView optionNls = convertView.findViewById(R.id.option_nls);

                if (optionAdapters.get(groupPosition) == null) {
                    OptionProductAdapter adapter = new OptionProductAdapter(optionPackages.get(groupPosition), optionPackageCombos.get(optionPackages.get(groupPosition)));
                    optionAdapters.set(groupPosition, adapter);
                }
                optionNls.setAdapter(optionAdapters.get(groupPosition));
                optionNls.setOnItemClickListener((adapterView, view, position, id) -> {
                    onSubItemClick(groupPosition, optionNls, adapterView, view, position, id);
                });
                convertView.setTag(groupPosition * 1000 + childPosition);
            }

            return convertView;
        }

        /**
         * Handles a tap on a product row of an option package. It ignores negative positions,
         * refuses stop-selling products with a toast, sends products short of one unit to
         * StockChecker, whose callback replays the click, and then either toggles the single
         * choice or opens the quantity popup for packages that allow more than one unit.
         */
        private void onSubItemClick(int groupPosition, NonScrollListView optionNls, AdapterView<?> parent, View view, int position, long id) {
            Logger.log("onItemClick position = " + position);
            if (position < 0) {
                return;
            }

            SdkProduct comboSdkProduct = optionPackageCombos.get(optionPackages.get(groupPosition)).get(position).getSdkProduct();
            if (AppConfig.stopSellingEnabled && comboSdkProduct.getNewlyState() == 3) {
                showToast(getString(R.string.product_has_stopped_selling, comboSdkProduct.getName()));
                return;
            }

            // Only one unit is checked here; the full quantity chosen in the popup is checked
            // later in setProductQty.
            if (!UserSession.sellingManager.isStockEnough(comboSdkProduct, BigDecimal.ONE)) {
                final Product checkProduct = new Product(comboSdkProduct, BigDecimal.ONE);
                StockChecker stockChecker = new StockChecker(activeActivity,
                        product -> performItemClick(optionNls, view, position, id, product));

                if (!stockChecker.checkStock(checkProduct, BigDecimal.ONE)) {
                    String toast = getString(R.string.products_stock_not_enough, comboSdkProduct.getName());
                    showToast(toast);
                }

                return;
            }

            BigDecimal optionQty = optionPackages.get(groupPosition).getOptionQuantity();

            Logger.log("optionQty = " + optionQty);

            if (optionQty.compareTo(BigDecimal.ONE) == 0) {
                optionAdapters.get(groupPosition).selectOnlyOne(position);

            } else if (optionQty.compareTo(BigDecimal.ONE) > 0) {
                final OptionProductAdapter optionAdapter = optionAdapters.get(groupPosition);
                final View qtyRowView = optionAdapter.getQtyRowView(position, optionNls);
                final Product product = optionAdapter.selectedProducts.get(position);

                BigDecimal initQty = BigDecimal.ONE;
                if (product != null) {
                    initQty = product.getQty();
                }
                Logger.log("initQty = " + initQty);

                // The popup is given the option quantity as its upper bound, and its listener
                // passes the chosen quantity to setProductQty, which trims other rows.
                PopupQtyEditor popupQtyEditor = new PopupQtyEditor(qtyRowView, initQty, optionQty,
                        new PopupQtyEditor.QtyChangeListener() {
                            @Override
                            public void onQtyChanged(BigDecimal qty) {
                                optionAdapter.setProductQty(position, qty);
                            }
                        }
                );

                popupQtyEditor.show();
            }
        }

        /**
         * Replays the click on the same row so onSubItemClick runs again once StockChecker calls
         * back.
         */
        private void performItemClick(NonScrollListView optionNls, View view, int position, long id, Product product) {
            optionNls.performItemClick(view, position, id);
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows are never selectable themselves; clicks are handled by the inner list's
            // item listener.
            return false;
        }

        /**
         * Returns the shared optionAdapters list; slots stay null for packages whose child view
         * has not been built yet, and the choose button treats such a slot as a combo not
         * selected.
         */
        public List<OptionProductAdapter> getOptionAdapters() {
            return optionAdapters;
        }
    }

    /**
     * Rows of one option package; selectedProducts runs parallel to combos and holds the chosen
     * product and quantity for each row, or null when the row is not chosen. The choose button
     * requires the quantities in selectedProducts to add up to optionQuantity.
     */
    class OptionProductAdapter extends BaseAdapter {
        private List<SdkPromotionCombo> combos;
        private List<Product> selectedProducts;
        private SyncPromotionOptionPackage packageOption;
        private BigDecimal optionQuantity;

        /**
         * Sorts the package's combo list in place by sortValue, nulls first, then preselects rows.
         * Because the list is the same object held in optionPackageCombos, the positions used by
         * getChild and onSubItemClick match these rows. When a group is edited each row takes the
         * first original product with an equal SdkProduct, or null. Otherwise only the first row
         * that has a product, is not in the stop-selling case and has stock for the whole option
         * quantity is preselected with that quantity.
         */
        public OptionProductAdapter(SyncPromotionOptionPackage packageOption, List<SdkPromotionCombo> combos) {
            this.packageOption = packageOption;
            this.combos = combos;
            Logger.log("OptionProductAdapter combos.size = " + combos.size());
            Collections.sort(combos, new Comparator<SdkPromotionCombo>() {
                @Override
                public int compare(SdkPromotionCombo o1, SdkPromotionCombo o2) {

                    Integer order = o1.getSortValue();
                    Integer order2 = o2.getSortValue();

                    if (order == null) {
                        return -1;
                    } else if (order2 == null) {
                        return 1;
                    } else {
                        return order - order2;
                    }
                }
            });

            optionQuantity = packageOption.getOptionQuantity();
            selectedProducts = new ArrayList<>(combos.size());
            if (ListUtil.isNotEmpty(originalProducts)) {
                for (Iterator<SdkPromotionCombo> iterator = combos.iterator(); iterator.hasNext(); ) {
                    SdkPromotionCombo promotionCombo = iterator.next();
                    SdkProduct comboSdkProduct = promotionCombo.getSdkProduct();
                    if (comboSdkProduct != null) {
                        boolean productFound = false;
                        for (int i = 0; i < originalProducts.size(); i++) {
                            Product product = originalProducts.get(i).deepCopy();
                            // In the stop-selling case no original product can match, so the row
                            // stays unchosen even if the edited group held it.
                            if (AppConfig.stopSellingEnabled && comboSdkProduct.getNewlyState() == 3) {
                                continue;
                            }

                            if (product.getSdkProduct().equals(comboSdkProduct)) {
                                productFound = true;
                                selectedProducts.add(product);
                                break;
                            }
                        }

                        if (!productFound) {
                            selectedProducts.add(null);
                            continue;
                        }
                    } else {
                        // Rows without an SdkProduct are removed only when a group is edited;
                        // otherwise they stay with a null entry, and bindPosition shows them with
                        // the not_item text.
                        iterator.remove();
                    }
                }
            } else {
                // Example with option quantity 2 and rows A out of stock, B and C in stock: the
                // result is null, B with quantity 2, null.
                boolean selected = false;
                for (int i = 0; i < combos.size(); i++) {
                    SdkPromotionCombo sdkPromotionCombo = combos.get(i);
                    SdkProduct comboSdkProduct = sdkPromotionCombo.getSdkProduct();
                    if (comboSdkProduct != null && !selected) {
                        if (AppConfig.stopSellingEnabled && comboSdkProduct.getNewlyState() == 3) {
                            selectedProducts.add(null);
                        } else if (UserSession.sellingManager.isStockEnough(comboSdkProduct, optionQuantity)) {
                            selectedProducts.add(new Product(comboSdkProduct, optionQuantity));
                            selected = true;
                        } else {
                            selectedProducts.add(null);
                        }
                    } else {
                        selectedProducts.add(null);
                    }
                }
            }
        }

        /**
         * Returns, in row order, only the entries with a quantity above zero, in a new list that
         * holds the same Product objects as selectedProducts.
         */
        public List<Product> getSelectedProducts() {
            List<Product> selectedProducts = new ArrayList<>(optionQuantity.intValue());
            for (Product product : this.selectedProducts) {
                if (product != null && product.getQty().compareTo(BigDecimal.ZERO) > 0) {
                    selectedProducts.add(product);
                }
            }

            return selectedProducts;
        }

        @Override
        public int getCount() {
            return combos.size();
        }

        @Override
        public Object getItem(int position) {
            return combos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reads a holder from the view tag and creates one when it is missing. bindPosition runs
         * whenever the holder's position differs from the row, which is always the case for a new
         * holder because it starts at -1.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.adapter_combo_product_old, parent, false);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
            }

            if (holder.position != position) {
                holder.bindPosition(position);
            }

            Product product = selectedProducts.get(position);
            if (product != null) {
                showProductAttrs(product, holder.attrsTv);

                // A quantity of zero, for example one set to 0 in the popup, draws the row as
                // unchosen while its attributes stay visible.
                if (product.getQty().compareTo(BigDecimal.ZERO) > 0) {
                    holder.qtyTv.setText(NumberUtil2.formatNumber(product.getQty()));
                    holder.qtyRl.setSelected(true);
                } else {
                    holder.qtyTv.setText("");
                    holder.qtyRl.setSelected(false);
                }
            } else {
                holder.attrsTv.setText("");
                holder.attrsTv.setVisibility(View.GONE);
                holder.qtyTv.setText("");
                holder.qtyRl.setSelected(false);
            }

            DecimalUtil.setStateIcon(holder.stateIv, 0);
            SdkProduct sdkProduct = combos.get(position).getSdkProduct();
            // The enabled flag follows a one-unit stock check; the stop-selling case also sets its
            // icon.
            if (sdkProduct != null) {
                if (AppConfig.stopSellingEnabled && sdkProduct.getNewlyState() == 3) {
                    DecimalUtil.setStateIcon(holder.stateIv, R.drawable.ic_stop_selling);
                    convertView.setEnabled(false);
                } else if (UserSession.sellingManager.isStockEnough(sdkProduct, BigDecimal.ONE)) {
                    convertView.setEnabled(true);
                } else {
                    convertView.setEnabled(false);
                }
            }

            return convertView;
        }


        /**
         * Returns the quantity box used to anchor the popup. A visible row is taken from the
         * list's children, offset by the first visible position; for example first visible 3 and
         * index 5 gives child 2. Other rows are built through getView with no parent view.
         */
        public View getQtyRowView(int index, NonScrollListView optionNls) {
            int start = optionNls.getFirstVisiblePosition();
            int end = start + optionNls.getChildCount() - 1;
            if (index >= start && index <= end) {//index可见
                return optionNls.getChildAt(index - start).findViewById(R.id.qty_rl);
            } else {
                return optionNls.getAdapter().getView(index, null, optionNls).findViewById(R.id.qty_rl);
            }
        }


        /**
         * Toggle for single-choice packages: tapping an unchosen row clears every row and chooses
         * this one with quantity 1; tapping the chosen row clears it, which leaves nothing chosen,
         * and the choose button then refuses the package.
         */
        public void selectOnlyOne(int position) {
            Logger.log("setOnlyOnePosition = " + position);
            Product product = selectedProducts.get(position);
            if (product == null) {
                for (int i = 0; i < selectedProducts.size(); i++) {
                    selectedProducts.set(i, null);
                }
                selectedProducts.set(position, new Product(combos.get(position).getSdkProduct(), BigDecimal.ONE));
            } else {
                selectedProducts.set(position, null);
            }
            notifyDataSetChanged();
        }

        /**
         * Stores the product returned from the detail screen at its row. In a package with option
         * quantity one every other row is cleared first, so at most one row stays chosen; in
         * larger packages the returned quantity is stored without trimming the other rows.
         */
        public void setProduct(int index, Product product) {
            Logger.log("setProduct position = " + index + ", product = " + product);

            if (packageOption.getOptionQuantity().compareTo(BigDecimal.ONE) == 0) {
                for (int i = 0; i < selectedProducts.size(); i++) {
                    selectedProducts.set(i, null);
                }

                selectedProducts.set(index, product);
            } else {
                selectedProducts.set(index, product);
            }

            notifyDataSetChanged();
        }

        /**
         * Sets one row's quantity from the popup and then trims other rows so that the package
         * total does not go above optionQuantity.
         */
        public void setProductQty(int index, BigDecimal qty) {
            Logger.log("setProductQty position = " + index + ", qty = " + qty);
            Logger.log("setProductQty position = " + index + ", qty = " + qty);

            BigDecimal optionQty = packageOption.getOptionQuantity();
            // A quantity above the package's option quantity is refused and nothing changes.
            if (optionQty.compareTo(qty) < 0) {
                showToastById(R.string.qty_error);
                return;
            }

            SdkProduct comboSdkProduct = combos.get(index).getSdkProduct();

            // When stock is short StockChecker gets a product with the requested quantity; its
            // callback reruns this method with the same row and quantity, and this call stops.
            if (!UserSession.sellingManager.isStockEnough(comboSdkProduct, qty)) {
                Product checkProduct = new Product(comboSdkProduct, qty);
                checkProduct.setQty(qty);
                StockChecker stockChecker = new StockChecker(activeActivity,
                        product -> retryProductQty(index, qty, product));

                if (!stockChecker.checkStock(checkProduct, qty)) {
                    String toast = comboSdkProduct.getName() + getString(R.string.stock_not_enough);
                    showToast(toast);
                }

                return;
            }

            Product product = new Product(combos.get(index).getSdkProduct(), qty);
            selectedProducts.set(index, product);

            BigDecimal allCnt = BigDecimal.ZERO;
            for (Product selectedProduct : selectedProducts) {
                if (selectedProduct != null) {
                    allCnt = allCnt.add(selectedProduct.getQty());
                }
            }

            // Example with option quantity 3: rows A at 2 and B at 1, then C set to 2, give a
            // total of 5 and an excess of 2; A is not above 2, so A is cleared and the excess
            // drops to 0, leaving B at 1 and C at 2.
            BigDecimal subCnt = allCnt.subtract(optionQty);
            Logger.log("setProductQty allCnt = " + allCnt + ", optionQty = " + optionQty + ", subCnt = " + subCnt);

            if (subCnt.signum() > 0) {
                for (int i = 0; i < selectedProducts.size(); i++) {
                    if (index == i) {
                        continue;
                    }

                    Product nextProduct = selectedProducts.get(i);
                    if (nextProduct == null) {
                        continue;
                    }

                    BigDecimal nextQty = nextProduct.getQty();
                    // A row holding more than the remaining excess is only reduced and the loop
                    // stops; otherwise the row is cleared and its quantity is taken off the
                    // excess. Rows are visited from the top and the edited row is skipped.
                    if (subCnt.compareTo(nextQty) < 0) {
                        nextProduct.setQty(nextProduct.getQty().subtract(subCnt));
                        Logger.log("setProductQty i = " + i + ", end");
                        break;
                    }

                    selectedProducts.set(i, null);
                    subCnt = subCnt.subtract(nextQty);
                    Logger.log("setProductQty i = " + i + ", productQty = " + nextQty + ", subCnt = " + subCnt);
                    if (subCnt.signum() == 0) {
                        break;
                    }
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Callback for StockChecker: it repeats setProductQty for the same row and quantity, which
         * checks stock again.
         */
        private void retryProductQty(int index, BigDecimal qty, Product product) {
            setProductQty(index, qty);
        }

        /**
         * Views of one row, bound by ButterKnife; position records the row whose name, price and
         * detail tag were last drawn, and is -1 until bindPosition runs.
         */
        class ViewHolder {
            @Bind(R.id.qty_tv)
            TextView qtyTv;
            @Bind(R.id.qty_rl)
            RelativeLayout qtyRl;
            @Bind(R.id.name_tv)
            AutofitTextView nameTv;
            @Bind(R.id.attrs_tv)
            AutofitTextView attrsTv;
            @Bind(R.id.price_tv)
            TextView priceTv;
            @Bind(R.id.detail_iv)
            ImageView detailIv;
            @Bind(R.id.sold_out_iv)
            AppCompatImageView stateIv;

            int position = -1;

            ViewHolder(View rootView) {
                ButterKnife.bind(this, rootView);
            }

            /**
             * Draws the parts of a row that depend only on the combo, not on the current
             * selection, and puts the row index on the detail icon for the shared listener.
             */
            void bindPosition(int position) {
                this.position = position;
                SdkPromotionCombo sdkPromotionCombo = combos.get(position);
                SdkProduct sdkProduct = sdkPromotionCombo.getSdkProduct();
                if (sdkProduct != null) {
                    nameTv.setText(sdkProduct.getName());
                    priceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatNumber(sdkProduct.getSellPrice()));
                } else {
                    nameTv.setText(R.string.not_item);
                    priceTv.setText("");
                }

                detailIv.setTag(position);
                detailIv.setOnClickListener(subProductClickListener);
            }
        }


        /**
         * Opens the detail screen for a row, using a new one-unit product when the row is
         * unchosen. Setting currentPackage to this adapter's package lets onActivityResult find
         * this adapter by the package's index in optionPackages.
         */
        View.OnClickListener subProductClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer position = (Integer) v.getTag();
                Logger.log("subProductClickListener position = " + position);
                if (position != null) {
                    Product product = selectedProducts.get(position);
                    if (product == null) {
                        SdkPromotionCombo sdkPromotionCombo = combos.get(position);
                        Logger.log("subProductClickListener sdkPromotionCombo = " + sdkPromotionCombo);
                        product = new Product(sdkPromotionCombo.getSdkProduct(), BigDecimal.ONE);
                    }
                    currentPackage = packageOption;
                    openProductDetail(product, maxComboPosition, groupName, position);
                }
            }
        };

        ComboSelectActivity outerActivity() {
            return ComboSelectActivity.this;
        }

        public SyncPromotionOptionPackage getPackage() {
            return packageOption;
        }
    }

    /**
     * Ends the screen with RESULT_OK once the chosen lines sit in state.cartProducts, or in the
     * given list for pass products. For coupon selection the cart lines are returned under
     * product_list and the cart is cleared. Otherwise the cart lines move to pendingProducts, pass
     * products tied to the combo's promotion rule are registered, and the intent carries either
     * groupUid and the products or the combo quantity. In the quantity case a recalculation is
     * scheduled and the receipt printer is told when an edited group shrank.
     */
    private void finishSelect(BigDecimal qty, long groupUid, ArrayList<Product> pruducts) {
        // For sellType 2 every cart line's quantity is negated here, unless sellingManager reports
        // the quantities as already negated.
        if (UserSession.sellingManager.sellType == 2 && !UserSession.sellingManager.qtyNegated) {
            for (Product product : UserSession.sellingManager.state.cartProducts) {
                product.setQty(product.getQty().negate());
            }
        }


        // The copy is taken before cartProducts is cleared below, so the returned lines are kept.
        ArrayList<Product> resultProducts = null;
        if (isReturnProducts || isCouponProductSelect) {
            resultProducts = new ArrayList<>(UserSession.sellingManager.state.cartProducts.size());
            resultProducts.addAll(UserSession.sellingManager.state.cartProducts);
        }

        Intent intent = new Intent();

        if (isCouponProductSelect) {
            UserSession.sellingManager.state.cartProducts.clear();
            intent.putExtra("product_list", resultProducts);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        UserSession.sellingManager.state.pendingProducts.addAll(UserSession.sellingManager.state.cartProducts);
        UserSession.sellingManager.state.cartProducts.clear();


        // onCreate has already finished the screen when combos is empty, so the first combo
        // exists; its promotion rule identifies which checked pass products belong to this combo.
        long selectedPromotionRuleUid = combos.get(0).getSdkPromotionRule().getUid();
        if (ListUtil.isNotEmpty(UserSession.sellingManager.state.checkedPassProducts)) {
            for (CheckedPassProduct checkedPassProduct : UserSession.sellingManager.state.checkedPassProducts) {
                PassProduct passProduct = checkedPassProduct.getPassProduct();
                if (passProduct.getPromotionRuleUid() != null && passProduct.getPromotionRuleUid() == selectedPromotionRuleUid) {
                    UserSession.sellingManager.addPassProductUid(passProduct.getCustomerPassProductUid());
                }
            }
        }

        if (isPassProductSelect) {
            intent.putExtra("groupUid", groupUid);
            intent.putExtra("product", pruducts);
        } else {
            intent.putExtra("qty", qty);
            UserSession.sellingManager.recalculateDelayed();
            // Only a shrinking edited group is reported. Example: a group of 3 edited down to 2
            // passes a reduction of 1; a quantity not above zero passes the whole group quantity
            // with the true flag.
            if (maxComboPosition != -1 && groupQty.compareTo(qty) > 0) {
                BigDecimal reduceGroup = groupQty.subtract(qty);
                if (qty.signum() > 0) {
                    ReceiptPrinter.updateQty(groupName, reduceGroup, false, null);
                } else {
                    ReceiptPrinter.updateQty(groupName, groupQty, true, null);
                }
            }
        }
        if (resultProducts != null) {
            intent.putExtra("product_list", resultProducts);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Opens the detail screen for one row, passing the row index as position and the product; the
     * position extra comes back in onActivityResult and selects the row to update.
     */
    private void openProductDetail(Product product, Integer position, String groupName, int index) {
        Intent intent = ActivityNavigator.intentFor(this, ProductDetailActivity.class);
        intent.putExtra("position", index);
        intent.putExtra("product", product);
        intent.putExtra("from", 2);
        ActivityNavigator.openProductDetail(this, intent);
    }

    /**
     * Builds a row's attribute text from attribute1, then attribute2, then remarks, then tags,
     * joined by comma and space; empty, y and n attribute values are dropped. Tags show a signed
     * price delta when it is not zero and are joined by a bare comma. Example: Large, n, remark
     * less ice and tags Milk at 2 and Sugar at 0 give Large, less ice, Milk(+2),Sugar when 2
     * formats as 2. Returns true and shows the view when any text results, otherwise hides it.
     */
    private boolean showProductAttrs(Product product, TextView attrsTv) {
        String attribute1 = product.getSdkProduct().getAttribute1();
        String attribute2 = product.getSdkProduct().getAttribute2();
        if (attribute1 == null || attribute1.equals("") || attribute1.equalsIgnoreCase("y")
                || attribute1.equalsIgnoreCase("n")) {
            attribute1 = "";
        }

        if (attribute2 != null && !attribute2.equals("") && !attribute2.equalsIgnoreCase("y")
                && !attribute2.equalsIgnoreCase("n")) {
            if (!StringUtil.isEmpty(attribute1)) {
                attribute2 = attribute1 + ", " + attribute2;
            }
        } else {
            // With no usable attribute2 the line falls back to attribute1, which is already empty
            // when it was missing or a y or n value.
            attribute2 = attribute1;
        }

        StringBuffer tagBuffer = new StringBuffer(20);
        List<SdkProductAttribute> tags = product.getTags();
        if (ListUtil.isNotEmpty(tags)) {
            int size = tags.size();
            for (int i = 0; i < size; i++) {
                SdkProductAttribute tag = tags.get(i);
                BigDecimal tagValue = new BigDecimal(tag.getAttributeValue());
                String tagPrice;
                if (tagValue.signum() == 1) {
                    tagPrice = "(+" + NumberUtil2.formatNumber(tagValue) + ")";
                } else if (tagValue.signum() == -1) {
                    tagPrice = "(" + NumberUtil2.formatNumber(tagValue) + ")";
                } else {
                    tagPrice = "";
                }
                tagBuffer.append(tag.getAttributeName() + tagPrice);
                if (i != size - 1) {
                    tagBuffer.append(",");
                }
            }
        }

        StringBuilder attrsBuilder = new StringBuilder(20);
        if (attribute2.length() > 0) {
            attrsBuilder.append(attribute2);
        }

        String remarks = product.getRemarks();
        if (!StringUtil.isEmpty(remarks)) {
            if (attrsBuilder.length() > 0) {
                attrsBuilder.append(", ");
            }
            attrsBuilder.append(remarks);
        }

        if (tagBuffer.length() > 0) {
            if (attrsBuilder.length() > 0) {
                attrsBuilder.append(", ");
            }
            attrsBuilder.append(tagBuffer.toString());
        }

        if (attrsBuilder.length() > 0) {
            attrsTv.setText(attrsBuilder.toString());
            attrsTv.setVisibility(View.VISIBLE);
            return true;
        }

        attrsTv.setText("");
        attrsTv.setVisibility(View.GONE);
        return false;
    }

    /**
     * Routes results by request code. Codes 9 and 295 carry a product and a row position for the
     * package stored in currentPackage; 42 carries the remark; 41 carries the chosen guiders. The
     * remark and guider flags are shown only when a value is present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9 || requestCode == 295) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                int index = data.getIntExtra("position", -1);
                // Without a row position there is no row to update.
                if (index == -1) {
                    return;
                }

                if (currentPackage == regularPackage) {
                    Logger.log("onComboProductEvent index = -1");
                    regularAdapter.setProduct(index, product);
                } else {
                    // A package not found in optionPackages gives -1 and is ignored; a found
                    // package's adapter exists, because its detail icon belongs to that adapter's
                    // rows.
                    int optionPackageIndex = optionPackages.indexOf(currentPackage);
                    Logger.log("onComboProductEvent index = " + optionPackageIndex);
                    if (optionPackageIndex > -1) {
                        optionAdapters.get(optionPackageIndex).setProduct(index, product);
                    }
                }
            }
        } else if (requestCode == 42) {
            if (resultCode == RESULT_OK) {
                remark = data.getStringExtra("remark");
                if (!StringUtil.isEmpty(remark)) {
                    remarkFlagIv.setVisibility(View.VISIBLE);
                } else {
                    remarkFlagIv.setVisibility(View.GONE);
                }
            }
        } else if (requestCode == 41) {
            if (resultCode == RESULT_OK) {
                guiders = (List<SdkGuider>) data.getSerializableExtra("sdkGuiders");
                if (ListUtil.isNotEmpty(guiders)) {
                    guiderFlagIv.setVisibility(View.VISIBLE);
                } else {
                    guiderFlagIv.setVisibility(View.GONE);
                }

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On device type 4 the immersive decor is applied again each time the screen resumes.
        if (AppConfig.deviceType == 4) {
            getImmersiveDecorView();
        }
    }

    @OnClick({R.id.guider_tv, R.id.remark_tv, R.id.qty_et, R.id.add_iv, R.id.subtract_iv, R.id.choose_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_iv:
                // The quantity buttons only work in split mode and otherwise show a toast. Add
                // raises the count by one up to maxQty, or defaultMaxQty when maxQty is -1; for
                // example with maxQty 5 and the field at 5 the too-large toast appears instead.
                if (AppConfig.splitMode) {
                    BigDecimal qty = NumberUtil2.parseQty(qtyEt.getText().toString());
                    BigDecimal max = NumberUtil2.defaultMaxQty;
                    if (maxQty != -1) {
                        max = new BigDecimal(maxQty);
                    }
                    if (qty.compareTo(max) < 0) {
                        qty = qty.add(BigDecimal.ONE);
                        qtyEt.setText(NumberUtil2.formatNumber(qty));
                        if (qtyEt.length() > 0) {
                            // The caret is moved to the end so that further typing appends to the
                            // new value.
                            qtyEt.setSelection(qtyEt.length());
                        }
                    } else {
                        showToastById(R.string.sale_qty_too_large);
                    }
                } else {
                    showToastById(R.string.split_mode_can_not_mdf_qty);
                }
                break;
            // Commits the combo after checks in this order: combo count, regular rows present and
            // not stopped, each option package's total equal to its option quantity, required tags
            // chosen, and stock for the added quantity. It then removes the edited group, adds the
            // new lines, rechecks stock-limited products for the whole sale, asks for
            // authorization when an edited group shrinks, and calls finishSelect.
            case R.id.choose_btn: {
                final BigDecimal qty = NumberUtil2.parseQty(qtyEt.getText().toString());
                if (AppConfig.splitMode) {
                    BigDecimal max = NumberUtil2.defaultMaxQty;
                    if (maxQty != -1) {
                        max = new BigDecimal(maxQty);
                    }

                    if (qty.compareTo(max) > 0) {
                        showToastById(R.string.sale_qty_too_large);
                        return;
                    }
                }

                // In split mode the upper limit is checked first; zero is refused in every mode.
                if (qty.compareTo(BigDecimal.ZERO) == 0) {
                    showToastById(R.string.qty_error);
                    return;
                }

                ArrayList<Product> tempArrayList = new ArrayList<>();
                // regularAdapter is null when the promotion has no regular products.
                if (regularAdapter != null) {
                    List<Product> regularList = regularAdapter.getProducts();
                    for (Product product : regularList) {
                        if (product == null) {
                            showToastById(R.string.stock_not_enough);
                            return;
                        }

                        SdkProduct comboSdkProduct = product.getSdkProduct();
                        if (AppConfig.stopSellingEnabled && comboSdkProduct.getNewlyState() == 3) {
                            showToast(getString(R.string.product_has_stopped_selling, comboSdkProduct.getName()));
                            return;
                        }
                    }
                    // The regular rows' own Product objects go into the result list, so their
                    // quantities are changed by the multiplication further below.
                    tempArrayList.addAll(regularList);
                }

                List<OptionProductAdapter> optionAdapters = optionPackageAdapter.getOptionAdapters();
                if (optionAdapters != null) {
                    // The loop stops at the first package whose adapter was never built or whose
                    // chosen total differs from its option quantity, for example option quantity 2
                    // with one row at 1; nothing is committed in either case.
                    for (OptionProductAdapter optionPackageAdapter : optionAdapters) {
                        if (optionPackageAdapter != null) {
                            List<Product> optionProducts = optionPackageAdapter.getSelectedProducts();
                            BigDecimal cnt = BigDecimal.ZERO;
                            for (Product product : optionProducts) {
                                tempArrayList.add(product);
                                cnt = cnt.add(product.getQty());
                            }

                            if (cnt.compareTo(optionPackageAdapter.optionQuantity) == 0) {
                                continue;
                            }

                            tempArrayList.clear();

                            String packageName = optionPackageAdapter.getPackage().getPackageName();
                            String toast = getString(R.string.option_combo) + (packageName != null ? packageName : "") + getString(R.string.qty_error);
                            showToast(toast);
                        } else {
                            showToastById(R.string.combo_not_select);
                        }
                        // Reached only after one of the toasts above, because a matching package
                        // continues the loop.
                        return;

                    }
                }

                List<Product> groupProductList = new ArrayList<>(8);
                if (maxComboPosition > -1) {
                    groupProductList = UserSession.sellingManager.groupProducts.get(maxComboPosition).getGroupProducts();
                }

                int selectedProductsCnt = tempArrayList.size();
                for (Product checkProduct : tempArrayList) {
                    Logger.log("checkProduct = " + checkProduct);
                    SdkProduct comboSdkProduct = checkProduct.getSdkProduct();
                    if (checkProduct.tagHas2Select() && !ListUtil.isNotEmpty(checkProduct.getTags())) {
                        showToast(getString(R.string.select_product_tag_first, comboSdkProduct.getName()));
                        return;
                    }

                    // Stock is checked only for what this change adds: the per-combo quantity
                    // times the combo count, minus what the edited group already holds. Example: 1
                    // per combo, 3 combos and an edited group holding 2 of that product need stock
                    // for 1.
                    BigDecimal checkQty = checkProduct.getQty().multiply(qty);
                    if (ListUtil.isNotEmpty(groupProductList)) {
                        for (Product groupProduct : groupProductList) {
                            if (groupProduct.isSameProduct(checkProduct)) {
                                checkQty = checkQty.subtract(groupProduct.getQty());
                                break;
                            }
                        }
                    }

                    // A quantity that is not above zero needs no stock. When stock is short
                    // StockChecker gets a copy with the added quantity and a callback that presses
                    // the choose button again if stock is then enough; this pass always stops
                    // here.
                    if (checkQty.compareTo(BigDecimal.ZERO) > 0 && !UserSession.sellingManager.isStockEnough(comboSdkProduct, checkQty)) {
                        final Product product = checkProduct.deepCopy();
                        product.setQty(checkQty);
                        final BigDecimal innerCheckQty = checkQty;
                        StockChecker stockChecker = new StockChecker(activeActivity,
                                checkedProduct -> chooseIfStockEnough(comboSdkProduct, innerCheckQty, checkedProduct));

                        if (!stockChecker.checkStock(product, checkQty)) {
                            String toast = comboSdkProduct.getName() + getString(R.string.stock_not_enough);
                            showToast(toast);
                            tempArrayList.clear();
                        }

                        return;
                    }
                }

                // The edited group leaves the sale before its replacement lines are added.
                if (maxComboPosition > -1) {
                    UserSession.sellingManager.removeGroupItem(maxComboPosition, false);
                }

                // All combos share one combo group, so the first gives the group uid and price;
                // one fresh batch uid ties the new lines together, and the package is created with
                // a separate batch uid.
                SdkPromotionComboGroup comboGroup = combos.get(0).getSdkPromotionComboGroup();
                final long groupUid = comboGroup.getUid();
                long groupBatchUid = NumberUtil2.nextBatchUid();
                final TicketItemPackage ticketItemPackage = TicketItemPackage.createTicketItemPackage(comboGroup, qty, "" + NumberUtil2.nextBatchUid(), comboGroup.getComboPrice());

                final ArrayList<Product> comboProducts = new ArrayList<>(tempArrayList.size());
                // Loops over the count taken before the stock checks. Each line's per-combo
                // quantity is multiplied by the combo count here, for example 2 per combo and 3
                // combos give 6. Guiders apply to every line, and the remark only to lines without
                // their own remarks.
                for (int i = 0; i < selectedProductsCnt; i++) {
                    Product product = tempArrayList.get(i);
                    product.setSdkGuiders(guiders);
                    if (StringUtil.isEmpty(product.getRemarks())) {
                        product.setRemarks(remark);
                    }
                    product.setGroupUid(groupUid);
                    product.setGroupBatchUId(groupBatchUid);
                    product.setTicketItemPackage(ticketItemPackage);
                    product.setQty(product.getQty().multiply(qty));

                    if (UserSession.sellingManager.state.batchMode) {
                        product.setFlag(5);
                    }
                    // Pass-product selection keeps the lines out of the cart and hands them to
                    // finishSelect instead.
                    if (isPassProductSelect) {
                        comboProducts.add(product);
                    } else {
                        UserSession.sellingManager.state.cartProducts.add(product);
                    }
                }

                // After adding, every stock-limited product in the sale is rechecked. If any check
                // fails, cartProducts is cleared and the toast lists the failing names, for
                // example A, B once the trailing comma and space are cut off.
                List<Product> checkProductList = UserSession.sellingManager.getStockLimitedProducts();
                if (ListUtil.isNotEmpty(checkProductList)) {
                    List<Product> stockNotEnoughProducts = new ArrayList<>(checkProductList.size());
                    for (Product product : checkProductList) {
                        StockChecker stockChecker = new StockChecker(activeActivity, null);
                        if (!stockChecker.checkStock(product, product.getQty())) {
                            stockNotEnoughProducts.add(product);
                        }
                    }

                    if (ListUtil.isNotEmpty(stockNotEnoughProducts)) {
                        UserSession.sellingManager.state.cartProducts.clear();
                        StringBuilder productBuilder = new StringBuilder(64);
                        for (Product product : stockNotEnoughProducts) {
                            productBuilder.append(product.getSdkProduct().getName()).append(", ");
                        }

                        productBuilder.delete(productBuilder.length() - 2, productBuilder.length());
                        String tip = getString(R.string.products_stock_not_enough, productBuilder.toString());
                        showToast(tip);
                        return;
                    }
                }

                // When an edited group is reduced, meaning the new count is below groupQty, for
                // sellType 1 and the cashier lacks that permission, an authorization dialog must
                // succeed before finishSelect runs; cancelling does nothing further.
                if (maxComboPosition > -1 && UserSession.sellingManager.sellType == 1
                        && !UserSession.hasAuth(1533391464052506157L)) {
                    if (qty.subtract(groupQty).signum() < 0) {
                        AuthDialogFragment dialogFragment = AuthDialogFragment.newInstance(1533391464052506157L);
                        dialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onSuccess(SdkCashier cashier) {
                                finishSelect(qty, groupUid, comboProducts);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        dialogFragment.show(activeActivity);
                        return;
                    }
                }

                finishSelect(qty, groupUid, comboProducts);

                break;
            }
            case R.id.guider_tv:
                // The current guiders are passed so the chooser can start from them; the chosen
                // list comes back under sdkGuiders in onActivityResult.
                Intent guiderIntent = ActivityNavigator.intentFor(ComboSelectActivity.this, GuiderChooseActivity.class);
                guiderIntent.putExtra("sdkGuiders", (Serializable) guiders);
                ActivityNavigator.startGuiderChoose(ComboSelectActivity.this, guiderIntent);
                break;
            case R.id.remark_tv:
                ActivityNavigator.openRemark(ComboSelectActivity.this, remark);
                break;
            case R.id.subtract_iv:
                // Lowers the count by one but not below zero; for example 1 becomes 0 and 0.5
                // becomes 0. The choose button then refuses a zero count.
                if (AppConfig.splitMode) {
                    BigDecimal qty = NumberUtil2.parseQty(qtyEt.getText().toString());
                    if (qty.compareTo(BigDecimal.ONE) > 0) {
                        qty = qty.subtract(BigDecimal.ONE);
                    } else {
                        qty = BigDecimal.ZERO;
                    }
                    qtyEt.setText(NumberUtil2.formatNumber(qty));
                    if (qtyEt.length() > 0) {
                        qtyEt.setSelection(qtyEt.length());
                    }
                } else {
                    showToastById(R.string.split_mode_can_not_mdf_qty);
                }
                break;
            case R.id.qty_et:
                // Tapping the quantity field switches it to numeric input, selects its text so
                // typing replaces it, and shows the keyboard.
                qtyEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                qtyEt.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                qtyEt.selectAll();
                ClickUtil.showKeyboard(qtyEt);
                break;
            default:
                break;
        }
    }

    /**
     * StockChecker callback for the choose flow: when stock now covers the added quantity the
     * button is clicked again, which reruns every check from the start.
     */
    private void chooseIfStockEnough(SdkProduct comboSdkProduct, BigDecimal checkQty, Product product) {
        if (UserSession.sellingManager.isStockEnough(comboSdkProduct, checkQty)) {
            chooseBtn.performClick();
        } else {
            showToastById(R.string.stock_not_enough);
        }
    }

    /**
     * Reads the caller's extras and the shared state, then builds the lists and prices. Order
     * matters here: originalProducts must exist before either adapter is built, and both package
     * maps must be filled before OptionPackageAdapter's constructor reads optionPackageCombos.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_combo_select);
        ButterKnife.bind(this);

        registerBus();

        titleTv.setText(R.string.option_combo);
        Intent intent = getIntent();

        groupName = intent.getStringExtra("groupName");
        minComboPrice = (BigDecimal) intent.getSerializableExtra("minComboPrice");
        maxComboPrice = (BigDecimal) intent.getSerializableExtra("maxComboPrice");
        // The same list object as sellingManager.state.promotionCombos is used here, not a copy.
        combos = UserSession.sellingManager.state.promotionCombos;
        maxComboPosition = intent.getIntExtra("maxComboPosition", -1);
        String chooseBtnStr = intent.getStringExtra("chooseBtnStr");
        isPassProductSelect = 1 == intent.getIntExtra("passProductSelect", -1);
        isCouponProductSelect = 1 == intent.getIntExtra("couponProductSelect", -1);

        // A non-empty chooseBtnStr or pass selection switches the button to the use_pass_product
        // string; the passed text itself is not shown.
        if (!TextUtils.isEmpty(chooseBtnStr) || isPassProductSelect) {
            chooseBtn.setText(getString(R.string.use_pass_product));
        }

        maxQty = intent.getIntExtra("maxQty", -1);
        // groupQty can be null when the extra is missing; it is read later only when a group is
        // edited, and that case sets it again below.
        groupQty = (BigDecimal) intent.getSerializableExtra("groupQty");
        isReturnProducts = intent.getBooleanExtra("isReturnProducts", false);
        if (!ListUtil.isNotEmpty(combos)) {
            showToastById(R.string.combo_error);
            finish();
            return;
        }

        if (groupQty != null) {
            qtyEt.setText(NumberUtil2.formatNumber(groupQty));
        }

        if (maxComboPosition > -1) {
            originalProducts = new ArrayList<>(UserSession.sellingManager.groupProducts.get(maxComboPosition).getGroupProducts().size());
            for (Product product : UserSession.sellingManager.groupProducts.get(maxComboPosition).getGroupProducts()) {
                originalProducts.add(product.deepCopy());
            }

            groupQty = UserSession.sellingManager.groupProducts.get(maxComboPosition).getGroupQty();
            qtyEt.setText(NumberUtil2.formatNumber(groupQty));
            // Original quantities are floored to whole units per combo; for example 7 of a product
            // in a group of 3 becomes 2.
            if (groupQty.compareTo(BigDecimal.ONE) > 0) {
                for (Product originalProduct : originalProducts) {
                    originalProduct.setQty(originalProduct.getQty().divide(groupQty, 0, BigDecimal.ROUND_FLOOR));
                }
            }
        }


        allPackageCombos.clear();
        optionPackageCombos.clear();
        for (Iterator<SdkPromotionCombo> iterator = combos.iterator(); iterator.hasNext(); ) {
            SdkPromotionCombo combo = iterator.next();
            SyncPromotionOptionPackage currentPackage = combo.getSyncPromotionOptionPackage();
            Logger.log("currentPackage = " + currentPackage);
            // Combos with no package, no option quantity or an option quantity of zero go to
            // regularPackage, so every option package has a non-null, nonzero option quantity.
            if (currentPackage == null || currentPackage.getOptionQuantity() == null || currentPackage.getOptionQuantity().compareTo(BigDecimal.ZERO) == 0) {
                currentPackage = regularPackage;
            }

            // Grouping uses a HashMap, so two combos land in one list when their packages are
            // equal by equals and hashCode.
            List<SdkPromotionCombo> packageCombos = allPackageCombos.get(currentPackage);
            if (packageCombos == null) {
                packageCombos = new ArrayList<>();
            }

            packageCombos.add(combo);

            allPackageCombos.put(currentPackage, packageCombos);
        }

        // The regular package is skipped by identity; the other packages share their lists with
        // allPackageCombos.
        for (Iterator<SyncPromotionOptionPackage> iterator = allPackageCombos.keySet().iterator(); iterator.hasNext(); ) {
            SyncPromotionOptionPackage pkg = iterator.next();
            if (pkg == regularPackage) {
                continue;
            }
            optionPackageCombos.put(pkg, allPackageCombos.get(pkg));
        }

        Logger.log("ComboSelectFragment allPackageComboMap.size = " + allPackageCombos.size());
        Logger.log("ComboSelectFragment optionPackageComboMap.size = " + optionPackageCombos.size());

        List<SdkPromotionCombo> regularCombos = allPackageCombos.get(regularPackage);
        if (regularCombos != null && regularCombos.size() != 0) {
            // This constructor removes combos without a product from the regular list it is given.
            regularAdapter = new RegularProductAdapter(allPackageCombos.get(regularPackage));
            regularNls.setAdapter(regularAdapter);
            regularNls.setVisibility(View.VISIBLE);
        } else {
            regularNls.setVisibility(View.GONE);
        }

        nameTv.setText(groupName);
        currentSymbolTv.setText(CurrencyConfig.symbol);
        originalSymbolTv.setText(CurrencyConfig.symbol);

        // With a single price the original price is the sum of quantity times sell price over
        // every combo with a product, across all packages, and is shown only when it differs; for
        // example 1 at 10 plus 2 at 5 gives 20.
        if (minComboPrice.compareTo(maxComboPrice) == 0) {
            currentPriceTv.setText(NumberUtil2.formatNumber(minComboPrice));

            BigDecimal originalPrice = BigDecimal.ZERO;
            for (SdkPromotionCombo sdkPromotionCombo : combos) {
                if (sdkPromotionCombo.getSdkProduct() != null) {
                    originalPrice = originalPrice.add(sdkPromotionCombo.getProductQuantity().multiply(sdkPromotionCombo.getSdkProduct().getSellPrice()));
                }
            }

            if (minComboPrice.compareTo(originalPrice) != 0) {
                originalPriceTv.setText(NumberUtil2.formatNumber(originalPrice));
                originalRl.setVisibility(View.VISIBLE);
            } else {
                originalRl.setVisibility(View.GONE);
            }
        } else {
            currentPriceTv.setText(NumberUtil2.formatNumber(minComboPrice) + "~" + NumberUtil2.formatNumber(maxComboPrice));
        }

        optionProductElv.setGroupIndicator(null);
        optionPackageAdapter = new OptionPackageAdapter();
        optionProductElv.setAdapter(optionPackageAdapter);
        // getCount counts visible rows; with every group still collapsed it equals the number of
        // option packages, so each package starts expanded.
        int groupCount = optionProductElv.getCount();
        for (int i = 0; i < groupCount; i++) {
            optionProductElv.expandGroup(i);
        }

        // Returning true consumes group clicks, so the user cannot collapse a package.
        optionProductElv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // On device type 4 the guider entry is hidden, so guiders cannot be chosen there.
        if (AppConfig.deviceType == 4) {
            guiderTv.setVisibility(View.GONE);
        }
    }
}
