/*
 * Binds a member's coupons into rows from hys_coupon_choose_item: promotion name, code and expiry
 * date. A row's box is ticked when the current sale's promotionCoupons list contains that coupon.
 * Taps go to OnCouponClickListener. The adapter changes neither the list nor the sale, so the
 * caller must update the sale state and notify the adapter before a tick changes.
 */
package cn.valririo.www.android_phone_pos.newHys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.config.UserSession;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.CustomerPromotionCoupon;

/** The member's coupons at the kiosk: each one's promotion, code and expiry, ticked while the sale holds it. */
public class HysCouponAdapter extends RecyclerView.Adapter<HysCouponAdapter.Holder> {

    public interface OnCouponClickListener {
        /**
         * The boolean this returns is not read by the adapter.
         */
        boolean onCouponClick(int position, CustomerPromotionCoupon coupon);
    }

    private final Context context;
    private final List<CustomerPromotionCoupon> coupons;
    private final OnCouponClickListener listener;

    public HysCouponAdapter(Context context, List<CustomerPromotionCoupon> coupons, OnCouponClickListener listener) {
        this.context = context;
        this.coupons = coupons;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.hys_coupon_choose_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CustomerPromotionCoupon coupon = coupons.get(position);
        holder.nameTv.setText(coupon.getPromotionCoupon().getName());
        holder.codeTv.setText(coupon.getCode());
        holder.dateTv.setText(coupon.getExpiredDate());
        // Read from the shared selling state on each bind instead of being stored here. A null
        // list means no box is ticked, and contains relies on how CustomerPromotionCoupon defines
        // equality.
        List<CustomerPromotionCoupon> chosen = UserSession.sellingManager.state.promotionCoupons;
        holder.chosenCb.setChecked(chosen != null && chosen.contains(coupon));
        // getAdapterPosition is read when the tap happens, so it follows rows that moved after
        // binding. It is RecyclerView.NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener(v -> listener.onCouponClick(holder.getAdapterPosition(), coupon));
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView codeTv;
        final TextView dateTv;
        final CheckBox chosenCb;

        Holder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            codeTv = itemView.findViewById(R.id.code_tv);
            dateTv = itemView.findViewById(R.id.date_tv);
            chosenCb = itemView.findViewById(R.id.chosen_cb);
        }
    }
}
