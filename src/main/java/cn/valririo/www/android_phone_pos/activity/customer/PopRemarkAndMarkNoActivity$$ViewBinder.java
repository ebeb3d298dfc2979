/*
 * Connects the popup layout to PopRemarkAndMarkNoActivity's fields. bind finds each required view
 * by id and casts it into the matching field. The commit text gets only a debouncing listener that
 * forwards to onClick and is not stored in any field. unbind nulls the seven fields that bind
 * filled.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import com.andreabaccega.widget.FormEditText;

public class PopRemarkAndMarkNoActivity$$ViewBinder<T extends PopRemarkAndMarkNoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.root_ll, "field 'rootView'");
        target.rootView = (LinearLayout) finder.castView(view, R.id.root_ll, "field 'rootView'");
        view = (View) finder.findRequiredView(source, R.id.markno_ll, "field 'marknoLl'");
        target.marknoLl = (LinearLayout) finder.castView(view, R.id.markno_ll, "field 'marknoLl'");
        view = (View) finder.findRequiredView(source, R.id.remark_dv, "field 'remarkDv'");
        // remarkDv is kept as a plain View, so no cast is needed; the activity only shows or hides
        // it.
        target.remarkDv = (View) view;
        view = (View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = (TextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = (View) finder.findRequiredView(source, R.id.markno_et, "field 'markNoEt'");
        // markNoEt has to be a FormEditText, because the activity calls testValidity on it before
        // committing.
        target.markNoEt = (FormEditText) finder.castView(view, R.id.markno_et, "field 'markNoEt'");
        view = (View) finder.findRequiredView(source, R.id.remark_et, "field 'remarkEt'");
        target.remarkEt = (EditText) finder.castView(view, R.id.remark_et, "field 'remarkEt'");
        view = (View) finder.findRequiredView(source, R.id.markno_header_tv, "field 'markNoHeaderTv'");
        target.markNoHeaderTv = (TextView) finder.castView(view, R.id.markno_header_tv, "field 'markNoHeaderTv'");
        // Commit is bound only for its click, which is why unbind has nothing to clear for it.
        view = (View) finder.findRequiredView(source, R.id.commit_tv, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.rootView = null;
        target.marknoLl = null;
        target.remarkDv = null;
        target.titleTv = null;
        target.markNoEt = null;
        target.remarkEt = null;
        target.markNoHeaderTv = null;
    }
}
