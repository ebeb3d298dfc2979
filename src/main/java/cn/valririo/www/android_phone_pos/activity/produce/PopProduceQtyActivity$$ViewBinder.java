/*
 * Binds the quantity and title text views of the produce quantity popup and wires its cancel
 * button to the activity's onClick. The cancel button gets a listener but no field, so unbind has
 * nothing of it to clear.
 */
package cn.valririo.www.android_phone_pos.activity.produce;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class PopProduceQtyActivity$$ViewBinder<T extends PopProduceQtyActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        target.produceQtyTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.produce_qty_tv, "field 'produceQtyTv'"), R.id.produce_qty_tv, "field 'produceQtyTv'");
        target.titleTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        ((View) finder.findRequiredView(source, R.id.cancel_btn, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // onClick takes no arguments, so the tapped view is not passed on.
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {

        target.produceQtyTv = null;
        target.titleTv = null;
    }

}
