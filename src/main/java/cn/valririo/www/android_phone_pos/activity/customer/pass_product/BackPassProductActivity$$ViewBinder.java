/*
 * Wires BackPassProductActivity's annotated fields to the views in its layout and connects the
 * refund button to the activity's onClick handler. bind must run after the layout is inflated, and
 * unbind sets every field it assigned back to null so the activity stops holding the views.
 */
package cn.valririo.www.android_phone_pos.activity.customer.pass_product;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class BackPassProductActivity$$ViewBinder<T extends BackPassProductActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required: ButterKnife's finder throws with the quoted description if the
        // id is missing, and castView then assigns the view to the field's declared type.
        view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'");
        target.rightTv = finder.castView(view, R.id.right_tv, "field 'rightTv'");
        view = finder.findRequiredView(source, R.id.pass_product_ls, "field 'passProductLs'");
        target.passProductLs = finder.castView(view, R.id.pass_product_ls, "field 'passProductLs'");
        view = finder.findRequiredView(source, R.id.ok_back_tv, "field 'okBackBtn' and method 'onClick'");
        target.okBackBtn = finder.castView(view, R.id.ok_back_tv, "field 'okBackBtn'");
        // The debouncing listener drops rapid repeat taps, so a quick double tap calls onClick
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick();
            }
        });
        // okBuyTv is bound but gets no listener here; the activity hides it.
        view = finder.findRequiredView(source, R.id.ok_buy_tv, "field 'okBuyTv'");
        target.okBuyTv = finder.castView(view, R.id.ok_buy_tv, "field 'okBuyTv'");
    }

    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.passProductLs = null;
        target.okBackBtn = null;
        target.okBuyTv = null;
    }
}
