package cn.valririo.www.android_phone_pos.activity.loginout;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.valririo.www.android_phone_pos.activity.product.CashIncomeExpenseActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * The shift options (the sale screen's menu): the cash taken in or paid out during the shift
 * (CashIncomeExpenseActivity) and the handovers done before (HandoverHistoryActivity).
 */
public class ShiftOptionActivity extends BaseActivity {
    private static final Class<?>[] SCREENS = {CashIncomeExpenseActivity.class, HandoverHistoryActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_option);
        String[] names = {getString(R.string.cash_income_expense), getString(R.string.till_handover_history)};
        ListView optionLs = findViewById(R.id.option_ls);
        optionLs.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        optionLs.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, SCREENS[position])));
    }
}
