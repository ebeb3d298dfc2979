/*
 * Lets the user pick one or several guiders from UserSession.sdkGuiders and returns the choice to
 * the caller. onCreate reads the mode and any preselection from the intent into selectedGuiders.
 * It then wires a list whose rows show as activated when their guider is in that list. Item clicks
 * edit selectedGuiders and refresh the rows, while typing in the keyword box rebuilds shownGuiders
 * and swaps in a new adapter. Back or ok sends the selection back under the key it arrived with,
 * and close cancels. Entry 0 of the session list is kept by every filter and is exclusive in
 * multi-select mode.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.config.UserSession;
import log.Logger;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkGuider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 导购员选择
public class GuiderChooseActivity extends PopBaseActivity {

    @Bind(R.id.back_iv)
    ImageView back_iv;
    @Bind(R.id.close_ib)
    ImageButton closeIb;
    @Bind(R.id.keyword_et)
    EditText keywordEt;
    @Bind(R.id.item_ls)
    ListView guiderLs;
    @Bind(R.id.search_ll)
    LinearLayout searchLl;
    @Bind(R.id.dv)
    View divider;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.ok_tv)
    TextView okTv;
    @Bind(R.id.clear_iv)
    ImageView clearIv;

    /**
     * This is the list currently displayed: either the session list itself or a filtered copy. It
     * is always the list held by the current adapter, so item positions index it directly.
     */
    private List<SdkGuider> shownGuiders;
    private GuiderAdapter adapter;
    /**
     * Not null after onCreate. contains and remove on this list go through SdkGuider.equals.
     */
    private List<SdkGuider> selectedGuiders;

    // 是否单选
    private boolean singleSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_guider_select);
        ButterKnife.bind(this);

        // In single mode the preselection arrives as one guider under singleGuider; otherwise it
        // arrives as a list under sdkGuiders. onClick uses the same keys for the result.
        singleSelect = getIntent().getBooleanExtra("singleSelect", false);
        if (singleSelect) {
            SdkGuider singleGuider = (SdkGuider) getIntent().getSerializableExtra("singleGuider");
            // uid 为 0 的导购不放入已选列表
            if (singleGuider != null && singleGuider.getUid() != 0) {
                selectedGuiders = new ArrayList<>(4);
                selectedGuiders.add(singleGuider);
            }
        } else {
            // The unchecked cast assumes the caller put a List of SdkGuider. A missing extra gives
            // null, which is handled just below.
            selectedGuiders = (List<SdkGuider>) getIntent().getSerializableExtra("sdkGuiders");
        }
        Logger.log("selectedGuider = " + selectedGuiders);
        // Ensures that later add, clear and contains calls never meet null, for example in single
        // mode with a uid 0 guider or with no extras at all.
        if (selectedGuiders == null) {
            selectedGuiders = new ArrayList<>(4);
        }

        titleTv.setText(R.string.guider_selector_title);
        // At the unfiltered start, the adapter holds the session list itself rather than a copy.
        shownGuiders = UserSession.sdkGuiders;
        adapter = new GuiderAdapter(shownGuiders);
        guiderLs.setAdapter(adapter);
        guiderLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes shownGuiders, which is the list in the current adapter and may be
                // filtered.
                SdkGuider guider = shownGuiders.get(position);
                // Single mode replaces the selection with the tapped guider, so after any tap it
                // holds exactly one entry.
                if (singleSelect) {
                    selectedGuiders.clear();
                    selectedGuiders.add(guider);
                } else {
                    // Position 0 is entry 0 of the session list in both the filtered and
                    // unfiltered views, because the filter keeps that entry first. Choosing it
                    // drops every other choice.
                    if (position == 0) {
                        // 不选导购
                        selectedGuiders.clear();

                        selectedGuiders.add(guider);
                    } else {
                        // Choosing any other row first removes entry 0 if it is the only
                        // selection, so entry 0 never sits alongside other guiders. For example,
                        // [entry 0] followed by a tap on row 3 gives [row 3].
                        if (selectedGuiders.size() == 1 && selectedGuiders.get(0).equals(UserSession.sdkGuiders.get(0))) {
                            selectedGuiders.remove(0);
                        }

                        // Otherwise the tap toggles, so a second tap on a selected guider
                        // deselects it.
                        if (selectedGuiders.contains(guider)) {
                            selectedGuiders.remove(guider);
                        } else {
                            selectedGuiders.add(guider);
                        }
                    }
                }
                // Each row recomputes its activated state from selectedGuiders in getView.
                adapter.notifyDataSetChanged();
            }
        });

        keywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the box, including through clear_iv, restores the full session list.
                String chooseNum = editable.toString();
                // 搜索框为空
                if (TextUtils.isEmpty(chooseNum)) {
                    shownGuiders = UserSession.sdkGuiders;
                    adapter = new GuiderAdapter(shownGuiders);
                    guiderLs.setAdapter(adapter);
                } else {
                    // The filter needs UserSession.sdkGuiders to be non-empty, since get(0) is
                    // read unconditionally. Matching is a case-sensitive substring test on job
                    // number or name; for example, "12" keeps job numbers 0123 and 1200.
                    shownGuiders = new ArrayList<>(UserSession.sdkGuiders.size());
                    // 第一项始终保留
                    shownGuiders.add(UserSession.sdkGuiders.get(0));
                    for (int i = 1; i < UserSession.sdkGuiders.size(); i++) {
                        SdkGuider person = UserSession.sdkGuiders.get(i);
                        if (person.getJobNumber().contains(chooseNum) || person.getName().contains(chooseNum)) {
                            shownGuiders.add(person);
                        }
                    }
                    // A new adapter is needed, not notifyDataSetChanged, because GuiderAdapter
                    // keeps its own reference to the list it was built with.
                    adapter = new GuiderAdapter(shownGuiders);
                    guiderLs.setAdapter(adapter);
                }
            }
        });
    }

    class GuiderAdapter extends BaseAdapter {

        private List<SdkGuider> guiders;

        public GuiderAdapter(List<SdkGuider> guiders) {
            this.guiders = guiders;
        }

        @Override
        public int getCount() {
            return guiders.size();
        }

        @Override
        public Object getItem(int position) {
            return guiders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position in this adapter's list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is inflated only when the list has none to recycle.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_guider_box, null);
            }

            // The holder is cached in the view's tag. It is attached only when bindView runs,
            // which always happens the first time for a new holder because its position starts at
            // -1.
            ViewHolder2 viewHolder2 = (ViewHolder2) convertView.getTag();
            if (viewHolder2 == null) {
                viewHolder2 = new ViewHolder2(convertView);
            }
            // Text is rebound only when the recycled view last showed a different position, while
            // the activated state below is set on every call.
            if (viewHolder2.position != position) {
                viewHolder2.bindView(position);

                convertView.setTag(viewHolder2);
            }

            Logger.log("position = " + position);

            SdkGuider guider = guiders.get(position);
            // Selection is shown through setActivated on the row root, so the row's drawable state
            // decides how it looks.
            if (ListUtil.isNotEmpty(selectedGuiders) && selectedGuiders.contains(guider)) {
                Logger.log("has select");

                viewHolder2.rootLayout.setActivated(true);
            } else {
                Logger.log("not select");
                viewHolder2.rootLayout.setActivated(false);
            }

            return convertView;
        }

        class ViewHolder2 {
            TextView numTv;
            TextView nameTv;
            ImageView checkIv;
            RelativeLayout rootLayout;

            /**
             * A value of -1 means no row has been bound yet, so the first getView for a new holder
             * always binds.
             */
            int position = -1;

            ViewHolder2(View convertView) {
                rootLayout = (RelativeLayout) convertView.findViewById(R.id.root_ll);
                nameTv = (TextView) convertView.findViewById(R.id.name_tv);
                numTv = (TextView) convertView.findViewById(R.id.num_tv);
                checkIv = (ImageView) convertView.findViewById(R.id.check_iv);
            }

            void bindView(int position) {
                Logger.log("bindView position = " + position);
                SdkGuider guider = guiders.get(position);
                nameTv.setText(guider.getName());
                numTv.setText(guider.getJobNumber());

                this.position = position;
            }
        }
    }

    @OnClick({R.id.back_iv, R.id.ok_tv, R.id.clear_iv, R.id.close_ib})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
            case R.id.ok_tv:
                // An empty selection blocks leaving through back or ok, and a toast is shown
                // instead.
                if (ListUtil.isNotEmpty(selectedGuiders)) {
                    Intent intent = new Intent();
                    if (singleSelect) {
                        intent.putExtra("singleGuider", selectedGuiders.get(0));
                    } else {
                        // In multi mode a lone guider with uid 0 is returned as an empty list.
                        if (selectedGuiders.size() == 1 && selectedGuiders.get(0).getUid() == 0) {
                            selectedGuiders.clear();
                        }

                        // The cast relies on the runtime list being serializable. The list is an
                        // ArrayList when created in onCreate; otherwise it is whatever the caller
                        // sent.
                        intent.putExtra("sdkGuiders", (Serializable) selectedGuiders);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast(R.string.select_guider_first);
                }
                break;

            case R.id.clear_iv:
                keywordEt.setText("");
                break;

            case R.id.close_ib:
                // Close returns RESULT_CANCELED with no data, discarding any selection changes.
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

}
