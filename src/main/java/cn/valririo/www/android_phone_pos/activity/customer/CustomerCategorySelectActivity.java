/*
 * Lets the user pick one member category and returns it to the caller. The choices come from a
 * "categories" array extra or, when that extra is absent, from the enabled rows of
 * CustomerCategoryDao. Their names fill a single-choice list, and the current category is checked
 * by uid. A tap puts the tapped category into a RESULT_OK intent and finishes.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.repo.CustomerCategoryDao;
import cn.garravan.valririo.sync.entity.SyncCustomercategory;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkCustomerCategory;

/**
 * The member category to give a member (request 44): the categories handed under "categories", else the
 * enabled synced ones; the current one ("category") is checked; the one tapped goes back as "category".
 */
public class CustomerCategorySelectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_value_selector);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.customer_category_select);
        final List<SdkCustomerCategory> categories = new ArrayList<>();
        Object given = getIntent().getSerializableExtra("categories");
        // The array extra is matched as Object[] and each element is cast. A missing extra fails
        // the instanceof test and falls through to the DAO, and an element of another type throws
        // ClassCastException.
        if (given instanceof Object[]) {
            for (Object category : (Object[]) given) {
                categories.add((SdkCustomerCategory) category);
            }
        } else {
            // The where clause "enable=?" bound to "1" keeps only enabled categories.
            for (SyncCustomercategory sync : CustomerCategoryDao.getInstance().query("enable=?", new String[]{"1"})) {
                categories.add(SdkCustomerCategory.from(sync));
            }
        }
        SdkCustomerCategory current = (SdkCustomerCategory) getIntent().getSerializableExtra("category");
        // Names are added in the same order as categories, so one list position indexes both.
        List<String> names = new ArrayList<>();
        for (SdkCustomerCategory category : categories) {
            names.add(category.getName());
        }
        ListView list = findViewById(R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // Because the loop condition includes current != null, nothing is checked when no current
        // category was handed in. In single-choice mode, checking a row unchecks the others.
        for (int i = 0; current != null && i < categories.size(); i++) {
            list.setItemChecked(i, categories.get(i).getUid() == current.getUid());
        }
        // The adapter has no header rows, so position indexes categories directly.
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("category", categories.get(position));
            // Leaving with back instead returns the default RESULT_CANCELED without a category.
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
