/*
 * Shows each customer tag group as a row of tag chips and keeps the caller's mapping list in step
 * with taps. The constructor loads all groups, puts a default group with uid 0 first, and buckets
 * every tag into the group whose uid matches its group uid. Each bound row activates the chips
 * already in the mapping list. A tap toggles a mapping, clearing the group's other selections for
 * single-choice groups and refusing a new tag once five are held, then notifies the listener. The
 * activity calls checkRequiredGroups before saving; it reports the first required group that has
 * no selected tag.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.repo.CustomerTagGroupManager;
import app.repo.CustomerTagManager;

import app.ui.ResourceUtil;

import cn.garravan.valririo.sync.entity.SyncCustomerTag;
import cn.garravan.valririo.sync.entity.SyncCustomerTagGroup;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CustomerTagMapping;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.view.PredicateLayout;

import log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerTagGroupAdapter extends RecyclerView.Adapter<CustomerTagGroupAdapter.ViewHolder> {
    private BaseActivity activity;
    private LayoutInflater inflater;
    /**
     * Owned by the activity; this adapter adds and removes entries in place, so the activity sees
     * every change.
     */
    private List<CustomerTagMapping> mappings;
    private List<SyncCustomerTagGroup> groups;
    /**
     * Lookups in bindGroup and checkRequiredGroups pass the same group instances that were used as
     * keys here.
     */
    private Map<SyncCustomerTagGroup, List<SyncCustomerTag>> tagsByGroup;
    private OnTagChangeListener tagChangeListener;

    public CustomerTagGroupAdapter(BaseActivity activity, List<CustomerTagMapping> mappings) {
        this.activity = activity;
        this.mappings = mappings;
        inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        groups = CustomerTagGroupManager.getInstance().query(null, null);
        // Inserted at index 0, so the default group is always the first row; tags whose group uid
        // is 0 land in it.
        SyncCustomerTagGroup defaultGroup = new SyncCustomerTagGroup();
        defaultGroup.setUid(0l);
        defaultGroup.setName(activity.getString(R.string.default_group));
        defaultGroup.setIsRequired((short) 0);
        defaultGroup.setGroupType((short) 0);
        groups.add(0, defaultGroup);
        List<SyncCustomerTag> all = CustomerTagManager.getInstance().query(null, null);

        // Each tag is scanned once per group, and a tag whose group uid matches no group appears
        // in no row.
        tagsByGroup = new HashMap<>(5);
        for (SyncCustomerTagGroup group : groups) {
            long groupId = group.getUid();
            List<SyncCustomerTag> tagList = new ArrayList<>(10);
            for (SyncCustomerTag tag : all) {
                if (groupId == tag.getGroupUid()) {
                    tagList.add(tag);
                }
            }
            tagsByGroup.put(group, tagList);
        }
    }

    /**
     * Returns false at the first required group (isRequired == 1) whose tags do not appear in
     * mappings, after a failure cue and a toast naming that group; otherwise it returns true. Map
     * iteration order decides which group is named when several are missing. Example: a required
     * group holding tags 7 and 8, with mappings holding only tag 3, fails.
     */
    public boolean checkRequiredGroups(){
        boolean result = true;
        for (SyncCustomerTagGroup key : tagsByGroup.keySet()) {
            if(key.getIsRequired() == 1){
                boolean hasUse = false;
                List<SyncCustomerTag> groupTags = tagsByGroup.get(key);
                for (SyncCustomerTag groupTag : groupTags) {
                    for (CustomerTagMapping mapping : mappings) {
                        if(mapping.getCustomerTagUid() == groupTag.getUid()){
                            hasUse = true;
                            break;
                        }
                    }
                }
                if(!hasUse) {
                    ClickUtil.notifyFailure();
                    activity.showToast(activity.getString(R.string.customer_tag_must_be_selected_str, key.getName()));
                    return false;
                }
            }
        }
        return result;
    }

    @Override
    public int getItemCount() {
        Logger.log("getItemCount = " + groups.size());
        return groups.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater
                .inflate(R.layout.adapter_tag_group, parent,
                        false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.bindGroup(position);
    }

    public void setTagChangeListener(OnTagChangeListener tagChangeListener) {
        this.tagChangeListener = tagChangeListener;
    }

    interface OnTagChangeListener {
        void onTagsChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        private TextView nameTv;
        private TextView extTv;
        private PredicateLayout tagPl;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            bindViews();
        }

        public void bindViews() {
            nameTv = (TextView) rootView.findViewById(R.id.name_tv);
            extTv = (TextView) rootView.findViewById(R.id.ext_tv);
            tagPl = (PredicateLayout) rootView.findViewById(R.id.tag_pl);
        }

        /**
         * The extra text is cleared before appending so a recycled holder drops the previous
         * group's labels; groupType 1 gets the single-choice label and any other value the
         * multi-choice one.
         */
        public void bindGroup(int position) {
            final SyncCustomerTagGroup tagGroup = groups.get(position);
            nameTv.setText(tagGroup.getName());
            extTv.setText("");
            if(tagGroup.getIsRequired() == 1){
                extTv.append(ResourceUtil.getString(R.string.must_choose_head));
            }
            if(tagGroup.getGroupType() == 1){
                extTv.append(ResourceUtil.getString(R.string.hys_combo_single));
            }else {
                extTv.append(ResourceUtil.getString(R.string.hys_combo_nulti));
            }
            List<SyncCustomerTag> list = tagsByGroup.get(tagGroup);
            // Chips are rebuilt on each bind because holders are reused across groups.
            tagPl.removeAllViews();
            for (final SyncCustomerTag tag : list) {
                View view = inflater.inflate(R.layout.adapter_customer_tag_edit, tagPl, false);
                final TextView tag_tv = (TextView) view.findViewById(R.id.tag_tv);
                tag_tv.setText(tag.getName());
                for (final CustomerTagMapping mapping : mappings) {
                    if(mapping.getCustomerTagUid() == tag.getUid()){
                        tag_tv.setActivated(true);
                        break;
                    }
                }
                tag_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks for this tag's mapping; if one is found the tap deselects the tag,
                        // otherwise it selects it.
                        int index = -1;
                        for (int i = 0; i < mappings.size(); i++) {
                            if(mappings.get(i).getCustomerTagUid() == tag.getUid()){
                                index = i;
                                break;
                            }
                        }
                        if(index > -1){
                            mappings.remove(index);
                            tag_tv.setActivated(false);
                        }else {
                            // Single-choice group: drop any other selected tag of this group first
                            if(tagGroup.getGroupType() == 1){
                                // Every mapping whose tag belongs to this group is removed, and
                                // every chip in the row is deactivated, before the new tag is
                                // added. Example: for a group with tags 4 and 5 and mappings [4,
                                // 9], tapping 5 removes 4, leaving [9], and then adds 5.
                                List<CustomerTagMapping> delMapping = new ArrayList<>(5);
                                List<SyncCustomerTag> groupTags = tagsByGroup.get(tagGroup);
                                for (CustomerTagMapping mapping : mappings) {
                                    long groupTagId = mapping.getCustomerTagUid();
                                    for (SyncCustomerTag groupTag : groupTags) {
                                        if(groupTag.getUid() == groupTagId){
                                            delMapping.add(mapping);
                                        }
                                    }
                                }
                                Logger.log("delMapping.size = " + delMapping.size());
                                mappings.removeAll(delMapping);
                                int childCount = tagPl.getChildCount();
                                for (int i = 0; i < childCount; i++) {
                                    View pView = tagPl.getChildAt(i);
                                    TextView tv = pView.findViewById(R.id.tag_tv);
                                    tv.setActivated(false);
                                }
                            }
                            // Checked after the single-choice clear, so swapping within a
                            // single-choice group frees a slot first; if five mappings remain, the
                            // tap is refused with a toast and the listener is not notified.
                            if(mappings.size() >= 5){
                                activity.showToastById(R.string.customer_tag_qty_warning);
                                return;
                            }
                            CustomerTagMapping mapping = new CustomerTagMapping();
                            mapping.setUserId(tag.getUserId());
                            mapping.setCustomerTagUid(tag.getUid());
                            mappings.add(mapping);
                            tag_tv.setActivated(true);
                        }
                        // The activity's listener redraws its selected strip from the updated
                        // mappings.
                        if(tagChangeListener != null){
                            tagChangeListener.onTagsChanged();
                        }
                    }
                });
                tagPl.addView(view);
            }
        }
    }
}
