/*
 * Adapts a list of stock-taking plan participants to list rows, each showing who the participant
 * is and whether their count has been committed. getView inflates or recycles a row, keeps a
 * ViewHolder in the row's tag, and asks the holder to bind the participant at that position.
 * Binding looks the participant up by uid in the cashier or guider store depending on their type,
 * then sets the status text, its activated state and the arrow from the participant's status.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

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

import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkGuider;

import java.util.ArrayList;
import java.util.List;

import repo.GuiderDao;
import app.repo.CashierDao;

import app.ui.ResourceUtil;

/**
 * 收银员盘点进度适配器
 */
public class ParticipantAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so changes to the caller's list show on the next redraw.
     */
    private List<SyncStockTakingPlanParticipant> participants;
    private Activity activity;

    public ParticipantAdapter(Activity activity, List<SyncStockTakingPlanParticipant> participants) {
        this.activity = activity;
        this.participants = participants;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are not reached for it.
        return participants == null ? 0 : participants.size();
    }

    @Override
    public Object getItem(int position) {
        return participants.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_check_progress, parent, false);
        }

        // The tag is null only on a freshly inflated row; a recycled row already carries its
        // holder.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        SyncStockTakingPlanParticipant participant = participants.get(position);
        // Rebinding is skipped only when the holder already shows this very object; the comparison
        // is by reference, so changes made in place to the same participant are not redrawn here.
        if (holder.participant == null || holder.participant != participant) {
            holder.bindParticipant(participant);
        }

        return convertView;
    }


    class ViewHolder {
        @Bind(R.id.info_tv)
        TextView infoTv;
        @Bind(R.id.status_tv)
        TextView statusTv;
        @Bind(R.id.arrow_iv)
        ImageView arrowIv;

        /**
         * The participant last bound into this row, used by getView to decide whether to rebind.
         */
        SyncStockTakingPlanParticipant participant;

        ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);

        }

        void bindParticipant(SyncStockTakingPlanParticipant participant) {
            this.participant = participant;
            // Reset first because a recycled row may have had the info hidden by the guider branch
            // below.
            infoTv.setVisibility(View.VISIBLE);
            // For a type other than 1 or 2, the info text is left as the recycled row had it.
            int type = participant.getParticipantType();
            long uid = participant.getParticipantUid();
            // 1: cashier, 2: guider
            if (type == 1) {
                // The uid is turned into a string to fit the query's argument array; only the
                // first match is shown.
                ArrayList<SdkCashier> cashiers = CashierDao.getInstance().query("uid=?", new String[]{uid + ""});
                if (ListUtil.isNotEmpty(cashiers)) {
                    SdkCashier cashier = cashiers.get(0);
                    infoTv.setText(activity.getString(R.string.check_cashier_info, cashier.getName(), cashier.getJobNumber()));
                } else {
                    infoTv.setText(activity.getString(R.string.not_find_cashier));
                }
            } else if (type == 2) {
                ArrayList<SdkGuider> sdkGuiders = GuiderDao.getInstance().query("uid=?", new String[]{uid + ""});
                if (ListUtil.isNotEmpty(sdkGuiders)) {
                    SdkGuider sdkGuider = sdkGuiders.get(0);
                    infoTv.setText(sdkGuider.getName());
                } else {
                    // An unknown guider hides the info line instead of showing a message, unlike
                    // the cashier case.
                    infoTv.setVisibility(View.GONE);
                }
            }
            // status 15: stock taking committed
            if (participant.getStatus() == 15) {
                // Committed rows show the last update time in the date-time pattern, switch the
                // status text to its activated state and show the arrow.
                statusTv.setText(ResourceUtil.getString(R.string.check_cashier_committed, DateUtil2.format(participant.getLastUpdateTime(), DateUtil2.DATE_TIME_PATTERN)));
                statusTv.setActivated(true);
                arrowIv.setVisibility(View.VISIBLE);
            } else {
                // Any other status shows the checking text with an empty argument, deactivated,
                // and hides the arrow.
                statusTv.setText(activity.getString(R.string.checking, ""));
                statusTv.setActivated(false);
                arrowIv.setVisibility(View.GONE);
            }
        }
    }
}
