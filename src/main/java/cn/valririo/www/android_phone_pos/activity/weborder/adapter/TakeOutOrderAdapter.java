/*
 * Backs a list of take-out orders, one row per order, with an optional trailing "load more" footer
 * row. The footerShown flag decides whether getItemCount reports one extra slot, and
 * getItemViewType, onBindViewHolder, showFooter and hideFooter all treat that last slot as the
 * footer. Order rows are filled by OrderViewHolder.bind and report taps through the registered
 * OnItemClickListener. The order list is held by reference, so changes made to it by the caller
 * show up in this adapter.
 */
package cn.valririo.www.android_phone_pos.activity.weborder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.util.List;

import listener.OnItemClickListener;

public class TakeOutOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ProductOrderAndItems> orders;
    private OnItemClickListener itemClickListener;

    private final int viewTypeItem = 1;
    private final int viewTypeFooter = 0;
    /**
     * When true, the position just past the last order is the footer, so getItemCount is
     * orders.size() + 1.
     */
    private boolean footerShown = false;

    public TakeOutOrderAdapter(Context context, @NonNull List<ProductOrderAndItems> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeFooter) {
            View view = LayoutInflater.from(context).inflate(R.layout.load_more_layout, parent, false);
            return new FooterViewHolder(view);
        }

        if (viewType == viewTypeItem) {
            View view = LayoutInflater.from(context).inflate(R.layout.takeout_order_item_layout, parent, false);
            return new OrderViewHolder(context, view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer row has nothing to bind, so its position is skipped before orders.get is
        // called; that position equals orders.size() and would be out of range.
        if (footerShown && (position == getItemCount() - 1)) {
            return;
        }

        if (holder instanceof OrderViewHolder) {
            ((OrderViewHolder) holder).bind(orders.get(position), position, orders.size());
            // The listener reads the holder's position at click time rather than capturing
            // position here, so rows that have moved since binding still report the right index.
            holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void onItemClicked(RecyclerView.ViewHolder holder, View view) {
        // Takes the position at the moment of the click, which is NO_POSITION while the row is
        // being removed or is pending a layout; such clicks are ignored.
        int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        return footerShown ? orders.size() + 1 : orders.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions, so an id does not stay with an order when the list
        // shifts.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 orders and the footer shown, getItemCount is 6, so position 5 is the footer and
        // positions 0 to 4 are orders.
        if (footerShown && position == getItemCount() - 1) {
            return viewTypeFooter;
        }

        return viewTypeItem;
    }

    protected class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * 显示底部加载更多
     */
    public void showFooter() {
        if (!footerShown) {
            footerShown = true;
            // The flag is set first, so getItemCount() - 1 is orders.size(), the new footer slot;
            // with 5 orders this notifies an insert at 5.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /**
     * 隐藏底部加载更多
     */
    public void hideFooter() {
        if (footerShown) {
            footerShown = false;
            // The flag is cleared first, so getItemCount() is orders.size(), which was the
            // footer's slot; with 5 orders this notifies a removal at 5.
            notifyItemRemoved(getItemCount());
        }
    }

}
