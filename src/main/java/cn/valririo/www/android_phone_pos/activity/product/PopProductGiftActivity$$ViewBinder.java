/*
 * Connects the gift-quantity dialog's layout to its activity. bind finds each required view by id,
 * casts it to the field's type and stores it, and unbind nulls those fields again. The close
 * button and the gift-quantity row get debouncing listeners that call the activity's onClick,
 * which switches on the view id.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class PopProductGiftActivity$$ViewBinder<T extends PopProductGiftActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        // The close button is kept in a field and also wired to onClick, so its lookup description
        // names both.
        view = finder.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
        target.closeIb = finder.castView(view, R.id.close_ib, "field 'closeIb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The quantity text itself gets no listener; taps on the surrounding row reach onClick
        // instead.
        view = finder.findRequiredView(source, R.id.gift_qty_tv, "field 'giftQtyTv'");
        target.giftQtyTv = finder.castView(view, R.id.gift_qty_tv, "field 'giftQtyTv'");
        view = finder.findRequiredView(source, R.id.gift_qty_ll, "field 'giftQtyLl' and method 'onClick'");
        target.giftQtyLl = finder.castView(view, R.id.gift_qty_ll, "field 'giftQtyLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
        target.keyboardFl = finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
        view = finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'");
        target.rootRl = finder.castView(view, R.id.root_rl, "field 'rootRl'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the listeners set in bind stay on the views.
        target.nameTv = null;
        target.closeIb = null;
        target.giftQtyTv = null;
        target.giftQtyLl = null;
        target.keyboardFl = null;
        target.rootRl = null;
    }
}
