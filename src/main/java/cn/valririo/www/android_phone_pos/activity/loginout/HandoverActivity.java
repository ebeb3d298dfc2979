package cn.valririo.www.android_phone_pos.activity.loginout;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;

import app.config.CurrencyConfig;
import app.config.EventBusHolder;
import app.config.UserSession;
import app.repo.OrderItemDao;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.main.PopBlindHandover;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.hardware.printer.oject.TicketNoUtil;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import config.LoginUtil;
import kotlin.Pair;

/**
 * The cashier handover (the sale screen's menu and back key, the kiosk): the shift of the cashier on duty, from
 * the sign-in until now, with its tickets sold on this till. Handing over asks the cash left in the drawer
 * (PopBlindHandover, request 94), hands the shift over (LoginUtil.handover), prints the handover receipt and
 * signs the cashier out to the cashier sign-in.
 */
public class HandoverActivity extends BaseActivity {
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handover);
        registerBus();

        CashierData data = UserSession.cashierData;
        SdkCashier cashier = data.getLoginCashier();
        Pair<Integer, BigDecimal> sale = OrderItemDao.getInstance().querySaleTotal(cashier.getUid(), data.getLoginDatetime(),
                DateUtil2.getCurrentDatetime());
        ((TextView) findViewById(R.id.cashier_tv)).setText(getString(R.string.till_shift_cashier, cashier.getName(), cashier.getJobNumber()));
        ((TextView) findViewById(R.id.start_tv)).setText(getString(R.string.till_shift_start, data.getLoginDatetime()));
        ((TextView) findViewById(R.id.ticket_count_tv)).setText(getString(R.string.till_shift_tickets, sale.getFirst()));
        ((TextView) findViewById(R.id.sale_amount_tv)).setText(getString(R.string.till_shift_sales,
                CurrencyConfig.symbol + NumberUtil2.formatDecimal(sale.getSecond())));
        findViewById(R.id.handover_btn).setOnClickListener(v -> startActivityForResult(new Intent(this, PopBlindHandover.class), 94));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 94 && resultCode == RESULT_OK) {
            BigDecimal amount = (BigDecimal) data.getSerializableExtra("amount");
            String tag = logTag + "handover";
            addRequestTag(tag);
            loadingDialog = LoadingDialog.newInstance(tag, getString(R.string.handover_ing));
            loadingDialog.show(this);
            LoginUtil.handover(this, String.valueOf(amount), tag);
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        if (!requestTags.contains(event.getTag())) {
            return;
        }
        // The loading dialog posts the task's event again with the status as its callBackCode.
        if (event.getCallBackCode() == 1) {
            EventBusHolder.printer.addJob(new TicketNoUtil(UserSession.cashierData));
            LoginUtil.setLogoutFlag(false);
            Intent toLogin = new Intent(this, AccountLoginQuickActivity.class);
            toLogin.putExtra("from", 1);
            toLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(toLogin);
            finish();
            UserSession.loginFlag = false;
        } else if (event.getCallBackCode() == 2) {
            showToast(event.getMsg());
        }
    }
}
