/*
 * Builds the list from the SyncCategoryStockTakingStatistics in the intent. One category lookup
 * resolves the parent and every detail's category into a uid map, which the title and each row use
 * for names. A tap hands the matching option, the plan and the source on to the category's product
 * screen. A detail whose category is not found locally shows a blank name, and tapping it shows a
 * data-error toast.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.repo.CategoryDao;
import app.ui.ActivityNavigator;
import cn.garravan.valririo.sync.entity.SyncCategoryStockTakingStatistics;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkCategoryOption;
import me.grantland.widget.AutofitTextView;

/**
 * The counting statistics of one category of the plan's range, a row per category below it
 * (counted over total); a tap opens that category's products to count, with the caller's "from".
 */
public class CtgCheckCtgStatisticsActivity extends BaseActivity {
    private SyncStockTakingPlan plan;
    private int source;
    private List<SyncCategoryStockTakingStatistics.SyncStatisticsDetail> details;
    private final Map<Long, SdkCategoryOption> options = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // The intent must carry "statistics", since its detail list is read at once.
        SyncCategoryStockTakingStatistics statistics = (SyncCategoryStockTakingStatistics) getIntent().getSerializableExtra("statistics");
        plan = (SyncStockTakingPlan) getIntent().getSerializableExtra("plan");
        // Defaults to 2 when "from" is absent, and is passed on unchanged with each tap.
        source = getIntent().getIntExtra("from", 2);
        details = statistics.getStatisticsDetailList();

        // The parent's uid joins the details' uids so that one query also yields the title.
        List<Long> uids = new ArrayList<>();
        uids.add(statistics.getCategoryUid());
        for (SyncCategoryStockTakingStatistics.SyncStatisticsDetail detail : details) {
            uids.add(detail.getCategoryUid());
        }
        for (SdkCategoryOption option : CategoryDao.getInstance().getCategoriesByEntityKeys(uids)) {
            // Keyed by the category entity uid, which must match the details' getCategoryUid for
            // lookups to hit. A repeated uid simply overwrites the same entry.
            options.put(option.getSdkCategory().getUid(), option);
        }

        // When the parent category is not found locally, the generic scope title is shown instead.
        SdkCategoryOption parent = options.get(statistics.getCategoryUid());
        ((AutofitTextView) findViewById(R.id.title_tv)).setText(parent == null ? getString(R.string.ctg_check_scope) : parent.geteShopDisplayName());

        ListView lv = findViewById(R.id.lv);
        lv.setAdapter(new DetailAdapter());
        lv.setOnItemClickListener((adapterView, view, position, id) -> {
            // The position indexes details directly, because the adapter is backed by that same
            // list.
            SdkCategoryOption option = options.get(details.get(position).getCategoryUid());
            if (option != null) {
                ActivityNavigator.startCtgProductActivity(this, source, option, plan);
            } else {
                showToastById(R.string.data_error);
            }
        });
    }

    class DetailAdapter extends ArrayAdapter<SyncCategoryStockTakingStatistics.SyncStatisticsDetail> {
        DetailAdapter() {
            // Backs the adapter with details, so the row count follows that list.
            super(CtgCheckCtgStatisticsActivity.this, R.layout.adapter_product_check_ctg_new, details);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.adapter_product_check_ctg_new, parent, false);
            }
            SyncCategoryStockTakingStatistics.SyncStatisticsDetail detail = details.get(position);
            SdkCategoryOption option = options.get(detail.getCategoryUid());
            ((TextView) convertView.findViewById(R.id.name_tv)).setText(option == null ? "" : option.geteShopDisplayName());
            ((TextView) convertView.findViewById(R.id.checked_tv)).setText(detail.getAlreadyStockTakingProductNumber() + "");
            ((TextView) convertView.findViewById(R.id.qty_tv)).setText("/" + detail.getTotalProductNumber());
            return convertView;
        }
    }
}
