package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.UserSession;
import app.repo.CheckPlanDao;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCategoryOption;

/**
 * The category column of the sale screen and of the stock-count screens: one row per category
 * with a badge holding how many products of it are in the working list. Counts are kept in the
 * static counts map (read by SubCategoryAdapter too) and rebuilt on every notifyDataSetChanged.
 */
public class CategoryAdapter extends BaseAdapter {

    /** Products in the working list by category uid. */
    public static HashMap<Long, Integer> counts = new HashMap<>();

    private final LayoutInflater inflater;
    private final List<SdkCategoryOption> categories;
    /** Set for a stock-count plan: the badge counts the participant's counted products. */
    private final boolean planCounts;
    private long planUid;
    private long participantUid;
    private int planType;
    private int selectedPosition = -1;

    /** The sale screen's categories; badges count the current mode's product list. */
    public CategoryAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.categories = UserSession.categoryOptions;
        this.planCounts = false;
        rebuildCounts();
    }

    /** Categories of a stock-count plan; badges count the products the participant counted. */
    public CategoryAdapter(Context context, List<SdkCategoryOption> categories, long planUid, long participantUid, int planType) {
        this.inflater = LayoutInflater.from(context);
        this.categories = categories;
        this.planCounts = true;
        this.planUid = planUid;
        this.participantUid = participantUid;
        this.planType = planType;
        rebuildCounts();
    }

    private void rebuildCounts() {
        HashMap<Long, Integer> map = new HashMap<>();
        if (planCounts) {
            if (categories != null) {
                for (SdkCategoryOption option : categories) {
                    long uid = option.getSdkCategory().getUid();
                    BigDecimal[] summary = CheckPlanDao.getInstance().querySummary(uid, planUid, participantUid, planType);
                    map.put(uid, summary[0].intValue());
                }
            }
        } else {
            // A product of a subcategory counts for the subcategory and for its parent.
            Map<Long, Long> parents = new HashMap<>();
            for (Map.Entry<Long, List<SdkCategoryOption>> entry : UserSession.subcategoryOptions.entrySet()) {
                for (SdkCategoryOption child : entry.getValue()) {
                    parents.put(child.getSdkCategory().getUid(), entry.getKey());
                }
            }
            for (Product product : UserSession.sellingManager.tempProducts) {
                Long uid = product.getSdkProduct().getCategoryUid();
                if (uid == null) {
                    continue;
                }
                increment(map, uid);
                Long parentUid = parents.get(uid);
                if (parentUid != null) {
                    increment(map, parentUid);
                }
            }
        }
        counts = map;
    }

    private static void increment(Map<Long, Integer> map, long uid) {
        Integer count = map.get(uid);
        map.put(uid, count == null ? 1 : count + 1);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_main_ctg, parent, false);
        }
        SdkCategoryOption option = categories.get(position);
        TextView nameTv = convertView.findViewById(R.id.name_tv);
        TextView numTv = convertView.findViewById(R.id.num_tv);
        nameTv.setText(option.getSdkCategory().getName());
        convertView.setActivated(position == selectedPosition);
        Integer num = counts.get(option.getSdkCategory().getUid());
        if (num == null || num == 0) {
            numTv.setVisibility(View.GONE);
        } else {
            numTv.setText(String.valueOf(num));
            numTv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        rebuildCounts();
        super.notifyDataSetChanged();
    }
}
