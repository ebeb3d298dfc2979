/*
 * Lists stocktaking categories with their product counts and gives the selected row and its two
 * neighbours special backgrounds. Counts come from CollectingData.getProductCount and are cached
 * in the static countMap. The map is rebuilt on construction and on every notifyDataSetChanged, so
 * getView only reads it. A top-level category holds just its own count. Each child listed in
 * subCategoryMap holds its own count plus those of all its descendants.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import app.config.UserSession;
import app.repo.ProductDao;
import app.stocktaking.StockTakingManager;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.HashMap;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import log.Logger;

/**
 * desc: 类别展示适配器
 */

public class CollectCategoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SdkCategoryOption> categories;
    /**
     * With -1, no row is selected, and no row gets the top or bottom background in getView.
     */
    private int selectedPosition = -1;
    private CollectingData session;
    /**
     * Static, so the adapter most recently built or refreshed decides the counts for every reader.
     * Keys are category uids, and values are long counts cast to int.
     */
    public static HashMap<Long, Integer> countMap;

    public CollectCategoryAdapter(Context context, List<SdkCategoryOption> categories) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.categories = categories;
        this.session = CollectDataManager.Companion.getInstance().getCollectingData();
        countMap = new HashMap<>();
        // 计算每个类别的商品数量
        rebuildCounts();

    }

    /**
     * Example: a child with 3 products and descendants holding 2 and 1 is stored as 6, while the
     * descendants keep 2 and 1 under their own uids. A top-level row's number never includes its
     * children.
     */
    private void rebuildCounts() {
        // A fresh map replaces the old one, so categories that are no longer listed drop out.
        countMap = new HashMap<>(categories.size());
        for (SdkCategoryOption category : categories) {
            long uid = category.getSdkCategory().getUid();
            countProducts(uid);
            List<SdkCategoryOption> childCategories = UserSession.subcategoryOptions.get(uid);
            if (ListUtil.isNotEmpty(childCategories)) {
                for (SdkCategoryOption child : childCategories) {
                    long childUid = child.getSdkCategory().getUid();
                    long count = countProducts(childUid);
                    // 计算子孙类别下的商品数量
                    List<Long> grandChildrenUids = ProductDao.getInstance().getChildCategoryUids(child.getSdkCategory().getUid());
                    if (ListUtil.isNotEmpty(grandChildrenUids)) {
                        for (Long groundChildrenUid : grandChildrenUids) {
                            count += countProducts(groundChildrenUid);
                        }
                    }
                    // Overwrites the child's own count, which countProducts stored just above,
                    // with the descendant total.
                    countMap.put(childUid, (int) count);
                }
            }
        }
    }

    /**
     * Records the count in countMap as a side effect and also returns it, so callers can add up
     * totals.
     */
    private long countProducts(Long categoryUid) {
        long productCount = session.getProductCount(categoryUid);
        countMap.put(categoryUid, (int) productCount);
        return  productCount;
    }

    /**
     * Refreshes only on a real change, because each refresh re-queries every count.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.adapter_collect_ctg, parent, false);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        SdkCategoryOption category = categories.get(position);

        // Compares by reference, so the name and icon are rebound only when a recycled row shows a
        // different category object.
        if (holder.category == null || holder.category != category) {
            holder.bindCategory(category);
        }

        // 选中效果
        if (position == selectedPosition) {
            convertView.setActivated(true);
        } else {
            convertView.setActivated(false);
        }

        // The rows directly above and below the selection get their own top and bottom
        // backgrounds.
        if (position == selectedPosition - 1) {
            holder.rootLl.setBackgroundResource(R.drawable.collect_category_item_top);
        } else if (position == selectedPosition) {
            holder.rootLl.setBackgroundResource(R.drawable.collect_category_item_selected);
        } else if (selectedPosition >= 0 && position == selectedPosition + 1) {
            holder.rootLl.setBackgroundResource(R.drawable.collect_category_item_bottom);
        } else {
            holder.rootLl.setBackgroundResource(R.drawable.collect_category_item_normal);
        }
        long categoryUid = category.getSdkCategory().getUid();
        // 处理商品数量显示
        Integer num = countMap.get(categoryUid);
        Logger.debug("categoryUid = " + categoryUid + ", count = " + num);
        // A missing or zero count hides the number. Otherwise the count is shown, with
        // "/aggregate" appended when aggregatedCategoryCounts has an entry, for example "12/30".
        if (num != null && num != 0) {
            Long aggregateQuantity = StockTakingManager.aggregatedCategoryCounts.get(categoryUid);
            holder.numTv.setText(String.valueOf(num) + (aggregateQuantity != null ? "/" + aggregateQuantity : ""));
            holder.numTv.setVisibility(View.VISIBLE);
        } else {
            holder.numTv.setVisibility(View.GONE);
        }

        // In stocktaking mode 3, the row with uid -998 is disabled. Every other row, and every row
        // in other modes, is enabled again, since recycled views may carry the disabled state.
        if (UserSession.configHolder.mode == 3) {
            if (categoryUid == -998) {
                convertView.setEnabled(false);
            } else {
                convertView.setEnabled(true);
            }
        } else {
            convertView.setEnabled(true);
        }

        convertView.setTag(holder);

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Counts are rebuilt before super so that the getView calls the refresh triggers read
        // fresh values.
        rebuildCounts();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null category list shows no rows.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * ButterKnife fills the view fields, and category remembers the last bound option so that
     * bindCategory can be skipped.
     */
    class ViewHolder {
        @Bind(R.id.root_ll)
        LinearLayout rootLl;
        @Bind(R.id.has_sub_ctg_iv)
        ImageView hasSubCtgIv;
        @Bind(R.id.name_tv)
        AutofitTextView nameTv;
        @Bind(R.id.num_tv)
        TextView numTv;

        SdkCategoryOption category;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bindCategory(SdkCategoryOption category) {
            nameTv.setText(category.getSdkCategory().getName());
            this.category = category;

            // 是否有子类别
            boolean hasSubCategories = ListUtil.isNotEmpty(UserSession.subcategoryOptions.get(category.getSdkCategory().getUid()));
            // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned across
            // rows.
            if (hasSubCategories) {
                hasSubCtgIv.setVisibility(View.VISIBLE);
            } else {
                hasSubCtgIv.setVisibility(View.INVISIBLE);
            }
        }
    }
}
