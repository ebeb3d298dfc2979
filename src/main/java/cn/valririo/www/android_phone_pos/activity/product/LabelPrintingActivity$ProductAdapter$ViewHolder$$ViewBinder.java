/*
 * Puts the six child views of one label printing row onto its view holder. Each view is found by
 * id in the row's source view, cast to the field's type and stored. No click handling is set here;
 * the adapter sets row clicks when it binds a row. unbind clears all six fields.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import com.android.volley.toolbox.NetworkImageView;

public class LabelPrintingActivity$ProductAdapter$ViewHolder$$ViewBinder<T extends LabelPrintingActivity.ProductAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.img = (NetworkImageView) finder.castView((View) finder.findRequiredView(source, R.id.img, "field 'img'"), R.id.img, "field 'img'");
        target.nameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.barcodeTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'"), R.id.barcode_tv, "field 'barcodeTv'");
        target.attrTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.attr_tv, "field 'attrTv'"), R.id.attr_tv, "field 'attrTv'");
        target.cntTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.cnt_tv, "field 'cntTv'"), R.id.cnt_tv, "field 'cntTv'");
        target.stateTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.state_tv, "field 'stateTv'"), R.id.state_tv, "field 'stateTv'");
    }

    @Override
    public void unbind(T target) {
        // Clears all six row views set by bind.
        target.img = null;
        target.nameTv = null;
        target.barcodeTv = null;
        target.attrTv = null;
        target.cntTv = null;
        target.stateTv = null;
    }
}
