/*
 * Shows a fixed array of labels as items, one of them marked selected, and reports taps by
 * position. The selected position changes only through setSelectedPosition, which rebinds every
 * row. A tap calls the listener and nothing else, so the highlight moves only if the listener
 * calls setSelectedPosition.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/** The verification kinds in a row at the top of the scan screen; the selected one is highlighted. */
public class VerificationAdapter extends RecyclerView.Adapter<VerificationAdapter.ItemHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final String[] items;
    private final OnItemClickListener listener;
    /**
     * Starts at 0, so the first label is highlighted before any selection is set.
     */
    private int selectedPosition;

    public VerificationAdapter(Context context, String[] items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // The whole list is rebound because both the old and the new selected rows must redraw.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_verification, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.nameTv.setText(items[position]);
        // This is set on every bind, so a recycled holder never keeps an earlier row's highlight.
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind, so it stays right
            // after items shift. NO_POSITION and a null listener are ignored.
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && listener != null) {
                listener.onItemClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;

        ItemHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
        }
    }
}
