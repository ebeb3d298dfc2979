/*
 * Connects the adjust-price dialog's layout to its activity. bind finds each view by id as a
 * required view, casts it to the type of the matching field and stores it, and unbind sets those
 * same fields back to null. The adjust-price frame, the customer-price frame and the close button
 * each get a debouncing click listener that forwards to the activity's single onClick method,
 * which tells them apart by view id. bind has to run after the layout is set, since it looks the
 * views up in the source.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import com.android.volley.toolbox.NetworkImageView;

public class PopProductAdjustPriceActivity$$ViewBinder<T extends PopProductAdjustPriceActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing from the source, and the quoted text names
        // the field in that failure message.
        view = finder.findRequiredView(source, R.id.img, "field 'img'");
        target.img = finder.castView(view, R.id.img, "field 'img'");
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.stock_tv, "field 'stockTv'");
        target.stockTv = finder.castView(view, R.id.stock_tv, "field 'stockTv'");
        view = finder.findRequiredView(source, R.id.price_tv, "field 'priceTv'");
        target.priceTv = finder.castView(view, R.id.price_tv, "field 'priceTv'");
        view = finder.findRequiredView(source, R.id.unit_tv, "field 'unitTv'");
        target.unitTv = finder.castView(view, R.id.unit_tv, "field 'unitTv'");
        view = finder.findRequiredView(source, R.id.buyPrice_ll, "field 'buyPriceLl'");
        target.buyPriceLl = finder.castView(view, R.id.buyPrice_ll, "field 'buyPriceLl'");
        view = finder.findRequiredView(source, R.id.buyPrice_tv, "field 'buyPriceTv'");
        target.buyPriceTv = finder.castView(view, R.id.buyPrice_tv, "field 'buyPriceTv'");
        // This view is both stored in a field and given a listener, so its lookup description
        // names both.
        view = finder.findRequiredView(source, R.id.adjust_price_fl, "field 'adjustPriceFl' and method 'onClick'");
        target.adjustPriceFl = finder.castView(view, R.id.adjust_price_fl, "field 'adjustPriceFl'");
        // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap on a
        // price frame is handled once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.adjust_price_tv, "field 'adjustPriceTv'");
        target.adjustPriceTv = finder.castView(view, R.id.adjust_price_tv, "field 'adjustPriceTv'");
        view = finder.findRequiredView(source, R.id.line_v, "field 'lineV'");
        // lineV is declared as a plain View, so the found view is stored without a cast.
        target.lineV = view;
        view = finder.findRequiredView(source, R.id.customer_price_fl, "field 'customerPriceFl' and method 'onClick'");
        target.customerPriceFl = finder.castView(view, R.id.customer_price_fl, "field 'customerPriceFl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.customer_price_tv, "field 'customerPriceTv'");
        target.customerPriceTv = finder.castView(view, R.id.customer_price_tv, "field 'customerPriceTv'");
        view = finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
        target.keyboardFl = finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
        // The close button has no field in the activity, so only its listener is attached and
        // unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field references are dropped here; the click listeners set in bind are not
        // removed.
        target.img = null;
        target.nameTv = null;
        target.stockTv = null;
        target.priceTv = null;
        target.unitTv = null;
        target.buyPriceLl = null;
        target.buyPriceTv = null;
        target.adjustPriceFl = null;
        target.adjustPriceTv = null;
        target.lineV = null;
        target.customerPriceFl = null;
        target.customerPriceTv = null;
        target.keyboardFl = null;
    }
}
