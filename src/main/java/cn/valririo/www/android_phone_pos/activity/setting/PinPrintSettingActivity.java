/*
 * Shows a checklist of pin-print options and saves the choices to AppSettings. onCreate reads the
 * option labels from a string array and loads each label's stored flag into a map keyed by the
 * label text. The adapter draws one checkbox row per label, and toggling a row writes back into
 * that map. The return and exchange instructions option also holds a free-text remark, which is
 * edited in CommRemarkInputActivity and read back in onActivityResult. setResultOk writes every
 * flag and the remark to AppSettings.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import app.settings.AppSettings;
import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import cn.valririo.www.android_phone_pos.activity.comm.CommRemarkInputActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class PinPrintSettingActivity extends BaseSettingActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.listview)
    ListView listview;

    /**
     * Row labels in array order; a row's position indexes this array, and the label text is also
     * the key into checkedItems.
     */
    private String[] pinItems;
    /**
     * Keyed by the label string rather than by position, so setResultOk must look up each flag
     * with the same string resource that onCreate used to store it.
     */
    private Map<String, Boolean> checkedItems;

    private PinItemAdapter pinItemAdapter;

    /**
     * Set only in onCreate from the stored instructions flag; while it is true, checking the
     * instructions row does not open the remark editor automatically.
     */
    private boolean remarkEnabled = false;
    /**
     * The remark text; a non-empty value makes the remark line appear under the instructions row.
     */
    private String remark;

    /**
     * Passes the current remark as the starting text so the editor opens with it, titled with the
     * instructions label.
     */
    private void openRemarkInput() {
        Intent intent = new Intent(this, CommRemarkInputActivity.class);
        intent.putExtra("title", getResources().getString(R.string.pin_print_return_exchange_instructions));
        intent.putExtra("remark", remark);
        ActivityNavigator.startRemarkInput(this, intent);
    }

    @Override
    protected void setResultOk() {
        // The base behaviour runs first, and the stored settings are written after it.
        super.setResultOk();

        // Each flag is looked up by its label text; for example, the customer-name checkbox state
        // is stored under the string pin_print_customer_name.
        AppSettings.setPinPrintCustomerName(checkedItems.get(getString(R.string.pin_print_customer_name)));
        AppSettings.setPinPrintCustomerPhone(checkedItems.get(getString(R.string.pin_print_customer_phone)));
        AppSettings.setPinPrintCustomerAddress(checkedItems.get(getString(R.string.pin_print_customer_address)));
        AppSettings.setPinPrintCustomerArrearage(checkedItems.get(getString(R.string.pin_print_customer_arrearage)));
        AppSettings.setPinPrintCashier(checkedItems.get(getString(R.string.pin_print_customer_cashier)));
        AppSettings.setPinPrintBarcode(checkedItems.get(getString(R.string.pin_print_customer_barcode)));
        AppSettings.setPinPrintUnit(checkedItems.get(getString(R.string.pin_print_customer_unit)));
        AppSettings.setPinPrintRemain(checkedItems.get(getString(R.string.pin_print_customer_remain)));
        AppSettings.setPinPrintCustomerPoint(checkedItems.get(getString(R.string.pin_print_customer_point)));
        AppSettings.setPinPrintStoreAddress(checkedItems.get(getString(R.string.pin_print_store_phone_address)));
        AppSettings.setPinPrintReturnExchangeInstructions(checkedItems.get(getString(R.string.pin_print_return_exchange_instructions)));
        // The remark is saved whether or not the instructions option is checked, so it is kept for
        // later even while that option is off.
        AppSettings.setPinPrintReturnExchangeRemark(remark);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 107 carries the "remark" extra returned by the remark editor.
            case 107:
                // If the editor is cancelled or returns no data, the earlier remark is kept
                // unchanged.
                if (resultCode != RESULT_OK || data == null) {
                    break;
                }
                remark = data.getStringExtra("remark");
                // Only non-empty text goes through cleanText; null or empty results are stored as
                // they are, which hides the remark line.
                if (!TextUtils.isEmpty(remark)) {
                    remark = StringUtil.cleanText(remark, "");
                }
                // Redraws the rows so that bindItem shows or hides the remark line for the new
                // text.
                pinItemAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because the binder searches the content
        // view for the three ids.
        setContentView(R.layout.activity_pin_print_setting);
        ButterKnife.bind(this);

        titleTv.setText(R.string.pin_print_template_configuration);
        pinItems = ResourceUtil.getStringArray(R.array.pin_print_item);
        checkedItems = new HashMap<>();


        // Matches each label against the known option strings. bindItem unboxes the map value, so
        // every label in pin_print_item needs a branch here.
        for (int i = 0; i < pinItems.length; i++) {
            String s = pinItems[i];
            if (getString(R.string.pin_print_customer_name).equals(s)) {
                checkedItems.put(s, AppSettings.isPinPrintCustomerName());
            } else if (getString(R.string.pin_print_customer_phone).equals(s)) {
                checkedItems.put(s, AppSettings.isPinPrintCustomerPhone());
            } else if (getString(R.string.pin_print_customer_address).equals(s)) {
                checkedItems.put(s, AppSettings.isPinPrintCustomerAddress());
            } else if (getString(R.string.pin_print_customer_arrearage).equals(s)) {
                checkedItems.put(s, AppSettings.isPinPrintCustomerArrearage());
            } else if (getString(R.string.pin_print_customer_cashier).equals(s)) {
                checkedItems.put(s, AppSettings.isPinPrintCashier());
            } else if (getString(R.string.pin_print_customer_barcode).equals(s)) {
                checkedItems.put(s, AppSettings.isPinPrintBarcode());
            } else if (getString(R.string.pin_print_customer_unit).equals(s)) {
                checkedItems.put(s, AppSettings.isPinPrintUnit());
            } else if (getString(R.string.pin_print_customer_remain).equals(s)) {
                checkedItems.put(s, AppSettings.isPinPrintRemain());
            } else if (getString(R.string.pin_print_customer_point).equals(s)) {
                checkedItems.put(s, AppSettings.isPinPrintCustomerPoint());
            } else if (getString(R.string.pin_print_store_phone_address).equals(s)) {
                checkedItems.put(s, AppSettings.isPinPrintStoreAddress());
            } else if (getString(R.string.pin_print_return_exchange_instructions).equals(s)) {
                // The instructions option loads three things: the auto-open guard, its checkbox
                // flag and the saved remark text.
                remarkEnabled = AppSettings.isPinPrintReturnExchangeInstructions();
                checkedItems.put(s, AppSettings.isPinPrintReturnExchangeInstructions());
                remark = AppSettings.getPinPrintReturnExchangeRemark();
            }
        }

        // The adapter is created last, because it reads pinItems, checkedItems and remark.
        pinItemAdapter = new PinItemAdapter();
        listview.setAdapter(pinItemAdapter);

    }

    /**
     * One row per label; the item id is the position itself.
     */
    class PinItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pinItems.length;
        }

        @Override
        public Object getItem(int position) {
            return pinItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused, and a layout is inflated only when none is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(PinPrintSettingActivity.this).inflate(R.layout.adapter_pin_item, parent, false);
            }

            PinItemHolder holder = (PinItemHolder) convertView.getTag();

            if (holder == null) {
                holder = new PinItemHolder(convertView);
            }

            // Sets the label, the checkbox and the remark visibility for this position.
            holder.bindItem(position);

            if (holder.position != position) {
                convertView.setTag(holder);
            }

            return convertView;
        }

        /**
         * Holds one row's views. position stays -1 until bindItem runs, and the listeners read it
         * when they fire, so they act on whichever row the holder last bound.
         */
        class PinItemHolder {
            int position = -1;
            TextView nameTv;
            CheckBox checkBox;
            TextView remarkTv;

            public PinItemHolder(View convertView) {
                nameTv = (TextView) convertView.findViewById(R.id.pint_item_name);
                checkBox = (CheckBox) convertView.findViewById(R.id.pint_item_cb);
                remarkTv = (TextView) convertView.findViewById(R.id.tv_instructions);
                // Tapping the remark text always reopens the editor, with no checkbox change
                // needed.
                remarkTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRemarkInput();
                    }
                });
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Records the new state under the label of the row currently bound to this
                        // holder.
                        checkedItems.put(pinItems[position], isChecked);
                        if (remarkEnabled) {
                            return;
                        }
                        // Only checking the box (not unchecking it) on the instructions row shows
                        // the current remark and opens the editor, and only when the option was
                        // off when the screen opened.
                        if (isChecked && getString(R.string.pin_print_return_exchange_instructions).equals(pinItems[position])) {
                            remarkTv.setText(remark);
                            openRemarkInput();
                        }
                    }
                });
            }

            void bindItem(int position) {
                // position is updated before setChecked, because setChecked fires the change
                // listener when the state differs, and the listener must write to this row's
                // label.
                this.position = position;
                nameTv.setText(pinItems[position]);
                checkBox.setChecked(checkedItems.get(pinItems[position]));

                // The remark line shows only on the instructions row, and only when the remark is
                // non-empty. Every other row sets it to GONE, because a recycled view may last
                // have shown the instructions row.
                if (!StringUtil.isNullOrEmpty(remark) && getString(R.string.pin_print_return_exchange_instructions).equals(pinItems[position])) {
                    remarkTv.setText(remark);
                    remarkTv.setVisibility(View.VISIBLE);
                } else {
                    remarkTv.setVisibility(View.GONE);
                }
            }
        }
    }

}
