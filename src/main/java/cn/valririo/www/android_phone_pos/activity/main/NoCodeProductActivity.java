package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import java.math.BigDecimal;

import app.RamStatic;
import cn.valririo.www.android_phone_pos.activity.product.ProductSearchList;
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
    private ProductSearchList products;
    private EditText priceEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_code_product);
        priceEt = findViewById(R.id.price_et);
        products = new ProductSearchList(this, product -> product.getName() + "  " + NumberUtil2.format(product.getSellPrice()),
                () -> priceEt.setText(NumberUtil2.format(products.getSelected().getSellPrice())));
        findViewById(R.id.ok_btn).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        SdkProduct selected = products.getSelected();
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
