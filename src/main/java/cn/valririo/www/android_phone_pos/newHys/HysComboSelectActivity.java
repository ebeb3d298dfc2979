/*
 * Shows a popup where the user fills one combo group, then adds the chosen products to the sale as
 * one package. The intent supplies the group name, image path, price range and, when an existing
 * pending group is being replaced, its position; the combos themselves come from shared sale data.
 * initView groups the combos by option package, puts every combo without a usable package into one
 * must-select group, sorts the packages by uid and builds one horizontal list with its own
 * ComboProductCoverAdapter per package. The adapters hold the selections, which feed the summary
 * text. On confirm, the activity checks every package, the required tags and the stock, then
 * writes all products into the sale under one new batch.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.newHys.adapter.ComboProductCoverAdapter;
import cn.valririo.www.android_phone_pos.newHys.adapter.SpaceItemDecoration;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.HysCoverNotifyEvent;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.view.RoundAngleImageView2;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.TicketItemPackage;

import com.ms.square.android.expandabletextview.ExpandableTextView;

import api.ApiConfig;
import app.checkout.SellingManager;
import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;
import app.ui.ResourceUtil;

import com.squareup.otto.Subscribe;

import ui.ButtonDrawableFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import log.Logger;

public class HysComboSelectActivity extends PopBaseActivity {

    @Bind(R.id.img)
    RoundAngleImageView2 image;

    @Bind(R.id.out_of_store_iv)
    ImageView outOfStoreIv;

    @Bind(R.id.close_tv)
    TextView closeTv;
    @Bind(R.id.current_price_tv)
    TextView currentPriceTv;
    @Bind(R.id.old_price_tv)
    TextView oldPriceTv;

    @Bind(R.id.tag_rcv)
    RecyclerView tagRcv;
    @Bind(R.id.choose_tv)
    TextView chooseTv;
    @Bind(R.id.tv_sum)
    ExpandableTextView expandableTextView;
    @Bind(R.id.expandable_text)
    TextView expandableText;
    @Bind(R.id.cb_showall)
    CheckBox cbShowall;
    @Bind(R.id.hys_pop_sv)
    ScrollView scrollView;
    @Bind(R.id.ll_content)
    LinearLayout llContent;

    /**
     * 组名称
     */
    private String groupName;
    /**
     * 图片
     */
    private String groupImgPath;
    /**
     * 不同套餐，最高加钱
     */
    private BigDecimal maxComboPrice;
    /**
     * 不同套餐，最低加钱
     */
    private BigDecimal minComboPrice;
    /**
     * 多种选项套餐集合
     */
    private List<SdkPromotionCombo> promotionCombos;
    /**
     * 上次选择的结果
     */
    private List<Product> groupProducts;
    /**
     * 备注
     */
    private String remark;
    /**
     * 指定的点菜服务员
     */
    private List<SdkGuider> guiders;

    /**
     * Sentinel key for the must-select group. Other checks compare against it by reference (spop
     * != emptyPackage, getOption() == emptyPackage), so this exact instance must be both the map
     * key and the option handed to that group's adapter.
     */
    private SyncPromotionOptionPackage emptyPackage = new SyncPromotionOptionPackage();
    /**
     * Holds the combos of each option package. HashMap keeps no order, so packageList is built
     * from its keys and sorted before any rows are created.
     */
    private Map<SyncPromotionOptionPackage, List<SdkPromotionCombo>> allPackageComboMap = new HashMap<>(3);//包化选项分组

    //选择好的商品 pending的位置
    private int maxComboPosition = -1;

    /**
     * Index i here matches index i in comboAdapters, the row order in llContent and the group
     * position given to each adapter.
     */
    private List<SyncPromotionOptionPackage> packageList = new ArrayList<>(5);//排序后的包化选项
    /**
     * Stays null if onCreate returns before initView. Otherwise it holds one adapter per entry of
     * packageList; a flavour result's group_position indexes into it.
     */
    private List<ComboProductCoverAdapter> comboAdapters;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both early returns skip initView, so no layout is set and every field above keeps its
        // initial value.
        if (restoredState) {
            return;
        }

        if (SellingManager.isBlocked()) {
            return;
        }

        initView();
    }

    private void initView() {
        setContentView(R.layout.hys_pop);
        // Binding has to follow setContentView, because the binder looks up each view by id in the
        // layout just set.
        ButterKnife.bind(this);

        initPopWindow();

        ButtonDrawableFactory.applyTheme(this, chooseTv);

        // The tag list is hidden; the scroll view's llContent holds one row per option package
        // instead.
        tagRcv.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        //组名称
        groupName = intent.getStringExtra("groupName");
        //图片
        groupImgPath = intent.getStringExtra("groupImgPath");
        //多重套餐，最小金额
        minComboPrice = (BigDecimal) intent.getSerializableExtra("minComboPrice");
        //多重套餐，最大金额
        maxComboPrice = (BigDecimal) intent.getSerializableExtra("maxComboPrice");
        //多种选项套餐集合
        promotionCombos = UserSession.sellingManager.state.promotionCombos;
        maxComboPosition = intent.getIntExtra("maxComboPosition", -1);

        //商品预览信息
        LinearLayoutManager tagLlm = new LinearLayoutManager(this);
        tagLlm.setOrientation(LinearLayoutManager.VERTICAL);
        tagRcv.setLayoutManager(tagLlm);
        tagRcv.setHasFixedSize(true);
        image.setDefaultImageResId(ResourceUtil.getDefaultImageResId());
        image.setErrorImageResId(ResourceUtil.getDefaultImageResId());
        // Without a path, the placeholder set just above stays shown.
        if (groupImgPath != null) {
            String imageUrl = ApiConfig.getImageHost() + groupImgPath;
            image.setImageUrl(imageUrl, ManagerApp.getImageLoader());
        }

        //异常时关闭并提示
        if (!ListUtil.hasItems(promotionCombos)) {
            showError(R.string.combo_error);
            finish();
            return;
        }

        //设置展开回调监听
        expandableTextView.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {

            /**
             * @param textView 操作的tv
             * @param isExpanded true:展开全文（可收起）；false:收起（可展开全文）
             */
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                // Per the doc above, false means the text has just been collapsed, so the two-line
                // limit is put back.
                if (!isExpanded) {
                    textView.setMaxLines(2);
                }
            }
        });
        //设置全文与收起监听
        cbShowall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.log("jcs---->onClick ");
                //状态强制转化
                expandableTextView.onClick(expandableTextView);
                //根据切换CheckBox的文本
                if (getResources().getString(R.string.hys_hide).equalsIgnoreCase(cbShowall.getText().toString())) {
                    cbShowall.setText(getResources().getString(R.string.hys_show_all));
                } else {
                    cbShowall.setText(getResources().getString(R.string.hys_hide));
                }
            }
        });
        //先把全文隐藏
        cbShowall.setVisibility(View.GONE);

        //拦截文本区域的触摸事件
        expandableText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consuming every touch on the text means only the checkbox can expand or collapse
                // it.
                return true;
            }
        });

        // When replacing, the button shows the change label and the old group's products are
        // passed to each adapter as the previous selection.
        if (maxComboPosition > -1) {
            chooseTv.setText(getString(R.string.hys_change_tv));
            groupProducts = UserSession.sellingManager.groupProducts.get(maxComboPosition).getGroupProducts();
        }

        allPackageComboMap.clear();
        for (SdkPromotionCombo sdkPcb : promotionCombos) {
            SyncPromotionOptionPackage currentPackage = sdkPcb.getSyncPromotionOptionPackage();

            Logger.log("currentPackage = " + currentPackage);

            // A combo goes to the must-select group when it has no package, no quantity or a
            // quantity of zero. Example: A and B under package P with quantity 2, and C with no
            // package, give {P:[A,B], emptyPackage:[C]}.
            if (currentPackage == null || currentPackage.getOptionQuantity() == null || currentPackage.getOptionQuantity().signum() == 0) {
                currentPackage = emptyPackage;
            }

            // Get-or-create: the first combo of a package starts its list, and later ones append
            // to it.
            List<SdkPromotionCombo> comboList = allPackageComboMap.get(currentPackage);
            if (comboList == null) {
                comboList = new ArrayList<>();
            }

            comboList.add(sdkPcb);
            allPackageComboMap.put(currentPackage, comboList);
        }

        Logger.log("ComboSelectFragment allPackageComboMap.size = " + allPackageComboMap.size());

        //需要一个有序的
        for (SyncPromotionOptionPackage sopp : allPackageComboMap.keySet()) {
            packageList.add(sopp);
        }

        //按照uid从小到大排列
        if (packageList != null && packageList.size() > 0) {
            Collections.sort(packageList, new Comparator<SyncPromotionOptionPackage>() {
                @Override
                public int compare(SyncPromotionOptionPackage lhs, SyncPromotionOptionPackage rhs) {
                    // Sorts uids ascending using > and < rather than subtraction, so large uids
                    // cannot overflow the result.
                    return lhs.getUid() > rhs.getUid() ? 1 : (lhs.getUid() < rhs.getUid() ? -1 : 0);
                }
            });
        }

        // Filled with nulls first so that set(i) below can place each adapter at its package's
        // index.
        comboAdapters = new ArrayList<>(packageList.size());
        for (int i = 0; i < packageList.size(); i++) {
            comboAdapters.add(null);
        }

        for (int i = 0; i < packageList.size(); i++) {
            // Inflated without a parent; the list's layout params are set by hand further down.
            View combo = LayoutInflater.from(this).inflate(R.layout.hys_combo_product_item, null, false);
            AutofitTextView packageTv = combo.findViewById(R.id.package_tv);
            TextView noticeTv = combo.findViewById(R.id.notice_tv);

            RecyclerView combo_rv = combo.findViewById(R.id.combo_rv);
            combo_rv.setHasFixedSize(true);
            SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0, ResourceUtil.dimenPx(R.dimen.hys_combo_space));
            combo_rv.addItemDecoration(spaceItemDecoration);
            LinearLayoutManager comboLlm = new LinearLayoutManager(this);
            comboLlm.setOrientation(LinearLayoutManager.HORIZONTAL);
            combo_rv.setLayoutManager(comboLlm);

            SyncPromotionOptionPackage spop = packageList.get(i);
            List<SdkPromotionCombo> products = allPackageComboMap.get(spop);

            //选项
            boolean isMustCombo = false;
            // Option package: with no name, the title reads "combo count + choose + option
            // quantity", e.g. 4 combos with quantity 2 give "4" + choose + "2". With a name, that
            // same count text goes in parentheses in the notice line.
            if (spop != emptyPackage) {//不是必选套餐
                String packageName = packageList.get(i).getPackageName();
                //标题与选项数显示
                if (packageName == null) {
                    packageTv.setText(allPackageComboMap.get(packageList.get(i)).size() + ResourceUtil.getString(R.string.choose) + packageList.get(i).getOptionQuantity());
                } else {
                    packageTv.setText(packageName);
                    noticeTv.setText("(" + allPackageComboMap.get(packageList.get(i)).size() + ResourceUtil.getString(R.string.choose) + packageList.get(i).getOptionQuantity() + ")");
                }
            } else {//必选套餐
                isMustCombo = true;
                String mustCombo = getResources().getString(R.string.hys_combo_must);
                // The notice names each product that has an attribute package whose type is above
                // 2. hasFlavourMustSelect runs first, so at least one name is there.
                if (hasFlavourMustSelect(products)) {
                    noticeTv.setText(buildMustSelectNames(products) + getResources().getString(R.string.hys_combo_must_self) + ")");
                } else {
                    noticeTv.setText(getResources().getString(R.string.hys_combo_must_1));
                }
                packageTv.setText(mustCombo);
            }

            // The tag string must match the type checked in onNotifyEvent. The index i lets
            // selection results find this adapter again.
            ComboProductCoverAdapter comboProductCoverAdapter = new ComboProductCoverAdapter(this, "HysComboSelectActivity", i, spop, products, isMustCombo, groupProducts);
            comboAdapters.set(i, comboProductCoverAdapter);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtil.dimenPx(R.dimen.recommend_rv_height));
            // Only one, two or three items get a fixed width; four or more keep MATCH_PARENT.
            if (comboAdapters.get(i).getItems().size() == 1) {
                lp.width = ResourceUtil.dimenPx(R.dimen.recommend_rv_width_1);
            } else if (comboAdapters.get(i).getItems().size() == 2) {
                lp.width = ResourceUtil.dimenPx(R.dimen.recommend_rv_width_2);
            } else if (comboAdapters.get(i).getItems().size() == 3) {
                lp.width = ResourceUtil.dimenPx(R.dimen.recommend_rv_width_3);
            }
            lp.setMargins(0, ResourceUtil.dimenPx(R.dimen.recommend_rv_margin), 0, ResourceUtil.dimenPx(R.dimen.recommend_rv_margin));

            combo_rv.setLayoutParams(lp);
            combo_rv.setAdapter(comboAdapters.get(i));
            comboProductCoverAdapter.refreshData();

            llContent.addView(combo);
        }
        //显示价格
        if (minComboPrice.compareTo(maxComboPrice) == 0) {
            currentPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatMoney(minComboPrice));
            oldPriceTv.setVisibility(View.GONE);
        } else {
            currentPriceTv.setText(NumberUtil2.formatMoney(minComboPrice) + "~" + NumberUtil2.formatMoney(maxComboPrice));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2006) {//选口味返回
            if (resultCode == RESULT_OK) {
                // The flavour result sends back the product together with its item position and
                // adapter index. A group_position of -1 is ignored.
                Product product = (Product) data.getSerializableExtra("product");
                int position = data.getIntExtra("position", -1);
                int groupPosition = data.getIntExtra("group_position", -1);
                if (groupPosition > -1) {
                    comboAdapters.get(groupPosition).updateProduct(position, product);//更新指定的商品
                    comboAdapters.get(groupPosition).notifyItemChanged(position);//刷新指定的商品
                    refreshSelectedSummary();//选口味后刷新选择文本区域
                }
            }
        } else if (requestCode == 42) {//备注返回
            if (resultCode == RESULT_OK) {
                // Kept until confirm, where it fills in the remarks of products that have none of
                // their own.
                remark = data.getStringExtra("remark");
            }
        }
    }

    /**
     * Starts with "(" and appends each flagged product's name followed by "、", then drops the last
     * character. Example: flagged Tea and Coffee give "(Tea、Coffee"; the caller appends the
     * closing text and ")".
     */
    private String buildMustSelectNames(List<SdkPromotionCombo> products) {
        StringBuffer nameBuilder = new StringBuffer();
        nameBuilder.append("(");
        for (SdkPromotionCombo promotionProduct : products) {
            boolean flag = false;
            SdkProduct product = promotionProduct.getSdkProduct();
            if (product != null) {
                //商品是否有口味必选标签
                List<SyncProductAttributePackage> attributePackages = product.getAttributePackages();
                for (SyncProductAttributePackage spap : attributePackages) {
                    if (spap.getPackageType() > 2) {
                        flag = true;
                    }
                }
                if (flag) {
                    nameBuilder.append(product.getName() + "、");
                }
            }
        }

        nameBuilder.deleteCharAt(nameBuilder.length() - 1);
        return nameBuilder.toString();
    }

    /**
     * Returns true as soon as any combo product has an attribute package whose type is above 2;
     * products with no SdkProduct are skipped.
     */
    private boolean hasFlavourMustSelect(List<SdkPromotionCombo> products) {
        for (SdkPromotionCombo combo : products) {
            SdkProduct productTmp = combo.getSdkProduct();
            if (productTmp != null) {
                List<SyncProductAttributePackage> attributePackages = productTmp.getAttributePackages();
                for (SyncProductAttributePackage spap : attributePackages) {
                    if (spap.getPackageType() > 2) {
                        Logger.log("hasFlavourMustSelect...组中存在口味必选商品");
                        return true;
                    }

                }
            }
        }
        return false;
    }

    @OnClick({R.id.close_tv, R.id.choose_tv})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_tv) {//关闭
            finish();
        } else if (id == R.id.choose_tv) {//完成
            // Collects every non-null selection across all adapters, validating one package at a
            // time; the first failing package shows an error and stops.
            List<Product> selectedProductList = new ArrayList<>();
            if (comboAdapters != null) {
                for (ComboProductCoverAdapter adapter : comboAdapters) {
                    if (adapter != null) {
                        List<Product> selected = adapter.getSelectedProducts();
                        BigDecimal qty = BigDecimal.ZERO;
                        for (Product product : selected) {
                            if (product != null) {
                                selectedProductList.add(product);
                                // qty is the total quantity selected in this package, counting
                                // non-null slots only.
                                qty = qty.add(product.getQty());//选择的组内比例数
                            }
                        }
                        // A must-select package is only checked for empty slots: any null slot
                        // means an unfilled choice. Its quantity is not compared, so the loop goes
                        // on to the next adapter.
                        if (adapter.getOption() == emptyPackage) {//必选套餐
                            boolean canChoose = true;
                            for (Product product : selected) {
                                if (product == null) {
                                    canChoose = false;
                                }
                            }
                            if (!canChoose) {
                                String error = getString(R.string.hys_combo_must_select);
                                showError(error);
                                return;
                            }
                            continue;
                        }

                        // The selected total must equal the option quantity exactly; compareTo
                        // ignores scale, so 2.00 matches 2. Example: quantity 2 accepts 1+1 but
                        // rejects 1 or 1+1+1.
                        if (qty.compareTo(adapter.getOption().getOptionQuantity()) != 0) {
                            selectedProductList.clear();
                            String packageName = adapter.getOption().getPackageName();
                            if (packageName == null) {
                                packageName = "";
                            }
                            String error = getString(R.string.option_combo) + packageName + getString(R.string.qty_error);
                            showError(error);
                            return;
                        }
                    } else {
                        showError(R.string.combo_not_select);
                        return;
                    }
                }
            }

            // Stays empty for a new group, so the stock check below uses each product's full
            // quantity.
            List<Product> beforeProductList = new ArrayList<>(8);
            //覆盖式更换套餐时，库存检查减去原有套餐的数量
            if (maxComboPosition > -1) {
                beforeProductList = UserSession.sellingManager.groupProducts.get(maxComboPosition).getGroupProducts();
            }
            int size = selectedProductList.size();
            for (Product product : selectedProductList) {
                Logger.log("checkProduct = " + product);

                SdkProduct sdkProduct = product.getSdkProduct();
                // A product that requires a tag selection but has no tags blocks confirmation.
                if (product.tagHas2Select() && !ListUtil.hasItems(product.getTags())) {
                    String error = getString(R.string.select_product_tag_first, sdkProduct.getName());
                    showError(error);
                    return;
                }
                //当前product 与 beforeProductList 对比
                BigDecimal productQty = product.getQty();
                if (ListUtil.hasItems(beforeProductList)) {
                    for (Product beforeProduct : beforeProductList) {
                        if (product.isSameProduct(beforeProduct)) {
                            productQty = productQty.subtract(beforeProduct.getQty());
                            break;
                        }
                    }
                }
                if (!UserSession.AppConfigHolder.hasEnoughStock(sdkProduct, productQty)) {
                    String error = sdkProduct.getName() + getString(R.string.sell_out);
                    showError(error);
                    selectedProductList.clear();
                    return;
                }
            }
            // Runs only after every check has passed, so a failed confirm leaves the replaced
            // group and its stock untouched.
            if (maxComboPosition > -1) {
                //覆盖式更换套餐
                UserSession.sellingManager.removeGroupItem(maxComboPosition, false);
            }

            //产品进菜单
            SdkPromotionCombo promotionCombo = promotionCombos.get(0);// 进入购物车的是第一个
            SdkPromotionComboGroup sdkPromotionComboGroup = promotionCombo.getSdkPromotionComboGroup();

            // Every product shares the group uid, one freshly generated batch uid and one ticket
            // package. That package has quantity one, the combo price and its own new uid.
            long groupUid = sdkPromotionComboGroup.getUid();
            long groupBatchUid = NumberUtil2.generateUid();
            String uid = NumberUtil2.generateUid() + "";
            TicketItemPackage tip = TicketItemPackage.createTicketItemPackage(sdkPromotionComboGroup, BigDecimal.ONE, uid, sdkPromotionComboGroup.getComboPrice());

            for (int i = 0; i < size; i++) {
                Product selectionProduct = selectedProductList.get(i);
                selectionProduct.setSdkGuiders(guiders);
                // A product's own remark takes priority over the popup-wide remark.
                if (StringUtil.isBlank(selectionProduct.getRemarks())) {
                    selectionProduct.setRemarks(remark);
                }
                selectionProduct.setGroupUid(groupUid);
                selectionProduct.setGroupBatchUId(groupBatchUid);
                selectionProduct.setTicketItemPackage(tip);
            }
            // Each product goes into the sale as a line of its own; the sale is calculated once.
            UserSession.sellingManager.addProducts(selectedProductList);

            setResult(RESULT_OK);
            finish();
        }
    }

    private void showError(final String errorMsg) {
        showToast(errorMsg);
    }

    private void showError(int stringResId) {
        showToast(stringResId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The second screen is refreshed on resume only in app mode 4.
        if (AppConfig.appMode == 4) {
            getImmersiveDecorView();
        }
    }

    @Subscribe
    public void onNotifyEvent(HysCoverNotifyEvent event) {
        // Reacts only to events whose type equals the tag string given to every adapter in
        // initView.
        if (event.getType().equals("HysComboSelectActivity")) {//选口味后只刷新选择文本区域

            refreshSelectedSummary();
        }
    }

    /**
     * Builds the "checked" line from every adapter's non-null selections as "qtyXname", adding the
     * tags in parentheses with a nonzero tag price shown after the currency symbol. Example: 1 Tea
     * with tags Sugar (0) and Large (2) gives "1XTea(Sugar,Large" + symbol + "2)" followed by two
     * tabs.
     */
    private void refreshSelectedSummary() {
        if (comboAdapters != null && comboAdapters.size() > 0) {
            String text = "";

            StringBuffer buffer = new StringBuffer();
            buffer.append(text + getResources().getString(R.string.hys_has_checked));
            for (ComboProductCoverAdapter comboProductCoverAdapter : comboAdapters) {
                if (comboProductCoverAdapter != null) {
                    List<Product> products = comboProductCoverAdapter.getSelectedProducts();
                    if (products != null && products.size() > 0) {
                        for (Product product : products) {
                            if (product != null) {
                                List<SdkProductAttribute> tags = product.getTags();
                                if (tags != null && tags.size() > 0) {
                                    buffer.append(product.getQty() + "X" + product.getSdkProduct().getName());
                                    buffer.append('(');
                                    for (int j = 0; j < tags.size(); j++) {
                                        buffer.append(tags.get(j).getAttributeName());
                                        BigDecimal priceBigDecial = NumberUtil2.toBigDecimal(tags.get(j).getAttributeValue());
                                        if (priceBigDecial.compareTo(BigDecimal.ZERO) != 0) {
                                            buffer.append(CurrencyConfig.symbol + priceBigDecial);
                                        }
                                        if (j < tags.size() - 1) {
                                            buffer.append(',');
                                        }
                                    }
                                    buffer.append(")" + "\t\t");
                                } else {
                                    buffer.append(product.getQty() + "X" + product.getSdkProduct().getName() + "\t\t");
                                }
                            }
                        }
                    }
                }
            }
            text = buffer.toString();

            expandableTextView.setText(text);

            // Posted so the text layout exists before it is read. The show-all checkbox appears
            // when the last line is ellipsized or the text runs past two lines; otherwise it is
            // hidden.
            expandableTextView.post(new Runnable() {
                @Override
                public void run() {
                    Layout l = expandableText.getLayout();
                    if (l != null) {
                        int lines = l.getLineCount();
                        if (lines > 0) {
                            if (l.getEllipsisCount(lines - 1) > 0) {
                                cbShowall.setVisibility(View.VISIBLE);
                            } else if (lines > 2) {
                                cbShowall.setVisibility(View.VISIBLE);
                            } else {
                                cbShowall.setVisibility(View.GONE);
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
    }
}
