/*
 * Lets the user pick which label fields to print and set a tail text. The grid toggles a working
 * copy of AppConfig.labelContentChecked. Only the keyboard's action button saves that copy to
 * AppSettings and AppConfig before finishing with RESULT_OK, and cancelling discards it. The tail
 * row opens an editor whose result is stored at once, separate from confirming the field choice.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.StringUtil;

import app.settings.AppSettings;
import app.config.AppConfig;
import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import me.grantland.widget.AutofitTextView;

public class PopProductLabelSettingActivity extends PopBaseActivity {

    @Bind(R.id.name_tv)
    AutofitTextView nameTv;
    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    @Bind(R.id.content_gv)
    GridView contentGv;
    @Bind(R.id.tail_tv)
    TextView tailTv;
    @Bind(R.id.tail_ll)
    LinearLayout tailLl;
    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;
    @Bind(R.id.root_rl)
    LinearLayout rootRl;

    private String[] labelItems;
    /**
     * Cloned in onCreate so toggles stay local until saved; it is indexed by the same positions as
     * labelItems, so it must be at least as long.
     */
    private boolean[] selectedItems;
    private ContentAdapter contentAdapter;

    private NumberKeyboardFragment keyboardFragment;

    /**
     * Shows the stored tail in the primary colour, or a placeholder string in the title colour
     * when the tail is empty.
     */
    private void updateTailText() {
        if (StringUtil.isNotEmpty(AppConfig.labelTail)) {
            tailTv.setText(AppConfig.labelTail);
            tailTv.setTextColor(ResourceUtil.getColor(R.color.colorPrimary));
        } else {
            tailTv.setText(R.string.null_str);
            tailTv.setTextColor(ResourceUtil.getColor(R.color.title_text));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The tail is saved to settings as soon as the editor returns OK, so a later cancel on
        // this screen does not undo it.
        if (requestCode == 86 && resultCode == RESULT_OK) {
            AppConfig.labelTail = data.getStringExtra("tail");
            AppSettings.setLabelPrintTail(AppConfig.labelTail);
            updateTailText();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_product_label_setting);
        ButterKnife.bind(this);

        labelItems = getResources().getStringArray(R.array.label_content);
        selectedItems = AppConfig.labelContentChecked.clone();

        contentAdapter = new ContentAdapter();
        contentGv.setAdapter(contentAdapter);
        contentGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips one flag and redraws the grid so that cell's selected state follows it.
                selectedItems[position] = !selectedItems[position];
                contentAdapter.notifyDataSetChanged();
            }
        });

        updateTailText();

        keyboardFragment = NumberKeyboardFragment.newInstance();
        addFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String action) {
                // The working array itself becomes the shared config, so the next time this screen
                // opens it clones the saved choice.
                AppSettings.saveLabelPrintContentSetting(selectedItems);
                AppConfig.labelContentChecked = selectedItems;
                setResult(RESULT_OK);
                finish();
            }
        });

    }


    @OnClick({R.id.cancel_btn, R.id.tail_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                // Leaves AppConfig untouched; only the grid toggles are lost, not a tail already
                // saved.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tail_ll:
                ActivityNavigator.openTailEditor(this);
                break;
        }
    }

    /**
     * Serves one grid cell per label field, pairing each name with its flag in selectedItems.
     */
    class ContentAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        {
            // Runs when the adapter is built in onCreate, using the enclosing activity as the
            // context for the inflater.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return labelItems.length;
        }

        @Override
        public Object getItem(int position) {
            return labelItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when one is offered; the holder kept in its tag avoids
            // binding views again, and a fresh cell gets a new holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_label_content, parent, false);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            holder.bind(position);

            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.content_tv)
            TextView contentTv;
            /**
             * Position last bound; it stays -1 until bind runs.
             */
            int position = -1;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * Sets the cell's text and selected state from the flag at that position; both must be
             * set every time, since a reused view may carry state from another row.
             */
            void bind(int position) {
                this.position = position;
                contentTv.setText(labelItems[position]);

                if (selectedItems[position]) {
                    contentTv.setSelected(true);
                } else {
                    contentTv.setSelected(false);
                }
            }

        }
    }

    @Override
    protected boolean onFirstWindowFocus() {
        return super.onFirstWindowFocus();
    }
}
