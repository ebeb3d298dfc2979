package cn.valririo.www.android_phone_pos.activity.product;

import android.os.Bundle;
import android.widget.EditText;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import app.repo.ProductDao;
import cn.garravan.valririo.sync.entity.SyncProductExtBarcodes;
import cn.valririo.www.android_phone_pos.activity.comm.ProductRequests;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.SdkProduct;
import dao.ExtBarcodeDao;

/**
 * Adds a barcode to a product (the sale menu's add-barcode entry): the store's enabled products
 * matching the name, barcode or pinyin typed; the barcode typed becomes one more extra barcode of
 * the one tapped. A barcode a product already holds (as its own or an extra one) is refused. The
 * product goes to the service with its extra barcodes; once the service keeps it, the barcode is
 * kept on the till too, where a scan finds the product by it.
 */
public class ProductAddBarcodeActivity extends BaseActivity {
    private ProductSearchList products;
    private EditText barcodeEt;
    private String barcode;
    private String requestTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_add_barcode);
        registerBus();
        barcodeEt = findViewById(R.id.barcode_et);
        products = new ProductSearchList(this, product -> product.getName() + "  " + product.getBarcode(), () -> { });
        findViewById(R.id.ok_btn).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        SdkProduct selected = products.getSelected();
        if (selected == null) {
            showToastById(R.string.no_code_product_choose);
            return;
        }
        barcode = barcodeEt.getText().toString().trim();
        if (barcode.isEmpty()) {
            showToastById(R.string.input_barcode);
            return;
        }
        if (ProductDao.getInstance().findByBarcode(barcode, false) != null
                || !ExtBarcodeDao.getInstance().query("extBarcode=?", new String[]{barcode}).isEmpty()) {
            showToastById(R.string.add_barcode_taken);
            return;
        }
        ArrayList<String> extBarcodes = new ArrayList<>();
        for (SyncProductExtBarcodes row : ExtBarcodeDao.getInstance().query("productUid=?", new String[]{"" + selected.getUid()})) {
            extBarcodes.add(row.getExtBarcode());
        }
        extBarcodes.add(barcode);
        selected.setExtBarcodes(extBarcodes);
        selected.setExtBarcode(String.join(",", extBarcodes));
        ArrayList<SdkProduct> sent = new ArrayList<>();
        sent.add(selected);
        requestTag = logTag + "addBarcode";
        addRequestTag(requestTag);
        showLoading();
        ProductRequests.ProductRequestBuilder.insertOrUpdateProducts(sent, requestTag);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData<?> data) {
        if (requestTag == null || !requestTag.equals(data.getTag())) {
            return;
        }
        dismissLoading();
        if (data.isSuccess()) {
            ExtBarcodeDao.getInstance().add(products.getSelected().getUid(), barcode);
            barcodeEt.setText("");
            showToastById(R.string.add_barcode_done);
        } else {
            showToast(data.getAllErrorMessage());
        }
    }
}
