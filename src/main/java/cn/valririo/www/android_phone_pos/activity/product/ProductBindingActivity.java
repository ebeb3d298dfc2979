package cn.valririo.www.android_phone_pos.activity.product;

import android.os.Bundle;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;

/**
 * A product bound to the cashier on duty (ActivityNavigator.goToBoundProduct): the sale screen
 * opens it instead of adding the product to the cart; it shows the product handed under "product".
 */
public class ProductBindingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_binding);

        Product product = (Product) getIntent().getSerializableExtra("product");
        ((TextView) findViewById(R.id.name_tv)).setText(product.getSdkProduct().getName());
        ((TextView) findViewById(R.id.barcode_tv)).setText(product.getSdkProduct().getBarcode());
        ((TextView) findViewById(R.id.price_tv)).setText(NumberUtil2.format(product.getSdkProduct().getSellPrice()));
    }
}
