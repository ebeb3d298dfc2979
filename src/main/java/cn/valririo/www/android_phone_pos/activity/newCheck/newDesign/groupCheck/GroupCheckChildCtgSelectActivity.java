/*
 * Shows a parent category's name as the title and its children's names as a plain list, then on OK
 * hands the parent back to the caller. Both categories come as serializable intent extras, so the
 * caller must put "parentCategory" and "childCategories" before starting it.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkCategoryOption;
import me.grantland.widget.AutofitTextView;

/**
 * A category with children picked for a sub plan: its children are shown, and OK takes the
 * category with them, answering the "parentCategory" (request 133).
 */
public class GroupCheckChildCtgSelectActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_check_child_ctg_select);
        SdkCategoryOption parent = (SdkCategoryOption) getIntent().getSerializableExtra("parentCategory");
        List<SdkCategoryOption> children = (List<SdkCategoryOption>) getIntent().getSerializableExtra("childCategories");
        ((AutofitTextView) findViewById(R.id.title_tv)).setText(parent.geteShopDisplayName());
        // The list rows get no click listener, so they only display, and the child names keep the
        // order they were given in.
        List<String> names = new ArrayList<>();
        for (SdkCategoryOption child : children) {
            names.add(child.geteShopDisplayName());
        }
        ((ListView) findViewById(R.id.lv)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        findViewById(R.id.ok_btn).setOnClickListener(v -> {
            // Only the parent goes back; the children are not returned, and leaving by back keeps
            // the default cancelled result.
            Intent data = new Intent();
            data.putExtra("parentCategory", parent);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
