package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.RamStatic;
import app.repo.ProductDao;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;

/**
 * A product sold without scanning its code (the sale screen's no-code button, request 11): the
 * store's enabled products matching the name, barcode or pinyin typed; the one tapped is sold at
 * the price typed (its sell price unless changed). It goes back as "sdkProduct" (a Product of its
 * default quantity) with the "currentPrice", which the sale screen keeps as the product's price.
 */
public class NoCodeProductActivity extends BaseActivity {
    private final List<SdkProduct> products = new ArrayList<>();
    private ListView list;
    private EditText priceEt;
    private SdkProduct selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_code_product);
        list = findViewById(R.id.list);
        priceEt = findViewById(R.id.price_et);
        EditText keywordEt = findViewById(R.id.keyword_et);
        keywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            selected = products.get(position);
            priceEt.setText(NumberUtil2.format(selected.getSellPrice()));
        });
        findViewById(R.id.ok_btn).setOnClickListener(v -> confirm());
        search("");
    }

    private void search(String keyword) {
        selected = null;
        products.clear();
        products.addAll(ProductDao.getInstance().searchProducts(keyword, true, 0, 50, 0, false));
        List<String> names = new ArrayList<>();
        for (SdkProduct product : products) {
            names.add(product.getName() + "  " + NumberUtil2.format(product.getSellPrice()));
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
    }

    private void confirm() {
        if (selected == null) {
            showToastById(R.string.no_code_product_choose);
            return;
        }
        BigDecimal price;
        try {
            price = new BigDecimal(priceEt.getText().toString().trim());
        } catch (NumberFormatException e) {
            price = null;
        }
        if (price == null || price.signum() < 0) {
            showToastById(R.string.no_code_product_price_invalid);
            return;
        }
        Intent data = new Intent();
        data.putExtra("sdkProduct", new Product(selected, RamStatic.getDefaultQty(selected)));
        data.putExtra("currentPrice", price);
        setResult(RESULT_OK, data);
        finish();
    }
}
