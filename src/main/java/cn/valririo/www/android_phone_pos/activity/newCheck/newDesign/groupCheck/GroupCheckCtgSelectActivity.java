/*
 * Lets the user pick categories for a new child stock-taking plan and hands them on to plan
 * creation. refreshCategories builds the list from StockTakingManager's shared category data,
 * dropping empty or excluded categories and moving ones already in a running or finished child
 * plan to the bottom, where they can't be picked. Taps toggle a category in selectedCategories, or
 * open a child-category screen whose result (request 133) adds the parent; updateSelectionInfo
 * then recounts items and redraws rows. The create button passes the selection on, and the request
 * 186 result decides whether to close or reload.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncCategoryOption;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCategoryOption;

import app.config.UserSession;

import java.util.ArrayList;
import java.util.List;

import app.stocktaking.StockTakingManager;

import app.ui.ActivityNavigator;

/**
 * 新建子盘点，品类选择画面
 */
public class GroupCheckCtgSelectActivity extends BaseActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AppCompatTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.lv)
    ListView lv;
    @Bind(R.id.info_tv)
    TextView infoTv;
    @Bind(R.id.create_btn)
    TextView createBtn;
    /**
     * The list the adapter shows, rebuilt by refreshCategories; row positions index straight into
     * it.
     */
    private List<SdkCategoryOption> categoryOptions;
    /**
     * Categories in a child plan with status 1; their rows are disabled and taps on them are
     * ignored.
     */
    private List<SdkCategoryOption> checkingCategories;
    /**
     * Categories in a child plan with status 20; handled like checkingCategories but labelled as
     * checked.
     */
    private List<SdkCategoryOption> checkedCategories;
    private CtgAdapter adapter;
    /**
     * Current picks; the rows and updateSelectionInfo read it, and refreshCategories replaces it
     * with an empty list.
     */
    private List<SdkCategoryOption> selectedCategories = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes for request 186: RESULT_OK is passed up and the screen closes, 1 shows the
        // duplicated-category message and reloads the list (dropping the current selection), and
        // 6012 is forwarded to the caller before closing. Any other code is ignored, but the
        // method still returns here.
        if (requestCode == 186) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == 1) {
                showToastById(R.string.subproject_create_ctg_duplicated);

                // 刷新品类列表
                refreshCategories();
            } else if (resultCode == 6012) {
                setResult(6012);
                finish();
            }
            return;
        }

        // Request 133 returns the parent category chosen on the child-category screen; it is added
        // as a whole and the totals are recomputed.
        if (requestCode == 133 && resultCode == RESULT_OK) {
            selectedCategories.add((SdkCategoryOption) data.getSerializableExtra("parentCategory"));

            // 更新页面已选状态
            updateSelectionInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ctg_check_subproject_ctg_select);
        ButterKnife.bind(GroupCheckCtgSelectActivity.this);

        // 设置页面标题
        titleTv.setText(R.string.ctg_check_ctg_choose_titile);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position can index categoryOptions directly because the adapter shows that list
                // in order.
                SdkCategoryOption categoryOption = categoryOptions.get(position);
                // Categories already in a running or finished child plan can't be toggled.
                if (checkedCategories.contains(categoryOption) || checkingCategories.contains(categoryOption)) {
                    return;
                }

                int selectedIndex = selectedCategories.indexOf(categoryOption);
                // An unselected category that has children is not selected here; the
                // child-category screen opens instead and its answer arrives as request 133. A
                // category without children is added directly, and a second tap removes it.
                if (selectedIndex == -1) {
                    List<SdkCategoryOption> childCategoryOptions = UserSession.instance.getChildCategoryOptions(categoryOption.getCategoryUid(), false);
                    if (ListUtil.isNotEmpty(childCategoryOptions)) {
                        ActivityNavigator.startChildCategorySelect(GroupCheckCtgSelectActivity.this, categoryOption, childCategoryOptions);
                        return;
                    }
                    selectedCategories.add(categoryOption);
                } else {
                    selectedCategories.remove(selectedIndex);
                }

                // 更新页面已选状态
                updateSelectionInfo();
            }
        });

        // Runs after the click listener is set and needs the bound views and
        // StockTakingManager.currentPlan to be ready.
        refreshCategories();
    }

    private void refreshCategories() {
        // Works on a copy so removing entries never changes StockTakingManager's shared list.
        this.categoryOptions = new ArrayList<>(StockTakingManager.categoryOptions);

        // 反向遍历，按下标删除不影响尚未遍历的元素
        for (int i = this.categoryOptions.size() - 1; i >= 0; i--) {
            SdkCategoryOption option = this.categoryOptions.get(i);
            Long optionCategoryUid = option.getCategoryUid();

            // 检查是否需要移除的特定ID
            if (optionCategoryUid == null || optionCategoryUid == -998L || optionCategoryUid == -997L) {
                this.categoryOptions.remove(i);
                continue;
            }

            Long uid = optionCategoryUid;
            Long count = StockTakingManager.aggregatedCategoryCounts.get(uid);

            // 如果当前品类的商品数量为0，则检查其子品类
            if (count == null || count == 0) {
                List<SdkCategoryOption> childOptions = StockTakingManager.childCategoryOptions.get(uid);
                if (!ListUtil.isEmpty(childOptions)) { // 如果子品类列表非空
                    boolean hasChildWithNonZeroCount = false;
                    for (SdkCategoryOption childOption : childOptions) {
                        Long childUid = childOption.getCategoryUid();
                        Long childCount = StockTakingManager.aggregatedCategoryCounts.get(childUid);
                        if (childCount != null && childCount > 0) {
                            hasChildWithNonZeroCount = true; // 如果子品类中存在非0的情况，则标记为true
                            break;
                        }
                    }
                    if (!hasChildWithNonZeroCount) {
                        this.categoryOptions.remove(i); // 如果子品类中所有品类都为0，则移除当前品类
                    }
                } else {
                    this.categoryOptions.remove(i); // 如果子品类列表为空，则移除当前品类
                }
            }
        }

        // Both lists are rebuilt on every refresh, so each category's state follows the latest
        // children plans.
        checkedCategories = new ArrayList<>(20);
        checkingCategories = new ArrayList<>(20);

        // 查找子盘点计划中已执行/进行中状态的品类
        List<SyncStockTakingPlan> childrenPlans = StockTakingManager.currentPlan.getChildrenPlans();
        if (ListUtil.isNotEmpty(childrenPlans)) {
            // Each scope is matched against the categories still listed after filtering, using the
            // category entity's uid; only the first match per scope counts, and plans whose status
            // is neither 1 nor 20 mark nothing.
            for (SyncStockTakingPlan plan : childrenPlans) {
                List<SyncStockTakingPlanScope> scopes = plan.getScopes();
                if (ListUtil.isNotEmpty(scopes)) {
                    for (SyncStockTakingPlanScope scope : scopes) {
                        for (SdkCategoryOption option : this.categoryOptions) {
                            if (option.getSdkCategory().getUid() == scope.getEntityKey()) {
                                if (plan.getStatus() == 1) {
                                    checkingCategories.add(option);
                                } else if (plan.getStatus() == 20)  {
                                    checkedCategories.add(option);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }

        // 将进行中和已盘点的品类移到列表底部
        this.categoryOptions.removeAll(checkingCategories);
        this.categoryOptions.removeAll(checkedCategories);
        // Removing and then appending gives the order selectable, then running, then finished,
        // each keeping its earlier relative order.
        this.categoryOptions.addAll(checkingCategories);
        this.categoryOptions.addAll(checkedCategories);

        // A new adapter is set on each refresh, and the info text and selection are reset to
        // match, so a reload after a duplicate result starts with nothing picked.
        adapter = new CtgAdapter();
        lv.setAdapter(adapter);

        infoTv.setText(getString(R.string.ctg_check_select_info, 0, 0));
        selectedCategories = new ArrayList<>();
    }

    @OnClick(R.id.create_btn)
    public void onViewClicked() {
        // The selected categories go to plan creation along with the PLAN_NAME extra this screen
        // was started with; with nothing selected, only a message is shown.
        if (ListUtil.isNotEmpty(selectedCategories)) {
            ActivityNavigator.openPlanWithOptions(this, selectedCategories, getIntent().getStringExtra("PLAN_NAME"));
        } else {
            showToastById(R.string.select_category_first);
        }
    }

    private void updateSelectionInfo() {
        // Sums each selected category's own count (missing taken as 0) plus the count of each
        // child that has one. Example: own count 3 with children 2 and missing gives 5, and two
        // such picks give 10.
        long totalCount = 0;
        for (SdkCategoryOption categoryOption : selectedCategories) {
            // The lookup key here is the category entity's uid, while the row count in bindData
            // uses getCategoryUid.
            long uid = categoryOption.getSdkCategory().getUid();

            Long count = StockTakingManager.aggregatedCategoryCounts.get(uid);
            if (count == null) {
                count = 0L;
            }

            List<SdkCategoryOption> childOptions = StockTakingManager.childCategoryOptions.get(uid);
            if (ListUtil.isNotEmpty(childOptions)) {
                for (SyncCategoryOption childOption : childOptions) {
                    Long childUid = childOption.getCategoryUid();

                    Long childCount = StockTakingManager.aggregatedCategoryCounts.get(childUid);
                    if (childCount != null) {
                        count += childCount;
                    }
                }
            }

            totalCount += count;
        }

        // The long total is cast to int and formatted together with the number of picked
        // categories.
        infoTv.setText(getString(R.string.ctg_check_select_info, selectedCategories.size(), (int) (totalCount)));

        // Redraws the rows so their check marks follow selectedCategories.
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows categoryOptions as rows and reads the activity's lists at draw time, so any change to
     * them needs notifyDataSetChanged or a new adapter.
     */
    class CtgAdapter extends BaseAdapter {
        private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return categoryOptions.size();
        }

        @Override
        public Object getItem(int position) {
            return categoryOptions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions and change whenever the list is rebuilt.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their ViewHolder in the view tag, so inflation and view lookup
            // happen once per row view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_ctg_check_select_new, parent, false);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            viewHolder.bindData(categoryOptions.get(position));
            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.check_iv)
            ImageView checkIv;
            @Bind(R.id.name_tv)
            TextView nameTv;
            @Bind(R.id.cnt_tv)
            TextView cntTv;
            SdkCategoryOption option;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            void bindData(SdkCategoryOption categoryOption) {
                option = categoryOption;
                nameTv.setText(categoryOption.geteShopDisplayName());

                // 检查此品类是否已经有“进行中”的盘点计划，如果是，则禁用当前品类的盘点项选项
                if (checkingCategories.contains(categoryOption)) {
                    cntTv.setText(R.string.is_checking);
                    checkIv.setEnabled(false);
                    return;
                }

                // 检查此品类是否已经有“已完成”的盘点计划，如果是，则禁用当前品类的盘点项选项
                if (checkedCategories.contains(categoryOption)) {
                    cntTv.setText(R.string.has_checked);
                    checkIv.setEnabled(false);
                    return;
                }

                // The count shown is the category's own count plus its children's, computed as in
                // updateSelectionInfo but keyed by getCategoryUid.
                Long uid = categoryOption.getCategoryUid();
                Long count = StockTakingManager.aggregatedCategoryCounts.get(uid);
                if (count == null) {
                    count = 0L;
                }

                List<SdkCategoryOption> childOptions = StockTakingManager.childCategoryOptions.get(option.getCategoryUid());
                if (ListUtil.isNotEmpty(childOptions)) {
                    for (SyncCategoryOption childOption : childOptions) {
                        Long childUid = childOption.getCategoryUid();

                        Long childCount = StockTakingManager.aggregatedCategoryCounts.get(childUid);
                        if (childCount != null) {
                            count += childCount;
                        }
                    }
                }

                cntTv.setText(count + "");
                checkIv.setEnabled(true);

                // The activated state shows the check mark for categories currently in
                // selectedCategories.
                if (selectedCategories.contains(option)) {
                    checkIv.setActivated(true);
                } else {
                    checkIv.setActivated(false);
                }
            }
        }
    }
}
