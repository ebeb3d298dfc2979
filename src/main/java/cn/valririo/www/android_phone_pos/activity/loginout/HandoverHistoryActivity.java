/*
 * Lets a cashier log in with a job number and password, view their past handovers, select some of
 * them and queue reprints of their tickets. onCreate sets up the list, and its text watchers
 * enable the login button only while both fields hold text. The login branch of onClick looks up
 * the cashier and checks two authorisations. It then loads that cashier's handovers with action
 * "1" and swaps the login panel for the history panel. Row taps go through itemClickListener,
 * which toggles the row in selectedHandovers; the adapter reads the same list to mark rows as
 * activated. The print branch turns each selected handover into a reprint job on the shared
 * printer queue.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.config.EventBusHolder;
import app.repo.CashierDao;
import app.repo.HandoverDao;
import app.ui.ResourceUtil;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.hardware.printer.oject.TicketNoUtil;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.SdkCashier;

import com.andreabaccega.widget.FormEditText;

import deadline.statebutton.StateButton;

import log.Logger;

import java.util.ArrayList;
import java.util.List;

import app.crypto.PasswordCipher;

public class HandoverHistoryActivity extends BaseActivity {
    @Bind(R.id.cashier_login_ll)
    LinearLayout cashierLoginLl;
    @Bind(R.id.handover_history_ll)
    LinearLayout handoverHistoryLl;
    @Bind(R.id.account_tv)
    FormEditText accountTv;
    @Bind(R.id.account_clear_iv)
    ImageView accountClearIv;
    @Bind(R.id.password_tv)
    FormEditText passwordTv;
    @Bind(R.id.password_clear_iv)
    ImageView passwordClearIv;
    @Bind(R.id.login_main_pb)
    ProgressBar loginMainPb;
    @Bind(R.id.login_sub_pb)
    ProgressBar loginSubPb;
    @Bind(R.id.login_btn)
    RelativeLayout loginBtn;
    @Bind(R.id.handover_list)
    RecyclerView handoverList;
    @Bind(R.id.print_btn)
    StateButton printBtn;

    /**
     * Replaced on each successful login. itemClickListener indexes this list by adapter position,
     * so it must be the same list that was given to the adapter.
     */
    private List<SdkHandover> handovers;
    private HandoverHistoryAdapter adapter;
    private HandoverDao handoverDao = HandoverDao.getInstance();
    /**
     * Written by itemClickListener and read by bindHolder to show which rows are selected.
     * contains and remove depend on how SdkHandover defines equality.
     */
    private List<SdkHandover> selectedHandovers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_handover_history);
        ButterKnife.bind(this);

        registerBus();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        handoverList.setLayoutManager(linearLayoutManager);
        // The list is vertical, and RecyclerViewItemDecoration spaces its rows using the
        // main_product_padding dimension.
        handoverList.addItemDecoration(new RecyclerViewItemDecoration(1, ResourceUtil.getDimen(R.dimen.main_product_padding)));

        accountTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE hides the clear icon but keeps its space, so the field's layout does
                // not shift as text appears and disappears.
                if (s.length() > 0) {
                    accountClearIv.setVisibility(View.VISIBLE);
                } else {
                    accountClearIv.setVisibility(View.INVISIBLE);
                }

                // The password watcher makes the mirror check, so whichever field changes last
                // decides whether login is possible. For example, clearing the account while the
                // password is filled disables the button.
                if (s.length() > 0 && passwordTv.length() > 0) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            }
        });

        passwordTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    passwordClearIv.setVisibility(View.VISIBLE);
                } else {
                    passwordClearIv.setVisibility(View.INVISIBLE);
                }

                if (s.length() > 0 && accountTv.length() > 0) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            }
        });

        passwordTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Acts on an ACTION_DOWN event, or on the null event the soft keyboard sends, so the
                // key-up of the same Enter press does not log in twice. Returning false leaves every
                // other action to the default handling.
                if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL)) {
                    //处理事件
                    loginBtn.performClick();
                    return true;
                }
                return false;
            }
        });
        // The button starts disabled because both fields start empty and the watchers fire only
        // when the text changes.
        loginBtn.setEnabled(false);

        // setRawInputType changes only the requested keyboard type, not the key listener. The job
        // number gets a numeric keyboard, but the field itself does not reject other characters.
        accountTv.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        // Printing stays disabled until itemClickListener selects at least one row.
        printBtn.setEnabled(false);
    }

    @OnClick({R.id.account_clear_iv, R.id.login_btn, R.id.password_clear_iv, R.id.print_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_clear_iv:
                accountTv.setText("");
                accountTv.requestFocus();
                break;
            case R.id.login_btn:
                String account = accountTv.getText().toString();
                String pwd = passwordTv.getText().toString();
                String pwdEncrypt;
                try {
                    // If encryption throws, the raw password is used in its place and the error is
                    // logged. The query below still runs, with pwd in both password slots.
                    pwdEncrypt = PasswordCipher.encrypt(pwd);
                } catch (Exception e) {
                    pwdEncrypt = pwd;
                    Logger.error(e);
                }

                // Matches the job number, an enable value of "1", and a stored password equal to
                // either the encrypted or the typed form. With no match the list is empty and the
                // login-error toast is shown.
                ArrayList<SdkCashier> cashierWhere = CashierDao.getInstance().query("jobNumber=? AND (password=? OR password=?) AND enable=?", new String[]{account, pwdEncrypt, pwd, "1"});
                if (cashierWhere.size() > 0) {
                    // If several cashiers match, only the first is used.
                    SdkCashier cashier = cashierWhere.get(0);
                    // Either one of the two authorisation ids is enough. Without both, a toast is
                    // shown and the login panel stays on screen.
                    if (cashier.hasAuth(1369619075620681065L)
                            || cashier.hasAuth(1382324675028873891L)) {
                        //有权限查看交班历史
                        ClickUtil.hideKeyboard(accountTv);


                        // Keeps only this cashier's handovers with action "1". Appending "" turns
                        // the uid into the String that the query parameters need.
                        handovers =
                                handoverDao.query("cashierUid=? AND action=?", new String[]{cashier.getUid() + "", "1"});
                        // When the cashier has no handovers, the method returns after the toast.
                        // The login panel stays visible and any earlier adapter stays in place.
                        if (handovers.size() == 0) {
                            showToastById(R.string.cashier_has_not_history_handover);
                            return;
                        }

                        // A new adapter is built over the new list on every login.
                        // itemClickListener reads both handovers and adapter, so the two are
                        // replaced together.
                        adapter = new HandoverHistoryAdapter(handovers, handoverList);
                        adapter.setOnItemClickListener(itemClickListener);
                        handoverList.setAdapter(adapter);


                        // GONE removes the login panel from the layout completely, so the history
                        // panel takes its space.
                        cashierLoginLl.setVisibility(View.GONE);
                        handoverHistoryLl.setVisibility(View.VISIBLE);
                    } else {
                        showToastById(R.string.cashier_has_auth_to_check_history);
                    }
                } else {
                    //登录失败
                    showToastById(R.string.cashier_login_error);
                }
                break;
            case R.id.password_clear_iv:
                passwordTv.setText("");
                passwordTv.requestFocus();
                break;
            case R.id.print_btn:

                // This guard still runs even though printBtn is disabled while nothing is
                // selected. The return leaves onClick without queuing anything.
                if (selectedHandovers.size() == 0) {
                    showToastById(R.string.not_select_order);

                    return;
                }

                for (SdkHandover selectedHandover : selectedHandovers) {
                    CashierData cashierData = selectedHandover.getCashierData();
                    // The login and logout times on the object from getCashierData are overwritten
                    // with this handover's start and end times before the ticket is built, so each
                    // ticket shows its own shift.
                    cashierData.setLoginDatetime(selectedHandover.getStartDatetime());
                    cashierData.setLogoutDatetime(selectedHandover.getEndDatetime());

                    TicketNoUtil ticketNoUtil = new TicketNoUtil(cashierData);
                    ticketNoUtil.setReprint(true);
                    // Every selected handover becomes its own print job, queued in the order the
                    // rows were selected.
                    EventBusHolder.printer.addJob(ticketNoUtil);
                }
                break;
        }
    }

    private BaseRecyclerViewAdapter.OnItemClickListener itemClickListener = new BaseRecyclerViewAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // The position matches handovers because the adapter was built over that same list at
            // login.
            SdkHandover handover = handovers.get(position);
            if (selectedHandovers.contains(handover)) {
                selectedHandovers.remove(handover);
            } else {
                selectedHandovers.add(handover);
            }

            // Only the tapped row is rebound, which is enough for bindHolder to update its
            // activated state.
            adapter.notifyItemChanged(position);

            // For example, deselecting the last selected row brings the size to 0 and disables
            // printing again.
            if (selectedHandovers.size() > 0) {
                printBtn.setEnabled(true);
            } else {
                printBtn.setEnabled(false);
            }
        }
    };


    /**
     * Shows each handover as a single row with its start and end time. A row is marked activated
     * while its handover is in selectedHandovers.
     */
    class HandoverHistoryAdapter extends BaseRecyclerViewAdapter<SdkHandover> {
        public HandoverHistoryAdapter(List<SdkHandover> list, RecyclerView recyclerView) {
            super(list, recyclerView);
        }

        @Override
        public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(HandoverHistoryActivity.this).inflate(R.layout.adapter_history_handover, parent, false);
            return new HandoverHistoryAdapter.Holder(convertView);
        }

        @Override
        public int getViewType(int position) {
            // Every row uses the same view type, 0, so createHolder always inflates the same row
            // layout.
            return 0;
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder holder, int position) {
            // The instanceof check guards the cast, because bindHolder receives the generic
            // RecyclerView.ViewHolder type.
            if (holder instanceof Holder) {
                ((Holder) holder).bindDatetime(mDataList.get(position));
                if (selectedHandovers.contains(mDataList.get(position))) {
                    // Rows are recycled, so the else branch must reset activated. Otherwise a
                    // reused row would keep the selection state of the handover it showed before.
                    holder.itemView.setActivated(true);
                } else {
                    holder.itemView.setActivated(false);

                }
            }
        }

        class Holder extends RecyclerView.ViewHolder {
            @Bind(R.id.check_iv)
            ImageView checkIv;
            @Bind(R.id.datetime_tv)
            TextView datetimeTv;

            public Holder(View itemView) {
                super(itemView);
                // Binds checkIv and datetimeTv by searching only inside this row's itemView.
                ButterKnife.bind(this, itemView);
            }

            public void bindDatetime(SdkHandover handover) {
                // Shows the start and end values joined by " -- ".
                datetimeTv.setText(handover.getStartDatetime() + " -- " + handover.getEndDatetime());
            }
        }
    }


}
