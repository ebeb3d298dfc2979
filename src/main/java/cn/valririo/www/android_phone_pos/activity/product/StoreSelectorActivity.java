/*
 * Shows a list of target stores, and for returns also warehouses, lets the user pick one, and
 * leaves the choice in UserSession.targetUser. onCreate reads isReturnOut, sets the title and
 * sends the first request. For a return, the warehouse response triggers the store request;
 * otherwise stores are requested directly. Responses arrive on the event bus in onHttpRespond,
 * which filters the stores, merges warehouses for returns, keeps the result in allStores and shows
 * it. Typing narrows shownStores after a short delay, and commit ends with RESULT_OK once a
 * selection exists.
 */
package cn.valririo.www.android_phone_pos.activity.product;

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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncUser;
import cn.garravan.valririo.sync.entity.SyncUserConfig;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.FlowStoreInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import app.api.VipTerminalBinding;

import app.repo.UserConfigDao;

import com.squareup.otto.Subscribe;

import app.config.AppConfig;
import app.config.UserSession;

import api.ApiConfig;
import api.ApiRequest;

import log.Logger;

/**
 * 选择门店/仓库的界面
 */
public class StoreSelectorActivity extends PopBaseActivity {
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.close_ib)
    ImageButton      closeIb;

    @Bind(R.id.store_ls)
    ListView       storeLs;
    @Bind(R.id.null_tv)
    TextView       nullTv;
    @Bind(R.id.null_ll)
    LinearLayout   nullLl;

    @Bind(R.id.tv_add_remark)
    TextView       tvAddRemark;
    @Bind(R.id.tv_commit)
    TextView       tvCommit;

    @Bind(R.id.keyword_et)
    EditText       keywordEt;
    /**
     * Holds the filtered list from the last store response. Search results are always built from
     * this list, so it must stay intact while shownStores is cleared and refilled.
     */
    private List<SyncUser> allStores;

    /**
     * Holds what the adapter displays and what item clicks index into. It is replaced on each
     * store response and cleared and refilled by the search.
     */
    private List<SyncUser> shownStores = new ArrayList<>();
    private StoreAdapter   adapter;
    /**
     * Recreated on every keystroke, because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private Timer          searchTimer;
    /**
     * Also sent as the transferOrderType parameter, and it chooses the filtering rules and whether
     * warehouses are fetched.
     */
    private int            isReturnOut ;//1：退货，0：默认

    /**
     * Filled only by a successful warehouse response, and merged into the store list when
     * isReturnOut is 1.
     */
    private List<SyncUser> warehouseList = null;//仓库列表

    /**
     * 请求失败时，网络错误弹出网络提示框，否则提示错误信息
     *
     * @param errorMsg
     */
    private void handleError(ApiRespondData errorMsg) {
        if (errorMsg.getVolleyError() != null) {
            NetWarningDialogFragment.newInstance().show(this);
        } else {
            showToast(errorMsg.getAllErrorMessage());
        }
    }

    private void requestStores() {
        showLoading();

        String url;
        // chainStoreMode switches to a different endpoint; either response is parsed as
        // FlowStoreInfo[].
        if (AppConfig.chainStoreMode) {
            url = ApiConfig.baseUrl + "auth/user/getChainStoreInfos";
        } else {
            url = ApiConfig.buildUrl(ApiConfig.getHost(), "pos/v1/user/queryTransferStore");
        }

        // Copies the shared common parameters, so adding transferOrderType does not change them
        // for other requests.
        Map params = new HashMap<>(ApiConfig.commonParams);
        params.put("transferOrderType", isReturnOut);

        // onHttpRespond matches on this exact tag, and addRequestTag registers it so the response
        // is not discarded.
        String tag = logTag + "get-stores";
        ApiRequest request = new ApiRequest<>(url, params, FlowStoreInfo[].class, tag);
        ManagerApp.getRequestQueue().add(request);

        addRequestTag(logTag + "get-stores");
    }

    String remark = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 107 carries a remark, which is kept in the remark field. The button text
            // only switches between the added and add-remark labels.
            case 107:
                remark = data.getStringExtra("remark");
                if (!TextUtils.isEmpty(remark)) {
                    remark = StringUtil.nullToDefault(remark, "");
                    tvAddRemark.setText(getString(R.string.flow_out_remark_added));
                } else {
                    tvAddRemark.setText(getString(R.string.flow_out_remark_add));
                }
                break;
        }
    }

    private void setupSearch() {
        searchTimer = new Timer("timer-search");
        keywordEt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // An empty box first detaches the adapter. The else branch below then rebuilds
            // shownStores from allStores and reattaches it, so clearing the text shows the full
            // list again.
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    storeLs.setAdapter(null);
                }

                // Cancelling the pending task restarts the 100 ms delay, so filterStores runs only
                // after a keystroke that is followed by 100 ms without typing.
                searchTimer.cancel();
                searchTimer = new Timer("timer-search");

                if (keywordEt.length() > 0) {
                    //输入关键字的时候
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The TimerTask runs on the timer's own thread, and views may only be
                            // changed on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    filterStores();
                                }
                            });
                        }
                    }, 100);
                } else {
                    //没输入关键字的时候
                    //显示全部门店
                    if (adapter == null) {
                        // The adapter does not exist yet if the text is cleared before the store
                        // response has arrived.
                        adapter = new StoreAdapter();
                    }

                    shownStores.clear();
                    if (ListUtil.isNotEmpty(allStores)) {
                        shownStores.addAll(allStores);
                    }

                    storeLs.setAdapter(adapter);
                }
            }
        });
    }

    /**
     * Used only for returns; its success handler in onHttpRespond chains into requestStores.
     */
    private void requestWarehouses() {
        showLoading();

        String url = ApiConfig.buildUrl(ApiConfig.getHost(), "pos/v1/user/queryTransferWarehourse");

        Map params = new HashMap<>(ApiConfig.commonParams);

        String tag = logTag + "get-ware-house";
        ApiRequest request = new ApiRequest<>(url, params, FlowStoreInfo[].class, tag);
        ManagerApp.getRequestQueue().add(request);

        addRequestTag(logTag + "get-ware-house");
    }

    /**
     * Matching on the company name is case-sensitive. Stores whose name contains the keyword are
     * collected in order, but an exact match stops the scan. For companies [AB, A, CA] and keyword
     * A, AB is added, then A matches exactly and the scan ends, so CA is left out.
     */
    private void filterStores() {
        String keyword = keywordEt.getText().toString();

        // With no stores loaded, the current list is left as it is.
        if (ListUtil.isNotEmpty(allStores)) {
            shownStores.clear();
            for (int i = 0; i < allStores.size(); i++) {
                if (keyword.equals(allStores.get(i).getCompany())) {
                    shownStores.add(allStores.get(i));
                    storeLs.setAdapter(adapter);
                    return;
                }
                if (allStores.get(i).getCompany().contains(keyword)) {
                    shownStores.add(allStores.get(i));
                }
            }
            storeLs.setAdapter(adapter);
        }
    }

    /**
     * Called after each successful store response to attach a fresh adapter over the new
     * shownStores.
     */
    private void setupAdapter() {
        adapter = new StoreAdapter();
        storeLs.setAdapter(adapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_selector);
        ButterKnife.bind(this);

        // Registering before any request is sent lets onHttpRespond receive the response.
        registerBus();

        // Defaults to 0 when the caller sends no extra.
        isReturnOut = getIntent().getIntExtra("isReturnOut", 0);
        String type = "";
        if (isReturnOut == 1) {
            type = getString(R.string.flow_out_refund_type);
        } else {
            type = getString(R.string.flow_out_common_type);
        }

        titleTv.setText(type + "-" + getString(R.string.flow_out_store_select));

        storeLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Compared by reference, so tapping the already selected entry does nothing. The
                // choice is kept in the static UserSession.targetUser.
                if (UserSession.targetUser != shownStores.get(position)) {
                    UserSession.targetUser = shownStores.get(position);            //更新选中仓库的内容
                    adapter.notifyDataSetChanged();
                    UserSession.targetUser.setIsReturnOut(isReturnOut);
                }
            }
        });

        //请求数据
        if (isReturnOut == 1) {
            //退货时先请求仓库，再把仓库数据加到门店数据中
            requestWarehouses();
        } else {
            requestStores();
        }

        // Must follow ButterKnife.bind, since it uses keywordEt.
        setupSearch();
    }

    @Override
    protected void onDestroy() {
        // Stops a pending search so filterStores does not run after the activity is destroyed.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onDestroy();
    }


    @Subscribe
    public void onHttpRespond(ApiRespondData responseData) {
        String tag = responseData.getTag();
        // Every ApiRespondData posted on the bus reaches this method, so responses with a tag this
        // activity did not register are ignored.
        if (!requestTags.contains(tag)) {
            return;
        }

        // Pairs with the showLoading in each request method.
        dismissLoading();
        if (tag.equals(logTag + "get-ware-house")) {
            if (responseData.isSuccess()) {
                FlowStoreInfo[] store = (FlowStoreInfo[]) responseData.getResult();
                warehouseList = new ArrayList<>(store.length);
                for (FlowStoreInfo info : store) {
                    warehouseList.add(info);
                }

                //仓库list有了，开始请求门店
                requestStores();
            } else {
                // If the warehouse request fails, stores are never requested and the list stays
                // empty.
                handleError(responseData);
            }
        } else if (tag.equals(logTag + "get-stores")) {
            if (responseData.isSuccess()) {
                FlowStoreInfo[] store = (FlowStoreInfo[]) responseData.getResult();
                // The field is replaced, not cleared; the adapter reads the field, so it follows
                // the new list.
                shownStores = new ArrayList<>(store.length);

                //判断是否需要过滤显示的门店
                boolean need1800Filter = false;
                // The extra filtering applies only when the current user's type is null or 0 and
                // VipTerminalBinding.isVip1800Valid() is true.
                Integer type = UserSession.currentUser.getUserType();
                if (type == null || type == 0) {
                    if (VipTerminalBinding.isVip1800Valid()) {
                        need1800Filter = true;
                    }
                }

                for (FlowStoreInfo sync : store) {
                    // The ticket store's own account, compared case-insensitively, is never
                    // offered as a target.
                    if (sync.getAccount().equalsIgnoreCase(UserSession.ticketStore.getAccount())) {
                        continue;
                    }
                    int userType = sync.getUserType();
                    boolean show;
                    // Without the extra filter, a normal transfer lists every remaining store. A
                    // return drops type-0 stores unless AppConfig.showZeroTypeStores is set.
                    if (!need1800Filter) {
                        if (isReturnOut == 1) {
                            if (AppConfig.showZeroTypeStores) {
                                show = true;
                            } else {
                                show = userType != 0;
                            }
                            if (show) {
                                shownStores.add(sync);
                            }
                        } else {
                            shownStores.add(sync);
                        }
                    } else {
                        // With the extra filter, regional stores are always skipped.
                        if(sync.getIsRegional()==1){
                            continue;
                        }

                        boolean vipStore = sync.isMaster();
                        if (AppConfig.allowZeroType) {
                            show = true;
                        } else {
                            show = userType != 0;
                        }
                        // For a normal transfer, types 4 and 2 and master stores are dropped, and
                        // type 0 passes only when AppConfig.allowZeroType is set. For example, a
                        // non-master type-3 store is listed, while a type-0 store with
                        // allowZeroType false is not.
                        if (isReturnOut == 0) {
                            if (userType != 4 && show && userType != 2 && !vipStore) {
                                shownStores.add(sync);
                            }
                        } else if (isReturnOut == 1) {
                            // For a return, type-4 and master stores are dropped. If config 1131
                            // exists with value "0", type-0 stores are dropped; otherwise the
                            // showZeroTypeStores rule decides them.
                            if (userType == 4) {
                                continue;
                            }
                            if (vipStore) {
                                continue;
                            }

                            SyncUserConfig config = UserConfigDao.getInstance().getConfig(1131);
                            if (config != null && "0".equals(config.getConfigValue())) {
                                if (userType != 0) {
                                    shownStores.add(sync);
                                }
                            } else {
                                if (AppConfig.showZeroTypeStores) {
                                    show = true;
                                } else {
                                    show = userType != 0;
                                }
                                if (show) {
                                    shownStores.add(sync);
                                }
                            }
                        }
                    }
                }

                //添加仓库信息
                if (isReturnOut == 1 && ListUtil.isNotEmpty(warehouseList)) {
                    // For returns the warehouses are added. The HashSet drops entries that are
                    // equal under SyncUser.equals, and the resulting order follows the set's
                    // iteration rather than the server's order.
                    Set<SyncUser> set = new HashSet<>();
                    set.addAll(warehouseList);
                    set.addAll(shownStores);

                    shownStores = new ArrayList<>(set);
                }

                // A separate copy, so the search can clear and refill shownStores without losing
                // the full list.
                allStores = new ArrayList<>(shownStores.size());
                allStores.addAll(shownStores);

                setupAdapter();
            } else {
                handleError(responseData);
            }
        }
    }

    @OnClick({R.id.tv_add_remark, R.id.tv_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The remark button closes the screen without setting a result.
            case R.id.tv_add_remark:
                finish();
                break;
            case R.id.tv_commit:
                // The result Intent carries no data; the choice exists only in
                // UserSession.targetUser.
                if (UserSession.targetUser == null) {
                    showToastById(R.string.flow_out_store_select_please);
                    return;
                }
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    class StoreAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as empty.
            return shownStores == null ? 0 : shownStores.size();
        }

        @Override
        public Object getItem(int position) {
            return shownStores.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_single_radio_50, null);
            }
            // The holder is cached in the row's tag, so recycled rows reuse their view lookups.
            ViewHolder2 vh = (ViewHolder2) convertView.getTag();
            if (vh == null) {
                vh = new ViewHolder2(convertView);
            }
            //只有不一致的时候才会去重新绑定布局
            if (vh.position != position) {
                vh.bindView(position);
                convertView.setTag(vh);
            }
            // Activation is set on every call, so a recycled row never keeps another row's
            // highlight. The comparison with UserSession.targetUser is by reference.
            if (UserSession.targetUser == shownStores.get(position))
                vh.rootLl.setActivated(true);
            else
                vh.rootLl.setActivated(false);

            return convertView;
        }

        class ViewHolder2 {
            LinearLayout rootLl;
            TextView     nameTv;
            ImageView    checkIv;

            /**
             * -1 never equals a real position, so a new holder is always bound on first use.
             */
            int position = -1;

            ViewHolder2(View view) {
                rootLl = (LinearLayout) view.findViewById(R.id.root_ll);
                nameTv = (TextView) view.findViewById(R.id.name_tv);
                checkIv = (ImageView) view.findViewById(R.id.check_iv);
            }

            void bindView(int position) {
                Logger.log("bindView " + "position = " + position);
                SyncUser info = shownStores.get(position);
                nameTv.setText(info.getCompany());

                // Recorded so getView can skip rebinding when this row is shown again at the same
                // position.
                this.position = position;
            }
        }
    }
}
