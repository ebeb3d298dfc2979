/*
 * Shows the local stock-flow sync records that are not yet confirmed and lets the user search
 * them, open one, or pull history flows from the server. loadSyncList reads the records and their
 * per-record product totals on a background executor, then swaps syncs and quantitiesByUid
 * together on the UI thread and rebuilds the list. On first window focus it also passes the
 * records to SyncFlowChecker and deletes those reported confirmed. The settings popup toggles flow
 * sync and starts a paged history download: users are fetched or built first, then pages arrive
 * through onHttpRespond on the event bus, accumulate in historyFlows until a short page, get saved
 * and trigger a reload.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncStockFlow;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SdkSyncProductQuantity;
import cn.valririo.www.vo.notification.HistoryStockFlowDTO;

import api.ApiConfig;
import api.ApiRequest;
import api.BackgroundExecutor;

import app.api.HistoryFlowSync;
import app.config.AppConfig;
import app.config.UserSession;
import app.repo.CheckPlanDao;
import app.repo.SyncDao;
import app.settings.AppSettings;
import app.ui.ActivityNavigator;

import flowsync.SyncFlowChecker;

import com.squareup.otto.Subscribe;

import log.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 中文说明： 库存流水同步列表界面
 */
public class FlowSyncListActivity extends BaseActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.order_ls)
    ListView orderLs;
    @Bind(R.id.null_ll)
    LinearLayout nullLl;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.input_et)
    EditText searchInputEt;
    @Bind(R.id.clear_iv)
    ImageView clearIv;

    /**
     * Created lazily in afterTextChanged and used only to debounce search reloads. It may still be
     * null when onClearClicked runs.
     */
    private Handler mainHandler;
    /**
     * Current list contents, read by FlowAdapter and the item click handler. loadSyncList and
     * removeConfirmedFlows replace it.
     */
    private List<SdkSync> syncs;
    /**
     * Product count, total quantity and order numbers for each record, keyed by SdkSync uid. It is
     * rebuilt alongside syncs so that row binding finds every listed record.
     */
    private HashMap<Long, SdkSyncProductQuantity> quantitiesByUid;
    private FlowAdapter adapter;
    /**
     * Users handed to HistoryFlowSync.saveHistoryFlows. They come either from the get-stores
     * response or from fillCurrentUser.
     */
    private SyncUser[] users;
    /**
     * Offset of the next history page. It is reset to 0 before each download and then set to the
     * count of flows collected so far.
     */
    private int queryOffset = 0;
    /**
     * Set when a flow check was started, so finishRefresh leaves the loading indicator for the
     * check callback to dismiss.
     */
    boolean refreshing = false;

    /**
     * Collects every history page of one download until the last page arrives.
     */
    private ArrayList<HistoryStockFlowDTO> historyFlows = new ArrayList<>(100);

    /**
     * First step of a history download when user groups are enabled. The response comes back
     * tagged get-stores in onHttpRespond, which then requests the first history page.
     */
    private void fetchStores() {
        showLoading();
        String url = ApiConfig.buildUrl("auth/pad/usergroups/users/get/");
        HashMap params = new HashMap<>(ApiConfig.commonParams);
        ApiRequest request = new ApiRequest(url, params, SyncUser[].class, logTag + "get-stores");
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(logTag + "get-stores");
    }

    /**
     * Runs on the background thread inside loadSyncList and issues one CheckPlanDao query per
     * record. For example, rows with update stock 2 and 3 give productQuantity 2 and total 5. A
     * record with no rows gets count 0, total ZERO and no order numbers.
     */
    private HashMap<Long, SdkSyncProductQuantity> buildQuantities(List<SdkSync> list) {
        HashMap<Long, SdkSyncProductQuantity> result = new HashMap<>(list.size());

        for (SdkSync sync : list) {
            List<SdkProductCK> ckList = CheckPlanDao.getInstance().query("syncUid=?", new String[]{"" + sync.getUid()});
            BigDecimal total = BigDecimal.ZERO;

            for (SdkProductCK ck : ckList) {
                total = total.add(ck.getUpdateStock());
            }

            SdkSyncProductQuantity q = new SdkSyncProductQuantity();
            q.setProductQuantity(ckList.size());
            q.setTotalProductQuantity(total);

            // Both order numbers are taken from the first row only.
            if (!ckList.isEmpty()) {
                q.setStockFlowOrderNo(ckList.get(0).getStockFlowOrderNo());
                q.setProductRequestOrderNumber(ckList.get(0).getProductRequestOrderNumber());
            }

            result.put(sync.getUid(), q);
        }
        return result;
    }


    private void setupSearchInput() {
        // The first filter drops an inserted chunk only when it is exactly one of these single
        // characters. Longer inserted text passes unchanged. The length filter caps the text at 32
        // characters.
        searchInputEt.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence s, int start, int end, Spanned dest, int dstart, int dend) {
                        String filterStr = s.toString();
                        if (filterStr.equals("=") || filterStr.equals("+") || filterStr.equals("-") || filterStr.equals(" ") || filterStr.equals("'")) {
                            return "";
                        }

                        return s;
                    }
                }, new InputFilter.LengthFilter(32)});

        searchInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end and shows the clear icon only while there is text.
                if (searchInputEt.length() > 0) {
                    searchInputEt.setSelection(searchInputEt.length());
                    clearIv.setVisibility(View.VISIBLE);

                } else {
                    clearIv.setVisibility(View.INVISIBLE);
                }
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                // Cancels any reload still pending, so only the last edit in a 500 ms burst runs a
                // query. For example, typing two letters 300 ms apart gives one reload, 500 ms
                // after the second letter.
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadSyncList(false);
                    }

                }, 500);
            }
        });

        clearIv.setOnClickListener(v -> onClearClicked(v));
    }


    /**
     * Used when user groups are off. It builds a one-element users array by copying the logged-in
     * user's fields from UserSession.
     */
    private void fillCurrentUser() {
        users = new SyncUser[1];
        SyncUser currentUser = new SyncUser();
        currentUser.setId(UserSession.loginUser.getId());
        currentUser.setAccount(UserSession.loginUser.getAccount());
        currentUser.setEmail(UserSession.loginUser.getEmail());
        currentUser.setAddress(UserSession.loginUser.getAddress());
        currentUser.setTel(UserSession.loginUser.getTel());
        currentUser.setCompany(UserSession.loginUser.getCompany());
        currentUser.setIndustry(UserSession.loginUser.getIndustry());
        currentUser.setSecondIndustry(UserSession.loginUser.getSecondIndustry());


        users[0] = currentUser;
    }

    /**
     * Drops any pending debounced reload first. Setting empty text then fires afterTextChanged
     * again, which schedules one reload with an empty search.
     */
    private void onClearClicked(View view) {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        searchInputEt.setText("");
    }


    /**
     * Persists the choice through AppSettings and also updates the in-memory flag that the popup
     * checkbox reads when it opens.
     */
    private static void onFlowSyncToggled(CompoundButton button, boolean isChecked) {
        AppSettings.setEnableFlowSync(isChecked);
        AppConfig.flowSyncEnabled = isChecked;
    }

    /**
     * Shows loading, then builds the list data off the UI thread. hasSync is true only from
     * onFirstWindowFocus, and then a non-empty result is also checked with SyncFlowChecker.
     */
    private void loadSyncList(final boolean hasSync) {
        showLoading();
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<SdkSync> loaded = querySyncs();

                final HashMap<Long, SdkSyncProductQuantity> quantities = buildQuantities(loaded);

                if (hasSync && loaded.size() > 0) {
                    // The callback dismisses loading itself. On success it passes the returned
                    // flows to removeConfirmedFlows.
                    SyncFlowChecker.check(loaded, (list, error) -> {
                        if (error != null) {
                            dismissLoading();
                            showToast(error);
                        } else {
                            dismissLoading();
                            removeConfirmedFlows(list);
                        }

                        return null;
                    });

                    refreshing = true;
                }

                // syncs and quantitiesByUid are assigned together here, so the adapter never sees
                // one without the other.
                runOnUiThread(() -> {
                    syncs = loaded;
                    quantitiesByUid = quantities;
                    if (adapter != null) adapter.notifyDataSetChanged();
                    finishRefresh();
                });
            }

            // Rebuilds the list only while active is set. When a check was started, loading stays
            // visible for the check callback to dismiss. The flag is cleared either way.
            private void finishRefresh() {
                if (active) {
                    setupListView();

                    if (!refreshing) {
                        dismissLoading();
                    }
                }

                refreshing = false;
            }
        });
    }

    /**
     * Reads the current search text and returns records whose confirmed value is null or 0.
     */
    private List<SdkSync> querySyncs() {
        String search = searchInputEt.getText().toString();
        return SyncDao.getInstance().querySyncs("confirmed is null OR confirmed = 0", search);
    }


    /**
     * Deletes each local record whose flow has confirmed above 0, then re-queries the remaining
     * unconfirmed records. A null or empty list changes nothing.
     */
    private void removeConfirmedFlows(ArrayList<SyncStockFlow> list) {
        if (list != null && list.size() > 0) {
            for (SyncStockFlow flow : list) {
                if (flow.getConfirmed() != null && flow.getConfirmed() > 0) {
                    SyncDao.getInstance().deleteBySyncUid(flow.getSyncUid());
                }
            }

            syncs.clear();
            syncs = querySyncs();
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }


    /**
     * Called after every load, so each reload installs a new FlowAdapter and click listener.
     */
    private void setupListView() {
        adapter = new FlowAdapter();

        orderLs.setAdapter(adapter);
        orderLs.setVisibility(View.VISIBLE);

        orderLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes syncs directly, which matches the adapter's getItem.
                SdkSync sync = syncs.get(position);
                sync.setJson(null);

                ActivityNavigator.openFlowSyncDetail(FlowSyncListActivity.this, sync);
            }
        });

        // With no records, the empty-state layout replaces the list.
        if (syncs.size() < 1) {
            nullLl.setVisibility(View.VISIBLE);
            orderLs.setVisibility(View.GONE);
        } else {
            nullLl.setVisibility(View.GONE);
            orderLs.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for request code 106 with RESULT_OK. The reload is posted through the
        // application's main handler.
        if (requestCode == 106 && resultCode == Activity.RESULT_OK) {
            ManagerApp.getInstance().getMainHandler().post(() -> reloadList());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_sync);
        // Views must be bound before setupSearchInput, which uses searchInputEt and clearIv.
        // registerBus lets onHttpRespond receive responses. The list itself is first loaded in
        // onFirstWindowFocus.
        ButterKnife.bind(this);
        registerBus();

        setupSearchInput();

    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();

        // Ignores responses whose tag was not registered by this activity through addRequestTag.
        if (!requestTags.contains(tag)) {
            return;
        }

        if (apiRespondData.isSuccess()) {
            if (tag.equals(logTag + "queryHistoryStockFlow")) {
                // Pages are merged and saved on the background executor. UI work is posted back
                // with runOnUiThread.
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {

                        final HistoryStockFlowDTO[] historyStockFlows = (HistoryStockFlowDTO[]) apiRespondData.getResult();

                        // Continues if this page has rows or earlier pages did. A first page with
                        // no rows only dismisses loading.
                        if ((historyStockFlows != null && historyStockFlows.length > 0) || ListUtil.isNotEmpty(historyFlows)) {
                            if (historyStockFlows != null) {
                                historyFlows.addAll(Arrays.asList(historyStockFlows));
                            }

                            // a page shorter than 30 is the last one
                            if (historyStockFlows == null || historyStockFlows.length < 30) {
                                showToastById(R.string.sync_success);
                                if (ListUtil.isNotEmpty(historyFlows)) {
                                    HistoryFlowSync.saveHistoryFlows(historyFlows, users);

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isFinishing()) {
                                                dismissLoading();
                                                loadSyncList(false);
                                            }

                                        }
                                    });
                                }
                            } else {
                                // The next offset is the number collected so far. For example,
                                // pages of 30, 30 and 12 request offsets 30 and 60, and then 72
                                // flows are saved. The same tag is reused, so no new addRequestTag
                                // call happens here.
                                queryOffset = historyFlows.size();
                                HistoryFlowSync.queryHistoryStockFlow(queryOffset, logTag + "queryHistoryStockFlow");
                            }
                        } else {
                            runOnUiThread(() -> finishRefresh());
                        }
                    }

                    private void finishRefresh() {
                        if (!isFinishing()) {
                            dismissLoading();
                        }
                    }
                });


            } else if (tag.equals(logTag + "get-stores")) {
                dismissLoading();

                // The returned users replace users, and the first history page is requested from
                // queryOffset, which onConfirm reset to 0.
                users = (SyncUser[]) apiRespondData.getResult();
                showLoading();
                HistoryFlowSync.queryHistoryStockFlow(queryOffset, logTag + "queryHistoryStockFlow");
                addRequestTag(logTag + "queryHistoryStockFlow");
            }

        } else {
            // Any failed request ends loading. A network error shows the generic warning, and any
            // other failure shows the server's messages.
            dismissLoading();

            if (apiRespondData.getVolleyError() != null) {
                showToastById(R.string.net_error_warning);

            } else {
                showToast(apiRespondData.getAllErrorMessage());
            }
        }
    }


    /**
     * Opens the sync settings popup next to the right icon.
     */
    @OnClick(R.id.right_iv)
    public void onclick(View view) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The decor view is passed only so the inflated root gets layout parameters. It is not
        // attached to it.
        View popupView = inflater.inflate(R.layout.layout_flow_sync_setting, (ViewGroup) getWindow().getDecorView(), false);
        final CheckBox checkBox = (CheckBox) popupView.findViewById(R.id.enable_flow_sync_cb);
        final Button fullBackupBtn = (Button) popupView.findViewById(R.id.flow_sync_btn);

        checkBox.setChecked(AppConfig.flowSyncEnabled);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onFlowSyncToggled(buttonView, isChecked));

        // The full-sync button asks for confirmation before any download starts.
        fullBackupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                BaseDialogFragment backupWarning = WarningDialogFragment.newInstance(getString(R.string.sync_flow_order_to_local));
                backupWarning.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent data) {
                        // Resets the page offset and the collected flows so that each download
                        // starts from the first page.
                        queryOffset = 0;
                        historyFlows.clear();

                        // With user groups, users come from the server first. Otherwise the
                        // current user is used and the first page is requested at once.
                        if (AppConfig.useUserGroups) {
                            fetchStores();
                        } else {
                            fillCurrentUser();
                            showLoading();
                            HistoryFlowSync.queryHistoryStockFlow(queryOffset, logTag + "queryHistoryStockFlow");
                            addRequestTag(logTag + "queryHistoryStockFlow");
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                });

                backupWarning.show(activeActivity);
            }
        });

        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height. A background
        // drawable together with outside-touchable lets a tap outside dismiss the popup.
        PopupWindow popupWindow = new PopupWindow(popupView, -2, -2);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setElevation(10);
        popupWindow.showAsDropDown(rightIv, -10, -25);
        // The screen is dimmed while the popup shows, and onPopupDismissed restores full
        // brightness.
        setScreenBrightness(0.7f);
        popupWindow.setOnDismissListener(() -> onPopupDismissed());
    }

    @Override
    protected boolean onFirstWindowFocus() {
        loadSyncList(true);
        return super.onFirstWindowFocus();
    }

    private void reloadList() {
        loadSyncList(false);
    }

    private void onPopupDismissed() {
        setScreenBrightness(1);
    }


    class FlowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return syncs.size();
        }

        @Override
        public Object getItem(int position) {
            return syncs.get(position);
        }

        /**
         * Uses the position as the id, which is consistent with getItem.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder2 holder = null;

            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.adapter_flow_sync, null);
            }

            // The holder is stored in the view's tag, so a recycled view keeps its holder.
            holder = (ViewHolder2) view.getTag();

            if (holder == null) {
                holder = new ViewHolder2(view);
            }

            final SdkSync sync = syncs.get(position);

            // Full rebinding happens only when the holder last showed a different record by
            // equals. The status text and icon below are reset and set again on every call.
            if (holder.boundSync == null || !holder.boundSync.equals(sync)) {
                holder.bind(sync);
                view.setTag(holder);
            }

            holder.stateText.setText("");
            holder.stateIcon.setBackgroundDrawable(null);
            // Records with hasSent other than 1 keep empty status text and no icon. A confirmed
            // value other than 1 or 2 leaves the text empty but still sets the direction icon.
            if (sync.getHasSent() == 1) {
                if (sync.getConfirmed() == 1) {
                    holder.stateText.setText(getResources().getString(R.string.product_flow_state_ok));
                    holder.stateText.setTextColor(Color.parseColor("#999999"));

                } else if (sync.getConfirmed() == 2) {
                    holder.stateText.setText(getResources().getString(R.string.product_flow_state_refuce));
                    holder.stateText.setTextColor(Color.parseColor("#ff5556"));
                }

                // types 12 and 35 are incoming flows
                int syncType = sync.getSyncTypeNumber();
                if (syncType != 12 && syncType != 35) {
                    holder.stateIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.flow_out_gray_icon));

                } else {
                    holder.stateIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.flow_in_gray_icon));
                }
            }

            return view;
        }


        /**
         * Holds a row's views plus the record it last showed, which getView compares to skip
         * repeat binding.
         */
        class ViewHolder2 {
            LinearLayout orderLayout;
            TextView orderGoodsText;
            TextView stateBadge;
            TextView orderNumText;
            TextView nameText;
            TextView dataText;
            TextView stateText;
            ImageView stateIcon;

            SdkSync boundSync;

            ViewHolder2(View view) {

                orderLayout = (LinearLayout) view.findViewById(R.id.ll_order_goods);
                orderGoodsText = (TextView) view.findViewById(R.id.order_goods_tv);
                stateBadge = (TextView) view.findViewById(R.id.state_text);
                orderNumText = (TextView) view.findViewById(R.id.ordernum_tv);
                nameText = (TextView) view.findViewById(R.id.name_tv);
                dataText = (TextView) view.findViewById(R.id.data_tv);
                stateText = (TextView) view.findViewById(R.id.state_tv);
                stateIcon = (ImageView) view.findViewById(R.id.state_iv);
            }


            /**
             * Fills the row text from the record and its quantitiesByUid entry. It sets boundSync
             * last, after every view has been updated.
             */
            void bind(SdkSync sync) {
                String fromName = sync.getFromSdkUser().getCompany();
                String toName = sync.getToSdkUser().getCompany();

                String syncDateTime = sync.getDatetime();
                Logger.debug("datetime..." + syncDateTime);
                Logger.debug("datetime..11111." + DateUtil2.formatDateTime(syncDateTime));
                SdkSyncProductQuantity sdkSyncProductQuantity = quantitiesByUid.get(sync.getUid());

                if (sdkSyncProductQuantity != null) {
                    // Builds a summary of product count and total quantity, formatted by
                    // NumberUtil2. It is appended to the record's datetime, so count 3 and total
                    // 12 follow the datetime text.
                    String quantities = "共" + sdkSyncProductQuantity.getProductQuantity() + "款 " + NumberUtil2.format(sdkSyncProductQuantity.getTotalProductQuantity()) + "件";
                    String data = syncDateTime + " " + quantities;
                    dataText.setText(data);
                    orderNumText.setText(sdkSyncProductQuantity.getStockFlowOrderNo());
                    orderGoodsText.setText(sdkSyncProductQuantity.getProductRequestOrderNumber());
                    // The order-goods row shows only when a product request order number exists.
                    orderLayout.setVisibility(sdkSyncProductQuantity.getProductRequestOrderNumber() != null ? View.VISIBLE : View.GONE);
                } else {
                    orderLayout.setVisibility(View.GONE);
                }

                int syncType = sync.getSyncTypeNumber();

                // Outgoing rows name the receiving company.
                if (syncType != 12 && syncType != 35) {
                    stateBadge.setText(getString(R.string.product_flow_out));
                    stateBadge.setBackgroundResource(R.drawable.yellow_bg_radius2);
                    nameText.setText(getString(R.string.flow_send_to) + " " + toName);

                } else {
                    stateBadge.setText(getString(R.string.product_flow_in));
                    stateBadge.setBackgroundResource(R.drawable.green_bg_radius2);
                    // Incoming rows name the sending company, or the own-shop string when that
                    // name is empty.
                    String showFromName = TextUtils.isEmpty(fromName) ? getString(R.string.product_flow_our_shop) : fromName;

                    nameText.setText(getString(R.string.flow_from) + " " + showFromName);
                }

                boundSync = sync;
            }
        }
    }
}
