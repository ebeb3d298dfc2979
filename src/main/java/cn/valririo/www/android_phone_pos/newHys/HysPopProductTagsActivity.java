/*
 * Shows a pop-up for one product in which the user picks tags, grouped into packages, sees the
 * resulting price, and then confirms or cancels. onCreate reads the product from the intent and
 * loads its cover image and tags from the local DAOs. It then gives the package list, all tags and
 * the selected-tags list to TagPackageAdapter. The adapter and the activity share that same
 * selectedTags list: each chip tap edits it and calls updatePriceAndTags, which recomputes the
 * price and the summary text. Confirming checks that required packages have a selection, writes
 * tags, guiders and remark into the product, and returns it with its list positions as the result.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import api.ApiConfig;
import app.config.CurrencyConfig;
import repo.ProductAttributeDao;
import repo.ProductAttributeMappingDao;
import repo.ProductAttributePackageDao;
import repo.ProductImageDao;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.view.LinearItemDecoration;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ImageUrlUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.view.RoundAngleImageView2;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductAttributeMapping;
import cn.valririo.www.vo.SdkProductImage;

import com.ms.square.android.expandabletextview.ExpandableTextView;

import ui.ButtonDrawableFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.Logger;

/**
 * Views are filled by ButterKnife.bind in onCreate before any of them is used.
 */
public class HysPopProductTagsActivity extends PopBaseActivity {

    @Bind(R.id.img)
    RoundAngleImageView2 image;

    @Bind(R.id.out_of_store_iv)
    ImageView outOfStoreIv;

    @Bind(R.id.close_tv)
    TextView closeTv;

    @Bind(R.id.old_price_tv)
    TextView oldPriceTv;

    @Bind(R.id.current_price_tv)
    TextView currentPriceTv;

    @Bind(R.id.tag_rcv)
    RecyclerView tagRcv;

    @Bind(R.id.hys_pop_sv)
    ScrollView scrollView;

    @Bind(R.id.choose_tv)
    TextView chooseTv;

    @Bind(R.id.tv_sum)
    ExpandableTextView expandableTextView;

    @Bind(R.id.expandable_text)
    TextView expandableText;

    @Bind(R.id.cb_showall)
    CheckBox cbShowall;


    /**
     * Received as a serializable intent extra. Its tags, guiders and remark are overwritten on
     * confirm, and it is sent back in the result.
     */
    private Product product;

    /**
     * The product's SdkProduct, whose sell price is the base of every price shown here.
     */
    private SdkProduct sdkProduct;

    /**
     * 从哪里传过来的
     */
    private int flavour;

    /**
     * 菜品在列表中的位置
     */
    private int position;
    /**
     * 组
     */
    private int groupPosition;


    /**
     * The distinct packages of the loaded tags, one per packageUid found, sorted by their sort
     * value. The required-selection check on confirm also walks this list.
     */
    private List<SyncProductAttributePackage> attributePackages;

    /**
     * 所有标签
     */
    private List<SdkProductAttribute> allTags;

    /**
     * 已经选中的标签
     */
    private List<SdkProductAttribute> selectedTags;

    /**
     * 导购员
     */
    private List<SdkGuider> selectedGuiders;
    /**
     * 备注
     */
    private String remark;

    /**
     * Created once per instance; the null check in onCreate keeps the item decoration from being
     * added twice.
     */
    private Drawable spaceDrawable;

    /**
     * 更新价格和标签
     */
    private void updatePriceAndTags() {
        //标签价格
        BigDecimal tagPrice = BigDecimal.ZERO;

        // Each selected tag's value is converted by NumberUtil2.toBigDecimal and summed. For
        // example, selected tags valued 2 and 3 give a tagPrice of 5.
        for (int i = 0; i < selectedTags.size(); i++) {
            BigDecimal decimal = NumberUtil2.toBigDecimal(selectedTags.get(i).getAttributeValue());
            if (decimal.compareTo(BigDecimal.ZERO) != 0) {
                tagPrice = tagPrice.add(decimal);
            }
        }

        //当前价格 = (售价 + 附加费) × 手动折扣
        BigDecimal currentPrice = sdkProduct.getSellPrice().add(tagPrice);
        BigDecimal mDiscount = product.getManualDiscount();
        // A manual discount equal to DISCOUNT_BASE leaves the price as it is. Otherwise, with a
        // sell price of 10 and a tagPrice of 5, the result is 15 multiplied by the discount and
        // divided by DISCOUNT_BASE.
        if (mDiscount.compareTo(NumberUtil2.DISCOUNT_BASE) != 0) {
            currentPrice = currentPrice.multiply(mDiscount).divide(NumberUtil2.DISCOUNT_BASE);
        }
        //显示
        currentPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatDecimal(currentPrice));

        //显示标签
        StringBuffer sb = new StringBuffer();
        // The summary starts with the resource prefix, then each tag name, with any non-zero value
        // added after the currency symbol, and two tabs between tags. For example, tags A (value
        // 0) and B (value 2) give the prefix, A, two tabs, B, the symbol, 2.
        sb.append("" + getResources().getString(R.string.hys_has_checked));
        for (int i = 0; i < selectedTags.size(); i++) {
            SdkProductAttribute sdkProductAttribute = selectedTags.get(i);
            sb.append(sdkProductAttribute.getAttributeName());
            BigDecimal decimal = NumberUtil2.toBigDecimal(sdkProductAttribute.getAttributeValue());
            if (decimal.compareTo(BigDecimal.ZERO) != 0) {
                sb.append(CurrencyConfig.symbol + decimal);
            }
            if (i != selectedTags.size() - 1) {
                sb.append("\t\t");
            }
        }
        String allTagStr = sb.toString();
        expandableTextView.setText(allTagStr);

        // Posted so it runs after the new text has been laid out. Before layout, getLayout can
        // return null, and the line count would still describe the old text.
        expandableTextView.post(new Runnable() {
            @Override
            public void run() {

                Layout layout = expandableText.getLayout();
                if (layout != null) {
                    //获取展示的真实行数
                    int lines = layout.getLineCount();
                    Logger.debug("expandableText。。。lines = " + lines);
                    if (lines > 0) {
                        // Checking only the last line is enough, because ellipsizing cuts text at
                        // its end. The toggle is also shown when the text takes more than two full
                        // lines, and it is hidden when there is no layout or no line.
                        if (layout.getEllipsisCount(lines - 1) > 0) {
                            //展示的时候，有文字被隐藏，因此需要展开查看所有
                            cbShowall.setVisibility(View.VISIBLE);
                        } else {

                            if (lines > 2) {
                                cbShowall.setVisibility(View.VISIBLE);
                            } else {
                                cbShowall.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        cbShowall.setVisibility(View.GONE);
                    }
                } else {
                    cbShowall.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 深度拷贝
     */
    private SdkProductAttribute copyAttribute(SdkProductAttribute sdkProductAttribute) {
        // Copies the seven fields one by one into a new object, so selectedTags holds its own
        // objects rather than the ones in the product's tag list.
        SdkProductAttribute sdkProductAttribute1 = new SdkProductAttribute();
        sdkProductAttribute1.setUid(sdkProductAttribute.getUid());
        sdkProductAttribute1.setPackageUid(sdkProductAttribute.getPackageUid());
        sdkProductAttribute1.setAttributeGroup(sdkProductAttribute.getAttributeGroup());
        sdkProductAttribute1.setAttributeName(sdkProductAttribute.getAttributeName());
        sdkProductAttribute1.setAttributeValue(sdkProductAttribute.getAttributeValue());
        sdkProductAttribute1.setSortValue(sdkProductAttribute.getSortValue());
        sdkProductAttribute1.setOriginalAttributeValue(sdkProductAttribute.getOriginalAttributeValue());
        return sdkProductAttribute1;
    }

    //加载商品标签
    private void loadProductTags(SdkProduct sdkProduct) {
        // Both lists are rebuilt on each call, so the adapter must be created after this method
        // and given these same instances.
        attributePackages = new ArrayList<>(5);
        allTags = new ArrayList<>();
        // The product links to attributes through mappings. Each mapping leads to a query for
        // attributes with that uid whose attributeGroup equals the literal passed here, so
        // attributes of other groups never appear.
        List<SdkProductAttributeMapping> mappings = ProductAttributeMappingDao.getInstance().query("productUid=?", new String[]{sdkProduct.getUid() + ""});
        if (mappings.size() > 0) {
            ProductAttributeDao attributeDao = ProductAttributeDao.getInstance();
            for (SdkProductAttributeMapping mapping : mappings) {
                List<SdkProductAttribute> sdkProductAttributes = attributeDao.query("uid=? AND attributeGroup=?", new String[]{mapping.getProductAttributeUid() + "", "标签"});
                allTags.addAll(sdkProductAttributes);
            }
        }
        for (SdkProductAttribute a : allTags) {
            Logger.debug("tag = " + a.getAttributeName() + ", pid = " + a.getPackageUid());
        }

        //标签排序
        Collections.sort(allTags, new Comparator<SdkProductAttribute>() {
            @Override
            public int compare(SdkProductAttribute o1, SdkProductAttribute o2) {
                // Sorts by ascending sortValue, so each package's list in TagPackageAdapter is
                // built in this order.
                return o1.getSortValue() - o2.getSortValue();
            }
        });
        //查询所有组
        ProductAttributePackageDao packageDao = ProductAttributePackageDao.getInstance();
        // Packages are collected in tag order. A packageUid already present in attributePackages
        // is not queried again, and a query that finds nothing adds nothing.
        for (SdkProductAttribute sdkProductAttribute : allTags) {
            boolean exist = false;
            for (SyncProductAttributePackage spap : attributePackages) {
                if (spap.getUid() == sdkProductAttribute.getPackageUid()) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                List<SyncProductAttributePackage> list = packageDao.query("uid=?", new String[]{sdkProductAttribute.getPackageUid() + ""});
                attributePackages.addAll(list);
            }
        }

        //按照sort排序
        Collections.sort(attributePackages, new Comparator<SyncProductAttributePackage>() {
            @Override
            public int compare(SyncProductAttributePackage o1, SyncProductAttributePackage o2) {
                // Package sort values are converted with NumberUtil2.toInt before comparing, which
                // gives ascending order.
                return NumberUtil2.toInt(o1.getSortValue()) - NumberUtil2.toInt(o2.getSortValue());
            }
        });

        selectedTags = new ArrayList<>();
        // A product without tags gets an empty list, so the copy loop below and later reads see an
        // empty selection instead of null.
        if (product.getTags() == null) {
            product.setTags(new ArrayList<SdkProductAttribute>());
        }
        //需要初始化将选中的标签取出来放到selectedTags中
        Logger.debug("QQQQQQPP attributePackages = " + attributePackages.size());
        Logger.debug("QQQQQQPP allTags = " + allTags.size());
        Logger.debug("QQQQQQPP tag = " + product.getTags().size());
        Logger.debug("QQQQQQPP mDist = " + product.getManualDiscount());
        for (SdkProductAttribute productAttribute : product.getTags()) {
            //无论如何都把产品的标签拿出来
            selectedTags.add(copyAttribute(productAttribute));
        }

        // Replaces the plain sell price shown in onCreate with the sell price plus the selected
        // tag values, with the manual discount applied.
        updatePriceAndTags();

    }

    /**
     * 从原价以及手动折扣上刷新折扣价格
     */
    private void refreshDiscountPrice() {
        // A discount equal to NumberUtil2.DISCOUNT_BASE means no discount. Otherwise the price
        // becomes (sellPrice + tag values) × discount / PERCENT_BASE, shown by updatePriceAndTags,
        // which replaces the current price text.
        BigDecimal mDiscount = product.getManualDiscount();
        Logger.debug("setProduct discount = " + mDiscount);
        if (mDiscount.compareTo(NumberUtil2.DISCOUNT_BASE) != 0) {
            updatePriceAndTags();
            // Only a discount below DISCOUNT_BASE shows the struck-through sell price. A discount
            // above it still updates the current price but hides the old one.
            if (mDiscount.compareTo(NumberUtil2.DISCOUNT_BASE) < 0) {
                oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                oldPriceTv.setVisibility(View.VISIBLE);
            } else {
                oldPriceTv.setVisibility(View.GONE);
            }
        } else {
            oldPriceTv.setVisibility(View.GONE);
        }
    }

    /**
     * 备注
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 42 sets remark. Otherwise remark keeps its value, null
        // if never set, and a non-null value is written to the product on confirm.
        if (requestCode == 42 && resultCode == Activity.RESULT_OK) {
            remark = data.getStringExtra("remark");
        }
    }

    @Override
    protected boolean onPreDisplay() {
        // Runs refreshDiscountPrice, which needs the selectedTags built by loadProductTags in
        // onCreate. It then moves focus to the confirm view before returning the base class's
        // answer.
        refreshDiscountPrice();
        chooseTv.requestFocus();
        return super.onPreDisplay();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks up every field's
        // view in it and fails on a missing one.
        setContentView(R.layout.hys_pop);
        ButterKnife.bind(this);
        initPopWindow();

        ButtonDrawableFactory.applyTheme(this, chooseTv);

        // Tags are shown through the recycler, and the scroll view stays hidden.
        tagRcv.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);

        // Missing int extras default to -1. position and group_position are not used here; they
        // are only returned unchanged on confirm.
        product = (Product) getIntent().getSerializableExtra("product");
        position = getIntent().getIntExtra("position", -1);
        flavour = getIntent().getIntExtra("flavour", -1);
        groupPosition = getIntent().getIntExtra("group_position", -1);

        // Guiders are not edited in this activity; the same list is written back into the product
        // on confirm.
        selectedGuiders = product.getSdkGuiders();

        Logger.debug("HysPopProductTagsActivity selectedGuiders = " + selectedGuiders);

        expandableTextView.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                // Collapsing resets the text to two lines, which matches the more-than-two-lines
                // test that decides whether cbShowall is shown.
                if (!isExpanded) {
                    textView.setMaxLines(2);
                }
            }
        });

        cbShowall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox drives the expand state by calling the widget's own click handler,
                // and its label switches between the hide and show-all strings.
                expandableTextView.onClick(expandableTextView);
                if (isChecked) {
                    cbShowall.setText(getResources().getString(R.string.hys_hide));
                } else {
                    cbShowall.setText(getResources().getString(R.string.hys_show_all));
                }
            }
        });
        // Stays hidden until updatePriceAndTags has measured the text.
        cbShowall.setVisibility(View.GONE);
        //拦截文本上的触摸事件
        expandableText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the text, so only the checkbox can expand
                // or collapse it.
                return true;
            }
        });

        sdkProduct = product.getSdkProduct();

        // With flavour 2007, the confirm view shows the modify string instead of its layout text;
        // flavour has no other effect in this class.
        if (flavour == 2007) {
            chooseTv.setText(R.string.modify);
        }

        List<SdkProductImage> productImages = ProductImageDao.getInstance().query("barcode=? AND isCover=?", new String[]{product.getSdkProduct().getBarcode(), "1"});
        SdkProductImage productImage = null;
        if (productImages.size() > 0) {
            // Among the cover images for the barcode, each one with a non-empty path is normalized
            // and kept, so the last such image in the query result wins. If there is none,
            // productImage stays null.
            for (SdkProductImage image : productImages) {
                if (image.getPath() != null && !image.getPath().equals("")) {
                    image.setPath(ImageUrlUtil.normalizePath(image.getPath()));
                    productImage = image;
                }
            }
        }

        String path = null;
        if (productImage != null && productImage.getPath() != null) {
            // The stored path is appended to ApiConfig's image URL prefix. With no usable image a
            // null URL is set, and the default and error resources below supply the placeholder.
            path = ApiConfig.getImageUrlPrefix() + productImage.getPath();
            image.setImageUrl(path, ManagerApp.getImageLoader());
            Logger.debug("imgUrl = " + path);
        } else {
            image.setImageUrl(null, ManagerApp.getImageLoader());
        }


        image.setDefaultImageResId(R.drawable.product_bg_big);
        image.setErrorImageResId(R.drawable.product_bg_big);

        // The old price always holds the plain sell price; refreshDiscountPrice decides whether it
        // is visible and struck through.
        oldPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));
        oldPriceTv.getPaint().setAntiAlias(true);

        //显示原始价格
        currentPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));

        //加载标签
        loadProductTags(sdkProduct);

        // The adapter must be built after loadProductTags, which creates the lists it receives.
        // Passing selectedTags itself, not a copy, lets tag taps change what confirm returns.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tagRcv.setLayoutManager(linearLayoutManager);
        //设置适配器
        TagPackageAdapter adapter = new TagPackageAdapter(this, attributePackages, allTags, selectedTags);
        tagRcv.setAdapter(adapter);
        if (spaceDrawable == null) {
            spaceDrawable = getResources().getDrawable(R.drawable.rc_space);
            tagRcv.addItemDecoration(new LinearItemDecoration(this, 0, spaceDrawable));
        }
    }

    @OnClick({R.id.close_tv, R.id.choose_tv})
    public void onClick(View view) {
        if (view.getId() == R.id.close_tv) {
            // Cancel returns no intent, so nothing chosen here reaches the caller.
            setResult(RESULT_CANCELED);
            finish();
        } else if (view.getId() == R.id.choose_tv) {
            //先校验必选组是否都选中了
            for (SyncProductAttributePackage spap : attributePackages) {
                //2是单选
                if (spap.getPackageType() > 2) {
                    // Any package with a packageType above 2 needs at least one selected tag from
                    // it. The first package without one, in sort order, stops confirmation with a
                    // toast that names it.
                    boolean exist = false;
                    long puid = spap.getUid();
                    for (SdkProductAttribute p : selectedTags) {
                        if (p.getPackageUid() == puid) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        showToast(getString(R.string.tag_must_be_selected_str, spap.getPackageName()));
                        return;
                    }
                }
            }

            Intent intent = new Intent();

            // selectedTags, the list the adapter edited, replaces the product's tag list as it is.
            product.setTags(selectedTags);
            product.setSdkGuiders(selectedGuiders);
            if (remark != null) {
                product.setRemarks(remark);
            }
            // The edited product goes back as a serializable extra, together with the unchanged
            // positions.
            intent.putExtra("product", product);
            intent.putExtra("group_position", groupPosition);
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshState();
    }

    @Override
    protected void onDestroy() {

        // These lists are shared with the adapter, so clearing them here also empties its data.
        attributePackages.clear();
        allTags.clear();
        selectedTags.clear();

        super.onDestroy();
    }

    /**
     * Shows one row per package, with that package's tags as selectable chips. It reads the
     * activity's packages and writes to the same selectedTags list that the activity uses for the
     * price and for confirm.
     */
    class TagPackageAdapter extends RecyclerView.Adapter<TagPackageAdapter.ViewHolder> {

        private Activity activity;

        private List<SyncProductAttributePackage> packages;
        /**
         * Per-package tag lists keyed by the package objects from packages, so bindPackage looks
         * them up with the same objects it stores.
         */
        private Map<SyncProductAttributePackage, List<SdkProductAttribute>> allTags;

        /**
         * 已经选中的标签
         */
        private List<SdkProductAttribute> selectedTags;

        /**
         * Packages of either of these types are single-choice: selecting a tag in one first
         * removes every selected tag with the same packageUid. Type 4 is also required, since the
         * confirm check demands a selection for any type above 2.
         */
        private int selectTypeOne = 2;//单选
        private int selectTypeTwo = 4;//包含单选

        public TagPackageAdapter(Activity activity, List<SyncProductAttributePackage> packages, List<SdkProductAttribute> allTags, List<SdkProductAttribute> selectedAttributes) {
            this.activity = activity;
            this.packages = packages;
            this.selectedTags = selectedAttributes;

            // Groups allTags by packageUid once and keeps allTags order within each group; a tag
            // whose package is not in packages is never shown.
            this.allTags = new HashMap<>(5);
            for (SyncProductAttributePackage spap : packages) {
                long pid = spap.getUid();
                List<SdkProductAttribute> list = new ArrayList<>(5);
                for (SdkProductAttribute sdkProductAttribute : allTags) {
                    if (pid == sdkProductAttribute.getPackageUid()) {
                        list.add(sdkProductAttribute);
                    }
                }
                this.allTags.put(spap, list);
            }
        }

        @Override
        public int getItemCount() {
            Logger.debug("getItemCount = " + packages.size());
            return packages.size();
        }

        @Override
        public HysPopProductTagsActivity.TagPackageAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // Inflated without a parent, so the layout params on the row's XML root are not
            // applied.
            View view = activity.getLayoutInflater().inflate(R.layout.hys_adapter_tag_package, null);
            return new HysPopProductTagsActivity.TagPackageAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HysPopProductTagsActivity.TagPackageAdapter.ViewHolder holder, int position) {
            holder.bindPackage(position);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            private TextView nameTv;
            private PredicateLayout tagLayout;

            public ViewHolder(View rootView) {
                super(rootView);
                this.rootView = rootView;
                initViews();
            }

            public void initViews() {
                nameTv = (TextView) rootView.findViewById(R.id.name_tv);
                tagLayout = (PredicateLayout) rootView.findViewById(R.id.tag_pl);

                // The tag layout is sized to the full display width in pixels, with its height
                // wrapping the content.
                Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                int screenWidth = display.getWidth();

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                tagLayout.setLayoutParams(params);
            }

            public void bindPackage(int position) {

                SyncProductAttributePackage packageItem = packages.get(position);
                nameTv.setText(packageItem.getPackageName());
                Logger.debug("getPackageName = " + packageItem.getPackageName());
                List<SdkProductAttribute> tags = allTags.get(packageItem);

                // Child views are removed first, because a recycled holder still carries the chips
                // of the package it showed before.
                tagLayout.removeAllViews();
                for (SdkProductAttribute sdkProductAttribute : tags) {
                    View itemView = activity.getLayoutInflater().inflate(R.layout.hys_adapter_tag, null);
                    TextView tagTv = (TextView) itemView.findViewById(R.id.tag_tv);
                    ButtonDrawableFactory.setTagBackground(HysPopProductTagsActivity.this, tagTv);
                    String tagName = sdkProductAttribute.getAttributeName();
                    // A non-zero value is added to the chip label, so a tag B valued 2 reads B,
                    // then the symbol and 2 in parentheses.
                    final BigDecimal tagPrice = NumberUtil2.toBigDecimal(sdkProductAttribute.getAttributeValue());
                    if (tagPrice.compareTo(BigDecimal.ZERO) != 0) {
                        tagName = tagName + "(" + CurrencyConfig.symbol + tagPrice + ")";
                    }
                    tagTv.setText(tagName);
                    tagTv.setTextColor(getResources().getColor(R.color.hys_black));

                    //找到之前已经选中的，设置为选中
                    for (SdkProductAttribute sdkProductAttribute1 : selectedTags) {
                        // Matching goes through equals, because selectedTags starts out with
                        // copies from copyAttribute, which are different objects from those in
                        // allTags.
                        if (sdkProductAttribute1.equals(sdkProductAttribute)) {
                            tagTv.setSelected(true);
                            tagTv.setTextColor(getResources().getColor(R.color.white));
                            break;
                        }
                    }

                    tagTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //首先判断是否存在，存在则直接删除
                            int index = -1;
                            // A tap on a selected chip removes that tag whatever the package type,
                            // so a single-choice package can be left empty.
                            for (int i = 0; i < selectedTags.size(); i++) {
                                if (selectedTags.get(i).equals(sdkProductAttribute)) {
                                    index = i;
                                    break;
                                }
                            }
                            // Both branches end in updatePriceAndTags, so the price and the
                            // summary follow each toggle.
                            if (index > -1) {
                                //已选中则去掉
                                selectedTags.remove(index);
                                tagTv.setTextColor(getResources().getColor(R.color.hys_black));
                                tagTv.setSelected(false);
                            } else {
                                //未选中则需要看是否是单选，单选的需要先删除相同的packageUid的项
                                if (packageItem.getPackageType() == selectTypeOne || packageItem.getPackageType() == selectTypeTwo) {
                                    //需要先删除已选中的同packageUid的项
                                    List<SdkProductAttribute> delAttributes = new ArrayList<>(5);
                                    // For single-choice packages, every selected tag with this
                                    // packageUid is removed, and every chip in this row is reset
                                    // to unselected before the tapped one is marked.
                                    long packageUid = packageItem.getUid();
                                    Logger.debug("packageUid = " + packageUid);

                                    // The tags are collected into a separate list and removed
                                    // afterwards, because removing from selectedTags while
                                    // iterating over it would throw
                                    // ConcurrentModificationException.
                                    for (SdkProductAttribute a : selectedTags) {
                                        if (a.getPackageUid() == packageUid) {
                                            delAttributes.add(a);
                                        }
                                    }
                                    Logger.debug("delAttributes.size = " + delAttributes.size());
                                    selectedTags.removeAll(delAttributes);

                                    //遍历子view，将已选的去除
                                    int childCount = tagLayout.getChildCount();
                                    for (int i = 0; i < childCount; i++) {
                                        View childView = tagLayout.getChildAt(i);
                                        TextView t = (TextView) childView.findViewById(R.id.tag_tv);
                                        t.setSelected(false);
                                        t.setTextColor(getResources().getColor(R.color.hys_black));
                                    }
                                }
                                //添加到已选中
                                selectedTags.add(sdkProductAttribute);
                                tagTv.setSelected(true);
                                tagTv.setTextColor(getResources().getColor(R.color.white));
                            }
                            //更新价格
                            updatePriceAndTags();
                        }
                    });

                    tagLayout.addView(itemView);
                }
            }
        }
    }
}
