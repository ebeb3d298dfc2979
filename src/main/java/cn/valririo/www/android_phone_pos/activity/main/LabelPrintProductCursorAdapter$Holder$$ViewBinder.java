/*
 * Binds the six views of a label-print search row to the fields of
 * LabelPrintProductCursorAdapter.Holder and clears them on unbind. Every lookup uses
 * findRequiredView, so a layout lacking any of these ids fails during bind with the quoted field
 * name in the message. castView converts each view to the field's declared type, so the ids and
 * the holder's @Bind declarations must stay in step.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class LabelPrintProductCursorAdapter$Holder$$ViewBinder<T extends LabelPrintProductCursorAdapter.Holder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.img, "field 'img'");
        target.img = finder.castView(view, R.id.img, "field 'img'");
        view = finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'");
        target.barcodeTv = finder.castView(view, R.id.barcode_tv, "field 'barcodeTv'");
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.cnt_tv, "field 'cntTv'");
        target.cntTv = finder.castView(view, R.id.cnt_tv, "field 'cntTv'");
        view = finder.findRequiredView(source, R.id.root_ll, "field 'rootLl'");
        target.rootLl = finder.castView(view, R.id.root_ll, "field 'rootLl'");
        view = finder.findRequiredView(source, R.id.ext_tv, "field 'extTv'");
        target.extTv = finder.castView(view, R.id.ext_tv, "field 'extTv'");
    }

    @Override
    public void unbind(T target) {
        // Unbind only drops the holder's references to the row views; no listeners were attached,
        // so nothing else needs detaching.
        target.img = null;
        target.barcodeTv = null;
        target.nameTv = null;
        target.cntTv = null;
        target.rootLl = null;
        target.extTv = null;
    }
}
