/*
 * Offers three fixed delivery types in a popup list and returns the tapped one in a "deliveryType"
 * extra with RESULT_OK, or RESULT_CANCELED when closed. setupDeliveryList must run after
 * ButterKnife.bind, because it sets the adapter on the bound list view. The adapter reads
 * deliveryTypes and selectedDeliveryType to mark the current choice.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Intent;
import android.os.Bundle;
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
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.vo.SdkTicketDeliveryType;

import java.util.ArrayList;
import java.util.List;

public class PopDeliveryChooseActivity extends PopBaseActivity {

    private SdkTicketDeliveryType selectedDeliveryType;
    /**
     * Shared with the adapter; the order CURRENT, TAKE, SEND is the row order.
     */
    List<SdkTicketDeliveryType> deliveryTypes = new ArrayList<>(5);
    private DeliveryTypeAdapter deliveryTypeAdapter;

    @Bind(R.id.close_ib)
    ImageButton closeIb;
    @Bind(R.id.lv)
    ListView deliveryTypeLs;

    private void setupDeliveryList() {
        deliveryTypes.add(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType());
        deliveryTypes.add(SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType());
        deliveryTypes.add(SdkTicketDeliveryTypeEnum.SEND.getSdkTicketDeliveryType());
        // CURRENT is the selection when the intent carries no extras.
        selectedDeliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();

        // Any extras bundle replaces the default with its "deliveryType" value, so a bundle
        // without that key leaves selectedDeliveryType null and no row checked.
        if (getIntent() != null && getIntent().getExtras() != null) {
            selectedDeliveryType = (SdkTicketDeliveryType) getIntent().getExtras().getSerializable("deliveryType");
        }

        deliveryTypeAdapter = new DeliveryTypeAdapter();
        deliveryTypeLs.setAdapter(deliveryTypeAdapter);
        deliveryTypeLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map one to one onto deliveryTypes, so position picks the tapped type, and
                // the redraw marks it before the popup closes.
                selectedDeliveryType = deliveryTypes.get(position);
                deliveryTypeAdapter.notifyDataSetChanged();

                Intent data = new Intent();
                data.putExtra("deliveryType", selectedDeliveryType);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @OnClick({R.id.close_ib})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib: {
                // Closing returns no extra, so the caller keeps its current delivery type.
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
        setContentView(R.layout.pop_list_confirm);
        ButterKnife.bind(this);

        setupDeliveryList();
    }

    class DeliveryTypeAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view gets its holder stored as the tag, and a recycled view brings that
            // holder back, so the lookups run once per view.
            if (convertView == null) {
                convertView = LayoutInflater.from(PopDeliveryChooseActivity.this).inflate(R.layout.adapter_single_radio, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Holders start at position -1, so the first use always sets the text; later uses skip
            // it when the row still shows the same position.
            if (holder.position != position) {
                holder.bindItem(position);
            }
            // Here the check icon's activated state marks the selection, with equality decided by
            // SdkTicketDeliveryType.equals. Both branches set the state, so a recycled row never
            // keeps an old mark.
            if (selectedDeliveryType != null && selectedDeliveryType.equals(deliveryTypes.get(position))) {
                holder.checkIv.setActivated(true);
            } else {
                holder.checkIv.setActivated(false);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return deliveryTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return deliveryTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position.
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
                nameTv.setText(deliveryTypes.get(position).getName());
                this.position = position;
            }
        }
    }
}
