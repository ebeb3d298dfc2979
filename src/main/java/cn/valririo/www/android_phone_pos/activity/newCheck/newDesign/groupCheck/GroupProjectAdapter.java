/*
 * Fills a list with stock-taking plans, one row per plan. getView reuses a recycled row and the
 * holder kept in its tag, and the holder's bindPosition reads the plan at that index from the
 * adapter's list. It then writes three things: a marker shown when the logged-in cashier created
 * or joined the plan, the plan name, and the plan's category scope as one comma-separated line
 * built from StockTakingManager options and a CategoryDao lookup per scope.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck;

import android.app.Activity;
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
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCategoryOption;

import app.config.UserSession;

import java.util.Collections;
import java.util.List;

import app.repo.CategoryDao;

import app.stocktaking.StockTakingManager;

import app.ui.ResourceUtil;

public class GroupProjectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SyncStockTakingPlan> plans;

    public GroupProjectAdapter(Activity activity, List<SyncStockTakingPlan> plans) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.plans = plans;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return plans == null ? 0 : plans.size();
    }

    @Override
    public Object getItem(int position) {
        return plans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_check_status, parent, false);
        }
        // A recycled row already carries its holder, so views are looked up only once per inflated
        // row.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        // Rows are redrawn only when the holder last showed a different index; a recycled view
        // already showing this index keeps its text even if the plan at that index has changed.
        if (position != viewHolder.position) {
            viewHolder.bindPosition(position);
        }

        return view;
    }

    class ViewHolder {
        @Bind(R.id.mine_iv)
        ImageView mineIv;

        @Bind(R.id.name_tv)
        TextView nameTv;

        @Bind(R.id.rang_tv)
        TextView rangTv;

        /**
         * Starts at -1, which no list index equals, so the first bind of a new holder always draws
         * the row.
         */
        int position = -1;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bindPosition(int position) {
            if (this.position != position) {
                this.position = position;
                SyncStockTakingPlan plan = plans.get(this.position);

                // Reset first because a recycled row may still show the marker from another plan.
                mineIv.setVisibility(View.GONE);
                long uid = UserSession.cashierData.getLoginCashier().getUid();

                // Mark plans created by or joined by the logged-in cashier
                if (uid == plan.getCreateCashierUid()) {
                    mineIv.setVisibility(View.VISIBLE);
                } else {
                    List<SyncStockTakingPlanParticipant> participants = plan.getParticipants();
                    if (ListUtil.isNotEmpty(participants)) {
                        for (SyncStockTakingPlanParticipant participant : participants) {
                            if (uid == participant.getUid()) {
                                mineIv.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                }

                nameTv.setText(plan.getPlanName());

                StringBuilder rangSb = new StringBuilder(64);
                // Both the plan's scopes and the loaded category options must be non-empty,
                // otherwise the line reads as all categories; each scope's entity key is looked up
                // on its own and only the first match's display name is used, so a scope with no
                // matching category adds nothing.
                if (ListUtil.isNotEmpty(plan.getScopes()) && ListUtil.isNotEmpty(StockTakingManager.categoryOptions)) {
                    List<SdkCategoryOption> ctgs;
                    for (SyncStockTakingPlanScope scop : plan.getScopes()) {
                        long ctgUid = scop.getEntityKey();
                        ctgs = CategoryDao.getInstance().getCategoriesByEntityKeys(Collections.singletonList(ctgUid));

                        if (ListUtil.isNotEmpty(ctgs)) {
                            rangSb.append(ctgs.get(0).geteShopDisplayName());
                            rangSb.append(", ");
                        }
                    }
                }
                else {
                    rangSb.append(ResourceUtil.getString(R.string.all_category));
                    rangSb.append(", ");
                }

                // Drop the trailing ", "
                if (rangSb.length() > 0) {
                    // Removes the two characters of the last separator, e.g. "Drinks, Snacks, "
                    // becomes "Drinks, Snacks"; when scopes exist but none matched, the builder
                    // stays empty and the range shows blank.
                    rangSb.deleteCharAt(rangSb.length() - 1);
                    rangSb.deleteCharAt(rangSb.length() - 1);
                }

                rangTv.setText(rangSb.toString());
            }
        }
    }
}
