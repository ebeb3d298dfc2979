/*
 * Chooses how a new collecting scheme is scoped. Each button starts its pick screen and finishes
 * this one, so pressing back on the pick returns to whatever opened this screen. The shelf pick
 * starts with an empty uid list under "args". The category pick gets ONLY_CATEGORY true and an
 * empty SELECTED_CATEGORY, so nothing starts selected.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.SelectShelvesActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck.CtgSelectActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import me.grantland.widget.AutofitTextView;

/**
 * The kind of a new data-collecting scheme: by shelf (the shelf pick) or by category (the category
 * pick, categories only); each pick then opens the scheme editor StockAddActivity.
 */
public class StockSelectTypeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_select_type);
        ((AutofitTextView) findViewById(R.id.title_tv)).setText(R.string.stock_select_type);
        findViewById(R.id.by_shelves_btn).setOnClickListener(v -> {
            Intent intent = ActivityNavigator.intentFor(this, SelectShelvesActivity.class);
            intent.putExtra("args", new ArrayList<Long>());
            startActivity(intent);
            finish();
        });
        findViewById(R.id.by_category_btn).setOnClickListener(v -> {
            Intent intent = ActivityNavigator.intentFor(this, CtgSelectActivity.class);
            intent.putExtra("ONLY_CATEGORY", true);
            intent.putExtra("SELECTED_CATEGORY", new ArrayList<>());
            startActivity(intent);
            finish();
        });
    }
}
