package cn.valririo.www.android_phone_pos.activity.product;

import java.util.ArrayList;
import java.util.List;

import app.repo.ProductDao;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkProduct;

/**
 * Labels for the products of the categories ticked in the label menu's category tree (their uids
 * under "category"): the enabled products of those categories, ticked and printed as for one goods
 * number.
 */
public class LabelPrintCategoryProductActivity extends LabelPrintProductActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected List<SdkProduct> loadProducts() {
        ArrayList<Long> categoryUids = (ArrayList<Long>) getIntent().getSerializableExtra("category");
        return ProductDao.getInstance().readProducts(ProductDao.getInstance().queryCursorByCategory(categoryUids), true);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_print_category_products);
    }
}
