/*
 * Lists kitchen items waiting to be served, lets the user toggle a selection, and reports the
 * chosen items as served. The list reads GeTuiPushService.servingItems directly; it is a static
 * list shared outside this screen, and positions in the adapter and the click listener index into
 * it. Pressing ok shows a LoadingDialog under the tag "serveProduct" and sends a HangServing. A
 * HangEvent of type 3 then posts a LoadingEvent with that tag. A LoadingEvent whose callBackCode
 * is 1 removes the selected items from the shared list and finishes with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.service;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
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

import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.HangServing;
import cn.valririo.www.mo.SdkKitchenProductItem;
import cn.valririo.www.mo.SocketHangServing;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.NotifyEvent;
import cn.valririo.www.service.push.GeTuiPushService;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;

import app.ui.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import serving.HangServingApi;

import log.Logger;

import com.squareup.otto.Subscribe;

public class ServingActivity extends BaseActivity {

    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.list_view)
    ListView listView;
    @Bind(R.id.ok_btn)
    TextView okBtn;

    private ServingAdapter servingAdapter;
    /**
     * Holds the selected items themselves, not their positions. contains and remove match them by
     * equals.
     */
    private List<SdkKitchenProductItem> selectedItems;
    /**
     * Links the loading dialog created in onClick with the LoadingEvent posted in onHangEvent.
     */
    private String eventTag = "serveProduct";
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_serving);
        ButterKnife.bind(this);

        registerBus();

        titleTv.setText(R.string.serving_ntf);

        selectedItems = new ArrayList<>(8);
        servingAdapter = new ServingAdapter();
        listView.setAdapter(servingAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the shared list, and each tap toggles that item in or out
                // of the selection.
                SdkKitchenProductItem item = GeTuiPushService.servingItems.get(position);
                if (selectedItems.contains(item)) {
                    selectedItems.remove(item);
                } else {
                    selectedItems.add(item);
                }

                // Redraws the rows so getView updates each row's activated state.
                servingAdapter.notifyDataSetChanged();
            }
        });
    }

    private void submitServing(List<SdkKitchenProductItem> items) {
        Logger.log("SocketHangServing.FLAG_SERVED");

        List<SocketHangServing> socketServings = new ArrayList<>(items.size());
        // Each selected item becomes one SocketHangServing, carrying its order uid, item uid, flag
        // 1 and the current time string.
        for (SdkKitchenProductItem item : items) {
            SocketHangServing socketServing = new SocketHangServing();
            socketServing.setHangOrderUid(item.getOrderUid());
            socketServing.setHangOrderItemUid(item.getUid());
            socketServing.setFlag(1);
            socketServing.setServingTime(DateUtil2.getDateTimeStr());

            socketServings.add(socketServing);
        }

        HangServing hangServing = new HangServing();
        hangServing.setSocketHangServings(socketServings);
        // The outcome comes back later only through the bus events handled below.
        HangServingApi.send(hangServing);
    }

    @Subscribe
    public void onHangEvent(HangEvent event) {
        // Only type 3 is handled. It posts a LoadingEvent with status 1 and the served message
        // under this screen's tag.
        if (event.getType() == 3) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag(eventTag);
                    loadingEvent.setStatus(1);
                    loadingEvent.setMsg(ResourceUtil.getString(R.string.kitchenServed));
                    BusProvider.getInstance().post(loadingEvent);
                }
            });
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        if (event.getCallBackCode() == 1) {
            // Removing the items from the shared list means they no longer appear when the list is
            // shown again.
            GeTuiPushService.servingItems.removeAll(selectedItems);
            loadingDialog.dismissAllowingStateLoss();

            setResult(RESULT_OK);
            finish();
        }
    }

    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
        if (event.getType() == 0) {
            // runOnUiThread is used because the toast and notifyDataSetChanged touch views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastById(R.string.new_serving_ntf);
                    servingAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @OnClick(R.id.ok_btn)
    public void onClick() {
        if (ListUtil.isNotEmpty(selectedItems)) {
            // A new dialog is made only if none exists or the current one is being removed. Each
            // tap still sends submitServing again, even while a dialog is showing.
            if (loadingDialog == null || loadingDialog.isRemoving()) {
                loadingDialog = LoadingDialog.newInstance(eventTag, ResourceUtil.getString(R.string.hang_product_serving));
                loadingDialog.show(this);
            }
            submitServing(selectedItems);
        } else {
            // With nothing selected, nothing is sent.
            showToastById(R.string.select_product_first);
        }
    }

    class ServingAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public ServingAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The count is read from the shared list on every call, so the list's current size
            // decides how many rows are shown.
            return GeTuiPushService.servingItems.size();
        }

        @Override
        public Object getItem(int position) {
            return GeTuiPushService.servingItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change when items are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_serving, parent, false);
            }

            // The holder lives in the view's tag, so a recycled view brings its holder with it.
            // The tag is set at the end of getView.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(convertView);
            }

            SdkKitchenProductItem sdkKitchenProductItem = GeTuiPushService.servingItems.get(position);
            // Rebinding is skipped when the holder already shows an equal item.
            if (viewHolder.boundItem == null || !viewHolder.boundItem.equals(sdkKitchenProductItem)) {
                viewHolder.bindItem(sdkKitchenProductItem);
            }

            // The activated state marks selected rows, and it is set on every call because views
            // are recycled.
            if (selectedItems.contains(sdkKitchenProductItem)) {
                convertView.setActivated(true);
            } else {
                convertView.setActivated(false);
            }

            convertView.setTag(viewHolder);

            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.table_tv)
            TextView tableTv;
            @Bind(R.id.product_tv)
            TextView productTv;
            @Bind(R.id.time_tv)
            TextView timeTv;

            SdkKitchenProductItem boundItem;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            void bindItem(SdkKitchenProductItem sdkKitchenProductItem) {
                StringBuilder builder = new StringBuilder(32);
                builder.append(NumberUtil2.format(sdkKitchenProductItem.getQty()));
                builder.append("份");
                builder.append(sdkKitchenProductItem.getName());
                builder.append(',');

                // The comma added just above is removed here, so the text ends with the item's
                // name.
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }

                String cookFinishTime = sdkKitchenProductItem.getCookFinishTime();
                String time = cookFinishTime;
                // When the time string is longer than 15 characters, only the six characters at
                // indices 10 to 15 are shown. A shorter, empty or null value is shown unchanged.
                if (!StringUtil.isEmpty(cookFinishTime) && cookFinishTime.length() > 15) {
                    time = cookFinishTime.substring(10, 16);
                }

                tableTv.setText(sdkKitchenProductItem.getNumberName());
                productTv.setText(builder.toString());
                timeTv.setText(time);

                // Remembering the item lets getView skip rebinding the same item later.
                boundItem = sdkKitchenProductItem;
            }
        }
    }
}
