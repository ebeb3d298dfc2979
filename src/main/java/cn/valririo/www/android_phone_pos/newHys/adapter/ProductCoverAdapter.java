/*
 * Each card's Product keeps, in its own quantity, how many of it were taken from this list; that
 * count drives the "xN" badge. Every tap adds a separate one-unit Product to the cart through
 * UserSession.sellingManager. The Holder is shared with ComboProductCoverAdapter, which inflates
 * the same card layout.
 */
package cn.valririo.www.android_phone_pos.newHys.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.util.List;

import app.config.CurrencyConfig;
import app.config.UserSession;
import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;

import cn.valririo.www.android_phone_pos.newHys.HysPopProductTagsActivity;

/**
 * Products offered beside the kiosk order (one card each: name, price, how many were taken). A tap
 * takes one into the cart; a product whose tags must be chosen goes to the tag pop-up first, which
 * answers the screen under request 2006 with the card's position.
 */
public class ProductCoverAdapter extends RecyclerView.Adapter<ProductCoverAdapter.Holder> {
    private final Activity activity;
    private final List<Product> products;

    public ProductCoverAdapter(Activity activity, List<Product> products) {
        this.activity = activity;
        this.products = products;
    }

    /**
     * Returns the held list itself, including the counts that taps have written into its products.
     */
    public List<Product> getProducts() {
        return products;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.hys_product_cover_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Product product = products.get(position);
        holder.nameTv.setText(product.getSdkProduct().getName());
        holder.priceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(product.getSdkProduct().getSellPrice()));
        // A null quantity counts as none taken: no badge is shown, and the first tap sets the
        // count to 1.
        BigDecimal qty = product.getQty() == null ? BigDecimal.ZERO : product.getQty();
        // Only a positive count shows: a count of 2 displays as "x2", while 0 leaves the badge
        // blank.
        holder.qtyTv.setText(qty.signum() > 0 ? "x" + NumberUtil2.format(qty) : "");
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time, so the position is current even if rows moved after this card was
            // bound.
            int at = holder.getAdapterPosition();
            if (product.tagHas2Select()) {
                Intent intent = ActivityNavigator.intentFor(activity, HysPopProductTagsActivity.class);
                // A fresh one-unit Product goes to the pop-up, so on this path neither the card's
                // Product nor its count changes.
                intent.putExtra("product", new Product(product.getSdkProduct(), BigDecimal.ONE));
                intent.putExtra("position", at);
                activity.startActivityForResult(intent, 2006);
            } else {
                // The cart gets its own one-unit Product; the card's Product only keeps count.
                UserSession.sellingManager.addProduct(new Product(product.getSdkProduct(), BigDecimal.ONE));
                // qty was read at bind time, but notifyItemChanged rebinds the card, so the next
                // tap reads the new count (0 becomes 1, then 2).
                product.setQty(qty.add(BigDecimal.ONE));
                notifyItemChanged(at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView priceTv;
        final TextView qtyTv;

        Holder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            priceTv = itemView.findViewById(R.id.price_tv);
            qtyTv = itemView.findViewById(R.id.qty_tv);
        }
    }
}
