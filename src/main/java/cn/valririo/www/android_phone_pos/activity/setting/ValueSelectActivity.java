/*
 * Generic single-choice picker: callers build the launching intent with createIntent, onCreate
 * shows the items in a ListView with the default position marked by a radio button, and tapping a
 * row returns its index and the title and then finishes. ValueAdapter and its ItemHolder fill each
 * row from the same array and selected index. The mark on screen never moves on a tap, since the
 * screen closes at once.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class ValueSelectActivity extends BaseSettingActivity {
    @Bind(R.id.list)
    ListView list;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;

    /**
     * The extra keys written here are the ones onCreate reads back; defaultPosition is an index
     * into items.
     */
    public static Intent createIntent(Context context, String title, String[] items, int defaultPosition) {
        Intent intent = new Intent(context, ValueSelectActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("value_array", items);
        intent.putExtra("defaultPosition", defaultPosition);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_value_selector);
        ButterKnife.bind(this);

        // Without an intent the list gets no adapter and stays empty.
        if (getIntent() != null) {
            String[] items = getIntent().getStringArrayExtra("value_array");
            // A missing position falls back to 0, marking the first row; an index past the array
            // end marks no row.
            int defaultPosition = getIntent().getIntExtra("defaultPosition", 0);
            String title = getIntent().getStringExtra("title");
            // An empty title leaves the layout's title text in place, yet it is still echoed back
            // in the result.
            if (!TextUtils.isEmpty(title)) {
                titleTv.setText(title);
            }

            list.setAdapter(new ValueAdapter(items, defaultPosition));

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The result carries the index (under both names callers read) and the title it was opened with: the caller
                    // tells its pickers apart by the title and maps the index to its own array.
                    Intent data = new Intent();
                    data.putExtra("defaultPosition", position);
                    data.putExtra("selectedPosition", position);
                    data.putExtra("title", title);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the views bound in onCreate before the activity is torn down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    class ValueAdapter extends BaseAdapter {
        private String[] items;
        /**
         * Fixed for the adapter's life; the row whose position equals it is the one shown checked.
         */
        private int selectedIndex;

        ValueAdapter(String[] items, int selectedIndex) {
            this.items = items;
            this.selectedIndex = selectedIndex;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list passes one, otherwise inflates the row layout.
            View v = convertView;
            ValueSelectActivity.ValueAdapter.ItemHolder sHolder = null;

            if (v == null) {
                v = View.inflate(parent.getContext(), R.layout.adapter_setting_value_selector, null);
            }

            sHolder = (ValueSelectActivity.ValueAdapter.ItemHolder) v.getTag();
            if (sHolder == null) {
                sHolder = new ValueSelectActivity.ValueAdapter.ItemHolder(v);
            }

            // boundPosition starts at -1, so a new holder always binds, and a holder already
            // showing this position is left as it is.
            if (sHolder.boundPosition != position) {
                sHolder.bindPosition(position);
            }

            return v;
        }

        @Override
        public int getCount() {
            // A null array shows an empty list instead of failing.
            return items == null ? 0 : items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, matching the index returned to the caller.
            return position;
        }

        class ItemHolder {
            TextView valueView;
            RadioButton radioButton;
            private int boundPosition = -1;

            ItemHolder(View view) {
                valueView = (TextView) view.findViewById(R.id.value_tv);
                radioButton = (RadioButton) view.findViewById(R.id.radio_button);
            }

            /**
             * Sets the text and checks the radio button only for the selected index, explicitly
             * unchecking every other row.
             */
            void bindPosition(int position) {
                valueView.setText(items[position]);
                if (selectedIndex == position) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }
                boundPosition = position;
            }
        }
    }

}
