/*
 * Shows a pop-up list of sub-categories passed in by the caller, lets the user pick one, and
 * returns the picked position. onCreate reads the "from", "categories" and "defaultPosition"
 * extras. It then calls computeCheckCounts, which fills countMap with a count per category uid.
 * Which data source is counted depends on checkType. The list adapter receives both the categories
 * and countMap. A row tap is refused when StockTakingManager.aggregatedCategoryCounts holds zero
 * for that category. Otherwise the tapped position goes back with RESULT_OK. The close button
 * returns RESULT_CANCELED with no data.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.HashMap;
import java.util.List;

import repo.CheckCategoryDao;
import app.repo.CheckPlanDao;
import repo.CheckProductDao;
import app.repo.ProductDao;

import app.stocktaking.StockTakingManager;

import log.Logger;

/**
 * 商品盘点的子品类选择页面
 */
public class PopMultiCheckSubCategoryActivity extends PopBaseActivity {

    @Bind(R.id.search_ll)
    LinearLayout searchLl;
    @Bind(R.id.keyword_et)
    EditText keywordEt;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.item_ls)
    ListView itemLs;
    @Bind(R.id.dv)
    View dv;
    /**
     * Rows of the list, in the order the caller sent them; the position returned on a tap indexes
     * into this list.
     */
    private List<SdkCategoryOption> categories;

    /**
     * Count per category uid, filled by computeCheckCounts and handed to the adapter; a category
     * whose checkType has no data source maps to null.
     */
    private HashMap<Long, Integer> countMap;

    /**
     * Taken from the "from" extra, defaulting to 0; it selects the DAO that computeCheckCounts
     * counts with.
     */
    private int checkType = 0;

    private int defaultPosition;

    /**
     * 计算每个子分类的商品盘存数量
     */
    private void computeCheckCounts() {
        // Rebuilt on every call and sized to the category count; if two options share a uid, the
        // later one overwrites the earlier.
        countMap = new HashMap<>(categories.size());
        for (SdkCategoryOption item : categories) {
            long uid = item.getSdkCategory().getUid();
            Integer count;
            // Types 1–3 count check products, 0 counts the current plan for the current
            // participant, 5 counts batch check products, and any other type stores null.
            switch (checkType) {
                case 1:
                case 2:
                case 3:
                    count = CheckProductDao.getInstance().countByCategory(uid);
                    // Only a category with a non-zero parent also adds its child categories'
                    // counts; a top-level category (parent 0) counts only itself. Example: uid 10
                    // with parent 3, own count 4, children 11 and 12 counting 2 and 0, gives 6.
                    if (item.getSdkCategory().getParentUid() != 0) {
                        List<Long> subCategoryCodes = ProductDao.getInstance().getChildCategoryUids(uid);
                        if (ListUtil.isNotEmpty(subCategoryCodes)) {
                            for (Long code : subCategoryCodes) {
                                count = count + CheckProductDao.getInstance().countByCategory(code);
                            }
                        }
                    }
                    break;
                case 0:
                    // Uses StockTakingManager.currentPlan and currentParticipant, so both must be
                    // set before this screen opens with type 0; the constant 2 is passed through
                    // unchanged for each child as well.
                    count = CheckPlanDao.getInstance().countByCategory(uid, StockTakingManager.currentPlan.getUid(),
                            StockTakingManager.currentParticipant.getUid(),
                            2);
                    if (item.getSdkCategory().getParentUid() != 0) {
                        List<Long> subCategoryCodes = ProductDao.getInstance().getChildCategoryUids(uid);
                        if (ListUtil.isNotEmpty(subCategoryCodes)) {
                            for (Long code : subCategoryCodes) {
                                count = count + CheckPlanDao.getInstance().countByCategory(code,
                                        StockTakingManager.currentPlan.getUid(),
                                        StockTakingManager.currentParticipant.getUid(),
                                        2);
                            }
                        }
                    }
                    break;
                case 5:
                    // Same parent/child summing as the other branches, against the batch check
                    // table.
                    count = CheckCategoryDao.getInstance().countByCategory(uid);
                    if (item.getSdkCategory().getParentUid() != 0) {
                        List<Long> subCategoryCodes = ProductDao.getInstance().getChildCategoryUids(uid);
                        if (ListUtil.isNotEmpty(subCategoryCodes)) {
                            for (Long code : subCategoryCodes) {
                                count = count + CheckCategoryDao.getInstance().countByCategory(code);
                            }
                        }
                    }
                    break;
                default:
                    count = null;
            }

            countMap.put(uid, count);
        }
    }

    @OnClick(R.id.close_ib)
    public void onClick() {
        // Closing returns no intent, so the caller sees only the cancelled result code.
        setResult(Activity.RESULT_CANCELED);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pop_single_item_select);
        ButterKnife.bind(this);

        // The extras must be read before computeCheckCounts runs, because it depends on both
        // categories and checkType.
        checkType = getIntent().getIntExtra("from", 0);
        //获取传递过来的category列表
        categories = (List<SdkCategoryOption>) getIntent().getSerializableExtra("categories");
        defaultPosition = getIntent().getIntExtra("defaultPosition", 0);

        titleTv.setText(R.string.choose_sub_category);

        // Counts are computed once, on creation; they don't refresh while the screen stays open.
        computeCheckCounts();
        CheckCategoryAdapter adapter = new CheckCategoryAdapter(this, categories, countMap, false, checkType, true);
        itemLs.setAdapter(adapter);
        itemLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.log("list setOnItemClickListener");
                // The zero check reads the shared aggregated counts keyed by category uid, not the
                // countMap built above.
                if (StockTakingManager.aggregatedCategoryCounts.get(categories.get(position).getCategoryUid()) == 0) {
                    showMessage(R.string.ctg_has_no_product);
                    return;
                }

                Intent intent = new Intent();
                // The result carries only the tapped position under "defaultPosition"; the caller
                // maps it back to its own category list.
                intent.putExtra("defaultPosition", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
