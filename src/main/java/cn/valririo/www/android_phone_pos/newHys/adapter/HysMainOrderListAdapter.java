/*
 * Lists the current sale's cart lines, read from UserSession.sellingManager.state.cartProducts.
 * Each line is a vertical row of three text views built in code: name, amount with the currency
 * symbol, and quantity. The cart is read live for both the count and every bind, so whatever
 * changes the cart must notify this adapter. Only the quantity view reacts to taps; it passes the
 * row, the Product and the tapped view to the listener given by setListener.
 */
package cn.valririo.www.android_phone_pos.newHys.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import adapter.ComboGroupListener;
import app.config.CurrencyConfig;
import app.config.UserSession;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;

/**
 * The kiosk's order: one row per cart line (name, amount, quantity). A tap on the quantity asks for a
 * new one (OrderItemListener.onQtyClick).
 */
public class HysMainOrderListAdapter extends RecyclerView.Adapter<HysMainOrderListAdapter.Holder> {

    public interface OrderItemListener {
        void onQtyClick(int position, Product product, View view);
    }

    private final Context context;
    private final ComboGroupListener productListener;
    /**
     * Optional and set after construction. While it is null, taps on the quantity do nothing.
     */
    private OrderItemListener listener;

    public HysMainOrderListAdapter(Context context, ComboGroupListener productListener) {
        this.context = context;
        this.productListener = productListener;
    }

    public void setListener(OrderItemListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the shared cart list itself rather than a copy, so counts and binds see the cart as
     * it is at that moment.
     */
    private List<Product> lines() {
        return UserSession.sellingManager.state.cartProducts;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // Rows built without a layout file need their RecyclerView.LayoutParams set by hand; full
        // width lets each row span the list.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Product product = lines().get(position);
        holder.nameTv.setText(product.getSdkProduct().getName());
        holder.amountTv.setText(CurrencyConfig.symbol + NumberUtil2.format(product.getAmount()));
        holder.qtyTv.setText(NumberUtil2.format(product.getQty()));
        // The listener gets the position and Product as they were at bind time.
        final int row = position;
        holder.qtyTv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onQtyClick(row, product, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lines().size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView amountTv;
        final TextView qtyTv;

        /**
         * Added in the order name, amount, quantity, which is their order from top to bottom in
         * the row.
         */
        Holder(LinearLayout row) {
            super(row);
            nameTv = new TextView(row.getContext());
            amountTv = new TextView(row.getContext());
            qtyTv = new TextView(row.getContext());
            row.addView(nameTv);
            row.addView(amountTv);
            row.addView(qtyTv);
        }
    }
}
