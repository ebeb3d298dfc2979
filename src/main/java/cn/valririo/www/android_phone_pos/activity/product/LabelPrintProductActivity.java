package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.UserSession;
import app.repo.ProductDao;
import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;

/**
 * Labels for the products of one goods number (a row of the label menu's goods-number tab): the
 * enabled products sharing the goods number (attribute5) of the intent's "product", all ticked at
 * first; print hands those ticked to the label print confirmation (the label flow's selected
 * products), each with its label count: the count row opens the count pop-up (request 371: type 0
 * as many as in stock, type 1 the count entered; one each at first).
 */
public class LabelPrintProductActivity extends BaseActivity {
    protected final List<SdkProduct> products = new ArrayList<>();
    private ListView list;
    private TextView countTv;
    private int countType = 1;
    private String count = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_print_product);
        products.addAll(loadProducts());
        ((TextView) findViewById(R.id.title_tv)).setText(getTitleText());
        List<String> rows = new ArrayList<>();
        for (SdkProduct product : products) {
            rows.add(product.getName() + "  " + product.getBarcode());
        }
        list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        for (int i = 0; i < rows.size(); i++) {
            list.setItemChecked(i, true);
        }
        countTv = findViewById(R.id.label_count_tv);
        countTv.setText(getString(R.string.label_count_each, count));
        countTv.setOnClickListener(v -> {
            Intent intent = new Intent(this, PopLabelPrintProductTypeActivity.class);
            intent.putExtra("type", countType);
            intent.putExtra("count", count);
            startActivityForResult(intent, 371);
        });
        findViewById(R.id.print_btn).setOnClickListener(v -> print());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 371 && resultCode == RESULT_OK) {
            countType = data.getIntExtra("type", 1);
            count = data.getStringExtra("count");
            countTv.setText(countType == 0 ? getString(R.string.label_count_by_stock) : getString(R.string.label_count_each, count));
        }
    }

    /** The products of the intent's product's goods number (the product alone when it has none). */
    protected List<SdkProduct> loadProducts() {
        SdkProduct product = (SdkProduct) getIntent().getSerializableExtra("product");
        String goodsNo = product.getAttribute5();
        if (goodsNo == null || goodsNo.isEmpty()) {
            List<SdkProduct> one = new ArrayList<>();
            one.add(product);
            return one;
        }
        return ProductDao.getInstance().queryProducts("enable=1 AND attribute5=?", new String[]{goodsNo});
    }

    protected String getTitleText() {
        SdkProduct product = (SdkProduct) getIntent().getSerializableExtra("product");
        return product.getAttribute5() == null || product.getAttribute5().isEmpty() ? product.getName() : product.getAttribute5();
    }

    private void print() {
        List<Product> selected = UserSession.AppConfigHolder.selectedProducts;
        selected.clear();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        int ticked = 0;
        for (int i = 0; i < products.size(); i++) {
            BigDecimal qty = countType == 0 ? products.get(i).getStock() : NumberUtil2.parseQty(count);
            if (checked.get(i)) {
                ticked++;
                if (qty != null && qty.signum() > 0) {
                    selected.add(new Product(products.get(i), qty));
                }
            }
        }
        if (selected.isEmpty()) {
            showToastById(ticked == 0 ? R.string.no_label_print_product_warn : R.string.label_print_product_qty_zero_warn);
            return;
        }
        ActivityNavigator.toPrintConfirm(this, false);
    }
}
