/*
 * Connects the billing screen's layout to BillingActivity: bind looks up each required view by id,
 * casts it, stores it in the matching target field, and attaches click handlers that all forward
 * to target.onViewClicked. unbind clears the same fields. bind must run after the activity's
 * content view is set, because every lookup is a required one and fails when a view is missing.
 * The string passed with each lookup names the field, and sometimes the method, that the view
 * belongs to, so a failure can report what was expected.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

/**
 * Generic over BillingActivity subclasses, so a subclass can reuse these bindings for the
 * inherited fields.
 */
public class BillingActivity$$ViewBinder<T extends BillingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.titleTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        // A view that is both stored in a field and clickable is looked up once into view; that
        // single reference is then cast for the field and also given the listener.
        View view = (View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
        target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
        // The debouncing listener drops rapid repeated taps, so a double tap on the back icon does
        // not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.customerTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.customer_tv, "field 'customerTv'"), R.id.customer_tv, "field 'customerTv'");
        // view is reused for each clickable view, so every listener must be attached before the
        // next lookup overwrites it.
        view = (View) finder.findRequiredView(source, R.id.customer_ll, "field 'customerLl' and method 'onViewClicked'");
        target.customerLl = (LinearLayout) finder.castView(view, R.id.customer_ll, "field 'customerLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.warehouseTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.warehouse_tv, "field 'warehouseTv'"), R.id.warehouse_tv, "field 'warehouseTv'");
        view = (View) finder.findRequiredView(source, R.id.warehouse_ll, "field 'warehouseLl' and method 'onViewClicked'");
        target.warehouseLl = (LinearLayout) finder.castView(view, R.id.warehouse_ll, "field 'warehouseLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.outboundTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.outbound_tv, "field 'outboundTv'"), R.id.outbound_tv, "field 'outboundTv'");
        view = (View) finder.findRequiredView(source, R.id.outbound_ll, "field 'outboundLl' and method 'onViewClicked'");
        target.outboundLl = (LinearLayout) finder.castView(view, R.id.outbound_ll, "field 'outboundLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The add-product text is looked up through view as well, because it is clickable in
        // addition to being stored.
        view = (View) finder.findRequiredView(source, R.id.product_add_tv, "field 'productAddTv' and method 'onViewClicked'");
        target.productAddTv = (TextView) finder.castView(view, R.id.product_add_tv, "field 'productAddTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Plain lookup and cast with no listener, since the quantity and amount line is only
        // displayed.
        target.tvNumAndAmount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_num_and_amount, "field 'tvNumAndAmount'"), R.id.tv_num_and_amount, "field 'tvNumAndAmount'");
        view = (View) finder.findRequiredView(source, R.id.guider_ll, "field 'guiderLl' and method 'onViewClicked'");
        target.guiderLl = (LinearLayout) finder.castView(view, R.id.guider_ll, "field 'guiderLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.guiderTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.guider_tv, "field 'guiderTv'"), R.id.guider_tv, "field 'guiderTv'");
        // No castView call here, because the field's declared type is View itself.
        target.outboundLine = (View) finder.findRequiredView(source, R.id.outbound_line, "field 'outboundLine'");
    }

    @Override
    public void unbind(T target) {
        // Every field set in bind is cleared here, so the activity stops holding views after
        // unbinding; any field added to bind needs a matching line in this method.
        target.titleTv = null;
        target.leftIv = null;
        target.customerTv = null;
        target.customerLl = null;
        target.warehouseTv = null;
        target.warehouseLl = null;
        target.outboundTv = null;
        target.outboundLl = null;
        target.productAddTv = null;
        target.tvNumAndAmount = null;
        target.guiderLl = null;
        target.guiderTv = null;
        target.outboundLine = null;
    }
}
