/*
 * Binds the five row views of a FlowOutProductAdapter item. Each is looked up by id inside the
 * item view passed from the Holder constructor and cast to the field's type, and a missing id
 * fails with the quoted field name. unbind clears the same five fields.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class FlowTransferScanSearchActivity$FlowOutProductAdapter$Holder$$ViewBinder<T extends FlowTransferScanSearchActivity.FlowOutProductAdapter.Holder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.nameTv = finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.attrTv = finder.castView((View) finder.findRequiredView(source, R.id.attr_tv, "field 'attrTv'"), R.id.attr_tv, "field 'attrTv'");
        target.currentAmountTv = finder.castView((View) finder.findRequiredView(source, R.id.current_amount_tv, "field 'currentAmountTv'"), R.id.current_amount_tv, "field 'currentAmountTv'");
        target.qtyTv = finder.castView((View) finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'"), R.id.qty_tv, "field 'qtyTv'");
        // convertView is the row container whose activated state marks the highlighted first row.
        target.convertView = finder.castView((View) finder.findRequiredView(source, R.id.convert_view, "field 'convertView'"), R.id.convert_view, "field 'convertView'");
    }

    @Override
    public void unbind(T target) {
        // Clears every field that bind set, so the holder drops its view references.
        target.nameTv = null;
        target.attrTv = null;
        target.currentAmountTv = null;
        target.qtyTv = null;
        target.convertView = null;
    }
}
