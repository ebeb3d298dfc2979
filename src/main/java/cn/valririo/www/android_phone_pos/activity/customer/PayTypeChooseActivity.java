/*
 * Shows a popup list of customer payment methods for an amount and returns the tapped one in a
 * "payType" extra with RESULT_OK, or RESULT_CANCELED on back or close. onCreate reads the intent
 * extras and loads methods into payMethods. It then narrows them in order: mode 0 drops code 2, a
 * code list keeps the matching codes, and a negative amount keeps only code 1. The adapter and the
 * click handler share payMethods and selectedPayMethod, which set the row order and the check
 * mark.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import app.config.AppConfig;
import app.config.UserSession;

import app.repo.SdkCustomerPayMethodDao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import record.LogRecorder;

import log.Logger;

public class PayTypeChooseActivity extends PopBaseActivity {

    /**
     * Shared with the adapter: element n here is row n in the list view, and the click handler
     * indexes it by that position.
     */
    List<SdkCustomerPayMethod> payMethods = new ArrayList<>(10);
    private PayTypeAdapter adapter;

    /**
     * Starts as the caller's "payType" extra, which may be null, and becomes the tapped method;
     * rows equal to it get the check mark.
     */
    private SdkCustomerPayMethod selectedPayMethod;
    private BigDecimal amount;
    /**
     * From the "type" extra, 0 when absent. Mode 0 turns on the code 2 removal and both refusal
     * checks, and mode 1 makes the flag passed to the loader false.
     */
    private int chooseMode;
    private String payMethodCodes;

    @Bind(R.id.close_ib)
    ImageButton closeIb;
    @Bind(R.id.pay_type_ls)
    ListView payTypeLs;
    @Bind(R.id.back_ib)
    ImageView back_ib;

    @OnClick({R.id.back_ib, R.id.close_ib})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ib:
            case R.id.close_ib: {
                setResult(RESULT_CANCELED);
                finish();
                break;
            }
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_pay_confirm_pay_type);
        ButterKnife.bind(this);

        // Callers must pass "amount", because it is compared with zero below.
        selectedPayMethod = (SdkCustomerPayMethod) getIntent().getSerializableExtra("payType");
        amount = (BigDecimal) getIntent().getSerializableExtra("amount");

        chooseMode = getIntent().getIntExtra("type", 0);

        payMethodCodes = getIntent().getStringExtra("paymethods");

        Logger.debug("payType = " + selectedPayMethod);

        // Cleared so that only what loadCustomerPayMethods places in the list is shown.
        payMethods.clear();
        UserSession.loadCustomerPayMethods(amount, payMethods, chooseMode != 1, payMethodCodes);

        // The probe holds only code 2, so indexOf finds an entry only if
        // SdkCustomerPayMethod.equals matches on code, and only the first match is removed.
        if (chooseMode == 0) {
            SdkCustomerPayMethod sdkCustomerPayMethod = new SdkCustomerPayMethod();
            sdkCustomerPayMethod.setCode(2);
            int index = payMethods.indexOf(sdkCustomerPayMethod);
            if (index >= 0) {
                payMethods.remove(index);
            }
        }

        // Keeps the methods whose code is listed, in the order of the codes: for "3,1" the code 3
        // method comes first. A listed -10004 matches every method, and a code listed twice adds
        // its method twice.
        if (!TextUtils.isEmpty(payMethodCodes)) {
            String[] codeArr = payMethodCodes.split(",");
            if (codeArr.length > 0) {
                List<SdkCustomerPayMethod> temp = new ArrayList<>(10);

                for (String code : codeArr) {
                    for (SdkCustomerPayMethod method : payMethods) {
                        if (TextUtils.equals(code, String.valueOf(method.getCode())) || TextUtils.equals(code, String.valueOf(-10004))) {
                            temp.add(method);
                        }
                    }
                }

                // If nothing matched, the loaded list is kept rather than emptied.
                if (ListUtil.isNotEmpty(temp)) {
                    payMethods.clear();
                    payMethods.addAll(temp);
                }
            }
        }

        // For an amount of -5.00, every method whose code is not 1 is removed; for zero or more,
        // nothing is removed. The iterator's remove avoids the ConcurrentModificationException
        // that a list remove inside for-each would throw.
        if (amount.compareTo(BigDecimal.ZERO) < 0) {
            for (Iterator<SdkCustomerPayMethod> iterator = payMethods.iterator(); iterator.hasNext(); ) {
                SdkCustomerPayMethod payMethod = iterator.next();
                if (payMethod.getCode() != 1) {
                    iterator.remove();
                }
            }
        }

        adapter = new PayTypeAdapter();
        payTypeLs.setAdapter(adapter);
        payTypeLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                selectedPayMethod = payMethods.get(position);

                if (chooseMode == 0) {
                    // When the option value is 1, code 1 is refused with a toast and a log entry,
                    // and the return keeps the popup open for another choice.
                    Integer customerRechargeToHeadquarter = UserSession.userOption.getCustomerRechargeToHeadquarter();
                    if (customerRechargeToHeadquarter != null && customerRechargeToHeadquarter == 1
                            && selectedPayMethod.getCode() == 1) {
                        showToast(R.string.customer_recharge_to_head_quarter_can_not_cash);
                        LogRecorder.getInstance().record(logTag, "onItemClick,customerRechargeToHeadquarter = 1", ",payMethodName = " + selectedPayMethod.getName(), ", code=", selectedPayMethod.getCode());
                        return;
                    }

                    // With customerRechargeToTopUser set, codes 3 and 1 are refused, as is any
                    // code with at least one row in SdkCustomerPayMethodDao; the hint shows the
                    // method's name.
                    if (AppConfig.customerRechargeToTopUser) {
                        SdkCustomerPayMethod sdkCustomerPayMethod = payMethods.get(position);
                        String payMethodName = sdkCustomerPayMethod.getName();
                        Integer code = sdkCustomerPayMethod.getCode();
                        if (code == 3 || code == 1 || SdkCustomerPayMethodDao.getInstance().count("code=?", new String[]{"" + sdkCustomerPayMethod.getCode()}) > 0L) {
                            showToast(getString(R.string.customer_recharge_to_top_user_hint, payMethodName));
                            return;
                        }
                    }
                }

                adapter.notifyDataSetChanged();

                Intent data = new Intent();
                data.putExtra("payType", selectedPayMethod);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    class PayTypeAdapter extends BaseAdapter {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_single_radio, parent, false);
            }

            // The holder travels as the view's tag, so a recycled view brings its own holder; a
            // view without one gets a new holder, which is stored at the end.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
            }
            // A new holder starts at -1, so it always binds; after that, the text is reset only
            // when the row's position has changed.
            if (holder.position != position) {
                holder.bindItem(position);
            }

            // Rows that don't match clear both the icon and the background, since a recycled row
            // may still carry the previous row's mark.
            if (selectedPayMethod != null && selectedPayMethod.equals(payMethods.get(position))) {
                // For this device model string, the icon also needs the names to match.
                if (AppConfig.deviceModel.equals("landiERP")) {
                    if (selectedPayMethod.getName().equals(payMethods.get(position).getName())) {
                        holder.checkIv.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkIv.setVisibility(View.GONE);
                        holder.rootLl.setActivated(false);
                    }
                } else {
                    holder.checkIv.setVisibility(View.VISIBLE);
                    holder.rootLl.setActivated(true);
                }
            } else {
                holder.checkIv.setVisibility(View.GONE);
                holder.rootLl.setActivated(false);
            }

            convertView.setTag(holder);
            return convertView;
        }

        @Override
        public int getCount() {
            return payMethods.size();
        }

        @Override
        public Object getItem(int position) {
            return payMethods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            @Bind(R.id.name_tv)
            TextView nameTv;
            @Bind(R.id.check_iv)
            ImageView checkIv;
            @Bind(R.id.root_ll)
            LinearLayout rootLl;
            int position = -1;

            ViewHolder(View convertView) {
                ButterKnife.bind(this, convertView);
            }

            void bindItem(int position) {
                // Records the position so that getView can skip rebinding the same item.
                nameTv.setText(payMethods.get(position).getDisplayName());
                this.position = position;
            }
        }
    }
}
