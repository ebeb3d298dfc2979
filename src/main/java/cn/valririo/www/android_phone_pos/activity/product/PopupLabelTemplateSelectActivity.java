/*
 * Presents the label template names passed in by the caller as a single-choice list and reports
 * which one the user tapped. onCreate reads the names and the current index from the intent, and
 * the adapter draws a check on the row at selectedPosition. A tap returns the new index under
 * positionSelected with RESULT_OK, while closing returns RESULT_CANCELED with no data.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

import java.util.List;

public class PopupLabelTemplateSelectActivity extends PopBaseActivity {

    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.item_ls)
    ListView itemLs;

    private List<String> templates;

    private int selectedPosition;

    private TemplateAdapter adapter;

    @OnClick({R.id.close_ib})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close_ib) {
            setResult(RESULT_CANCELED);
            PopupLabelTemplateSelectActivity.this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_label_print_template);
        ButterKnife.bind(this);

        // The order of this list defines the indexes that are returned as the result.
        templates = getIntent().getStringArrayListExtra("templateList");
        // Defaults to 0, so the first row is checked when the caller passes no index.
        selectedPosition = getIntent().getIntExtra("positionSelected", 0);

        titleTv.setText(R.string.label_template);

        adapter = new TemplateAdapter();
        itemLs.setAdapter(adapter);
        itemLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                adapter.notifyDataSetChanged();

                Intent data = new Intent();
                data.putExtra("positionSelected", selectedPosition);
                setResult(Activity.RESULT_OK, data);
                PopupLabelTemplateSelectActivity.this.finish();
            }
        });
    }

    class TemplateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return templates.size();
        }

        @Override
        public Object getItem(int position) {
            return templates == null ? null : templates.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the index, matching the index returned as the result.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_single_radio, null);
            }

            // The holder is cached on the row view's tag, so a recycled row reuses the children it
            // already looked up.
            TemplateHolder holder = (TemplateHolder) convertView.getTag();
            if (holder == null) {
                holder = new TemplateHolder(convertView);
            }
            // The text is rebound only when the holder's position differs. A new holder starts at
            // -1, so it always binds on first use; a row recycled from position 3 to position 7
            // still holds 3, so bindPosition(7) sets the new name.
            if (holder.position != position) {
                holder.bindPosition(position);
                convertView.setTag(holder);
            }

            // The check state is set on every call, not only on rebinding, so notifyDataSetChanged
            // moves the check after a tap.
            if (position == selectedPosition) {
                holder.checkIv.setActivated(true);
            } else {
                holder.checkIv.setActivated(false);
            }

            return convertView;
        }

        class TemplateHolder {

            TextView nameTv;
            ImageView checkIv;

            int position = -1;

            TemplateHolder(View view) {
                nameTv = view.findViewById(R.id.name_tv);
                checkIv = view.findViewById(R.id.check_iv);
            }

            void bindPosition(int position) {
                String name = templates.get(position);
                nameTv.setText(name);
                this.position = position;
            }
        }
    }
}
