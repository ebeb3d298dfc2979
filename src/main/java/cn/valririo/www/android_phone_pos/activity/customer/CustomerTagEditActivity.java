/*
 * Lets the user pick tags for a customer and hands the chosen tag mappings back to the caller.
 * onCreate reads the customer, the edit flag and any existing mappings from the intent. On first
 * window focus the group list and the selected-tag strip are built, and the group adapter edits
 * the shared mapping list in place, calling back to redraw the strip. The action click checks
 * required groups first. It then either posts the tag uids to the server and waits for the bus
 * response, or, when not editing, returns the list at once.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import api.ApiConfig;
import api.ApiRequest;

import app.repo.CustomerTagManager;

import cn.garravan.valririo.sync.entity.SyncCustomerTag;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.view.LinearItemDecoration;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerTagMapping;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.SdkCustomer;

import com.squareup.otto.Subscribe;

import log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerTagEditActivity extends BaseActivity {
    private LayoutInflater inflater;
    @Bind(R.id.tag_rcv)
    RecyclerView tag_rcv;
    @Bind(R.id.action_tv)
    TextView actionTv;
    @Bind(R.id.selected_tag_pl)
    PredicateLayout selected_tag_pl;

    private SdkCustomer customer;
    /**
     * Shared with the adapter, which adds and removes entries directly; the selected strip and the
     * result intent both read this same list.
     */
    private List<CustomerTagMapping> tagMappings;
    private List<SyncCustomerTag> tags;

    private CustomerTagGroupAdapter adapter;
    private Drawable divider;
    private boolean isEdit = true;

    /**
     * Sends customerUid plus the uid of every selected tag as "tagUids". The request tag is
     * registered so that onHttpResponse handles this reply, and the loading indicator stays up
     * until it arrives.
     */
    private void pasteTags() {
        String url2 = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/customer/pasteTags");
        Map<String, Object> getParams2 = new HashMap<>(ApiConfig.commonParams);
        getParams2.put("customerUid", customer.getUid());
        List<Long> uids = new ArrayList<>(tagMappings.size());
        for (CustomerTagMapping tagMapping : tagMappings) {
            uids.add(tagMapping.getCustomerTagUid());
        }
        getParams2.put("tagUids", uids);
        String tag2 = logTag + "pasteTag";
        ApiRequest request = new ApiRequest(url2, getParams2, null, tag2);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag2);
        showLoading();
    }

    /**
     * Rebuilds the strip from scratch, adding one activated chip for each mapping whose tag uid
     * matches a loaded tag and skipping mappings with no match. It relies on inflater, which is
     * set only in onFirstWindowFocus, so it must not run before that.
     */
    private void refreshSelectedTags() {
        selected_tag_pl.removeAllViews();
        for (CustomerTagMapping tagMapping : tagMappings) {
            View view = inflater.inflate(R.layout.adapter_customer_tag_edit, selected_tag_pl, false);
            TextView tag_tv = (TextView) view.findViewById(R.id.tag_tv);
            for (SyncCustomerTag tag : tags) {
                if (tag.getUid() == tagMapping.getCustomerTagUid()) {
                    tag_tv.setText(tag.getName());

                    tag_tv.setActivated(true);
                    selected_tag_pl.addView(view);

                    break;
                }
            }
        }
    }

    @OnClick({R.id.action_tv})
    public void onClick() {
        // When a required group has no selection, nothing happens here; the adapter has already
        // shown the warning.
        if(adapter.checkRequiredGroups()) {
            if (isEdit) {
                pasteTags();
            } else {
                Intent data = new Intent();
                data.putExtra("customerTags", (Serializable) tagMappings);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_tag_edit);
        ButterKnife.bind(this);
        registerBus();

        customer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");
        isEdit = getIntent().getBooleanExtra("isEdit", true);
        tagMappings = (List<CustomerTagMapping>) getIntent().getSerializableExtra("customerTags");
        // When ListUtil.isNotEmpty reports false, a fresh list replaces the extra so the adapter
        // can add to it and the loops have something to iterate.
        if(!ListUtil.isNotEmpty(tagMappings)){
            tagMappings = new ArrayList<>();
        }
        Logger.log("customerTagMappings = " + tagMappings);
        tags = CustomerTagManager.getInstance().query(null, null);
    }

    @Subscribe
    public void onHttpResponse(ApiRespondData apiRespondData) {
        // Replies whose tag is not in requestTags are ignored and leave the loading indicator as
        // it is.
        if (!requestTags.contains(apiRespondData.getTag())) {
            return;
        }

        dismissLoading();
        Logger.log("data.tag = " + apiRespondData.getTag() + ", isSuccess = " + apiRespondData.isSuccess());
        if (apiRespondData.isSuccess()) {
            Intent data = new Intent();
            data.putExtra("customerTags", (Serializable) tagMappings);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (apiRespondData.getVolleyError() != null) {
            if (active) {
                NetWarningDialogFragment.newInstance().show(this);
            } else {
                showToastById(R.string.net_error_warning);
            }
        } else {
            showToast(apiRespondData.getAllErrorMessage());
        }
    }

    @Override
    protected boolean onFirstWindowFocus() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tag_rcv.setLayoutManager(linearLayoutManager);
        // divider is null only on the first pass, so the item decoration is added only once.
        if (divider == null) {
            divider = getResources().getDrawable(R.drawable.rc_space);
            tag_rcv.addItemDecoration(new LinearItemDecoration(this, 0, divider));
        }

        adapter = new CustomerTagGroupAdapter(this, tagMappings);
        adapter.setTagChangeListener(new CustomerTagGroupAdapter.OnTagChangeListener() {
            @Override
            public void onTagsChanged() {
                refreshSelectedTags();
            }
        });
        tag_rcv.setAdapter(adapter);

        // Must be set before refreshSelectedTags, which both this call and every later tag change
        // depend on.
        inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        refreshSelectedTags();
        return super.onFirstWindowFocus();
    }
}
