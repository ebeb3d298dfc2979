package cn.valririo.www.android_phone_pos.activity.checkout;

import android.os.Bundle;
import android.widget.TextView;

import java.util.List;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import app.config.UserSession;

/**
 * Cancels the last product put on the sale (the sale menu's entry): the sale's last line is shown, OK takes it off
 * the sale (which is calculated again, so the sale screen shows the sale without it); an empty sale has none.
 */
public class CancelLastProductActivity extends PopBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_cancel_last_product);
        final List<Product> products = UserSession.sellingManager.state.products;
        if (products.isEmpty()) {
            showToastById(R.string.cancel_last_product_none);
            finish();
            return;
        }
        Product last = products.get(products.size() - 1);
        ((TextView) findViewById(R.id.name_tv)).setText(last.getSdkProduct().getName());
        ((TextView) findViewById(R.id.qty_tv)).setText(getString(R.string.cancel_last_product_qty,
                last.getQty().stripTrailingZeros().toPlainString()));
        findViewById(R.id.cancel_btn).setOnClickListener(v -> closePop());
        findViewById(R.id.ok_btn).setOnClickListener(v -> {
            UserSession.sellingManager.removeProduct(products.size() - 1);
            setResult(RESULT_OK);
            finish();
        });
    }
}
