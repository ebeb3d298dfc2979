/*
 * Binds the views of HysRecommendActivity's layout into its fields and sends clicks on two of them
 * to its click handler. bind looks up each id through the ButterKnife Finder, casts the view to
 * the field's type and stores it on the target. close_tv and choose_tv also get a listener that
 * forwards clicks to target.onClick. unbind nulls the same fourteen fields, so it pairs with a
 * prior bind, and after it the activity must not read those fields.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * T is bounded by HysRecommendActivity so this class can assign the activity's package-private
 * fields directly.
 */
public class HysRecommendActivity$$ViewBinder<T extends HysRecommendActivity> implements ButterKnife.ViewBinder<T> {
    public HysRecommendActivity$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The view is kept in a local because the same lookup serves both the field and the click
        // listener. findRequiredView treats a missing id as an error, and the description string
        // names both uses in that error.
        View view = (View)finder.findRequiredView(source, R.id.close_tv, "field 'close_tv' and method 'onClick'");
        target.close_tv = (TextView)finder.castView(view, R.id.close_tv, "field 'close_tv'");
        // DebouncingOnClickListener ignores a click that comes while an earlier one is still
        // pending, so a quick double tap on close or choose reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Fields without a click handler are looked up and cast in one expression, so no local is
        // needed.
        target.amountTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_total_amount, "field 'amountTv'"), R.id.tv_total_amount, "field 'amountTv'");
        // Reusing the local does not touch the listener already attached to close_tv.
        view = (View)finder.findRequiredView(source, R.id.choose_tv, "field 'chooseTv' and method 'onClick'");
        target.chooseTv = (TextView)finder.castView(view, R.id.choose_tv, "field 'chooseTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvDelivery = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_delivery, "field 'tvDelivery'"), R.id.tv_delivery, "field 'tvDelivery'");
        target.llDelivery = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_delivery, "field 'llDelivery'"), R.id.ll_delivery, "field 'llDelivery'");
        target.deliveryTypeCb = (CheckBox)finder.castView((View)finder.findRequiredView(source, R.id.cb_delivery_type, "field 'deliveryTypeCb'"), R.id.cb_delivery_type, "field 'deliveryTypeCb'");
        target.recommendRv = (RecyclerView)finder.castView((View)finder.findRequiredView(source, R.id.recommend_rv, "field 'recommendRv'"), R.id.recommend_rv, "field 'recommendRv'");
        target.deliveryLeftTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_delivery_type_left, "field 'deliveryLeftTv'"), R.id.tv_delivery_type_left, "field 'deliveryLeftTv'");
        target.deliveryRightTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_delivery_type_right, "field 'deliveryRightTv'"), R.id.tv_delivery_type_right, "field 'deliveryRightTv'");
        target.recommendTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_recommend, "field 'recommendTv'"), R.id.tv_recommend, "field 'recommendTv'");
        target.takeOutCost = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_takeout_cost, "field 'takeOutCost'"), R.id.tv_takeout_cost, "field 'takeOutCost'");
        target.llRecommend = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_recommend, "field 'llRecommend'"), R.id.ll_recommend, "field 'llRecommend'");
        target.llDinner = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_dinner, "field 'llDinner'"), R.id.ll_dinner, "field 'llDinner'");
        target.deliveryFl = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.delivery_fl, "field 'deliveryFl'"), R.id.delivery_fl, "field 'deliveryFl'");
    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared here; the listeners set in bind stay on their
        // views.
        target.close_tv = null;
        target.amountTv = null;
        target.chooseTv = null;
        target.tvDelivery = null;
        target.llDelivery = null;
        target.deliveryTypeCb = null;
        target.recommendRv = null;
        target.deliveryLeftTv = null;
        target.deliveryRightTv = null;
        target.recommendTv = null;
        target.takeOutCost = null;
        target.llRecommend = null;
        target.llDinner = null;
        target.deliveryFl = null;
    }
}
