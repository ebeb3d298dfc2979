/*
 * Lets the user pick restaurant tables and hang the current sale on them in single, split or
 * combine mode. Picking an area rebuilds the table adapter over that area's tables. Tapping a
 * table is judged by its show state and the current mode: it opens the commit screen, shows a
 * warning or toast, or toggles a combine selection that ok_btn confirms. The chosen tables wait in
 * pendingTables until onActivityResult reads the entered details and calls hangTables. Network
 * results arrive as HangEvent on the bus and are reposted as LoadingEvent, and onLoadingEvent then
 * finishes the screen or reloads the default area.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.content.Intent;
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
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.HangWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.TableInputConfigVo;

import app.settings.HangReceiptSender;
import app.settings.OrderTempDeleter;
import app.settings.ReceiptPrinter;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;

import com.squareup.otto.Subscribe;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import serving.HangServingApi;
import location.LocationRecorder;

import log.Logger;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HangTableActivity extends BaseActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.single_tv)
    TextView singleTv;
    @Bind(R.id.split_tv)
    TextView splitTv;
    @Bind(R.id.combine_tv)
    TextView combineTv;
    @Bind(R.id.title_bar)
    LinearLayout titleBar;
    @Bind(R.id.search_tv)
    TextView searchTv;
    @Bind(R.id.area_ls)
    ListView areaLs;
    @Bind(R.id.table_ls)
    ListView tableLs;
    @Bind(R.id.opera_ll)
    LinearLayout operaLl;
    @Bind(R.id.dv)
    View dv;
    @Bind(R.id.tables_tv)
    TextView tablesTv;
    @Bind(R.id.ok_btn)
    TextView okBtn;
    @Bind(R.id.combine_ll)
    LinearLayout combineLl;


    /**
     * Tables of the selected area, replaced on each area click. TableAdapter's row count and the
     * index lookups under ok_btn and combine taps all read this list.
     */
    private List<SdkRestaurantTable> areaTables = new ArrayList<SdkRestaurantTable>();
    private List<SdkRestaurantTable> selectedTables = new ArrayList<SdkRestaurantTable>();
    private AreaAdapter areaAdapter;
    private TableAdapter tableAdapter;
    private SdkRestaurantArea selectedArea;
    /**
     * The table last tapped. The warning dialog's callbacks read it later, when the user answers,
     * not while the tap handler runs.
     */
    private SdkRestaurantTable selectedTable;
    private LoadingDialog loadingDialog;
    /**
     * Taken from the commit screen's result and copied into the shared selling state by
     * hangTables.
     */
    private SdkGuider sdkGuider;
    /**
     * 就餐人数
     */
    private int peopleCnt;

    /**
     * 要挂的餐台
     */
    private List<SdkRestaurantTable> pendingTables;

    /**
     * 桌台的使用状态
     * -1 未初始化
     * 0  单台摆台
     * 1  拆台摆台
     * 2  并台摆台
     */
    private int tableUseType = -1;

    /**
     * Set only by the warning dialog's confirm button and cleared on every table tap.
     * onActivityResult reads it to choose splitHangTables, which forces a split hang even while
     * the single tab is active.
     */
    private boolean isSplit = false;

    @OnClick({R.id.single_tv, R.id.split_tv, R.id.combine_tv, R.id.ok_btn, R.id.search_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.single_tv:
                //单台摆台
                combineLl.setVisibility(View.GONE);
                splitTv.setSelected(false);
                combineTv.setSelected(false);
                singleTv.setSelected(true);
                splitTv.setTextSize(14);
                combineTv.setTextSize(14);
                singleTv.setTextSize(16);
                tableUseType = 0;
                // tableAdapter stays null until an area is clicked, so switching tabs before that
                // only changes the mode.
                if (tableAdapter != null) {
                    tableAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.split_tv:
                //拆台摆台
                combineLl.setVisibility(View.GONE);
                singleTv.setSelected(false);
                combineTv.setSelected(false);
                splitTv.setSelected(true);
                singleTv.setTextSize(14);
                combineTv.setTextSize(14);
                splitTv.setTextSize(16);
                tableUseType = 1;
                if (tableAdapter != null) {
                    tableAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.combine_tv:
                //并台摆台
                combineLl.setVisibility(View.VISIBLE);
                singleTv.setSelected(false);
                splitTv.setSelected(false);
                combineTv.setSelected(true);
                singleTv.setTextSize(14);
                splitTv.setTextSize(14);
                combineTv.setTextSize(16);
                // Switching tabs does not clear the adapter's selected flags, and getView marks
                // flagged rows in every mode, so earlier combine picks stay activated.
                tableUseType = 2;
                if (tableAdapter != null) {
                    tableAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.ok_btn:
                //确定并台
                boolean[] selectedFlags = tableAdapter != null ? tableAdapter.getSelectedFlags() : new boolean[0];
                List<SdkRestaurantTable> tables = new ArrayList<SdkRestaurantTable>(4);
                boolean hasSelect = false;
                for (int i = 0; i < selectedFlags.length; i++) {
                    if (selectedFlags[i]) {
                        // Flag index i is a position in areaTables, because the adapter sized its
                        // flags from this list when it was built.
                        SdkRestaurantTable table = areaTables.get(i);
                        tables.add(table);
                        hasSelect = true;
                    }
                }
                // Combining needs at least two tables. For example, one flagged table gives size 1
                // and shows the error toast. Any size above 1 already implies hasSelect.
                if (hasSelect && tables.size() > 1) {
                    openCommitActivity(tables);
                } else {
                    showToastById(R.string.hang_combined_need_more_error);
                }


                break;
        }

    }

    /**
     * Wraps one table in a one-element list for the commit screen. Single and split taps and the
     * warning dialog's confirm button all use this path.
     */
    private void commitTable(SdkRestaurantTable table) {
        List<SdkRestaurantTable> commitTables = new ArrayList<SdkRestaurantTable>(1);
        commitTables.add(table);
        openCommitActivity(commitTables);
    }

    /**
     * 提交挂单
     */
    private void openCommitActivity(List<SdkRestaurantTable> tables) {
        // onActivityResult reads only the entered details from its result data, so the tables to
        // hang must come from this field.
        pendingTables = tables;
        Intent intent = new Intent(this, PopTableCommitActivity.class);
        // The cast requires a Serializable list. Both callers pass an ArrayList, which is
        // Serializable.
        intent.putExtra("tables", (Serializable) tables);
        ActivityNavigator.openTableCommit(this, intent);
    }

    /**
     * 挂单
     */
    private void hangTables(List<SdkRestaurantTable> tables, TableInputConfigVo tableInputConfigVo) {
        // Remark, guider and people count are written into the shared selling state first, because
        // every sender below is handed that state object.
        Logger.info("hangReceipts tableUseType = " + tableUseType);
        UserSession.sellingManager.state.remark = tableInputConfigVo.getRemark();
        UserSession.sellingManager.state.sdkGuider = sdkGuider;
        UserSession.sellingManager.state.peopleCnt = tableInputConfigVo.getPeopleCnt();
        // hangMode 0 hangs locally and closes at once with RESULT_OK. Any other mode sends by
        // tableUseType and then waits behind a loading dialog for the result from the bus.
        if (AppConfig.hangMode == 0) {
            HangReceiptSender.hangLocal("0", UserSession.sellingManager.state, tables, tableInputConfigVo);
            setResult(RESULT_OK);
            finish();
        } else {
            if (tableUseType == 0) {
                HangReceiptSender.hangSingle(UserSession.sellingManager.state, tables, tableInputConfigVo);
            } else if (tableUseType == 1) {
                HangReceiptSender.hangSplit(UserSession.sellingManager.state, tables, tableInputConfigVo);
            } else if (tableUseType == 2) {
                HangReceiptSender.hangCombine(UserSession.sellingManager.state, tables, tableInputConfigVo);
            }
            Logger.info("hangReceipts net");
            String msg = ResourceUtil.getString(R.string.client_hanging);
            // The "hang" tag links this dialog to the LoadingEvent that onHangEvent posts for type
            // 0 events; onLoadingEvent matches on the same tag.
            loadingDialog = LoadingDialog.newInstance("hang", msg);
            loadingDialog.show(this);
        }

    }

    /**
     * 以拆台方式挂单
     */
    private void splitHangTables(List<SdkRestaurantTable> tables, TableInputConfigVo tableInputConfigVo) {
        // Forces mode 1 so hangTables takes the split branch, then restores the tab's mode. The
        // restore is correct because hangTables returns after sending, without waiting for the
        // network result.
        int currTableUseType = tableUseType;
        tableUseType = 1;
        hangTables(tables, tableInputConfigVo);
        tableUseType = currTableUseType;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hang_table);
        ButterKnife.bind(this);
        registerBus();

        areaLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes UserSession.restaurantAreas directly, the same list the
                // AreaAdapter was built on.
                areaAdapter.toggleSelection(position);
                selectedArea = UserSession.restaurantAreas.get(position);
                areaTables = selectedArea.getSdkRestaurantTables();
                // A new adapter for each area gives fresh selection flags sized to that area's
                // tables, so combine picks never carry over between areas.
                tableAdapter = new TableAdapter();
                tableLs.setAdapter(tableAdapter);
            }
        });
        areaAdapter = new AreaAdapter(this, UserSession.restaurantAreas);
        areaLs.setAdapter(areaAdapter);

        tableLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Table rows appear only after an area click, so selectedArea is already set when
                // a row can be tapped.
                selectedTable = selectedArea.getSdkRestaurantTables().get(position);
                // Show state 5 is refused in every mode before the mode is checked.
                if (selectedTable.getShowState() == 5) {
                    showToastById(R.string.hang_web_order_warning);
                    return;
                }
                // Every tap clears isSplit. Only a confirm in the warning dialog opened from this
                // tap can set it again before the commit screen returns.
                isSplit = false;
                int showState = selectedTable.getShowState();
                // Single mode: state 0 commits at once, state 3 is refused, and states 1 and 2
                // open the warning dialog. Any other state does nothing.
                if (tableUseType == 0) {//单台
                    if (showState == 0) {
                        commitTable(selectedTable);
                    } else if (showState == 3) {// 不允许并台拆台
                        showToastById(R.string.combined_can_not_split);
                    } else if (showState == 1 || showState == 2) {
                        showHangWarning(showState);
                    }
                } else if (tableUseType == 1) { // 拆台
                    if (showState == 0) {
                        showToastById(R.string.split_need_more_people);
                    } else if (showState == 3) {// 不允许并台拆台
                        showToastById(R.string.combined_can_not_split);
                    } else if (showState == 1 || showState == 2) {
                        commitTable(selectedTable);
                    }
                } else if (tableUseType == 2) { // 并台
                    // Combine mode accepts only state 0 tables. Each accepted tap toggles that
                    // row's flag and rebuilds the list of names shown in tablesTv.
                    if (showState == 3) {
                        showToastById(R.string.combined_can_not_combine);
                        return;
                    }
                    if (showState == 1 || showState == 2) {
                        showToastById(R.string.combined_need_no_people);
                        return;
                    }
                    if (showState == 0) {
                        tableAdapter.toggleSelection(position);

                        boolean[] selectedFlags = tableAdapter.getSelectedFlags();
                        List<SdkRestaurantTable> tables = new ArrayList<SdkRestaurantTable>(4);
                        StringBuilder sb = new StringBuilder(32);
                        for (int i = 0; i < selectedFlags.length; i++) {
                            if (selectedFlags[i]) {
                                SdkRestaurantTable table = areaTables.get(i);
                                sb.append(table.getName());
                                sb.append(',');
                            }
                        }
                        // Drops the trailing comma, so flagged tables named A and C give "A,C,"
                        // and then "A,C". When every flag is cleared, the label is emptied
                        // instead.
                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                            tablesTv.setText(sb.toString());
                        } else {
                            tablesTv.setText("");
                        }
                    }


                }
            }
        });
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        String tag = event.getTag();
        if (tag.equals("hang")) {
            // Callback code 1 finishes with RESULT_OK. Code 2 acts on the customerArgs that
            // onHangEvent set: 1 reloads the default area, 2 cancels the screen, and 3 reloads if
            // an area is chosen or closes otherwise.
            if (event.getCallBackCode() == 1) {
                setResult(RESULT_OK);
                finish();
            }
            if (event.getCallBackCode() == 2) {
                int errorType = event.getCustomerArgs();
                // 仅仅刷新
                if (errorType == 1) {
                    selectDefaultArea();
                } else if (errorType == 2) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else if (errorType == 3) {
                    if (selectedArea != null) {
                        selectDefaultArea();
                    } else {
                        finish();
                    }
                }
            }
            return;
        }
        // This tag is built the same way in startClientHangAdd and onHangEvent, so all three
        // places must keep logTag + "clientHangAdd" in step.
        if (tag.equals(logTag + "clientHangAdd")) {
            if (event.getCallBackCode() == 1) {
                setResult(RESULT_OK);
                finish();
            }
            return;
        }

    }

    private void selectDefaultArea() {
        // Clicking the single tab resets the mode to 0. Clicking the first area then rebuilds the
        // table adapter, which clears any combine selection. The area click is skipped when there
        // are no areas, since position 0 would not exist.
        singleTv.performClick();
        if (areaAdapter.getCount() > 0) {
            areaLs.performItemClick(null, 0, 0);
        }
    }

    private void showHangWarning(final int status) {
        boolean isShowSplit = false;
        int msgId;
        // The split button text and the warning message are used only for state 1 tables that
        // canSplit rejects. Every other case uses the split message and sets the positive text to
        // null.
        if (status == 1 && !HangReceiptSender.canSplit(selectedTable)) {
            isShowSplit = true;
            msgId = R.string.hang_commit_warning_msg;
        } else {
            msgId = R.string.hang_commit_split_msg;
        }

        HangWarningDialogFragment warningDialogFragment = HangWarningDialogFragment.newInstance(R.string.hang_commit_warning_title, msgId);
        if (isShowSplit) {
            warningDialogFragment.setPositiveText(getString(R.string.hang_commit_warning_split));
        } else {
            warningDialogFragment.setPositiveText(null);
        }
        warningDialogFragment.setMiddleText(getString(R.string.hang_commit_warning_combine));
        warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onDismiss() {
                Logger.debug("chl", "closeClick");
            }

            @Override
            public void onCancel() {
                Logger.debug("chl", "doNegativeClick");
            }

            @Override
            public void onConfirm(Intent intent) {
                Logger.debug("chl", "doPositiveClick");
                // Confirming marks the hang as a split, so onActivityResult routes it through
                // splitHangTables, then opens the commit screen for the tapped table.
                isSplit = true;
                commitTable(selectedTable);
            }

        });
        warningDialogFragment.setMiddleClickCallback(new HangWarningDialogFragment.MiddleClickCallback() {
            @Override
            public void onMiddleClick() {
                Logger.debug("chl", "onMiddleClick");
                if (selectedTable != null) {
                    // The middle button works on the tapped table's existing receipts. It uses the
                    // first one found and does nothing when none exists.
                    List<HangReceipt> hangReceipts = OrderTempDeleter.getHangReceipts(selectedTable);
                    if (ListUtil.isNotEmpty(hangReceipts)) {
                        HangReceipt hangReceipt = hangReceipts.get(0);
                        // hangMode 0 or 4 loads the receipt into the current sale and closes the
                        // screen. hangMode 1 syncs the pay flag if it reads 0, then adds only
                        // unpaid receipts and waits on the clientHangAdd dialog.
                        if (AppConfig.hangMode == 0 ||
                                AppConfig.hangMode == 4) {
                            HangReceiptSender.loadToSelling(hangReceipt, UserSession.sellingManager.state, true);
                            setResult(RESULT_OK);
                            finish();
                        } else if (AppConfig.hangMode == 1) {
                            if (hangReceipt.getPayFlag() == 0) {
                                HangReceiptSender.syncPayFlag(hangReceipt);
                            }
                            // The flag is read again after the sync, so the decision uses the
                            // synced value.
                            if (hangReceipt.getPayFlag() == 0) {
                                //未支付单据才能增加到当前
                                HangReceiptSender.addToSelling(hangReceipt, UserSession.sellingManager.state);
                                startClientHangAdd();
                            } else {
                                showToast(ResourceUtil.getString(R.string.paied_can_not_handle));
                                // A paid receipt returns here, before the print step, so nothing
                                // is printed.
                                return;
                            }
                        }
                        // Reached for hangMode 0 and 4, for the unpaid hangMode 1 path, and for
                        // any other hangMode value, in which case the receipt is printed without
                        // being loaded.
                        ReceiptPrinter.print(hangReceipt);

                    }
                }

            }
        });
        warningDialogFragment.show(this);
    }

    public void startClientHangAdd() {
        // This is the same tag that onHangEvent posts type 2 results under and that onLoadingEvent
        // closes the screen on.
        String tag = logTag + "clientHangAdd";
        String msg = ResourceUtil.getString(R.string.client_hang_adding);
        loadingDialog = LoadingDialog.newInstance(tag, msg);
        loadingDialog.show(this);
        addRequestTag(tag);

    }

    @Override
    protected boolean onFirstWindowFocus() {
        // hangMode 0 fills the lists at once. hangMode 1 sends a type 1 HangTicket and shows a
        // loading dialog, and onHangEvent type 1 later dismisses it and loads the default area.
        // Other modes load nothing here.
        if (AppConfig.hangMode == 0) {
            selectDefaultArea();
        } else if (AppConfig.hangMode == 1) {
            HangTicket hangTicket = new HangTicket();
            hangTicket.setAccount(UserSession.ticketStore.getAccount());
            hangTicket.setType(1);
            hangTicket.setMarkNO("0");
            hangTicket.setSdkSocketOrder(null);
            HangServingApi.sendHangTicket(hangTicket);
            showLoadingById(R.string.get_host_hang);

        }
        return super.onFirstWindowFocus();
    }

    @Subscribe
    public void onHangEvent(final HangEvent hangEvent) {
        // Otto delivers events on the posting thread, so all view work is moved onto the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int type = hangEvent.getType();
                // When the result equals 112233: type 1 loads the areas, types 0 and 2 become a
                // status 1 LoadingEvent under their matching tag, type 4 reloads only when
                // receipts were deleted, and type 3 is ignored.
                if (hangEvent.getResult() == 112233) {
                    if (type == 1) {
                        dismissLoading();
                        selectDefaultArea();
                    } else if (type == 0) {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag("hang");
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(ResourceUtil.getString(R.string.client_hanged));
                        BusProvider.getInstance().post(loadingEvent);
                    } else if (type == 2) {
                        String tag = logTag + "clientHangAdd";
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tag);
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(ResourceUtil.getString(R.string.client_add_to_success));
                        BusProvider.getInstance().post(loadingEvent);
                        addRequestTag(tag);
                    } else if (type == 3) {

                    } else if (type == 4) {
                        if (ListUtil.isNotEmpty(hangEvent.getDeleteReceiptUids())) {
                            selectDefaultArea();
                        }
                    }

                    return;
                }
                // Any other result: type 1 shows the message and cancels the screen.
                if (type == 1) {
                    dismissLoading();
                    showToast(hangEvent.getMsg());
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                // Maps the error message to customerArgs: "repeat" gives 1, the location cancel
                // error gives 2, and anything else gives 3. onLoadingEvent turns these into
                // reload, cancel, or reload-or-close.
                if (type == 0) {
                    String errorMsg = hangEvent.getMsg();
                    Logger.info("XXXXX errorMsg = " + errorMsg + ", ? = " + (errorMsg.equals(LocationRecorder.ERROR_CANCEL)));
                    LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag("hang");
                    loadingEvent.setStatus(2);
                    loadingEvent.setMsg(errorMsg);
                    if (errorMsg.equals("repeat")) {
                        loadingEvent.setMsg(getString(R.string.warning_table_has_customer));
                        loadingEvent.setCustomerArgs(1);
                    } else if (errorMsg.equals(LocationRecorder.ERROR_CANCEL)) {
                        loadingEvent.setCustomerArgs(2);
                    } else {
                        loadingEvent.setCustomerArgs(3);
                    }
                    BusProvider.getInstance().post(loadingEvent);
                    return;
                }
                // A type 2 failure only passes the message to the clientHangAdd dialog and sets no
                // customerArgs.
                if (type == 2) {
                    String tag = logTag + "clientHangAdd";
                    LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag(tag);
                    loadingEvent.setStatus(2);
                    loadingEvent.setMsg(hangEvent.getMsg());
                    BusProvider.getInstance().post(loadingEvent);
                    return;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 48 with RESULT_OK is handled. If the extras are absent, the people
        // count defaults to 1, print defaults to true, and seatFee stays null.
        if (requestCode == 48 && resultCode == RESULT_OK) {
            String remark = data.getStringExtra("remark");
            peopleCnt = data.getIntExtra("cnt", 1);
            sdkGuider = (SdkGuider) data.getSerializableExtra("sdkGuider");
            Logger.debug("chl", "isSplit >>>>> " + isSplit);
            boolean isWait = data.getBooleanExtra("wait", false);
            boolean isPrint = data.getBooleanExtra("print", true);
            BigDecimal seatFee = (BigDecimal) data.getSerializableExtra("seatFee");
            TableInputConfigVo tableInputConfigVo = new TableInputConfigVo.Builder().remark(remark).peopleCnt(peopleCnt)
                    .seatFee(seatFee).wait(isWait).print(isPrint).build();

            if (isSplit) {
                splitHangTables(pendingTables, tableInputConfigVo);
            } else {
                hangTables(pendingTables, tableInputConfigVo);
            }
        }
    }

    /**
     * Lists the selected area's tables and keeps one selection flag per row for combine mode. The
     * flags are sized once from areaTables, so the adapter must be rebuilt whenever areaTables
     * changes.
     */
    class TableAdapter extends BaseAdapter {

        private boolean[] selectedFlags;

        public TableAdapter() {
            selectedFlags = new boolean[areaTables.size()];
        }

        public void toggleSelection(int position) {
            // Flips the flag and redraws the list so the row's activated state follows it.
            selectedFlags[position] = !selectedFlags[position];
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_hang_table_hang, null);

            }
            // A reused row carries its holder in its tag. A fresh row gets a new holder, which is
            // stored in the tag only when bindTable runs below.
            ViewHolder holder = (ViewHolder) convertView.getTag();

            if (holder == null) {
                holder = new ViewHolder(convertView);
            }
            SdkRestaurantTable table = selectedArea.getSdkRestaurantTables().get(position);

            SdkRestaurantTable boundTable = holder.boundTable;
            // Rebinding is skipped when the holder already shows an equal table, so an unchanged
            // row keeps its texts without resetting them.
            if (boundTable == null || !boundTable.equals(table)) {
                holder.bindTable(table);
                convertView.setTag(holder);
            }
            // States 1 and 2 are enabled only in split mode, states 3 and 5 are never enabled, and
            // any other state is enabled in every mode except split. For example, a state 0 row is
            // disabled in split mode.
            int showState = table.getShowState();
            if (showState == 1) {
                if (tableUseType == 1) {
                    convertView.setEnabled(true);
                } else {
                    convertView.setEnabled(false);
                }
            } else if (showState == 2) {
                if (tableUseType == 1) {
                    convertView.setEnabled(true);
                } else {
                    convertView.setEnabled(false);
                }
            } else if (showState == 3) {
                convertView.setEnabled(false);
            } else if (showState == 5) {
                convertView.setEnabled(false);
            } else {
                if (tableUseType == 1) {
                    convertView.setEnabled(false);
                } else {
                    convertView.setEnabled(true);
                }
            }
            // The activated state shows the combine flag whatever the current mode is.
            if (selectedFlags[position]) {
                convertView.setActivated(true);
            } else {
                convertView.setActivated(false);
            }
            return convertView;
        }

        /**
         * Returns the live array rather than a copy, so callers see later toggles.
         */
        public boolean[] getSelectedFlags() {
            return selectedFlags;
        }

        @Override
        public int getCount() {
            return areaTables.size();
        }

        @Override
        public Object getItem(int position) {
            return areaTables.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        class ViewHolder {
            /**
             * Records the table last drawn into this holder, so getView can skip redundant binds.
             */
            SdkRestaurantTable boundTable;
            @Bind(R.id.table_tv)
            TextView tableTv;
            @Bind(R.id.cnt_tv)
            TextView cntTv;
            @Bind(R.id.info_1_tv)
            TextView info1Tv;
            @Bind(R.id.info_2_tv)
            TextView info2Tv;
            @Bind(R.id.empty_tv)
            TextView emptyTv;


            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            void bindTable(SdkRestaurantTable table) {
                tableTv.setText(table.getName());
                int showState = table.getShowState();
                // Any non-zero state shows a count, an amount or booking mark, and a time. State 0
                // shows only the empty label.
                if (showState != 0) {
                    emptyTv.setVisibility(View.GONE);
                    info1Tv.setVisibility(View.VISIBLE);
                    info2Tv.setVisibility(View.VISIBLE);

                    // State 5 shows the hang_self_web_order text in place of the count followed by
                    // unit_ren.
                    if (table.getShowState() == 5) {
                        cntTv.setText(ResourceUtil.getString(R.string.hang_self_web_order));
                    } else {
                        cntTv.setText(table.getCnt() + ResourceUtil.getString(R.string.unit_ren));
                    }

                    // Service state 1 shows the book text in place of the amount.
                    if (table.getServiceState() == 1) {
                        info1Tv.setText(R.string.book);
                    } else {
                        info1Tv.setText(CurrencyConfig.symbol + NumberUtil2.format(table.getAmount()));
                    }
                    String dateTime = table.getDatetime();

                    if (!StringUtil.isNullOrEmpty(dateTime)) {
                        // Keeps characters 11 through 15 of the datetime. This requires a
                        // non-empty value of at least 16 characters.
                        String dateTimeTemp = dateTime.substring(11, 16);
                        Logger.info("datetime = " + dateTimeTemp);
                        info2Tv.setText(dateTimeTemp);
                    } else {
                        info2Tv.setText("");
                    }
                    // For a state 3 table that is not the host, the amount text is replaced by the
                    // combine message. This step must therefore run after the amount is set.
                    if (showState == 3 && !table.getIsHost()) {
                        info1Tv.setText(getString(R.string.hang_table_combine_to, table.getCombineMsg()));
                    }
                } else {
                    emptyTv.setVisibility(View.VISIBLE);
                    cntTv.setText("");
                    info1Tv.setVisibility(View.GONE);
                    info2Tv.setVisibility(View.GONE);
                }
                // Recorded last, so getView's equality check sees this table only after all texts
                // are set.
                this.boundTable = table;
            }
        }
    }


}
