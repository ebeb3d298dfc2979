/*
 * Connects the activity's view fields to the views of its layout and routes clicks back to the
 * activity. bind looks up each required view by id in the source, casts it to the field's type and
 * stores it on the target. The producer picker, add-product and submit views also get a debouncing
 * click listener that forwards to the activity's onViewClicked. unbind sets the same fields back
 * to null, so bind must run before any of them is read.
 */
package cn.valririo.www.android_phone_pos.activity.produce;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

/**
 * The type parameter T is the activity or a subclass, so the binder can write its package-visible
 * fields directly.
 */
public class ProduceMainActivity$$ViewBinder<T extends ProduceMainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.titleTv = (AutofitTextView)finder.castView((View)finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        // The description names both the field and the click method, so an error for a missing
        // view covers both uses of it.
        View view = (View)finder.findRequiredView(source, R.id.select_producer_ll, "field 'selectProducerLl' and method 'onViewClicked'");
        target.selectProducerLl = (LinearLayout)finder.castView(view, R.id.select_producer_ll, "field 'selectProducerLl'");
        // DebouncingOnClickListener filters out repeated clicks, and onViewClicked also checks
        // ClickUtil.isFastClick as a second guard.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.selectProducerTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.select_producer_tv, "field 'selectProducerTv'"), R.id.select_producer_tv, "field 'selectProducerTv'");
        target.listNoDataLl = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.list_no_data_ll, "field 'listNoDataLl'"), R.id.list_no_data_ll, "field 'listNoDataLl'");
        target.produceProductLv = (ListView)finder.castView((View)finder.findRequiredView(source, R.id.produce_product_lv, "field 'produceProductLv'"), R.id.produce_product_lv, "field 'produceProductLv'");
        View view2 = (View)finder.findRequiredView(source, R.id.add_product_tv, "field 'addProductTv' and method 'onViewClicked'");
        target.addProductTv = (TextView)finder.castView(view2, R.id.add_product_tv, "field 'addProductTv'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.produceTotalAmountTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.produce_total_amount_tv, "field 'produceTotalAmountTv'"), R.id.produce_total_amount_tv, "field 'produceTotalAmountTv'");
        View view3 = (View)finder.findRequiredView(source, R.id.produce_action_tv, "field 'produceActionTv' and method 'onViewClicked'");
        target.produceActionTv = (TextView)finder.castView(view3, R.id.produce_action_tv, "field 'produceActionTv'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    /**
     * Only the fields are cleared. The click listeners stay on the views and still hold the target
     * they captured.
     */
    @Override
    public void unbind(T target) {
        target.titleTv = null;
        target.selectProducerLl = null;
        target.selectProducerTv = null;
        target.listNoDataLl = null;
        target.produceProductLv = null;
        target.addProductTv = null;
        target.produceTotalAmountTv = null;
        target.produceActionTv = null;
    }
}
