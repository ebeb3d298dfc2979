/*
 * Lists the promotion combo groups from the session config and lets the user mark which ones are
 * hidden, recording each by the uid string of its rule. onCreate loads the saved comma-separated
 * uids into hiddenIds. A row click adds or removes that row's uid and redraws the list. onDestroy
 * writes the list back as one string with a comma after each uid. When there are no groups, only
 * the empty message is shown and hiddenIds stays null.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import app.config.UserSession;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.SharedPrefsUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkPromotionComboGroup;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * 选择隐藏的活动列表
 */

public class PopPromotionHideChooseActivity extends BaseSettingActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.item_ls)
    ListView itemLs;
    @Bind(R.id.promotion_null_tv)
    TextView promotionNullTv;
    @Bind(R.id.notice_tv)
    TextView noticeTv;

    /**
     * The same list as UserSession.configHolder.promotionComboGroups. List positions map
     * directly to rows.
     */
    private List<SdkPromotionComboGroup> comboGroups;
    /**
     * The uids of the hidden groups as strings; it stays null when onCreate returns early, and
     * onDestroy checks for that.
     */
    private List<String> hiddenIds;
    private String[] savedIds;
    private ValueAdapter valueAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_promotion_hide_choose);
        ButterKnife.bind(this);

        titleTv.setText(getString(R.string.promotion_show_hide));

        // When there are no groups, the list, adapter and hiddenIds are never set up; only
        // promotionNullTv stays visible.
        if (UserSession.configHolder.promotionComboGroups == null || UserSession.configHolder.promotionComboGroups.size() <= 0) {
            itemLs.setVisibility(View.GONE);
            noticeTv.setVisibility(View.GONE);
            promotionNullTv.setVisibility(View.VISIBLE);
            return;
        }

        hiddenIds = new ArrayList<>(UserSession.configHolder.promotionComboGroups.size());
        comboGroups = UserSession.configHolder.promotionComboGroups;

        // Java's split drops trailing empty strings, so the saved text "12,34," becomes ["12",
        // "34"].
        String savedStr = SharedPrefsUtil.getString(PopPromotionHideChooseActivity.this, SharedPrefsUtil.SP_HIDE_PROMOTIONS);
        if (!StringUtil.isNullOrEmpty(savedStr)) {
            savedIds = savedStr.split(",");
            for (int i = 0; i < savedIds.length; i++) {
                hiddenIds.add(savedIds[i]);
            }
        }

        valueAdapter = new ValueAdapter();
        itemLs.setAdapter(valueAdapter);
        itemLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click toggles membership. remove(Object) deletes the first matching uid
                // string, not the entry at that index.
                if (hiddenIds.contains(getPromotionUid(position))) {
                    hiddenIds.remove(getPromotionUid(position));
                } else {
                    hiddenIds.add(getPromotionUid(position));
                }

                // Redraws the rows so that getView updates each check icon.
                valueAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // For example, hiddenIds ["12", "34"] is saved as "12,34,". If hiddenIds is null, an empty
        // string is stored instead.
        String idsStr = "";
        if (hiddenIds != null) {
            for (int i = 0; i < hiddenIds.size(); i++) {
                idsStr += hiddenIds.get(i) + ",";
            }
        }
        SharedPrefsUtil.putString(this, SharedPrefsUtil.SP_HIDE_PROMOTIONS, idsStr);
    }

    /**
     * Concatenating with "" turns the rule uid into text, for example 12 becomes "12", so it can
     * be compared with the saved split tokens.
     */
    private String getPromotionUid(int position) {
        return "" + comboGroups.get(position).getSdkPromotionRule().getUid();
    }

    /**
     * One row per combo group, using the shared session list directly.
     */
    class ValueAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return comboGroups.size();
        }

        @Override
        public Object getItem(int position) {
            return comboGroups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_single_radio, null);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            if (holder == null) {
                holder = new ViewHolder(convertView);
            }
            // The name is set only when the holder is not already on this position.
            if (holder.position != position) {
                holder.bind(position);
            }

            // Hidden state is checked on every call, not only on rebind, because a click changes
            // hiddenIds without rebinding. Hidden rows show the check icon as activated; all
            // others hide it.
            if (hiddenIds.contains(getPromotionUid(position))) {
                holder.checkIv.setActivated(true);
                holder.checkIv.setVisibility(View.VISIBLE);
            } else {
                holder.checkIv.setActivated(false);
                holder.checkIv.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.name_tv)
            TextView nameTv;
            @Bind(R.id.check_iv)
            ImageView checkIv;
            @Bind(R.id.root_ll)
            LinearLayout rootLl;

            /**
             * -1 means no row has been bound yet, so the first bind always sets the name.
             */
            int position = -1;

            ViewHolder(View convertView) {
                ButterKnife.bind(this, convertView);
            }

            void bind(int position) {
                // Shows the group's combo name and records which position this holder now
                // displays.
                nameTv.setText(comboGroups.get(position).getComboName());

                this.position = position;
            }
        }
    }
}
