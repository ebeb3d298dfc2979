package cn.valririo.www.android_phone_pos.activity.product;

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
import cn.valririo.www.vo.SdkProduct;

/**
 * Labels for the products of one goods number (a row of the label menu's goods-number tab): the
 * enabled products sharing the goods number (attribute5) of the intent's "product", all ticked at
 * first; print hands those ticked, one label each, to the label print confirmation (the label
 * flow's selected products).
 */
public class LabelPrintProductActivity extends BaseActivity {
    protected final List<SdkProduct> products = new ArrayList<>();
    private ListView list;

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
        findViewById(R.id.print_btn).setOnClickListener(v -> print());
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
        for (int i = 0; i < products.size(); i++) {
            if (checked.get(i)) {
                selected.add(new Product(products.get(i), BigDecimal.ONE));
            }
        }
        if (selected.isEmpty()) {
            showToastById(R.string.no_label_print_product_warn);
            return;
        }
        ActivityNavigator.toPrintConfirm(this, false);
    }
}
