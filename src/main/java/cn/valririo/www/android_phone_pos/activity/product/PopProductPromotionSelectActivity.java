/*
 * Reads the product and its promotion rules from the launching intent and lists one text row per
 * rule in the shared value-selector layout. A tap stores that rule on the product and returns the
 * product as the result before closing. Rows and rules keep the same order, so the tapped position
 * indexes straight into the rule list.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.ProductPromotionRule;

/**
 * The choice among the promotions of a collected product (price-label collecting, request 366):
 * each of the "promotionRules" by its promotion's name and price; the one tapped is set on the
 * "product", which goes back under the same name.
 */
public class PopProductPromotionSelectActivity extends PopBaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_value_selector);
        Product product = (Product) getIntent().getSerializableExtra("product");
        List<ProductPromotionRule> rules = (List<ProductPromotionRule>) getIntent().getSerializableExtra("promotionRules");
        ((TextView) findViewById(R.id.title_tv)).setText(product.getSdkProduct().getName());
        List<String> rows = new ArrayList<>();
        for (ProductPromotionRule rule : rules) {
            // A rule with no promotion still gets a row, with an empty name, so the row count
            // always equals the rule count.
            String name = rule.getPromotion() == null ? "" : rule.getPromotion().getName();
            rows.add(name + "  " + NumberUtil2.format(rule.getPromotionPrice()));
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The product read from the intent is changed in place and sent back; leaving without
            // a tap returns no product.
            product.setProductPromotionRule(rules.get(position));
            Intent data = new Intent();
            data.putExtra("product", product);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
