/*
 * Maps the terminal's WeChat, Alipay and UnionPay channels to the store's pay methods. names
 * mirrors UserSession.payMethods index by index, so a position from the choice dialog selects both
 * the label and the method. Each row opens the dialog with its channel title. onActivityResult
 * uses the returned title to tell which channel was picked, then saves the method's code and
 * updates that row.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.config.UserSession;
import app.settings.AppSettings;
import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import me.grantland.widget.AutofitTextView;

/**
 * The pay methods of the store (UserSession.payMethods) that the terminal's WeChat, Alipay and
 * UnionPay channels pay to; each is picked from the value list (request 75) and stored at once.
 */
public class OemPayMethodSetActivity extends BaseSettingActivity {
    /**
     * Same order and length as UserSession.payMethods when the screen is created; the displayed
     * positions rely on that.
     */
    private String[] names;
    private TextView wxPayTv;
    private TextView aliPayTv;
    private TextView unPayTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oem_pay_method_set);
        ((AutofitTextView) findViewById(R.id.title_tv)).setText(R.string.pay_channel_setting);
        names = new String[UserSession.payMethods.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = UserSession.payMethods.get(i).getDisplayName();
        }
        wxPayTv = findViewById(R.id.wx_pay_tv);
        aliPayTv = findViewById(R.id.ali_pay_tv);
        unPayTv = findViewById(R.id.un_pay_tv);
        showChoice(wxPayTv, AppSettings.getWxPayChannelPayMethodCode());
        showChoice(aliPayTv, AppSettings.getAliPayChannelPayMethodCode());
        showChoice(unPayTv, AppSettings.getUnPayChannelPayMethodCode());
        findViewById(R.id.wx_pay_ll).setOnClickListener(v -> choose(R.string.wx_pay_channel, AppSettings.getWxPayChannelPayMethodCode()));
        findViewById(R.id.ali_pay_ll).setOnClickListener(v -> choose(R.string.ali_pay_channel, AppSettings.getAliPayChannelPayMethodCode()));
        findViewById(R.id.un_pay_ll).setOnClickListener(v -> choose(R.string.un_pay_channel, AppSettings.getUnPayChannelPayMethodCode()));
    }

    /** The position of the pay method of this code in UserSession.payMethods, -1 when none. */
    private int indexOf(int code) {
        for (int i = 0; i < UserSession.payMethods.size(); i++) {
            Integer methodCode = UserSession.payMethods.get(i).getCode();
            // Methods without a code are skipped, so a null code never matches a stored code.
            if (methodCode != null && methodCode == code) {
                return i;
            }
        }
        return -1;
    }

    private void showChoice(TextView textView, int code) {
        // A stored code that matches no current method shows as the not_use text.
        int index = indexOf(code);
        textView.setText(index == -1 ? getString(R.string.not_use) : names[index]);
    }

    private void choose(int titleId, int code) {
        // The title passed here comes back in the result, and it is the only thing telling which
        // channel row was tapped.
        ActivityNavigator.showChoiceDialog(this, getString(titleId), names, indexOf(code));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 75 && resultCode == RESULT_OK) {
            int position = data.getIntExtra("defaultPosition", -1);
            // If no position is chosen, every channel keeps its stored code.
            if (position == -1) {
                return;
            }
            SdkCustomerPayMethod payMethod = UserSession.payMethods.get(position);
            String title = data.getStringExtra("title");
            // Titles are compared with the same string resources used in choose, so a title that
            // matches none of them changes nothing.
            if (getString(R.string.wx_pay_channel).equals(title)) {
                AppSettings.setWxPayChannelPayMethodCode(payMethod.getCode());
                wxPayTv.setText(names[position]);
            } else if (getString(R.string.ali_pay_channel).equals(title)) {
                AppSettings.setAliPayChannelPayMethodCode(payMethod.getCode());
                aliPayTv.setText(names[position]);
            } else if (getString(R.string.un_pay_channel).equals(title)) {
                AppSettings.setUnPayChannelPayMethodCode(payMethod.getCode());
                unPayTv.setText(names[position]);
            }
        }
    }
}
