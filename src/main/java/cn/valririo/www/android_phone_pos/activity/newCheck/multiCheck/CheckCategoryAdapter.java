/*
 * List adapter for stock-taking categories in which each row shows the category name and a
 * progress line: products checked, products in total, the summed count and an amount. Both
 * constructors remove the -999 category from the caller's own list. getView reuses each row's
 * ViewHolder and rebinds only when the row's position or the adapter's dataVersion has changed.
 * notifyDataSetChanged raises dataVersion, so every row refreshes. bindData picks its counts by
 * summaryMode, includeSubCategories and whether the category has a parent, and picks the temp
 * table by checkType.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkCategoryOption;

import app.config.UserSession;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import app.repo.CheckPlanDao;
import app.repo.ProductDao;
import app.repo.StockTakingItemRepository;

import app.stocktaking.StockTakingManager;

public class CheckCategoryAdapter extends BaseAdapter {
    private Context context;
    private List<SdkCategoryOption> categoryOptions;
    private HashMap<Long, Integer> countMap;
    private LayoutInflater inflater;
    private boolean includeSubCategories;
    private int checkType;
    private boolean summaryMode;
    /**
     * Goes up on every notifyDataSetChanged; each holder keeps the version it was last bound with.
     */
    private int dataVersion;

    public CheckCategoryAdapter(Context context, List<SdkCategoryOption> categoryOptions, HashMap<Long, Integer> countMap, boolean includeSubCategories, int checkType) {
        this.context = context;
        this.categoryOptions = categoryOptions;

        // 剔除-999分类
        for (int i = 0; i < this.categoryOptions.size(); i++) {
            if (this.categoryOptions.get(i).getSdkCategory().getUid() == -999) {
                this.categoryOptions.remove(i);
            }
        }
        // 剔除完成

        this.countMap = countMap;
        this.includeSubCategories = includeSubCategories;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.checkType = checkType;
    }

    /**
     * Same setup as the other constructor plus summaryMode; the other constructor leaves
     * summaryMode false.
     */
    public CheckCategoryAdapter(Context context, List<SdkCategoryOption> categoryOptions, HashMap<Long, Integer> countMap, boolean includeSubCategories, int checkType, boolean summaryMode) {
        this.context = context;
        this.categoryOptions = categoryOptions;

        // 剔除-999分类
        for (int i = 0; i < this.categoryOptions.size(); i++) {
            if (this.categoryOptions.get(i).getSdkCategory().getUid() == -999) {
                this.categoryOptions.remove(i);
            }
        }
        // 剔除完成

        this.countMap = countMap;
        this.includeSubCategories = includeSubCategories;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.checkType = checkType;
        this.summaryMode = summaryMode;
    }

    public List<SdkCategoryOption> getCategoryOptions() {
        return categoryOptions;
    }

    @Override
    public void notifyDataSetChanged() {
        // The version must go up before observers are told, so the getView calls that follow see
        // stale holders.
        dataVersion++;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categoryOptions.size();
    }

    @Override
    public Object getItem(int position) {
        // No row object is exposed here; callers read rows through getCategoryOptions.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_product_check_ctg_new_v2, parent, false);
        }
        // A newly inflated view has no tag yet, so it gets a holder; a recycled view brings its
        // old one along.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        // Binding runs database queries, so it is skipped when the holder already shows this
        // position for the current data.
        if (viewHolder.position != position || viewHolder.boundVersion != dataVersion) {
            viewHolder.bindData(position);
        }

        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.check_progress_tv)
        TextView checkProgressTv;

        /**
         * Both start at -1, which matches no position and no version (dataVersion starts at 0), so
         * a new holder always binds on first use.
         */
        int position = -1;
        int boundVersion = -1;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bindData(int position) {
            SdkCategoryOption categoryOption = categoryOptions.get(position);
            long ctgUid = categoryOption.getSdkCategory().getUid();

            nameTv.setText(categoryOption.getSdkCategory().getName());

            // Null when countMap has no entry for this uid; the missing amount defaults to 0
            // below.
            Integer alreadyCheckedProductCount = countMap.get(ctgUid);
            Long alreadyCheckedProductAmount = StockTakingManager.aggregatedCategoryCounts.get(ctgUid);
            if(alreadyCheckedProductAmount==null) {
                alreadyCheckedProductAmount = 0L;
            }

            Long[] queryCtgUids = {ctgUid};
            // Summary mode ignores both countMap and the shared aggregate. It counts plan rows for
            // this category, plan and participant with argument 2, and plan products for the
            // total, while the sums cover only this uid.
            if(summaryMode) {
                alreadyCheckedProductCount = CheckPlanDao.getInstance().countByCategory(ctgUid, StockTakingManager.currentPlan.getUid(), StockTakingManager.getCurrentParticipantUid(), 2);
                alreadyCheckedProductAmount = ProductDao.getInstance().countPlanProducts(true, ctgUid);
            } else {
                // A child category (parentUid > 0) sums over the uids that getSubCtgUids returns
                // for it instead of only its own uid.
                if (categoryOption.getSdkCategory().getParentUid() > 0) {
                    queryCtgUids = SdkCategoryOption.getSubCtgUids(ctgUid);
                }

                if (includeSubCategories) {
                    // The returned pair holds the checked count at index 0 and the total amount at
                    // index 1, and it replaces both earlier values.
                    Long[] ret = StockTakingManager.getCategoryCountPair(countMap, ctgUid);
                    alreadyCheckedProductCount = ret[0].intValue();
                    alreadyCheckedProductAmount = ret[1];
                    if (ctgUid > 0) {
                        queryCtgUids = SdkCategoryOption.getSubCtgUids(ctgUid);
                    }
                }
            }

            String countUnit = context.getString(R.string.check_item_cnt_str);
            String tempTableName ;

            // checkType 5 uses the batch-count label and reads the summary adjust table; every
            // other type reads the participant table.
            if(checkType == 5) {
                countUnit = context.getString(R.string.check_patch);
                tempTableName = "tempSummaryStockTakingAdjust";
            } else {
                tempTableName = "tempParticipantStockTaking";
            }

            // 1. 查询本地这部分中盘点了多少数量
            BigDecimal[] counts = StockTakingItemRepository.getInstance().querySums(tempTableName, queryCtgUids);

            // The amount is shown only when the session has this permission; otherwise the row
            // shows "***". The unit label fills both unit slots.
            boolean isPriceShow = UserSession.hasAuth(1369619075620456481L);
            checkProgressTv.setText(Html.fromHtml(context.getString(R.string.check_progress_info, alreadyCheckedProductCount, alreadyCheckedProductAmount,
                counts[0], isPriceShow ? counts[1] : "***", countUnit, countUnit)));

            // Recorded only after a full bind, so getView can skip the queries until the position
            // or the data version changes.
            this.position = position;
            boundVersion = dataVersion;
        }
    }

}
