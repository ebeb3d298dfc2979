/*
 * Runs the screen where the user builds a list of products to produce, picks a producer, adds
 * remarks and submits the production to the server. onCreate binds the views, sets an adapter over
 * the shared UserSession.produceProductList and requests the produce configuration, which adding
 * products and submitting both rely on. Other screens report back through onActivityResult, and
 * server replies arrive on the bus in onHttpRespond. submitProduce turns each list row into a
 * WithoutFormulaProduceItem with stock costs, checks stock and posts the items; a success opens a
 * finish dialog that either moves on to ProduceFlowOutActivity or clears the shared lists and
 * resets the screen.
 */
package cn.valririo.www.android_phone_pos.activity.produce;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncSemiFinishedProduct;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleCheckDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.ProduceReceiptData;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.view.CommonAdapter.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;
import cn.valririo.www.vo.ProduceProductVo;
import cn.valririo.www.vo.SdkProducer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.StockCost;
import cn.valririo.www.vo.WithoutFormulaProduceItem;

import app.config.CurrencyConfig;
import app.config.EventBusHolder;
import app.config.UserSession;

import api.ApiConfig;
import api.ApiRequest;

import app.checkout.SellingManager;
import app.repo.ProductDao;
import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import com.squareup.otto.Subscribe;

import stock.StockCostQuery;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

/**
 * 加工组装主界面
 */
public class ProduceMainActivity extends BaseActivity {

    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.select_producer_ll)
    LinearLayout selectProducerLl;
    @Bind(R.id.select_producer_tv)
    TextView selectProducerTv;
    @Bind(R.id.list_no_data_ll)
    LinearLayout listNoDataLl;
    @Bind(R.id.produce_product_lv)
    ListView produceProductLv;
    @Bind(R.id.add_product_tv)
    TextView addProductTv;
    @Bind(R.id.produce_total_amount_tv)
    TextView produceTotalAmountTv;
    @Bind(R.id.produce_action_tv)
    TextView produceActionTv;

    /**
     * Producer chosen on the picker screen. It is null until one is picked and again after the
     * finish dialog is dismissed; while it is null, submitProduce sends 0 as the producer uid.
     */
    private SdkProducer producer;
    /**
     * Progress dialog for the production request. It is created with the same tag that
     * onHttpRespond puts on the LoadingEvent it posts.
     */
    private LoadingDialog loadingDialog;
    private CommonAdapter adapter;
    /**
     * Produce configuration from the server, null until the config reply succeeds. The add button
     * refuses to open the product picker while it is empty.
     */
    private List<SyncSemiFinishedProduct> semiFinishedProducts;
    /**
     * Built fresh by each submitProduce in the same order as UserSession.produceProductList,
     * because the finish dialog pairs the two lists by index.
     */
    private List<WithoutFormulaProduceItem> produceItems;
    /**
     * Remark per product uid, filled from the remark screen's results. It is sent with each item
     * and passed to the receipt.
     */
    private HashMap<Long, String> remarks = new HashMap<>(8);
    /**
     * Whether a receipt is printed after a successful production. It is set from the confirm
     * dialog or the 195 result and defaults to true when the extra is absent.
     */
    private boolean printReceipt;
    /**
     * Once any remark is saved, submitProduce takes stock costs from UserSession.stockCostCache
     * instead of querying them again. Dismissing the finish dialog resets it to false.
     */
    private boolean remarkChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produce_main);
        ButterKnife.bind(this);

        titleTv.setText(R.string.produce_main);

        registerBus();

        // The adapter shares the UserSession.produceProductList list itself, so items added on other
        // screens appear once refreshView calls notifyDataSetChanged in onResume.
        adapter = new CommonAdapter<ProduceProductVo>(activeActivity, UserSession.produceProductList, R.layout.adapter_produce_product) {
            @Override
            public void convert(ViewHolder holder, ProduceProductVo produceProductVo, int position) {
                // Row text is the product name with its attribute text appended after a hyphen
                // when there is one, e.g. "Cake" and "large" give "Cake-large".
                SdkProduct product = produceProductVo.getProduct();
                String productAttribute = SellingManager.getAttributeText(product);
                StringBuilder productName = new StringBuilder(product.getName());
                if (!TextUtils.isEmpty(productAttribute)) {
                    productName.append("-").append(productAttribute);
                }
                holder.setText(R.id.product_name_tv, productName.toString());
                holder.setText(R.id.price_tv, CurrencyConfig.symbol + NumberUtil2.format(produceProductVo.getProduct().getSellPrice()));
                // The unit name comes from the produce configuration first. Only when that gives
                // no name and the row has a non-zero unit uid is UserSession.productUnitMap
                // consulted; with neither, the quantity shows without a unit.
                SyncProductUnit produceUnit = findProduceUnit(produceProductVo);
                String unitName = "";
                if (produceUnit != null) {
                    unitName = produceUnit.getName();
                }
                if (produceProductVo.getProductUnitUid() != 0 && TextUtils.isEmpty(unitName)) {
                    SyncProductUnit productUnit = UserSession.productUnitMap.get(produceProductVo.getProductUnitUid());
                    if (productUnit != null) {
                        unitName = productUnit.getName();
                    }
                }
                // Quantity and unit are joined with no space, e.g. 2 and "box" give "2box".
                holder.setText(R.id.produce_qty_tv, produceProductVo.getProduceQty().toString() + unitName);
            }
        };

        produceProductLv.setAdapter(adapter);
        produceProductLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same shared list the adapter shows, so the clicked row
                // and the list entry line up.
                ProduceProductVo produceProductVo = UserSession.produceProductList.get(position);
                String remark = remarks.get(produceProductVo.getProductUid());
                // The current remark for this product and the remarkChanged flag are both handed
                // to the remark screen.
                ActivityNavigator.openProductRemark(activeActivity, position, remark, remarkChanged);
            }
        });

        // The config is requested straight away because adding products and submitting both need
        // semiFinishedProducts.
        requestProduceConfig();
    }

    @Subscribe
    public void onHttpRespond(final ApiRespondData respondData) {
        // Replies whose tag is not in LoadingTags are ignored. Both requests here pass their tag
        // to addRequestTag right after queuing.
        String tag = respondData.getTag();
        if (!LoadingTags.contains(tag)) {
            return;
        }

        // The loading indicator is dismissed for every handled reply, success or failure.
        dismissLoading();
        if (respondData.isSuccess()) {
            if (tag.contains("getProduceConf")) {
                Object object = respondData.getResult();
                if (object != null) {
                    // The result has the array type that requestProduceConfig asked for.
                    SyncSemiFinishedProduct[] products = (SyncSemiFinishedProduct[]) object;
                    semiFinishedProducts = Arrays.asList(products);
                }
            } else if (tag.contains("produce")) {
                // Status 1 and the success message go out under the request's own tag, the same
                // tag the LoadingDialog in submitProduce was created with.
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(tag);
                loadingEvent.setStatus(1);
                loadingEvent.setMsg(ResourceUtil.getString(R.string.produce_product_success));
                BusProvider.getInstance().post(loadingEvent);

                if (printReceipt) {
                    // The receipt gets new collections because the finish dialog callbacks clear
                    // UserSession.produceProductList and stockCostCache.
                    ArrayList<ProduceProductVo> productVos = new ArrayList<>(UserSession.produceProductList);
                    HashMap<Long, ArrayList<StockCost>> stockCostVos = new HashMap<>(UserSession.stockCostCache);
                    ProduceReceiptData produceReceiptData = new ProduceReceiptData(producer, productVos, stockCostVos, remarks);
                    EventBusHolder.instance.post(produceReceiptData);
                }

                // The finish dialog decides whether the produced list moves on to the flow-out
                // screen or is cleared.
                showFinishDialog();
            }
        } else if (tag.contains("produce")) {
            // A refused or failed production closes the submit dialog with the error.
            LoadingEvent loadingEvent = new LoadingEvent();
            loadingEvent.setTag(tag);
            loadingEvent.setStatus(2);
            loadingEvent.setMsg(respondData.getAllErrorMessage());
            BusProvider.getInstance().post(loadingEvent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through exitActivity, so a non-empty list triggers the warning instead of
        // closing at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on each resume recomputes the total, the empty state and the submit button's
        // enabled state after returning from another screen.
        refreshView();
    }

    @OnClick({R.id.select_producer_ll, R.id.add_product_tv, R.id.produce_action_tv})
    public void onViewClicked(View view) {
        // A tap made too soon after the previous one is dropped.
        if (ClickUtil.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.select_producer_ll:
                ActivityNavigator.openProducerSelect(activeActivity);
                break;
            case R.id.add_product_tv:
                // Products can only be picked after the config has loaded. The list is handed over
                // through UserSession.semiFinishedProductList, which submitProduce later searches.
                if (!ListUtil.isNotEmpty(semiFinishedProducts)) {
                    showToastById(R.string.produce_product_empty);
                    return;
                }

                UserSession.semiFinishedProductList = semiFinishedProducts;
                ActivityNavigator.openProductSelect(activeActivity);
                break;
            case R.id.produce_action_tv:
                String message = ResourceUtil.getString(R.string.produce_product_sure_commit);
                BaseDialogFragment dialogFragment = SimpleCheckDialogFragment.Companion.create(message);
                dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent intent) {
                        if (intent != null) {
                            // The confirm intent's "print" extra chooses receipt printing and is
                            // true when absent. A null intent submits nothing.
                            printReceipt = intent.getBooleanExtra("print", true);
                            submitProduce();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                dialogFragment.show(activeActivity);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result with request code 209 brings back the chosen producer, shown as name and number
        // separated by a space. Code 195 carries the print choice under "checked" and submits
        // directly. Code 212 saves a remark on RESULT_OK or removes it on result code 1.
        switch (requestCode) {
            case 209:
                if (resultCode == RESULT_OK) {
                    producer = (SdkProducer) data.getSerializableExtra("producer");
                    if (producer != null) {
                        selectProducerTv.setText(producer.getName() + " " + producer.getNumber());
                    }
                }
                break;
            case 195:
                if (resultCode == RESULT_OK) {
                    printReceipt = data.getBooleanExtra("checked", true);
                    submitProduce();
                }
                break;
            case 212:
                if (resultCode == RESULT_OK) {
                    remarkChanged = true;
                    // If the productUid extra is missing, -1 is used as the map key.
                    long productUid = data.getLongExtra("productUid", -1);
                    String remark = data.getStringExtra("remark");
                    remarks.put(productUid, remark);
                } else if (resultCode == 1) {
                    long productUid = data.getLongExtra("productUid", -1);
                    remarks.remove(productUid);
                }
                break;
        }
    }

    @Override
    public void exitActivity() {
        // Leaving with products in the list asks for confirmation first. Confirming clears the
        // shared list and the stock cost cache so the next visit starts empty.
        if (ListUtil.isNotEmpty(UserSession.produceProductList)) {
            BaseDialogFragment dialogFragment = WarningDialogFragment.newInstance(R.string.produce_exit_warn);
            dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onConfirm(Intent intent) {
                    UserSession.produceProductList.clear();
                    UserSession.stockCostCache.clear();
                    setResult(RESULT_CANCELED);
                    finish();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {

                }
            });
            dialogFragment.show(activeActivity);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void refreshView() {
        // With an empty list the empty-state view shows and submit is disabled, so the submit
        // button only reaches submitProduce when there are products.
        if (ListUtil.isNotEmpty(UserSession.produceProductList)) {
            listNoDataLl.setVisibility(View.GONE);
            produceProductLv.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            produceActionTv.setEnabled(true);
        } else {
            listNoDataLl.setVisibility(View.VISIBLE);
            produceProductLv.setVisibility(View.GONE);
            produceActionTv.setEnabled(false);
        }

        // The total is the sum of sell price times produce quantity, e.g. 5 × 3 plus 2 × -1 gives
        // 13, so negative quantities reduce it.
        BigDecimal totalAmount = BigDecimal.ZERO;
        for (ProduceProductVo produceProductVo : UserSession.produceProductList) {
            totalAmount = totalAmount.add(produceProductVo.getProduct().getSellPrice().multiply(produceProductVo.getProduceQty()));
        }
        produceTotalAmountTv.setText(String.format(ResourceUtil.getString(R.string.produce_total_amount), CurrencyConfig.symbol + NumberUtil2.format(totalAmount)));
    }

    /**
     * Returns the given quantity unchanged; buildStockCosts takes its absolute value.
     */
    private BigDecimal resolveQuantity(ProduceProductVo produceProductVo, BigDecimal quantity) {
        return quantity;
    }

    private ArrayList<StockCost> buildStockCosts(ProduceProductVo produceProductVo, BigDecimal quantity) {
        // Stock costs come from StockCostQuery, and each entry's unit quantity is multiplied by
        // the absolute produce quantity, e.g. 2 per unit with quantity -3 gives 6. submitProduce
        // negates it afterwards for negative quantities. A null query result gives an empty list.
        ArrayList<StockCost> costs = StockCostQuery.queryStockCosts(this, produceProductVo.getProductUid());
        ArrayList<StockCost> stockCosts = new ArrayList<>();
        if (costs != null) {
            for (StockCost stockCost : costs) {
                BigDecimal costQuantity = stockCost.getProductUnitQuantity();
                BigDecimal realQuantity = resolveQuantity(produceProductVo, quantity).abs();
                costQuantity = costQuantity.multiply(realQuantity);
                // The queried StockCost objects are changed in place and then returned.
                stockCost.setProductUnitQuantity(costQuantity);
                stockCosts.add(stockCost);
            }
        }

        return stockCosts;
    }

    private void requestProduceConfig() {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/queryProduceConfig");
        // Copying ApiConfig.commonParams keeps this request's parameters out of the shared map.
        Map<String, Object> commonParams = new HashMap<>(ApiConfig.commonParams);
        // onHttpRespond tests for "getProduceConf" in this tag to recognise the config reply.
        String tag = logTag + "getProduceConf";
        ApiRequest request = new ApiRequest<>(url, commonParams, SyncSemiFinishedProduct[].class, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);
        // Shown until onHttpRespond dismisses it on the reply.
        showLoading();
    }

    /**
     * Returns the production unit of the first config entry whose semi-finished uid equals either
     * the row's product uid or its SdkProduct's uid, asking the product for its unit under that
     * uid. It returns null for a null row or no match. It reads semiFinishedProducts, so it
     * depends on the config reply.
     */
    private SyncProductUnit findProduceUnit(ProduceProductVo produceProductVo) {
        if (produceProductVo == null) {
            return null;
        }

        SdkProduct product = produceProductVo.getProduct();
        for (SyncSemiFinishedProduct semiFinishedProduct : semiFinishedProducts) {
            if (semiFinishedProduct.getSemiFinishedProductUid().longValue() == produceProductVo.getProductUid()
                    || semiFinishedProduct.getSemiFinishedProductUid().longValue() == product.getUid()) {
                return product.getProduceUnit(semiFinishedProduct.getSemiFinishedProductUid());
            }
        }

        return null;
    }

    private void showFinishDialog() {
        BaseDialogFragment dialogFragment = new ProduceFinishDialogFragment();
        dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent intent) {
                // On confirm, each row's quantity is replaced by getBaseUnitQty of the submitted
                // semi-finished quantity and unit, taking produceItems at the same index. Rows
                // whose item has no finished unit keep their quantity.
                for (int i = 0; i < UserSession.produceProductList.size(); i++) {
                    ProduceProductVo produceProductVo = UserSession.produceProductList.get(i);
                    WithoutFormulaProduceItem produceItem = produceItems.get(i);
                    if (produceItem.getFinishedProductUnitUid() != null) {
                        produceProductVo.setProduceQty(produceProductVo.getProduct().getBaseUnitQty(produceItem.getSemiFinishedProductQuantity(), produceItem.getFinishedProductUnitUid()));
                    }
                }

                // The list is kept for ProduceFlowOutActivity, so unlike the cancel path it is not
                // cleared here.
                startActivity(ActivityNavigator.intentFor(activeActivity, ProduceFlowOutActivity.class));
                finish();
            }

            @Override
            public void onCancel() {
                // Cancel clears the shared list and cache and leaves the screen.
                UserSession.produceProductList.clear();
                UserSession.stockCostCache.clear();
                finish();
            }

            @Override
            public void onDismiss() {
                // Dismiss resets the screen for a new production without finishing it, including
                // remarks, producer and remarkChanged, then redraws the empty list.
                UserSession.produceProductList.clear();
                UserSession.stockCostCache.clear();
                remarks.clear();
                producer = null;
                selectProducerTv.setText("");
                remarkChanged = false;
                refreshView();
            }
        });
        dialogFragment.show(activeActivity);
    }

    private void submitProduce() {
        // Nothing is sent without products or without the produce config.
        if (ListUtil.isEmpty(UserSession.produceProductList)) {
            return;
        }

        if (ListUtil.isEmpty(semiFinishedProducts)) {
            return;
        }

        // Recreated on each call, so a second attempt doesn't append to items from an earlier one.
        produceItems = new ArrayList<>(UserSession.produceProductList.size());

        // One timestamp is shared by every item of this submission.
        Timestamp produceTime = new Timestamp(System.currentTimeMillis());
        for (ProduceProductVo produceProductVo : UserSession.produceProductList) {
            WithoutFormulaProduceItem produceItem = new WithoutFormulaProduceItem();
            long semiFinishedProductUid = produceProductVo.getProductUid();
            produceItem.setUid(NumberUtil2.nextUid());

            SyncSemiFinishedProduct semiFinishedProduct = null;
            // The matching config entry is found in UserSession.semiFinishedProductList, the list
            // handed over when the product picker was opened.
            for (SyncSemiFinishedProduct product : UserSession.semiFinishedProductList) {
                if (product.getSemiFinishedProductUid() == semiFinishedProductUid) {
                    semiFinishedProduct = product;
                    break;
                }
            }

            produceItem.setSemiFinishedProductUid(semiFinishedProductUid);

            Long finishedProductUid = semiFinishedProduct.getFinishedProductUid();
            BigDecimal qty = produceProductVo.getProduceQty();
            // With a finished product configured, its quantity is the produce quantity times the
            // configured finished quantity, e.g. 4 × 2.5 gives 10. It uses the configured unit
            // unless findProduceUnit gives one.
            if (finishedProductUid != null && finishedProductUid != 0) {
                produceItem.setFinishedProductUid(finishedProductUid);
                BigDecimal multiplyVal = qty.multiply(semiFinishedProduct.getFinishedProductQuantity());
                produceItem.setFinishedProductUnitQuantity(multiplyVal);
                produceItem.setFinishedProductUnitUid(semiFinishedProduct.getFinishedProductUnitUid());

                SyncProductUnit produceUnit = findProduceUnit(produceProductVo);
                if (produceUnit != null) {
                    produceItem.setFinishedProductUnitUid(produceUnit.getUid());
                }
            } else {
                // Without a finished product, the product counts as its own finished product, in
                // its own quantity and row unit, again replaced by the produce unit when one is
                // found.
                produceItem.setFinishedProductUid(semiFinishedProductUid);
                produceItem.setFinishedProductUnitQuantity(qty);
                produceItem.setFinishedProductUnitUid(produceProductVo.getProductUnitUid());

                SyncProductUnit produceUnit = findProduceUnit(produceProductVo);
                if (produceUnit != null) {
                    produceItem.setFinishedProductUnitUid(produceUnit.getUid());
                }
            }

            produceItem.setSemiFinishedProductQuantity(produceProductVo.getProduceQty());
            produceItem.setCashierUid(UserSession.getCashierUid());
            long producerUid = producer != null ? producer.getUid() : 0;
            produceItem.setProducerUid(producerUid);
            produceItem.setProduceTime(produceTime);

            ArrayList<StockCost> stockCosts;
            // After a remark edit the cached costs are used as they are. Map.get gives null when
            // the cache lacks the uid, and checkStock passes an empty or null list.
            if (remarkChanged) {
                stockCosts = UserSession.stockCostCache.get(semiFinishedProductUid);
            } else {
                stockCosts = buildStockCosts(produceProductVo, produceProductVo.getProduceQty());
            }

            //负数则相反,成本也要变
            if (qty.signum() < 0 && stockCosts != null) {
                for (StockCost stockCost : stockCosts) {
                    stockCost.setProductUnitQuantity(stockCost.getProductUnitQuantity().abs().negate());
                }
            }

            // One failing product stops the whole submission, and no request is sent.
            boolean checkInv = checkStock(produceProductVo.getProduct(), stockCosts);
            if (!checkInv) {
                return;
            }

            produceItem.setStockCosts(stockCosts);
            produceItem.setProduceType(1);
            // The remark is null when none was entered for this uid.
            produceItem.setRemark(remarks.get(semiFinishedProductUid));
            produceItems.add(produceItem);
        }


        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/produceWithoutFormula");
        Map<String, Object> commonParams = new HashMap<>(ApiConfig.commonParams);
        // The whole item list goes as one parameter. No response type is given, so a success reply
        // carries no result.
        commonParams.put("produceItems", produceItems);
        String tag = logTag + "produce";
        ApiRequest request = new ApiRequest<>(url, commonParams, null, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);

        // The dialog carries the request tag, which onHttpRespond copies onto the LoadingEvent it
        // posts.
        loadingDialog = LoadingDialog.newInstance(tag, ResourceUtil.getString(R.string.produce_product_ing));
        loadingDialog.show(this);
    }

    private boolean checkStock(SdkProduct baseProduct, ArrayList<StockCost> stockCosts) {
        // Returns true when there are no costs or when the user option's stockBelowZero is not 1.
        // Otherwise each cost whose component's available stock is below the needed quantity adds
        // that component's name.
        if (ListUtil.isEmpty(stockCosts)) {
            return true;
        }

        SyncUserOption syncUserOption = UserSession.syncUserOption;
        if (syncUserOption == null || syncUserOption.getStockBelowZero() != 1) {
            return true;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (StockCost stockCost : stockCosts) {
            SdkProduct product = ProductDao.getInstance().findProductByUid(stockCost.getProductUid());
            BigDecimal stock = getAvailableStock(product, stockCost);
            // The comparison uses the cost's unit quantity, which is negative for a negative
            // production, so any stock of zero or more passes.
            if (stock.compareTo(stockCost.getProductUnitQuantity()) < 0) {
                stringBuilder.append(product.getName()).append(",");
            }
        }

        String productNames = stringBuilder.toString();
        if (!TextUtils.isEmpty(productNames)) {
            // The trailing comma is cut, so "Flour,Sugar," shows as "Flour,Sugar" in the toast
            // next to the produced product's name.
            String toastMessage = ResourceUtil.getString(R.string.production_inventory_toast, baseProduct.getName(), productNames.substring(0, productNames.length() - 1));
            showToast(toastMessage);
            return false;
        }

        return true;
    }

    private BigDecimal getAvailableStock(SdkProduct product, StockCost stockCost) {
        // If the product has units, its stock is divided by the exchange quantity of the matching
        // non-base unit of the cost, to three places rounding half up, e.g. 10 with exchange 3
        // gives 3.333. Products without units return their stock unchanged.
        List<SdkProductUnit> productUnits = product.getSdkProductUnits();
        if (ListUtil.isNotEmpty(productUnits)) {
            BigDecimal stock = product.getStock();
            for (SdkProductUnit productUnit : productUnits) {
                if (productUnit.getSyncProductUnit().getUid() == stockCost.getProductUnitUid().longValue()
                        && !productUnit.isBase() && productUnit.getExchangeQuantity() != null) {
                    stock = stock.divide(productUnit.getExchangeQuantity(), 3, RoundingMode.HALF_UP);
                }
            }
            return stock;
        }

        return product.getStock();
    }
}
