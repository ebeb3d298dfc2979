/*
 * Shows the extended info of the member attached to the current sale in UserSession. With no
 * member it toasts and finishes before any layout is set. Otherwise it fills name, sex and credit
 * limit, and each field copes with a missing ext.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.os.Bundle;
import android.widget.TextView;

import app.config.UserSession;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerExt;

/**
 * The extended info (SdkCustomer.extInfo: sex, credit limit) of the sale's member, from the sale menu; a sale with no
 * member has none to show.
 */
public class CustomerExtendedInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkCustomer customer = UserSession.sellingManager.state.customer;
        // The return after finish keeps the rest of onCreate from touching views that were never
        // inflated.
        if (customer == null) {
            showToastById(R.string.no_customer);
            finish();
            return;
        }
        setContentView(R.layout.activity_customer_extended_info);
        SdkCustomerExt ext = customer.getExtInfo();
        // A missing ext counts the same as an unset sex.
        Integer sex = ext == null ? null : ext.getSex();
        ((TextView) findViewById(R.id.name_tv)).setText(customer.getName());
        ((TextView) findViewById(R.id.sex_tv)).setText(getString(R.string.customer_ext_sex,
                getString(sex == null ? R.string.customer_ext_sex_unknown : sex == 1 ? R.string.customer_ext_sex_man : R.string.customer_ext_sex_woman)));
        ((TextView) findViewById(R.id.credit_limit_tv)).setText(getString(R.string.customer_ext_credit_limit,
                ext == null || ext.getCreditLimit() == null ? "-" : ext.getCreditLimit().toPlainString()));
    }
}
