package cn.valririo.www.android_phone_pos.activity.produce;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.repo.ProductDao;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkProduct;
import stock.StockCostQuery;

/**
 * A category's products offered for production (a category row of the product choice, request
 * 211): those of the "productUids" in the category "categoryUid", listed as the choice's search
 * lists them (a tap puts one more on the production list). OK answers RESULT_OK, which closes the
 * choice too.
 */
public class ProduceCtgProductActivity extends BaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produce_ctg_product);
        ((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("categoryName"));
        long categoryUid = getIntent().getLongExtra("categoryUid", 0);
        List<SdkProduct> products = new ArrayList<>();
        for (SdkProduct product : ProductDao.getInstance().queryByUids((List<Long>) getIntent().getSerializableExtra("productUids"))) {
            if (Long.valueOf(categoryUid).equals(product.getCategoryUid())) {
                products.add(product);
            }
        }
        new StockCostQuery(this, (ListView) findViewById(R.id.product_lv), products).show();
        findViewById(R.id.ok_btn).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
