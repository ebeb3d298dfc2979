/*
 * Collects products for label printing in a stored list and uploads their uids. Products come from
 * scanned barcodes, from a returned Product result, or from the selling manager's temporary
 * products, and are stored through LabelCollectDao. Each change calls scheduleRefresh, which
 * reloads the shown list from the DAO after a delay. products and adapter are created in
 * onFirstWindowFocus and must exist before any refresh. Upload first asks for a remark, then posts
 * the uids under a tag registered in requestTags. The HTTP reply is relayed as a LoadingEvent, and
 * a code 1 upload event clears the store and closes the screen.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.LabelPrintCollectProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.view.CommonAdapter.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;
import cn.valririo.www.vo.SdkProduct;

import app.config.CurrencyConfig;
import app.config.UserSession;
import dao.LabelCollectDao;
import app.repo.ProductDao;
import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import api.ApiConfig;
import api.ApiRequest;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class LabelPrintCollectProductActivity extends BaseActivity {
    /**
     * This is the same list instance the adapter shows; refreshProductList refills it in place. It
     * stays null until onFirstWindowFocus loads it.
     */
    List<LabelPrintCollectProduct> products;

    @Bind(R.id.title_tv)
    AutofitTextView titleTv;

    @Bind(R.id.right_iv)
    ImageView rightIv;

    @Bind(R.id.product_lv)
    ListView productLv;

    @Bind(R.id.number_tv)
    TextView numberTv;

    private CommonAdapter<LabelPrintCollectProduct> adapter;

    // 备注
    private String remark;

    /**
     * Loading dialog shown while the upload runs, created with the upload request tag.
     */
    private LoadingDialog loadingDialog;

    private void setupTitleBar() {
        titleTv.setText(R.string.collect_product_for_label_print);
        rightIv.setImageResource(R.drawable.ic_search_f24);
        rightIv.setVisibility(View.VISIBLE);
    }

    /**
     * Opens a delete warning for the pressed row; DeleteProductCallback removes that row on
     * confirm. Returning false reports the long click as not consumed.
     */
    private boolean onProductLongClick(AdapterView<?> parent, View view, int position, long id) {
        BaseDialogFragment dialogFragment = WarningDialogFragment.newInstance(R.string.adjust_price_product_delete_warning);
        dialogFragment.setCallback(new DeleteProductCallback(this, position));
        dialogFragment.show(activeActivity);
        return false;
    }

    /**
     * Copies uid, barcode, name and sell price into a new collect entry and stores it. A null
     * product is ignored. Each call adds one entry, so scanning the same barcode twice calls add
     * twice.
     */
    private void addProduct(SdkProduct product) {
        if (product == null) {
            return;
        }

        LabelPrintCollectProduct labelPrintCollectProduct = new LabelPrintCollectProduct();
        labelPrintCollectProduct.setProductUid(product.getUid());
        labelPrintCollectProduct.setBarcode(product.getBarcode());
        labelPrintCollectProduct.setName(product.getName());
        labelPrintCollectProduct.setPrice(product.getSellPrice());

        LabelCollectDao.getInstance().add(labelPrintCollectProduct);

        scheduleRefresh();
    }

    /**
     * Refills the existing list rather than assigning a new one, because the adapter holds this
     * list object and would otherwise keep showing the old contents. The count label then shows
     * the new size.
     */
    private void refreshProductList() {
        products.clear();
        products.addAll(LabelCollectDao.getInstance().query(null, null));
        adapter.notifyDataSetChanged();

        numberTv.setText(getString(R.string.takeout_total_qty, products.size()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 19 returns a single Product under the extra "product".
        if (requestCode == 19) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                if (product != null) {
                    addProduct(product.getSdkProduct());
                }
            }
        } else if (requestCode == 42) {
            if (resultCode == RESULT_OK) {
                remark = data.getStringExtra("remark");
                uploadCollectedProducts();
            }
        } else if (requestCode == 323 && resultCode == RESULT_OK) {
            // Batch add from the selling manager's shared temporary list. Each product is added
            // once per whole unit of its quantity: qty 3.6 gives intValue 3 and three add calls,
            // and qty 0 gives none.
            List<Product> products = UserSession.sellingManager.tempProducts;
            if (products != null) {
                for (Product product : products) {
                    BigDecimal qty = product.getQty();
                    SdkProduct sdkProduct = product.getSdkProduct();

                    LabelPrintCollectProduct labelPrintCollectProduct = new LabelPrintCollectProduct();
                    labelPrintCollectProduct.setProductUid(sdkProduct.getUid());
                    labelPrintCollectProduct.setBarcode(sdkProduct.getBarcode());
                    labelPrintCollectProduct.setName(sdkProduct.getName());
                    labelPrintCollectProduct.setPrice(sdkProduct.getSellPrice());

                    for (int i = 0, len = qty.intValue(); i < len; i++) {
                        LabelCollectDao.getInstance().add(labelPrintCollectProduct);
                    }
                }

                // Clearing the shared list stops the same batch from being added again on a later
                // result.
                UserSession.sellingManager.tempProducts.clear();

                scheduleRefresh();
            }
        } else if (requestCode == 162 && resultCode == RESULT_OK) {
            scheduleRefresh();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.clear_tv, R.id.ok_btn})
    public void onClick(View view) {
        // clear_tv clears the whole stored collection after confirmation and closes the screen.
        // ok_btn opens the remark screen only when the list holds at least one product.
        switch (view.getId()) {
            case R.id.clear_tv:
                BaseDialogFragment dialogFragment = WarningDialogFragment.newInstance(R.string.clear_product_warning);
                dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(@Nullable Intent data) {
                        LabelCollectDao.getInstance().clear();

                        showToastById(R.string.clear_success);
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
                break;
            case R.id.ok_btn:
                if (ListUtil.isNotEmpty(products)) {
                    ActivityNavigator.openRemark(activeActivity, remark);
                } else {
                    showToastById(R.string.collect_product_for_label_print_null);
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_label_collect_product);

        ButterKnife.bind(this);

        registerBus();

        setupTitleBar();

    }

    @Override
    protected void onDestroy() {
        // Returns the shared sell type to 1, undoing the 8 set in onFirstWindowFocus.
        UserSession.sellingManager.sellType = 1;
        super.onDestroy();
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        // Only responses whose tag this activity registered are handled, so replies to other
        // screens' requests are ignored.
        String tag = apiRespondData.getTag();
        if (!requestTags.contains(tag)) {
            return;
        }

        // A successful upload is relayed as a LoadingEvent with status 1, a failure with status 2
        // and its message, so the collection stays stored.
        if (apiRespondData.isSuccess()) {
            if (tag.equals(logTag + "upload-collect-product")) {
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(tag);
                loadingEvent.setStatus(1);
                loadingEvent.setMsg(getString(R.string.commited));
                BusProvider.getInstance().post(loadingEvent);
            }
        } else {
            LoadingEvent loadingEvent = new LoadingEvent();
            loadingEvent.setTag(tag);
            loadingEvent.setStatus(2);
            loadingEvent.setMsg(apiRespondData.getAllErrorMessage());
            BusProvider.getInstance().post(loadingEvent);
        }
    }

    @Subscribe
    public void onInputEvent(InputEvent inputEvent) {
        // Only input of type 0 is handled, and only while this activity is active.
        if (inputEvent.getType() == 0 && active) {
            String code = inputEvent.getData();
            if (StringUtil.isNotEmpty(code)) {
                // The barcode is normalized before lookup. An unknown code shows a not-found toast
                // and adds nothing.
                code = StringUtil.normalize(code);

                SdkProduct product = ProductDao.getInstance().findByBarcode(code, true);
                if (product != null) {
                    addProduct(product);
                } else {
                    showToastById(R.string.search_product_null);
                }
            }
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // Reacts only to this activity's upload events. Callback code 1 clears the stored
        // collection and closes the screen; any other code leaves the list in place.
        String tag = event.getTag();
        if (!requestTags.contains(tag)) {
            return;
        }

        int status = event.getCallBackCode();
        if (tag.contains("upload-collect-product")) {
            if (status == 1) {
                LabelCollectDao.getInstance().clear();
                finish();
            }
        }
    }

    @Override
    protected boolean onFirstWindowFocus() {
        // Marks the shared sell type as 8 while collecting; onDestroy sets it back to 1.
        UserSession.sellingManager.sellType = 8;

        // The list and adapter are created here, on first window focus, rather than in onCreate.
        // scheduleRefresh and the long-click handler depend on them.
        products = LabelCollectDao.getInstance().query(null, null);

        adapter = new CommonAdapter<LabelPrintCollectProduct>(
                this.activeActivity, products, R.layout.label_collect_product_item) {
            @Override
            public void convert(ViewHolder viewHolder, LabelPrintCollectProduct product, int position) {
                // Only the first row is drawn as activated. The price text joins the currency
                // symbol and the price: symbol $ and price 12.5 show $12.5.
                viewHolder.getConvertView().setActivated(position == 0);
                viewHolder.setText(R.id.barcode_tv, product.getBarcode());
                viewHolder.setText(R.id.name_tv, product.getName());
                viewHolder.setText(R.id.price_tv, CurrencyConfig.symbol + product.getPrice());
            }
        };
        productLv.setAdapter(adapter);

        numberTv.setText(getString(R.string.takeout_total_qty, products.size()));

        productLv.setOnItemLongClickListener((parent, view, position, id) ->
                onProductLongClick(parent, view, position, id));

        return super.onFirstWindowFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Copies the common parameters into a new map so the shared map is not changed. It then sends
     * one uid per stored entry, repeats included, plus the cashier uid and the remark when it is
     * not empty.
     */
    public void uploadCollectedProducts() {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/productCollect");
        Map<String, Object> bodyMap = new HashMap<>(ApiConfig.commonParams);

        List<Long> uids = new ArrayList<>();
        for (LabelPrintCollectProduct product : products) {
            uids.add(product.getProductUid());
        }

        bodyMap.put("cashierUid", UserSession.getCashierUid());
        bodyMap.put("productUidList", uids);

        if (!TextUtils.isEmpty(remark)) {
            bodyMap.put("remark", remark);
        }

        // Adding the tag to requestTags lets onHttpRespond accept the reply. The loading dialog is
        // created with the same tag that the relayed LoadingEvent carries.
        String tag = logTag + "upload-collect-product";
        ApiRequest request = new ApiRequest(url, bodyMap, null, tag);
        ManagerApp.getRequestQueue().add(request);
        requestTags.add(tag);

        loadingDialog = LoadingDialog.newInstance(tag, ResourceUtil.getString(R.string.commit_ing));
        loadingDialog.show(this);
    }

    public void onScanClick(View view) {
        ActivityNavigator.openCollectScanner(this);
    }

    @Override
    public void onTitleRightClick(View v) {
        ActivityNavigator.startProductSearch(this, -999L, 1000);
    }

    /**
     * Posts the reload to the list view's message queue with a 150 ms delay, so it runs on the UI
     * thread after the current callback finishes. productLv must already be bound.
     */
    final void scheduleRefresh() {
        productLv.postDelayed(() -> refreshProductList(), 150L);
    }
}
