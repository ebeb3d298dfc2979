/*
 * Shows a popup where the user picks a product's attribute tags and its quantity, either for a new
 * sale line or for an existing one. onCreate reads the product and its list position from the
 * intent, seeds selectedTags from the product's tags or its default attributes, and fills the
 * views. TagPackageAdapter draws one row per attribute package and edits selectedTags in place;
 * refreshAmount reads that same list to redraw the subtotal and the price breakdown. The choose
 * button checks required packages and stock, writes quantity, tags, guiders and remarks onto the
 * product, and returns it with position and groupPosition as RESULT_OK. Close returns
 * RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.view.LinearItemDecoration;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ImageUrlUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductImage;

import com.android.volley.toolbox.NetworkImageView;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import repo.ProductImageDao;

import log.Logger;

import api.ApiConfig;

import app.ui.ResourceUtil;

public class PopProductTagsActivity extends PopBaseActivity {
    /**
     * Catalog data taken from product in onCreate. Its sell price is the base for every price and
     * subtotal shown here.
     */
    private SdkProduct sdkProduct;
    private Product product;
    /**
     * Index of the line being edited, or -1 when a product is being added. It decides the deep
     * copy, the starting quantity, the button text and which stock check is run.
     */
    private int position;
    private int groupPosition;
    /**
     * Working quantity, refreshed from qtyEt by parseQty and refreshAmount. It is written to the
     * product only when choose succeeds.
     */
    private BigDecimal qty;
    /**
     * Set once in the constructor from two session auth checks.
     */
    private boolean hasPermission = false;

    @Bind(R.id.img)
    NetworkImageView image;
    @Bind(R.id.out_of_store_iv)
    ImageView outOfStoreIv;
    @Bind(R.id.name_tv)
    AutofitTextView nameTv;
    @Bind(R.id.close_iv)
    ImageView closeIv;
    @Bind(R.id.current_price_tv)
    TextView currentPriceTv;
    @Bind(R.id.old_price_tv)
    TextView oldPriceTv;
    @Bind(R.id.subtract_iv)
    ImageView subtractIv;
    @Bind(R.id.qty_et)
    EditText qtyEt;
    @Bind(R.id.add_iv)
    ImageView addIv;
    @Bind(R.id.tag_rcv)
    RecyclerView tagRcv;
    @Bind(R.id.amount_tv)
    TextView amountTv;
    @Bind(R.id.caculate_tv)
    TextView caculateTv;
    @Bind(R.id.choose_btn)
    Button chooseBtn;

    private boolean hasChanged = false;

    /**
     * Holds the guiders the product already carries and is handed back on choose unchanged.
     */
    private List<SdkGuider> selectedGuiders;
    /**
     * Read from the intent extra "from". A value of 2 disables the quantity controls.
     */
    private int fromSource = 0;
    /**
     * Working list of chosen attributes. The adapter holds this same list as selectedAttributes,
     * so tag clicks are seen by refreshAmount and by the choose check. It must therefore not be
     * replaced after the adapter is created.
     */
    private List<SdkProductAttribute> selectedTags;
    private String remarks;
    private List<SyncProductAttributePackage> attributePackages;
    private List<SdkProductAttribute> allAttributes;
    /**
     * Null until onCreate adds the row divider decoration, which keeps that decoration from being
     * added twice.
     */
    private Drawable spaceDrawable;

    /**
     * Checks permission when the activity object is built. The single | evaluates both hasAuth
     * calls before combining their results.
     */
    public PopProductTagsActivity() {
        UserSession.cashierData.getLoginCashier();
        hasPermission = UserSession.hasAuth(1356752322002306705L) | UserSession.hasAuth(1356752328991462543L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_product_tags);
        // Binding must follow setContentView so the ids resolve inside the inflated layout.
        ButterKnife.bind(this);

        registerBus();

        product = (Product) getIntent().getSerializableExtra("product");
        // position and groupPosition default to -1 and fromSource defaults to 0 when the extras
        // are absent.
        position = getIntent().getIntExtra("position", -1);
        groupPosition = getIntent().getIntExtra("groupPosition", -1);
        fromSource = getIntent().getIntExtra("from", 0);

        // A new product is edited on a deep copy rather than on the instance read from the intent.
        if (position == -1) {
            product = product.deepCopy();
        }


        // 商品默认选中的导购员
        selectedGuiders = product.getSdkGuiders();


        Logger.log("ProductDetailActivity product = " + product);
        Logger.log("ProductDetailActivity selectedGuiders = " + selectedGuiders);

        sdkProduct = product.getSdkProduct();

        if (position == -1) {
            qty = BigDecimal.ONE;
        } else {
            // A new line starts at one. An edited line starts from its saved quantity; add(ZERO)
            // yields a BigDecimal equal to that quantity.
            qty = product.getQty().add(BigDecimal.ZERO);
        }

        nameTv.setText(sdkProduct.getName());

        if (position > -1) {
            chooseBtn.setText(R.string.modify);
        }

        // Queries cover images by barcode. The loop normalises every non-empty path and keeps the
        // last match, so when there are several covers the later one is shown.
        List<SdkProductImage> sdkProductImages = ProductImageDao.getInstance().query("barcode=? AND isCover=?", new String[]{product.getSdkProduct().getBarcode(), "1"});
        SdkProductImage sdkProductImage = null;
        if (sdkProductImages.size() > 0) {
            for (SdkProductImage item : sdkProductImages) {
                if (item.getPath() != null && !item.getPath().equals("")) {
                    item.setPath(ImageUrlUtil.normalizePath(item.getPath()));
                    sdkProductImage = item;
                }
            }
        }


        // Without a usable cover the URL is set to null. The default and error resources set just
        // below then cover both the empty case and a failed load.
        if (sdkProductImage != null && sdkProductImage.getPath() != null) {
            String imgUrl = ApiConfig.getImageHost() + sdkProductImage.getPath();
            image.setImageUrl(imgUrl, ManagerApp.getImageLoader());
            Logger.log("imgUrl = " + imgUrl);
        } else {
            image.setImageUrl(null, ManagerApp.getImageLoader());
        }

        image.setDefaultImageResId(ResourceUtil.getDefaultImageResId());
        image.setErrorImageResId(ResourceUtil.getDefaultImageResId());

        // Both labels start at the plain sell price. refreshPrices in onPreDisplay later applies
        // the manual discount and decides whether the old price stays visible.
        oldPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));
        oldPriceTv.getPaint().setAntiAlias(true);

        currentPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));

        // Must run before the adapter is built, because it creates attributePackages,
        // allAttributes and selectedTags, which the adapter keeps by reference.
        initAttributes(sdkProduct);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        tagRcv.setLayoutManager(linearLayoutManager);

        TagPackageAdapter tagPackageAdapter = new TagPackageAdapter(this, attributePackages, allAttributes, selectedTags);
        tagRcv.setAdapter(tagPackageAdapter);

        if (spaceDrawable == null) {
            spaceDrawable = getResources().getDrawable(R.drawable.rc_space);
            LinearItemDecoration linearItemDecoration = new LinearItemDecoration(this, 0, spaceDrawable);
            tagRcv.addItemDecoration(linearItemDecoration);
        }

        String model = AppConfig.deviceModel;

        // Each text change, including the setText just below, recomputes the subtotal. That is why
        // the watcher is attached before the initial quantity is written.
        qtyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshAmount();
            }
        });
        qtyEt.setText(NumberUtil2.formatDecimal(qty));
        if (qtyEt.length() > 0) {
            qtyEt.setSelection(qtyEt.length());
        }

        // 来源为2时不能改数量
        if (fromSource == 2) {
            addIv.setEnabled(false);
            subtractIv.setEnabled(false);
            qtyEt.setEnabled(false);
            qtyEt.setClickable(false);
        }

        // TYPE_NULL keeps the soft keyboard closed when the field takes focus. Tapping the field
        // switches it to decimal input.
        qtyEt.setInputType(InputType.TYPE_NULL);
    }

    @Override
    protected void onDestroy() {
        // Empties the three lists that the adapter holds, then hides any keyboard the quantity
        // field opened.
        attributePackages.clear();
        allAttributes.clear();
        selectedTags.clear();
        ClickUtil.hideKeyboard(qtyEt);


        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfig.layoutMode == 4) {
            getImmersiveDecorView();
        }
    }

    @Override
    protected boolean onPreDisplay() {
        // The discount is applied here rather than in onCreate. Focus moves to chooseBtn so the
        // quantity field does not start focused.
        refreshPrices();

        chooseBtn.requestFocus();
        return super.onPreDisplay();
    }

    @OnClick({R.id.close_iv, R.id.subtract_iv, R.id.add_iv, R.id.choose_btn, R.id.qty_et})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qty_et:

                // Enables decimal input only after a tap, selects the whole value so typing
                // replaces it, and opens the keyboard.
                qtyEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                qtyEt.selectAll();
                ClickUtil.showKeyboard(qtyEt);

                break;
            case R.id.close_iv:
                // RESULT_CANCELED is sent with no data.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.add_iv:
                if (AppConfig.qtyEditable) {
                    // parseQty first picks up any typed value, so plus adds to what is on screen.
                    // For example "2.5" becomes 3.5, and the new text triggers refreshAmount
                    // through the watcher.
                    parseQty();
                    qty = qty.add(BigDecimal.ONE);

                    qtyEt.setText(NumberUtil2.formatDecimal(qty));
                    if (qtyEt.length() > 0) {
                        qtyEt.setSelection(qtyEt.length());
                    }
                } else {
                    showToastById(R.string.split_mode_can_not_mdf_qty);
                }
                break;
            case R.id.subtract_iv:
                if (AppConfig.qtyEditable) {
                    parseQty();
                    // Only a value greater than one is reduced. A value of 1 stays at 1, while 1.5
                    // becomes 0.5.
                    if (qty.compareTo(BigDecimal.ONE) > 0) {
                        qty = qty.subtract(BigDecimal.ONE);

                        qtyEt.setText(NumberUtil2.formatDecimal(qty));
                        if (qtyEt.length() > 0) {
                            qtyEt.setSelection(qtyEt.length());
                        }
                    }
                } else {
                    showToastById(R.string.split_mode_can_not_mdf_qty);
                }
                break;
            case R.id.choose_btn:

                // Packages with a type above 2 are required. The first such package with no
                // selected tag stops the choose step with a toast naming that package.
                boolean pass = true;
                for (SyncProductAttributePackage attributePackage : attributePackages) {
                    if (attributePackage.getPackageType() > 2) {
                        long packageUid = attributePackage.getUid();
                        boolean hasSelected = false;
                        for (SdkProductAttribute tag : selectedTags) {
                            if (tag.getPackageUid() == packageUid) {
                                hasSelected = true;
                                break;
                            }
                        }

                        if (!hasSelected) {
                            showToast(getString(R.string.tag_must_be_selected_str, attributePackage.getPackageName()));
                            pass = false;
                            break;
                        }
                    }

                }

                if (!pass) {
                    break;
                }

                parseQty();

                // An edited line is checked only for its change against the saved quantity. For
                // example, 3 saved and 5 entered checks 2 more units, and 5 saved with 3 entered
                // checks -2. A new line checks its whole quantity.
                if (position > -1) {
                    BigDecimal change = qty.subtract(product.getQty());
                    if (!UserSession.sellingManager.isStockEnough(sdkProduct, change)) {
                        showToastById(R.string.stock_not_enough);
                        break;
                    }
                } else {
                    if (!UserSession.sellingManager.isStockEnough(sdkProduct, qty)) {
                        showToastById(R.string.stock_not_enough);
                        break;
                    }
                }

                Logger.log("inputQty = " + qty);

                Intent data = new Intent();
                // setQty must come after the stock check, because that check reads the old
                // quantity from product.
                product.setQty(qty);
                product.setTags(selectedTags);
                product.setSdkGuiders(selectedGuiders);
                product.setRemarks(remarks);

                // position and groupPosition go back so the caller can find the line. A new
                // product returns -1.
                data.putExtra("position", position);
                data.putExtra("product", product);
                data.putExtra("groupPosition", groupPosition);
                setResult(RESULT_OK, data);
                finish();

                break;
        }
    }

    /**
     * The current price is sellPrice × discount ÷ FULL_DISCOUNT. The struck-through old price is
     * shown only when the discount is below full; at full or above it is hidden.
     */
    private void refreshPrices() {
        BigDecimal discount = product.getManualDiscount();
        Logger.log("setProduct discount = " + discount);
        if (discount.compareTo(NumberUtil2.FULL_DISCOUNT) != 0) {
            BigDecimal newPrice = sdkProduct.getSellPrice().multiply(discount).divide(NumberUtil2.FULL_DISCOUNT);
            currentPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatDecimal(newPrice));
            if (discount.compareTo(NumberUtil2.FULL_DISCOUNT) < 0) {
                oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                oldPriceTv.setVisibility(View.VISIBLE);
            } else {
                oldPriceTv.setVisibility(View.GONE);
            }
        } else {
            oldPriceTv.setVisibility(View.GONE);
        }
    }

    /**
     * Empty text or a lone dot counts as zero. A leading dot gets a "0" in front, so ".5" parses
     * as 0.5.
     */
    private void parseQty() {
        String qtyStr = qtyEt.getText().toString();
        if (qtyStr.equals("") || qtyStr.equals(".")) {
            qty = BigDecimal.ZERO;
        } else {
            if (qtyStr.startsWith(".")) {
                qtyStr = "0" + qtyStr;
            }

            qty = new BigDecimal(qtyStr);
        }
    }


    /**
     * Renders one row per attribute package. The tag views in each row read and edit the
     * activity's selectedTags through selectedAttributes, which is the same list object.
     */
    class TagPackageAdapter extends RecyclerView.Adapter<TagPackageAdapter.ViewHolder> {
        private Activity activity;
        private List<SyncProductAttributePackage> packages;
        private Map<SyncProductAttributePackage, List<SdkProductAttribute>> attributesByPackage;
        private List<SdkProductAttribute> selectedAttributes;
        /**
         * A tag click in a package of either of these two types first removes any tag already
         * chosen from that package.
         */
        private int singleSelectType = 2;
        private int multiSelectType = 4;

        public TagPackageAdapter(Activity activity, List<SyncProductAttributePackage> packages, List<SdkProductAttribute> attributes, List<SdkProductAttribute> selectedAttributes) {
            this.activity = activity;
            this.packages = packages;
            this.selectedAttributes = selectedAttributes;
            // Groups attributes by package uid once, keyed by the package object. An attribute
            // whose package uid matches none of the packages is never shown.
            attributesByPackage = new HashMap<>(5);
            for (SyncProductAttributePackage sp : packages) {
                long packageUid = sp.getUid();
                List<SdkProductAttribute> attributeList = new ArrayList<>(5);
                for (SdkProductAttribute attribute : attributes) {
                    if (packageUid == attribute.getPackageUid()) {
                        attributeList.add(attribute);
                    }
                }
                attributesByPackage.put(sp, attributeList);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = activity.getLayoutInflater().inflate(R.layout.adapter_tag_package, null);
            return new TagPackageAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TagPackageAdapter.ViewHolder holder, int position) {
            holder.bindData(position);
        }

        @Override
        public int getItemCount() {
            Logger.log("getItemCount = " + packages.size());
            return packages.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            private TextView packageNameTv;
            private TextView requiredTv;
            private PredicateLayout tagLayout;

            public ViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                findViews();
            }

            public void findViews() {
                packageNameTv = (TextView) itemView.findViewById(R.id.name_tv);
                requiredTv = (TextView) itemView.findViewById(R.id.required_tv);
                tagLayout = (PredicateLayout) itemView.findViewById(R.id.tag_pl);
            }

            public void bindData(int position) {
                final SyncProductAttributePackage attributePackage = packages.get(position);
                String attributePackageName;
                // The display name is used when it is set; otherwise the package name is used.
                if (StringUtil.isNullOrEmpty(attributePackage.getPackageDisplayName())) {
                    attributePackageName = attributePackage.getPackageName();
                } else {
                    attributePackageName = attributePackage.getPackageDisplayName();
                }
                packageNameTv.setText(attributePackageName);
                // The required marker uses the same type > 2 rule that the choose button enforces.
                requiredTv.setVisibility(attributePackage.getPackageType() > 2 ? View.VISIBLE : View.GONE);
                Logger.log("getPackageName = " + attributePackage.getPackageName());
                final List<SdkProductAttribute> attributes = attributesByPackage.get(attributePackage);

                // Row views are recycled, so tag views from an earlier package are removed before
                // this package's tags are added.
                tagLayout.removeAllViews();

                for (final SdkProductAttribute productAttribute : attributes) {
                    View tagView = activity.getLayoutInflater().inflate(R.layout.adapter_tag, null);
                    final TextView tagTv = (TextView) tagView.findViewById(R.id.tag_tv);
                    String label = productAttribute.getAttributeName();
                    // A non-zero attribute value is a price change and is appended to the label.
                    // For example, name "Large" with value 3 reads as "Large" followed by the
                    // currency symbol and 3.
                    BigDecimal priceChange = NumberUtil2.parseDecimal(productAttribute.getAttributeValue());
                    if (priceChange.compareTo(BigDecimal.ZERO) != 0) {
                        label += (CurrencyConfig.symbol + priceChange);
                    }
                    tagTv.setText(label);

                    // 是否选中了
                    for (SdkProductAttribute selectedAttr : selectedAttributes) {
                        if (selectedAttr.equals(productAttribute)) {
                            tagTv.setSelected(true);
                            break;
                        }
                    }

                    tagTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Finds the clicked tag in the selected list with equals. If found,
                            // the click removes it. Otherwise, for the two single-choice types,
                            // every selected tag of this package is dropped and every tag view in
                            // the row is unselected before the new tag is added.
                            int removePosition = -1;
                            for (int i = 0; i < selectedAttributes.size(); i++) {
                                SdkProductAttribute selected = selectedAttributes.get(i);
                                if (selected.equals(productAttribute)) {
                                    removePosition = i;
                                    break;
                                }
                            }

                            if (removePosition > -1) {
                                // 已经选过了就去掉
                                selectedAttributes.remove(removePosition);
                                tagTv.setSelected(false);
                            } else {
                                // 这两种类型的同一组只能选一个
                                if (attributePackage.getPackageType() == singleSelectType || attributePackage.getPackageType() == multiSelectType) {
                                    List<SdkProductAttribute> delAttributes = new ArrayList<>(5);
                                    long packageUid = attributePackage.getUid();
                                    Logger.log("packageUid = " + packageUid);
                                    for (SdkProductAttribute attr : selectedAttributes) {
                                        if (attr.getPackageUid() == packageUid) {
                                            delAttributes.add(attr);
                                        }
                                    }

                                    Logger.log("delAttributes.size = " + delAttributes.size());
                                    selectedAttributes.removeAll(delAttributes);


                                    int childCount = tagLayout.getChildCount();
                                    for (int i = 0; i < childCount; i++) {
                                        View view = tagLayout.getChildAt(i);
                                        TextView tv = (TextView) view.findViewById(R.id.tag_tv);
                                        tv.setSelected(false);
                                    }
                                }

                                // 选中
                                selectedAttributes.add(productAttribute);
                                tagTv.setSelected(true);
                            }

                            // Each toggle recomputes the subtotal from the updated shared list.
                            refreshAmount();
                        }
                    });

                    tagLayout.addView(tagView);
                }
            }
        }
    }


    /**
     * Tags are copied through copyAttribute, so a deselect here does not touch the product's own
     * attribute objects until choose writes selectedTags back. A null tag list on the product is
     * replaced with an empty one. When no tags are selected, DecimalUtil's defaults become the
     * list.
     */
    private void initAttributes(SdkProduct sdkProduct) {
        attributePackages = sdkProduct.getAttributePackages();
        allAttributes = sdkProduct.getAttributes();

        selectedTags = new ArrayList<>();
        if (product.getTags() == null) {
            product.setTags(new ArrayList<SdkProductAttribute>());
        }

        Logger.log("QQQQQQPP attributePackages = " + attributePackages.size());
        Logger.log("QQQQQQPP allTags = " + allAttributes.size());
        Logger.log("QQQQQQPP tag = " + product.getTags().size());
        Logger.log("QQQQQQPP mDist = " + product.getManualDiscount());


        for (SdkProductAttribute tag : product.getTags()) {
            selectedTags.add(copyAttribute(tag));
        }


        // 没有已选属性时，选中默认的属性
        if (ListUtil.isEmpty(selectedTags)) {
            selectedTags = DecimalUtil.getDefaultAttributes(product);
        }
    }

    /**
     * Copies seven attribute values into a new object. Any other field of SdkProductAttribute
     * stays at its default on the copy.
     */
    private SdkProductAttribute copyAttribute(SdkProductAttribute attribute) {
        SdkProductAttribute copy = new SdkProductAttribute();
        copy.setUid(attribute.getUid());
        copy.setPackageUid(attribute.getPackageUid());
        copy.setAttributeGroup(attribute.getAttributeGroup());
        copy.setAttributeName(attribute.getAttributeName());
        copy.setAttributeValue(attribute.getAttributeValue());
        copy.setSortValue(attribute.getSortValue());
        copy.setOriginalAttributeValue(attribute.getOriginalAttributeValue());
        return copy;
    }

    /**
     * Adds every non-zero attribute value to the sell price, multiplies by the quantity for the
     * subtotal, and builds a breakdown such as "(10+2-1)x3". Worked example: price 10, tags +2 and
     * -1, quantity 3 gives a subtotal of 33.
     */
    private void refreshAmount() {
        // Reads the field directly through parseDecimal rather than through parseQty.
        qty = NumberUtil2.parseDecimal(qtyEt.getText().toString());
        StringBuilder explainSb = new StringBuilder(32);
        explainSb.append('(');
        BigDecimal priceChange = BigDecimal.ZERO;
        int index = 0;
        for (int i = 0; i < selectedTags.size(); i++) {
            SdkProductAttribute sa = selectedTags.get(i);
            BigDecimal attrValue = NumberUtil2.parseDecimal(sa.getAttributeValue());
            if (attrValue.compareTo(BigDecimal.ZERO) != 0) {
                priceChange = priceChange.add(attrValue);
                explainSb.append(attrValue.signum() > 0 ? '+' : '-');

                explainSb.append(NumberUtil2.formatDecimal(attrValue.abs()));
                index++;
            }
        }

        // Brackets are needed only when several changes or a multiplier follow. A single change at
        // quantity one drops the "(", as does the case with no changes, which leaves an empty
        // builder.
        if (index > 0) {
            if (index == 1 && qty.compareTo(BigDecimal.ONE) == 0) {
                explainSb.deleteCharAt(0);
            } else {
                explainSb.append(')');
            }
        } else {
            explainSb.deleteCharAt(0);
        }

        if (qty.compareTo(BigDecimal.ONE) != 0) {
            explainSb.append('x');
            explainSb.append(NumberUtil2.formatDecimal(qty));
        }

        BigDecimal sellPriceChange = sdkProduct.getSellPrice().add(priceChange);
        BigDecimal productAmount = qty.multiply(sellPriceChange);
        amountTv.setText(getString(R.string.subtotal) + ":" + CurrencyConfig.symbol + NumberUtil2.formatDecimal(productAmount));


        // With no changes and quantity one there is nothing to explain, so the line is hidden.
        // Otherwise the base price goes at the start, or just after "(" when brackets stay.
        // Examples: "10x2", "10+2", "(10+2-1)x3".
        if (index == 0 && qty.compareTo(BigDecimal.ONE) == 0) {
            caculateTv.setVisibility(View.GONE);
        } else {
            if (index == 0) {
                explainSb.insert(0, NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));
            } else {
                if (index == 1 && qty.compareTo(BigDecimal.ONE) == 0) {
                    explainSb.insert(0, NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));
                } else {
                    explainSb.insert(1, NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));
                }
            }

            caculateTv.setText(explainSb.toString());
            caculateTv.setVisibility(View.VISIBLE);
        }
    }
}
