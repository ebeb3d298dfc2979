/*
 * Lists the contents of the enabled income and expense styles in a single-choice list and checks
 * the one passed in as "selectedStyle". A tap returns the tapped style under the same key with
 * RESULT_OK, and the back icon closes with no result.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.android_phone_pos.activity.setting.BaseSettingActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkSyncIncomeExpenseStyle;
import repo.IncomeExpenseStyleRepo;

/**
 * The items a cash income or expense is booked under (the enabled synced ones), one to tap: it
 * comes back as "selectedStyle" (request 119). The one chosen before is checked.
 */
public class IncomeExpenseStyleSelectActivity extends BaseSettingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_value_selector);
        ((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("title"));
        // Takes only rows with enable equal to 1. List positions follow this query's order, which
        // the names list and the checking loop both reuse.
        List<SdkSyncIncomeExpenseStyle> styles = IncomeExpenseStyleRepo.getInstance().query("enable=?", new String[]{"1"});
        SdkSyncIncomeExpenseStyle selected = (SdkSyncIncomeExpenseStyle) getIntent().getSerializableExtra("selectedStyle");
        List<String> names = new ArrayList<>();
        for (SdkSyncIncomeExpenseStyle style : styles) {
            names.add(style.getContent());
        }
        ListView list = findViewById(R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // With no style passed in, the loop does not run and nothing is checked. Otherwise styles
        // are matched by uid.
        for (int i = 0; selected != null && i < styles.size(); i++) {
            list.setItemChecked(i, styles.get(i).getUid() == selected.getUid());
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            // The whole style object goes back, not just its name, so the caller also gets its
            // uid.
            data.putExtra("selectedStyle", styles.get(position));
            setResult(RESULT_OK, data);
            finish();
        });
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
    }
}
