/*
 * Lists restaurant areas and the tables of the selected area together with their held orders.
 * Staff can open a table's order, move a single order to an empty table, or gather several tables'
 * orders into one sale. loadTableData copies the areas from UserSession and selects the first one;
 * loadTables then expands that area's tables into the shared tables list, which TableAdapter
 * draws. operationMode decides what a tap on a row does and how rows look. In appMode 0 data is
 * read and changed locally through HangReceiptSender, while the client modes send requests through
 * HangServingApi and react to HangEvent and LoadingEvent posts on the Otto bus. Results from child
 * screens are either passed on to the caller or trigger a reload in onActivityResult.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.HangTableExchange;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SocketHangTableExchange;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import app.settings.HangReceiptSender;
import app.settings.OrderTempDeleter;

import log.Logger;

import app.repo.SelfServiceOrderTable;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import app.checkout.SellingManager;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import serving.HangServingApi;

import com.squareup.otto.Subscribe;

public class HangTableGetActivity extends BaseActivity {
    /**
     * Recreated on every loadTableData call around the areas list; its toggleSelection marks the
     * tapped area.
     */
    private AreaAdapter areaAdapter;

    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_tv)
    TextView rightTv;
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
    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    @Bind(R.id.exchange_btn)
    TextView exchangeBtn;
    @Bind(R.id.combine_btn)
    TextView combineBtn;
    @Bind(R.id.bottom_ll)
    LinearLayout bottomLl;
    @Bind(R.id.self_order_num_tv)
    TextView selfOrderNumTv;
    @Bind(R.id.self_order_rl)
    RelativeLayout selfOrderRl;

    /**
     * Area whose tables are currently shown. Only the area list's click handler sets it, and
     * loadTables leaves tables empty while it is null.
     */
    private SdkRestaurantArea selectedArea;
    /**
     * 区域列表
     */
    private List<SdkRestaurantArea> areas = new ArrayList<>();
    /**
     * 餐桌列表
     */
    private List<SdkRestaurantTable> tables = new ArrayList<>();
    /**
     * 合并的餐桌列表
     */
    private List<SdkRestaurantTable> combineTables = new ArrayList<>();
    /**
     * 0为默认查询，1为换台，2为合并
     */
    private int operationMode = 0;

    /**
     * Row most recently tapped in the table list, read only inside the click handler. TableAdapter
     * keeps its own separate selectedTable for highlighting.
     */
    private SdkRestaurantTable selectedTable;
    /**
     * Exchange pair: the source is the occupied single-order table picked first in exchange mode,
     * and the target is the empty table picked second. Both return to null after a successful
     * local exchange or on leaving exchange mode.
     */
    private SdkRestaurantTable exchangeSourceTable;
    private SdkRestaurantTable exchangeTargetTable;

    /**
     * False on a client device that may not combine. It is checked when leaving exchange mode so
     * the combine button does not reappear.
     */
    private boolean combineEnabled = true;
    /**
     * Replaced by a new instance whenever tables is rebuilt. After a change to the mode, the
     * selection or combineTables, only notifyDataSetChanged is called.
     */
    private TableAdapter tableAdapter;
    /**
     * Created with the tag "tableExchange", the same tag the LoadingEvent posts about an exchange
     * carry.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set when a child screen returns 442 in a client mode. onResume, which runs after
     * onActivityResult, consumes the flag and reloads through onFirstWindowFocus.
     */
    private boolean pendingReload = false;

    /**
     * 点开原挂单
     */
    private void openHangOrder(SdkRestaurantTable sdkRestaurantTable) {
        // Rows expanded by loadTables carry the position of their receipt uid in this list; any
        // other row has a null index and opens the first uid. Example: the second row of a
        // two-order table has index 1 and opens the uid at position 1.
        List<Long> hangUidList = UserSession.tableReceiptUids.get(sdkRestaurantTable.getUid());
        Integer hangReceiptIndex = sdkRestaurantTable.getHangReceiptIndex();

        Long hangUid;
        if (hangReceiptIndex == null) {
            hangUid = hangUidList.get(0);
        } else {
            hangUid = hangUidList.get(hangReceiptIndex);
        }
        // Several receipts can share one uid, and only the first is opened. Nothing happens when
        // ListUtil reports the list as empty.
        List<HangReceipt> hangReceipts = UserSession.hangReceiptsByUid.get(hangUid);
        if (ListUtil.isNotEmpty(hangReceipts)) {
            // Rows in show state 5 open the self-order detail screen. All other rows open
            // HangOrderDetailActivity with the receipt and the index, which may be null.
            if (sdkRestaurantTable.getShowState() == 5) {
                ActivityNavigator.startSelfOrderDetail(this, hangReceipts.get(0));
            } else {
                Intent intent = ActivityNavigator.intentFor(this, HangOrderDetailActivity.class);
                intent.putExtra("hangTable", hangReceipts.get(0));
                intent.putExtra("hangReceiptIndex", hangReceiptIndex);

                ActivityNavigator.startHangOrderDetail(this, intent);
            }
        }
    }

    private void loadTableData() {
        Logger.debug("loadTableData sdkRestaurantAreas.size() = " + UserSession.restaurantAreas.size());
        // areas is cleared and refilled rather than replaced, yet a new AreaAdapter is still built
        // over it each time.
        areas.clear();
        areas.addAll(UserSession.restaurantAreas);

        areaAdapter = new AreaAdapter(this, areas);
        areaLs.setAdapter(areaAdapter);
        // The posted block selects the first area through performItemClick, which runs the area
        // list's click handler and so rebuilds tables and tableAdapter. With no areas, the
        // previous rows stay as they were, and the self-order badge is refreshed in both cases.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (areas.size() > 0) {
                    areaLs.performItemClick(null, 0, 0);
                }

                refreshSelfOrderCount();
            }
        });
    }


    private void refreshSelfOrderCount() {
        // The self-order entry appears only when the device has self-ordering enabled. Its badge
        // shows the number of rows SelfServiceOrderTable returns for an unfiltered query. A count
        // of zero hides the badge, and each nonzero refresh replays the down_to_up animation.
        if (DeviceUtil.isSelfOrderEnabled()) {
            selfOrderRl.setVisibility(View.VISIBLE);
            int selfOrderCount = SelfServiceOrderTable.getInstance().query(null, null).size();
            if (selfOrderCount > 0) {
                selfOrderNumTv.setVisibility(View.VISIBLE);
                selfOrderNumTv.setText(String.valueOf(selfOrderCount));
                Animation myAnimation = AnimationUtils.loadAnimation(activeActivity, R.anim.down_to_up);
                selfOrderNumTv.startAnimation(myAnimation);
            } else {
                selfOrderNumTv.setVisibility(View.GONE);
            }
        } else {
            selfOrderRl.setVisibility(View.GONE);
        }
    }

    private void loadTables() {
        // tables is cleared before the null check, so a null selectedArea leaves an empty list.
        tables.clear();

        if (selectedArea == null) {
            return;
        }

        for (SdkRestaurantTable checkTable : selectedArea.getSdkRestaurantTables()) {
            // Tables whose show state is neither 2 nor 5 are added as they are. Tables in state 2
            // or 5 are expanded into one row per receipt uid recorded for them in
            // UserSession.tableReceiptUids.
            if (!(checkTable.getShowState() == 2 || checkTable.getShowState() == 5)) {
                tables.add(checkTable);
            } else {
                //多挂单餐桌
                Logger.debug("checkTable.amount = " + checkTable.getAmount());
                String tableName = checkTable.getName();
                List<Long> tableReceiptUids = UserSession.tableReceiptUids.get(checkTable.getUid());

                // Example: a state-2 table with uids [u1, u2] yields two rows with
                // hangReceiptIndex 0 and 1. If u1 holds receipts of 30 and 20, the first row shows
                // an amount of 50, with count, time and show name taken from the first receipt
                // under u1.
                for (int i = 0; i < tableReceiptUids.size(); i++) {
                    Long hangReceiptUid = tableReceiptUids.get(i);
                    List<HangReceipt> hangReceipts = UserSession.hangReceiptsByUid.get(hangReceiptUid);
                    BigDecimal totalAmount = BigDecimal.ZERO;
                    for (HangReceipt hangReceipt : hangReceipts) {
                        totalAmount = totalAmount.add(hangReceipt.getAmount());
                    }

                    // Per-order values are set on a clone rather than on the table object held by
                    // the area. If cloning fails, the stack trace is printed and that row is left
                    // out.
                    try {
                        SdkRestaurantTable cloneTable = (SdkRestaurantTable) checkTable.clone();
                        HangReceipt hangReceipt = hangReceipts.get(0);

                        cloneTable.setName(tableName);
                        cloneTable.setAmount(totalAmount);
                        Logger.debug("i =  " + i);
                        Logger.debug("hangReceipt.getAmount() = " + hangReceipt.getAmount());
                        cloneTable.setCnt(hangReceipt.getCnt());
                        cloneTable.setHangReceiptIndex(i);
                        cloneTable.setDatetime(hangReceipt.getDatetime());
                        cloneTable.setShowName(hangReceipt.getShowName());

                        tables.add(cloneTable);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);

        // For request 52, codes 440, 441 and 443 are passed on to this screen's caller and close
        // it; only 440 also forwards data.
        if (requestCode == 52) {
            HangReceipt hangReceipt = (HangReceipt) getIntent().getSerializableExtra("hangTable");
            Integer hangReceiptIndex = (Integer) getIntent().getSerializableExtra("hangReceiptIndex");

            if (resultCode == 440) {
                setResult(440, data);
                finish();
            } else if (resultCode == 441) {
                setResult(441);
                finish();
            } else if (resultCode == 443) {
                setResult(443);
                finish();
            } else if (resultCode == 442) {
                // For 442, appMode 0 reloads at once, while client modes defer the reload to
                // onResume through pendingReload.
                if (AppConfig.appMode == 0) {
                    onFirstWindowFocus();
                } else {
                    pendingReload = true;
                }
            } else if (resultCode == 1) {
                onFirstWindowFocus();
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled child rebuilds the current area's rows from session data, clears the
                // current sale and posts a CaculateEvent with an empty product list.
                loadTables();
                tableAdapter = new TableAdapter();
                tableLs.setAdapter(tableAdapter);

                UserSession.sellingManager.clearSale(true, logTag);

                ArrayList<Product> list = new ArrayList<>(10);
                CaculateEvent caculateEvent = new CaculateEvent(list);
                BusProvider.getInstance().post(caculateEvent);
            }
        } else if (requestCode == 53) {
            // Request 53 handles 440, 441 and a cancel the same way as request 52, but has no
            // branch for 442, 443 or 1.
            if (resultCode == 440) {
                setResult(440, data);
                finish();
            } else if (resultCode == 441) {
                setResult(441);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                loadTables();
                tableAdapter = new TableAdapter();
                tableLs.setAdapter(tableAdapter);

                UserSession.sellingManager.clearSale(true, logTag);

                ArrayList<Product> list = new ArrayList<>(10);
                CaculateEvent caculateEvent = new CaculateEvent(list);
                BusProvider.getInstance().post(caculateEvent);
            }
        } else if (requestCode == 90) {
            // After request 90 returns RESULT_OK, both areas and tables are reloaded.
            if (resultCode == RESULT_OK) {
                // 返回刷新区域和餐桌信息
                loadTableData();
            }
        } else if (requestCode == 244) {
            // Request 244 with RESULT_OK is passed on as 9875 together with its data. A result of
            // 1 reloads, but only in appMode 0.
            if (resultCode == RESULT_OK) {
                setResult(9875, data);
                finish();
            }

            if (resultCode == 1 && AppConfig.appMode == 0) {
                loadTableData();
            }
        }
    }

    @OnClick({R.id.right_tv, R.id.search_tv, R.id.cancel_btn, R.id.exchange_btn, R.id.combine_btn, R.id.self_order_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel returns from combine mode to mode 0 and clears the picked tables and their
            // name line. The exchange button comes back only in appMode 0.
            case R.id.cancel_btn:
                //取消合并餐桌
                operationMode = 0;
                combineBtn.setText(R.string.combine_table_checkout);
                if (AppConfig.appMode == 0) {
                    exchangeBtn.setVisibility(View.VISIBLE);
                }
                cancelBtn.setVisibility(View.GONE);

                combineTables.clear();
                tablesTv.setText("");

                tableAdapter.notifyDataSetChanged();
                break;
            case R.id.combine_btn:
                //合并餐桌
                if (operationMode == 2) {
                    // A second tap in combine mode confirms. The receipts of all picked tables
                    // become the selling manager's receipts, the manager is marked dirty, and the
                    // screen closes with 441. If the picked tables hold no receipts, nothing
                    // changes; if no tables are picked, a toast asks for more.
                    if (ListUtil.isNotEmpty(combineTables)) {
                        List<HangReceipt> combineHangReceipts = new ArrayList<>();
                        for (SdkRestaurantTable combineTable : combineTables) {
                            List<HangReceipt> hangReceipts = HangReceiptSender.getTableReceipts(combineTable);
                            combineHangReceipts.addAll(hangReceipts);
                        }

                        if (combineHangReceipts.size() > 0) {
                            SellingManager sellingManager = UserSession.sellingManager;
                            sellingManager.isDirty = true;
                            sellingManager.hangReceipts = combineHangReceipts;

                            setResult(441);
                            finish();
                        }
                    } else {
                        showToastById(R.string.table_combine_need_more);
                    }
                } else {
                    // The first tap enters combine mode and hides the exchange button, so the two
                    // modes cannot be active together.
                    operationMode = 2;
                    combineBtn.setText(R.string.confirm_combine_table);
                    exchangeBtn.setVisibility(View.GONE);
                    cancelBtn.setVisibility(View.VISIBLE);
                }
                break;
            // Exchange toggles. Leaving mode 1 restores the label, shows combine again only when
            // combineEnabled is true, and drops both picked tables and the highlight. Otherwise
            // the tap enters mode 1 and hides combine.
            case R.id.exchange_btn:
                //exchange
                if (operationMode == 1) {
                    exchangeBtn.setText(R.string.exchange_table);

                    if (combineEnabled) {
                        combineBtn.setVisibility(View.VISIBLE);
                    }
                    operationMode = 0;
                    exchangeSourceTable = null;
                    exchangeTargetTable = null;
                    tableAdapter.setSelectedTable(null);
                    tableAdapter.notifyDataSetChanged();
                } else {
                    exchangeBtn.setText(R.string.exit_exchange_table);
                    combineBtn.setVisibility(View.GONE);

                    operationMode = 1;
                }
                break;
            case R.id.search_tv:
                ActivityNavigator.startHangSearch(activeActivity);
                break;
            case R.id.self_order_tv:
                ActivityNavigator.toSelfOrder(activeActivity, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When restoredState is set the method returns before the layout is inflated, so no views,
        // bus registration or listeners are set up.
        if (restoredState) {
            return;
        }
        setContentView(R.layout.activity_hang_table_get);
        ButterKnife.bind(this);
        // Registering lets the @Subscribe methods below receive HangEvent, LoadingEvent and
        // RefreshEvent posts.
        registerBus();

        titleTv.setText(R.string.menu_hang_get);
        rightTv.setVisibility(View.VISIBLE);


        areaLs.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Tapping an area marks it in the area adapter, makes it selectedArea and rebuilds
                // tables with a fresh TableAdapter; loadTableData triggers this for position 0.
                areaAdapter.toggleSelection(position);
                selectedArea = areas.get(position);
                loadTables();
                tableAdapter = new TableAdapter();
                tableLs.setAdapter(tableAdapter);
            }
        });

        tableLs.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                selectedTable = tables.get(position);
                // In mode 0 an empty table (state 0) only shows a toast; any other row opens its
                // order through openHangOrder.
                if (operationMode == 0) {
                    if (selectedTable.getShowState() == 0) {
                        //未使用餐桌，忽略
                        showToastById(R.string.table_not_hang);
                    } else {
                        //已使用餐桌，查点餐
                        openHangOrder(selectedTable);
                    }
                } else if (operationMode == 1) {
                    //交换
                    Logger.debug("DDDDDDD selectTable = " + selectedTable);
                    // Exchange takes two taps. The first must hit a single-order table (state 1);
                    // self-order tables (state 5) and all other states are refused with different
                    // toasts. The second tap must hit an empty table.
                    if (exchangeSourceTable == null) {
                        //首次选中不为空餐桌
                        if (selectedTable.getShowState() == 1) {
                            exchangeSourceTable = selectedTable;
                            tableAdapter.setSelectedTable(exchangeSourceTable);
                            tableAdapter.notifyDataSetChanged();
                        } else if (selectedTable.getShowState() == 5) {
                            showToastById(R.string.self_table_exchange_warning);
                        } else {
                            showToastById(R.string.table_exchange_only_single);
                        }
                    } else {
                        //第二次需要选中空的餐桌
                        if (selectedTable.getShowState() == 0) {
                            exchangeTargetTable = selectedTable;
                            if (AppConfig.appMode == 0) {
                                //主机模式， 直接调用交换
                                int result = HangReceiptSender.exchangeTable(exchangeSourceTable, exchangeTargetTable);
                                Logger.debug("XXXXXX DDDD result = " + result);
                                if (result == 0) {
                                    showToastById(R.string.table_exchange_success);

                                    OrderTempDeleter.deleteForTable(exchangeTargetTable, logTag + "-TableExchange");
                                    exchangeSourceTable = null;
                                    exchangeTargetTable = null;
                                    tableAdapter.setSelectedTable(exchangeSourceTable);
                                    tableAdapter.notifyDataSetChanged();

                                    exchangeBtn.performClick();
                                } else if (result == 4) {
                                    showToastById(R.string.table_exchange_only_null);
                                } else {
                                    showToastById(R.string.table_exchange_only_single);
                                }
                            } else {
                                //客户端模式，需要发送消息
                                HangTableExchange hangTableExchange = new HangTableExchange();
                                // Client modes send the source and target uids through
                                // HangServingApi and show a loading dialog tagged "tableExchange".
                                // The outcome comes back through onHangEvent as type 6.
                                SocketHangTableExchange socketHangTableExchange = new SocketHangTableExchange();
                                socketHangTableExchange.setFromTableUid(exchangeSourceTable.getUid());
                                socketHangTableExchange.setToTableUid(exchangeTargetTable.getUid());
                                hangTableExchange.setSocketHangTableExchange(socketHangTableExchange);

                                HangServingApi.send(hangTableExchange);

                                loadingDialog = LoadingDialog.newInstance("tableExchange", getString(R.string.client_table_exchanging));
                                loadingDialog.show(HangTableGetActivity.this);
                            }
                        } else {
                            showToastById(R.string.table_exchange_only_null);
                        }
                    }
                } else if (operationMode == 2) {
                    //合并操作
                    Logger.debug("DDDDDDD selectTable = " + selectedTable);
                    // Only single-order tables (state 1) can be combined. A table already paid, by
                    // a payFlag above zero or by HangReceiptSender.isPaid, is refused, and tapping
                    // a picked table again removes it.
                    if (selectedTable.getShowState() == 1) {
                        if (selectedTable.getPayFlag() > 0 || HangReceiptSender.isPaid(selectedTable)) {
                            showToastById(R.string.paied_can_not_handle);
                            return;
                        }

                        if (!combineTables.contains(selectedTable)) {
                            combineTables.add(selectedTable);
                        } else {
                            //进行移除
                            combineTables.remove(selectedTable);
                        }

                        // The picked names are joined with slashes and the trailing slash is
                        // dropped; for example, A1 then B2 gives "A1/B2".
                        if (combineTables.size() > 0) {
                            StringBuilder tableBuilder = new StringBuilder(32);
                            for (SdkRestaurantTable combineTable : combineTables) {
                                tableBuilder.append(combineTable.getName());
                                tableBuilder.append("/");
                            }
                            if (tableBuilder.length() > 0) {
                                tableBuilder.deleteCharAt(tableBuilder.length() - 1);
                            }
                            tablesTv.setText(tableBuilder.toString());
                        } else {
                            tablesTv.setText("");
                        }
                        tableAdapter.notifyDataSetChanged();
                    } else if (selectedTable.getShowState() == 0) {
                        showToastById(R.string.table_combine_not_null);
                    } else if (selectedTable.getShowState() == 5) {
                        showToastById(R.string.self_table_exchange_warning);
                    } else {
                        showToastById(R.string.table_combine_only_single);
                    }
                }
            }
        });

        // A client device without combine permission loses the combine button for the life of the
        // screen, while appMode 0 always keeps it.
        if (AppConfig.appMode != 0 && !AppConfig.combineAllowed) {
            // 不允许合并并且不是主机模式，那么就禁用合并功能
            combineBtn.setVisibility(View.GONE);
            combineEnabled = false;
        }
    }

    /**
     * Draws the activity's tables list directly and reads operationMode and combineTables at draw
     * time. Every change to them therefore has to be followed by notifyDataSetChanged or by a new
     * adapter.
     */
    class TableAdapter extends BaseAdapter {
        /**
         * Highlighted exchange source; it is independent of the activity's selectedTable field of
         * the same name.
         */
        private SdkRestaurantTable selectedTable;

        public void setSelectedTable(SdkRestaurantTable selectedTable) {
            this.selectedTable = selectedTable;
        }

        @Override
        public int getCount() {
            return tables.size();
        }

        @Override
        public Object getItem(int position) {
            return tables.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_hang_table_get, null);
            }

            // Row views are recycled, and the holder is kept as the view's tag. The table name is
            // rebound only when the holder shows a different table, while bindState refreshes the
            // state-dependent texts on every call.
            ViewHolder vh = (ViewHolder) convertView.getTag();
            if (vh == null) {
                vh = new ViewHolder(convertView);
            }

            SdkRestaurantTable sdkRestaurantTable = tables.get(position);
            if (vh.table == null || !vh.table.equals(sdkRestaurantTable)) {
                vh.bindTable(sdkRestaurantTable);
                convertView.setTag(vh);
            }
            vh.bindState();

            int sdkRestaurantTableState = sdkRestaurantTable.getShowState();
            // With an exchange source picked in mode 1, only empty tables are drawn enabled. In
            // every other case empty tables are drawn disabled and occupied ones enabled.
            if (operationMode == 1 && selectedTable != null) {
                //如果换台操作
                if (sdkRestaurantTableState == 0) {
                    //空的餐桌则可
                    convertView.setEnabled(true);
                } else {
                    convertView.setEnabled(false);
                }
            } else {
                //默认
                if (sdkRestaurantTableState == 0) {
                    //空的 不可点
                    convertView.setEnabled(false);
                } else {
                    convertView.setEnabled(true);
                }
            }

            // A row is drawn activated when it is the exchange source or one of the picked combine
            // tables.
            if ((selectedTable != null && selectedTable.equals(sdkRestaurantTable))
                    || (ListUtil.isNotEmpty(combineTables) && combineTables.contains(sdkRestaurantTable))) {
                convertView.setActivated(true);
            } else {
                convertView.setActivated(false);
            }

            return convertView;
        }

        class ViewHolder {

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

            SdkRestaurantTable table;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * Shows the table name, followed by the show name in parentheses when one is set; for
             * example, A1 with show name VIP gives "A1(VIP)".
             */
            void bindTable(SdkRestaurantTable table) {
                StringBuilder tableNameBuilder = new StringBuilder(16);
                tableNameBuilder.append(table.getName());
                if (!TextUtils.isEmpty(table.getShowName())) {
                    tableNameBuilder.append("(");
                    tableNameBuilder.append(table.getShowName());
                    tableNameBuilder.append(")");
                }
                tableTv.setText(tableNameBuilder.toString());

                this.table = table;
            }

            void bindState() {
                // State 0 is an empty row: the empty label replaces the info lines and the count
                // is blanked. Any other state shows the count, the amount or booking text, and the
                // time.
                int sdkRestaurantTableState = table.getShowState();
                if (sdkRestaurantTableState != 0) {
                    emptyTv.setVisibility(View.GONE);
                    info1Tv.setVisibility(View.VISIBLE);
                    info2Tv.setVisibility(View.VISIBLE);

                    if (table.getShowState() == 5) {
                        cntTv.setText(ResourceUtil.getString(R.string.hang_self_web_order));
                    } else {
                        // A count of 0 shows nothing; any other count is followed by the unit
                        // string.
                        int cnt = table.getCnt();
                        cntTv.setText(cnt == 0 ? "" : (cnt + ResourceUtil.getString(R.string.unit_ren)));
                    }

                    // Service state 1 shows the booking text instead of the amount.
                    if (table.getServiceState() == 1) {
                        info1Tv.setText(R.string.book);
                    } else {
                        info1Tv.setText(CurrencyConfig.symbol + NumberUtil2.formatMoney(table.getAmount()));
                    }

                    String datetime = table.getDatetime();
                    if (!StringUtil.isNullOrEmpty(datetime)) {
                        // Characters 11 to 15 are taken as the time, so a datetime in the form
                        // yyyy-MM-dd HH:mm:ss shows HH:mm. A non-empty value must therefore be at
                        // least 16 characters long.
                        String timeStr = datetime.substring(11, 16);
                        Logger.debug("datetime = " + timeStr);
                        info2Tv.setText(timeStr);
                    } else {
                        info2Tv.setText("");
                    }

                    // A state-3 table that is not the host of its combination shows the combine
                    // message in place of the amount or booking text.
                    if (sdkRestaurantTableState == 3 && !table.getIsHost()) {
                        info1Tv.setText(getString(R.string.hang_table_combine_to, table.getCombineMsg()));
                    }
                } else {
                    emptyTv.setVisibility(View.VISIBLE);
                    cntTv.setText("");
                    info1Tv.setVisibility(View.GONE);
                    info2Tv.setVisibility(View.GONE);
                }
            }
        }
    }


    @Subscribe
    public void onHangEvent(final HangEvent hangEvent) {
        // Otto delivers on the posting thread, so the work moves to the UI thread. isFinishing is
        // checked again there because the screen may close in between.
        if (isFinishing()) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                // Any loading indicator is dismissed before the event is handled, whatever its
                // type.
                dismissLoading();
                int type = hangEvent.getType();
                // Only result 112233 is treated as success. Types 0, 1 and 5 reload, type 4
                // reloads only when the event lists deleted receipt uids, and types 2 and 3 do
                // nothing.
                if (hangEvent.getResult() == 112233) {
                    if (type == 1 || type == 5) {
                        //加载数据
                        loadTableData();
                    } else if (type == 0) {
                        loadTableData();
                    } else if (type == 2) {

                    } else if (type == 3) {

                    } else if (type == 4) {
                        if (ListUtil.isNotEmpty(hangEvent.getDeleteReceiptUids())) {
                            //删除成功
                            loadTableData();
                        }
                    } else if (type == 6) {
                        // A client (appMode 1 or 3) hands the outcome to the loading dialog
                        // through a LoadingEvent, and the list is not reloaded here.
                        if (AppConfig.appMode == 1 || AppConfig.appMode == 3) {
                            LoadingEvent loadingEvent = new LoadingEvent();
                            loadingEvent.setTag("tableExchange");
                            loadingEvent.setStatus(1);
                            loadingEvent.setMsg(getString(R.string.table_exchange_success));
                            BusProvider.getInstance().post(loadingEvent);
                            return;
                        }
                        showToastById(R.string.client_table_exchanged);

                        // In appMode 0 the list reloads only when the exchange's source or target
                        // table is among the rows shown.
                        long fromTableUid = hangEvent.getFromTableUid();
                        long toTableUid = hangEvent.getToTableUid();
                        for (SdkRestaurantTable table : tables) {
                            long tableUid = table.getUid();
                            if (fromTableUid == tableUid || toTableUid == tableUid) {
                                loadTableData();
                                return;
                            }
                        }
                    }
                } else {
                    // Other results are handled only in appMode 1. For type 1 the message is shown
                    // and the screen closes however the dialog is left; if the screen is not
                    // active, a toast is shown and it closes at once.
                    if (AppConfig.appMode == 1) {
                        if (type == 1) {
                            if (HangTableGetActivity.this.active) {
                                WarningDialogFragment wdf = WarningDialogFragment.newInstance(hangEvent.getMsg());
                                wdf.setOnlyConfirm(true);
                                wdf.setCallback(new BaseDialogFragment.DialogCallback() {
                                    @Override
                                    public void onCancel() {
                                        finish();
                                    }

                                    @Override
                                    public void onConfirm(Intent intent) {
                                        finish();
                                    }

                                    @Override
                                    public void onDismiss() {
                                        finish();
                                    }
                                });
                                wdf.show(HangTableGetActivity.this);
                            } else {
                                showToast(hangEvent.getMsg());
                                finish();
                            }
                        } else if (type == 6) {
                            // A failed exchange reaches the loading dialog as status 2 with the
                            // event's message.
                            LoadingEvent loadingEvent = new LoadingEvent();
                            loadingEvent.setTag("tableExchange");
                            loadingEvent.setStatus(2);
                            loadingEvent.setMsg(hangEvent.getMsg());
                            BusProvider.getInstance().post(loadingEvent);
                        } else {
                            loadTableData();
                        }
                    }
                }
            }
        });
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // Reacts only to events tagged "tableExchange": callback code 1 closes the screen, and any
        // other code reloads areas and tables.
        if (event.getTag().equals("tableExchange")) {
            if (event.getCallBackCode() == 1) {
                finish();
            } else {
                loadTableData();
            }
        }
    }

    @Subscribe
    public void onRefreshEvent(final RefreshEvent event) {
        // Type 32 refreshes the self-order badge on the UI thread.
        if (event.getType() == 32) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshSelfOrderCount();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs after onActivityResult, so a reload deferred there in client modes happens
        // here, once.
        if (pendingReload) {
            pendingReload = false;
            onFirstWindowFocus();
        }
    }

    @Override
    protected boolean onFirstWindowFocus() {
        // appMode 0 reads areas and tables from the session and then calls
        // OrderTempDeleter.cleanUp.
        if (AppConfig.appMode == 0) {
            loadTableData();

            OrderTempDeleter.cleanUp();
        } else if (AppConfig.appMode == 1 || AppConfig.appMode == 3) {
            // 客户端 根据不同的请求结果来加载数据
            UserSession.tableReceiptUids = new HashMap<>();
            UserSession.hangReceiptsByUid = new LinkedHashMap<>();
            UserSession.hangUids = new LinkedList<>();

            // The session's receipt maps were just replaced with empty ones, and a type-1
            // HangTicket is then sent through HangServingApi with a loading message shown.
            // loadTableData runs once a HangEvent of type 1 with result 112233 arrives.
            HangTicket hangTicket = new HangTicket();
            hangTicket.setAccount(UserSession.ticketStore.getAccount());
            hangTicket.setType(1);
            hangTicket.setMarkNO("0");
            hangTicket.setSdkSocketOrder(null);
            HangServingApi.send(hangTicket);

            showLoadingById(R.string.get_host_hang);
        }
        return super.onFirstWindowFocus();
    }
}
