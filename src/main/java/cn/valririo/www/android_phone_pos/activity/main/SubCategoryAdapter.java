/*
 * Supplies the rows of a sub-category list, one per SdkCategoryOption in the list it is given.
 * getView reuses a recycled row together with the ViewHolder kept in the row's tag. It rebinds the
 * name and the sub-category icon only when the row's category object changes. On every call it
 * then sets the activated state, the count badge from CategoryAdapter.counts, and whether the row
 * is enabled under the current sell type. The icon depends on the current stock-taking plan and on
 * shared option maps held by UserSession and StockTakingManager.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCategoryOption;

import app.config.UserSession;
import app.stocktaking.StockTakingManager;

import java.util.List;

import me.grantland.widget.AutofitTextView;

import log.Logger;

public class SubCategoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SdkCategoryOption> categories;
    /**
     * The value -1 matches no position, so no row is activated while it keeps this value.
     */
    private int selectedPosition = -1;

    public SubCategoryAdapter(Context context, List<SdkCategoryOption> categories) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_main_sub_ctg, parent, false);
        }

        // A recycled row carries the holder stored in its tag before the previous return; a
        // freshly inflated row has none and gets a new holder that binds its views.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
        }

        SdkCategoryOption category = categories.get(position);
        // The comparison is by reference, so only a different option object triggers a rebind. The
        // badge, activation and enabled state below are reset on every call because a recycled
        // view still holds the previous row's values.
        if (viewHolder.category == null || viewHolder.category != category) {
            viewHolder.bindCategory(category);
        }

        if (position == selectedPosition) {
            convertView.setActivated(true);
        } else {
            convertView.setActivated(false);
        }

        long categoryUid = category.getSdkCategory().getUid();

        // Counts are keyed by category uid, and a missing entry or zero hides the badge; for
        // example, uid 12 mapped to 3 shows "3".
        Integer num = CategoryAdapter.counts.get(categoryUid);

        Logger.log("categoryUid = " + categoryUid + ", count = " + num);

        if (num == null || num == 0) {
            viewHolder.numTv.setVisibility(View.GONE);
        } else {
            viewHolder.numTv.setText(String.valueOf(num));
            viewHolder.numTv.setVisibility(View.VISIBLE);
        }

        int sellType = UserSession.sellingManager.sellType;
        // In sell type 3 the category with uid -1 cannot be selected
        if (sellType == 3) {
            if (categoryUid == -1) {
                convertView.setEnabled(false);
            } else {
                convertView.setEnabled(true);
            }
        } else {
            // Enabling here matters because a recycled view may have been disabled for the uid -1
            // row.
            convertView.setEnabled(true);
        }

        convertView.setTag(viewHolder);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    class ViewHolder {
        @Bind(R.id.name_tv)
        AutofitTextView nameTv;
        @Bind(R.id.num_tv)
        TextView numTv;
        @Bind(R.id.has_sub_ctg_iv)
        ImageView hasSubCtgIv;
        SdkCategoryOption category;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bindCategory(SdkCategoryOption category) {
            nameTv.setText(category.getSdkCategory().getName());
            this.category = category;

            SyncStockTakingPlan currentPlan = StockTakingManager.currentPlan;
            Integer planType = null;
            if (currentPlan != null) {
                planType = currentPlan.getPlanType();
            }

            // With plan type -9999 the icon's visibility is not touched, so it keeps whatever the
            // inflated or recycled view had.
            if (planType == null || planType != -9999) {
                // Sell type 3 without autoRemove reads child options from StockTakingManager;
                // every other case reads UserSession.subcategoryOptions, and both maps are keyed
                // by uid. INVISIBLE rather than GONE keeps the icon's space in the layout.
                if (ListUtil.isNotEmpty(UserSession.sellingManager.sellType == 3 && !UserSession.sellingManager.autoRemove ? StockTakingManager.childCategoryOptions.get(category.getSdkCategory().getUid()) : UserSession.subcategoryOptions.get(category.getSdkCategory().getUid()))) {
                    hasSubCtgIv.setVisibility(View.VISIBLE);
                } else {
                    hasSubCtgIv.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
