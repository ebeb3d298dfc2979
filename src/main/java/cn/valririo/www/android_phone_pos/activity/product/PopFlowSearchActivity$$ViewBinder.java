/*
 * Attaches the views of the flow-search layout to the activity's fields and sends their clicks to
 * the activity's single onClick handler. bind looks up each view by resource id in source through
 * the finder, casts it to the field's widget type and assigns it on the target. For clickable
 * views, it also attaches a listener that forwards the clicked view to target.onClick. unbind
 * clears the same fields so the activity stops holding the views. bind has to run before the
 * activity reads any of these fields, which is why the activity binds itself right after setting
 * its content view.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class PopFlowSearchActivity$$ViewBinder<T extends PopFlowSearchActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // input_et is both a field and a click target, so the found view is kept in view: it is
        // cast for the field and then given a listener.
        view = (View) finder.findRequiredView(source, R.id.input_et, "field 'inputEt' and method 'onClick'");
        target.inputEt = (TextView) finder.castView(view, R.id.input_et, "field 'inputEt'");
        // The debouncing listener collapses rapid repeated clicks into one onClick call, so a
        // double tap does not, for example, finish the activity twice or open two selectors.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views with no click handler are found and cast in one expression and get no listener.
        target.productNameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.product_name_tv, "field 'productNameTv'"), R.id.product_name_tv, "field 'productNameTv'");
        target.currentFlowQtyTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.current_flow_qty_tv, "field 'currentFlowQtyTv'"), R.id.current_flow_qty_tv, "field 'currentFlowQtyTv'");
        view = (View) finder.findRequiredView(source, R.id.current_flow_qty_ll, "field 'currentFlowQtyLl' and method 'onClick'");
        target.currentFlowQtyLl = (LinearLayout) finder.castView(view, R.id.current_flow_qty_ll, "field 'currentFlowQtyLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // dv and dv2 are declared as plain View, so they are assigned without a cast.
        target.dv = (View) finder.findRequiredView(source, R.id.dv, "field 'dv'");
        target.currentPriceTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.current_price_tv, "field 'currentPriceTv'"), R.id.current_price_tv, "field 'currentPriceTv'");
        view = (View) finder.findRequiredView(source, R.id.current_price_ll, "field 'currentPriceLl' and method 'onClick'");
        target.currentPriceLl = (LinearLayout) finder.castView(view, R.id.current_price_ll, "field 'currentPriceLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.dv2 = (View) finder.findRequiredView(source, R.id.dv2, "field 'dv2'");
        target.currentUnitTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.current_unit_tv, "field 'currentUnitTv'"), R.id.current_unit_tv, "field 'currentUnitTv'");
        view = (View) finder.findRequiredView(source, R.id.unit_ll, "field 'unitLl' and method 'onClick'");
        target.unitLl = (LinearLayout) finder.castView(view, R.id.unit_ll, "field 'unitLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.arrowDown = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.arrow_down, "field 'arrowDown'"), R.id.arrow_down, "field 'arrowDown'");
        view = (View) finder.findRequiredView(source, R.id.supplier_select_rl, "field 'supplierSelectRl' and method 'onClick'");
        target.supplierSelectRl = (RelativeLayout) finder.castView(view, R.id.supplier_select_rl, "field 'supplierSelectRl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.supplierTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.supplier_tv, "field 'supplierTv'"), R.id.supplier_tv, "field 'supplierTv'");
        // back_iv, close_ib, scan_iv and clear_iv only receive click listeners; no field keeps
        // them, so unbind has nothing to clear for them.
        view = (View) finder.findRequiredView(source, R.id.back_iv, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.scan_iv, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.clear_iv, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(final T target) {
        // Nulls exactly the thirteen fields that bind assigned; the click listeners stay attached
        // to the views themselves.
        target.inputEt = null;
        target.productNameTv = null;
        target.currentFlowQtyTv = null;
        target.currentFlowQtyLl = null;
        target.dv = null;
        target.currentPriceTv = null;
        target.currentPriceLl = null;
        target.dv2 = null;
        target.currentUnitTv = null;
        target.unitLl = null;
        target.arrowDown = null;
        target.supplierSelectRl = null;
        target.supplierTv = null;
    }
}
