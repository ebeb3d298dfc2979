/*
 * Holds the five text views of one order row, looked up once in the constructor, and bind fills
 * them each time the row is shown. Each order field that may be null has its own fallback: an
 * empty text, a default label or a quantity of 1.
 */
package cn.valririo.www.android_phone_pos.activity.weborder.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/** One takeout order of the list: its day number, state, source, time and lines. */
public class OrderViewHolder extends RecyclerView.ViewHolder {
    /**
     * Used only to read string resources in bind and stateName.
     */
    private final Context context;
    private final TextView daySeqTv;
    private final TextView stateTv;
    private final TextView sourceTv;
    private final TextView timeTv;
    private final TextView itemsTv;

    public OrderViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        daySeqTv = itemView.findViewById(R.id.order_dayseq_tv);
        stateTv = itemView.findViewById(R.id.order_state_tv);
        sourceTv = itemView.findViewById(R.id.order_source_tv);
        timeTv = itemView.findViewById(R.id.order_time_tv);
        itemsTv = itemView.findViewById(R.id.order_items_tv);
    }

    public void bind(ProductOrderAndItems order, int position, int size) {
        // A missing day number shows just #.
        daySeqTv.setText("#" + (order.getDaySeq() == null ? "" : order.getDaySeq()));
        // A null state becomes 0, which stateName maps to an empty string.
        stateTv.setText(stateName(order.getState() == null ? 0 : order.getState()));
        // A non-null source is shown as it is; a null one shows the order_source_ziying string.
        sourceTv.setText(order.getOrderSource() == null ? context.getString(R.string.order_source_ziying) : order.getOrderSource());
        // A new formatter is made on each call; the pattern gives 24-hour time in the device's
        // default time zone, with Locale.US digits.
        timeTv.setText(order.getDatetime() == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(order.getDatetime()));
        StringBuilder sb = new StringBuilder();
        if (order.getOrderItems() != null) {
            for (Item item : order.getOrderItems()) {
                if (sb.length() > 0) sb.append('\n');
                // One line per item. toPlainString after stripTrailingZeros turns 2.000 into x2,
                // 1.50 into x1.5 and 20 into x20 rather than 2E+1, and a null quantity shows x1.
                sb.append(item.getProductName()).append(" x").append(item.getProductQuantity() == null ? "1" : item.getProductQuantity().stripTrailingZeros().toPlainString());
            }
        }
        itemsTv.setText(sb);
    }

    /**
     * Codes 100 and 8 share the stay_ship label; any other code not listed, including 0, gives an
     * empty string.
     */
    private String stateName(int state) {
        switch (state) {
            case 1:
                return context.getString(R.string.stay_receive);
            case 5:
                return context.getString(R.string.stay_kds);
            case 100:
            case 8:
                return context.getString(R.string.stay_ship);
            case 2:
                return context.getString(R.string.stay_checkout);
            case 3:
                return context.getString(R.string.order_canceled);
            case 4:
                return context.getString(R.string.order_completed);
            default:
                return "";
        }
    }
}
