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
import cn.valririo.www.vo.SdkCategoryOption;

/**
 * The choice among a category and its sub categories (the category picker, request 25): the
 * "categories" handed over, the parent first; the one at "defaultPosition" is checked, and the
 * position tapped goes back as "defaultPosition".
 */
public class PopCheckSubCategoryActivity extends PopBaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_value_selector);
        List<SdkCategoryOption> categories = (List<SdkCategoryOption>) getIntent().getSerializableExtra("categories");
        List<String> names = new ArrayList<>();
        for (SdkCategoryOption option : categories) {
            names.add(option.getSdkCategory().getName());
        }
        ((TextView) findViewById(R.id.title_tv)).setText(names.get(0));
        ListView list = findViewById(R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        list.setItemChecked(getIntent().getIntExtra("defaultPosition", 0), true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("defaultPosition", position);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
