/*
 * Shows the hung tables as a list that the user narrows by typing part of a table name, and opens
 * the order of a tapped occupied table. Tables are loaded from OrderTempDeleter into allTables
 * once the window first has focus. Each keystroke restarts a 500 ms timer whose task moves to the
 * UI thread and refilters allTables into shownTables. Every change to shownTables is followed by a
 * fresh TableAdapter, because the adapter sizes its per-row flags to the list when it is built.
 * Results from the order screens either go back to this activity's caller with a finish, or lead
 * to a reload or a cleared sale.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkRestaurantTable;

import app.settings.OrderTempDeleter;

import app.config.CurrencyConfig;
import app.config.UserSession;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HangTableSearchActivity extends BaseActivity {
    @Bind(R.id.keyword_et)
    EditText keywordEt;
    @Bind(R.id.clear_iv)
    ImageView clearIv;
    @Bind(R.id.table_lv)
    ListView tableLv;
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

    /**
     * Read from the "from" extra; only the default 0 lets a row tap open a table.
     */
    private int sourceFrom = 0;
    /**
     * Full set from the last load; filterTables only reads it, so emptying the keyword always
     * brings every loaded table back.
     */
    private List<SdkRestaurantTable> allTables = new ArrayList<>();
    /**
     * The subset that is actually displayed; the adapter, the item click listener and
     * openHangTable all index into this list by position.
     */
    private List<SdkRestaurantTable> shownTables = new ArrayList<>();
    private TableAdapter tableAdapter;
    /**
     * Background thread used only to delay filtering; onDestroy cancels it.
     */
    private Timer searchTimer;
    private SdkRestaurantTable currentTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hang_table_search);
        ButterKnife.bind(this);

        sourceFrom = getIntent().getIntExtra("from", 0);

        searchTimer = new Timer("timer-search");

        keywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the icon's layout space while the field is
                // empty.
                if (s.length() > 0) {
                    clearIv.setVisibility(View.VISIBLE);
                } else {
                    clearIv.setVisibility(View.INVISIBLE);
                }

                // 自动查询
                searchTimer.cancel();
                // Cancelling the old timer drops any pending filter, so typing "a" then "1" within
                // 500 ms runs a single filter 500 ms after the "1". A new Timer is needed because
                // a cancelled one rejects schedule.
                searchTimer = new Timer("timer-search");
                searchTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Timer tasks run on the timer's own thread, and filterTables touches the
                        // EditText and the ListView, so the call is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                filterTables();
                            }
                        });
                    }
                }, 500);
            }
        });

        tableLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter also draws state 0 rows disabled; this check keeps them from
                // opening. Any sourceFrom other than 0 makes the whole list read-only.
                if (sourceFrom == 0 && shownTables.get(position).getShowState() != 0) {
                    openHangTable(position);
                }
            }
        });

        tableLv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(keywordEt.getWindowToken(), 0);
                // Returning false leaves the touch to the ListView, so scrolling and item clicks
                // still work after the keyboard is hidden.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops a pending filter from running after the views are gone.
        searchTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected boolean onFirstWindowFocus() {
        keywordEt.requestFocus();
        // The first load happens in this BaseActivity hook and not in onCreate; until it runs, the
        // list has no adapter.
        loadTables();

        return super.onFirstWindowFocus();
    }

    private void openHangTable(int currentPosition) {
        currentTable = shownTables.get(currentPosition);
        // Receipt ids come from the session map keyed by table uid. A null or empty list is
        // handled as a changed order: a toast is shown and the list is refiltered.
        List<Long> receptIds = UserSession.tableReceiptUids.get(currentTable.getUid());
        if (ListUtil.isNotEmpty(receptIds)) {
            Integer currentReceiptIndex = currentTable.getHangReceiptIndex();
            Long currentReceiptId;
            // With no receipt index, the table's first receipt id is used. Otherwise the index
            // picks one, so index 1 opens the second id, which matches the "--2" suffix that
            // bindTable shows.
            if (currentReceiptIndex == null) {
                currentReceiptId = receptIds.get(0);
            } else {
                currentReceiptId = receptIds.get(currentReceiptIndex);
            }

            List<HangReceipt> hangReceipts = UserSession.hangReceiptsByUid.get(currentReceiptId);
            // Show state 5 opens the self-order detail; every other state opens
            // HangOrderDetailActivity with the first receipt for that id and the index, which may
            // be null.
            if (currentTable.getShowState() == 5) {
                ActivityNavigator.startSelfOrderDetail(this, hangReceipts.get(0));
            } else {
                Intent intent = ActivityNavigator.intentFor(this, HangOrderDetailActivity.class);
                intent.putExtra("hangTable", hangReceipts.get(0));
                intent.putExtra("hangReceiptIndex", currentReceiptIndex);
                ActivityNavigator.startHangOrderDetail(this, intent);
            }
        } else {
            showToastById(R.string.hang_order_has_changed);
            filterTables();
        }
    }

    private void loadTables() {
        // allTables is replaced and shownTables is refilled with all of it, so any keyword already
        // typed is ignored until the next filter runs.
        allTables = OrderTempDeleter.getTables();
        shownTables.clear();
        shownTables.addAll(allTables);
        this.tableAdapter = new TableAdapter();
        tableLv.setAdapter(this.tableAdapter);
    }

    private void filterTables() {
        shownTables.clear();
        // Matching is a case-insensitive substring test on the trimmed keyword: " A1 " becomes
        // "a1" and matches "A12" and "BA1". A keyword made only of spaces trims to empty and shows
        // every table.
        String trimedKeyword = keywordEt.getText().toString().trim().toLowerCase();
        if (trimedKeyword.length() > 0) {
            for (SdkRestaurantTable table : allTables) {
                String tableNo = table.getName().toLowerCase();
                if (tableNo.contains(trimedKeyword)) {
                    shownTables.add(table);
                }
            }
        } else {
            shownTables.addAll(allTables);
        }

        this.tableAdapter = new TableAdapter();
        tableLv.setAdapter(this.tableAdapter);
    }

    @OnClick({R.id.clear_iv, R.id.cancel_btn, R.id.exchange_btn, R.id.combine_btn})
    public void onClick(View view) {
        // Only the clear icon acts here. Setting empty text fires afterTextChanged, which hides
        // the icon and schedules a refilter that shows all tables.
        if (view.getId() == R.id.clear_iv) {
            keywordEt.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results of request 52 decide whether this screen closes: 440 passes the returned data on
        // to the caller, 441 and 443 pass only the code, and 442 reloads the tables and keeps the
        // screen open.
        if (requestCode == 52) {
            if (resultCode == 440) {
                HangTableSearchActivity.this.setResult(440, data);
                finish();
            } else if (resultCode == 441) {
                HangTableSearchActivity.this.setResult(441);
                finish();
            } else if (resultCode == 443) {
                HangTableSearchActivity.this.setResult(443);
                finish();
            } else if (resultCode == 442) {
                loadTables();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // On cancel, the current sale is cleared, a CaculateEvent carrying an empty
                // product list is posted on the bus, and the rows are redrawn.
                UserSession.sellingManager.clearSale(true, logTag);
                ArrayList<Product> shoppingCard = new ArrayList<>(10);
                CaculateEvent caculateEvent = new CaculateEvent(shoppingCard);
                BusProvider.getInstance().post(caculateEvent);
                tableAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 90 && resultCode == Activity.RESULT_OK) {
            loadTables();
        }
    }

    class TableAdapter extends BaseAdapter {
        /**
         * Sized to shownTables when the adapter is built and indexed by position in getView, so it
         * stays valid only while the list keeps that size. This is why every change to the list
         * builds a new adapter.
         */
        private boolean[] selectedFlags = new boolean[shownTables.size()];

        @Override
        public int getCount() {
            return shownTables.size();
        }

        @Override
        public Object getItem(int position) {
            return shownTables.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever filtering changes the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_hang_table_get, null);
            }

            // A recycled row carries its holder in the tag, and a new row gets one here. The tag
            // is set after bindTable has run.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
            }

            SdkRestaurantTable table = shownTables.get(position);
            // A row is rebound only when its holder shows a different table by equals, so
            // redrawing the same row skips the text work.
            if (holder.table == null || !holder.table.equals(table)) {
                holder.bindTable(table);
                convertView.setTag(holder);
            }

            // Enabled and activated state are set on every call, even without a rebind, because a
            // recycled view may carry another row's state.
            if (table.getShowState() == 0) {
                convertView.setEnabled(false);
            } else {
                convertView.setEnabled(true);
            }

            if (selectedFlags[position]) {
                convertView.setActivated(true);
            } else {
                convertView.setActivated(false);
            }

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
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

            /**
             * The table last bound, compared in getView to skip rebinding; it is assigned only at
             * the end of bindTable.
             */
            SdkRestaurantTable table;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            void bindTable(SdkRestaurantTable table) {
                StringBuilder tableNameSb = new StringBuilder(16);
                tableNameSb.append(table.getName());
                // 如果当前同一台桌好有两张单
                Integer currentReceiptIndex = table.getHangReceiptIndex();
                // The receipt index is shown one-based: index 0 on a table named "T5" reads
                // "T5--1".
                if (currentReceiptIndex != null) {
                    tableNameSb.append("--").append(currentReceiptIndex + 1);
                }
                tableTv.setText(tableNameSb.toString());

                // State 0 rows show only the empty label. The info lines are GONE and the count is
                // blanked, so a recycled row shows nothing stale.
                if (table.getShowState() == 0) {
                    emptyTv.setVisibility(View.VISIBLE);
                    cntTv.setText("");
                    info1Tv.setVisibility(View.GONE);
                    info2Tv.setVisibility(View.GONE);
                } else {
                    emptyTv.setVisibility(View.GONE);
                    info1Tv.setVisibility(View.VISIBLE);
                    info2Tv.setVisibility(View.VISIBLE);
                    if (table.getShowState() == 5) {
                        cntTv.setText(ResourceUtil.getString(R.string.hang_self_web_order));
                    } else {
                        // A count of 0 shows nothing; a count of 4 shows "4" followed by the unit
                        // string.
                        int cnt = table.getCnt();
                        String cntS = cnt == 0 ? "" : cnt + ResourceUtil.getString(R.string.unit_ren);
                        cntTv.setText(cntS);
                    }

                    if (table.getServiceState() == 1) {
                        // 预约
                        info1Tv.setText(R.string.book);
                    } else {
                        // 正常点餐
                        info1Tv.setText(CurrencyConfig.symbol + NumberUtil2.format(table.getAmount()));
                    }

                    // 开台时间
                    String openDatetime = table.getDatetime();
                    // Characters 11 to 15 are taken, which in a "yyyy-MM-dd HH:mm:ss" value is the
                    // HH:mm part. A non-null string shorter than 16 characters throws
                    // StringIndexOutOfBoundsException.
                    if (openDatetime != null) {
                        String myTableDatetime = openDatetime.substring(11, 16);
                        Logger.debug("datetime = " + myTableDatetime);
                        info2Tv.setText(myTableDatetime);
                    } else {
                        info2Tv.setText("");
                    }
                }

                this.table = table;
            }
        }
    }
}
