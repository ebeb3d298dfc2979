/*
 * Connects the views of an inflated tips dialog layout to a TipsDialogFragment's fields, and
 * clears them again. bind looks up each required view by id through the finder, casts it to the
 * field's type, and routes clicks on both buttons through debouncing listeners to the fragment's
 * onViewClicked. unbind nulls the same five fields so that the fragment no longer holds the views.
 */
package cn.valririo.www.android_phone_pos;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class TipsDialogFragment$$ViewBinder<T extends TipsDialogFragment> implements ButterKnife.ViewBinder<T> {

    @Override // butterknife.ButterKnife.ViewBinder
    public void bind(ButterKnife.Finder finder, final T t, Object obj) {
        t.titleTv = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        t.msgTv = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.msg_tv, "field 'msgTv'"), R.id.msg_tv, "field 'msgTv'");
        // The view is kept in a local variable so that the same lookup feeds both the field and
        // the click listener. The description string names both the field and the method for the
        // finder's error if the view is missing.
        View view = (View) finder.findRequiredView(obj, R.id.cancel_btn, "field 'cancel_btn' and method 'onViewClicked'");
        t.cancel_btn = (TextView) finder.castView(view, R.id.cancel_btn, "field 'cancel_btn'");
        // t is final so the anonymous listener can capture it. Every click reaches the same
        // onViewClicked, which tells the buttons apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view2) {
                t.onViewClicked(view2);
            }
        });
        View view2 = (View) finder.findRequiredView(obj, R.id.confirm_btn, "field 'confirm_btn' and method 'onViewClicked'");
        t.confirm_btn = (TextView) finder.castView(view2, R.id.confirm_btn, "field 'confirm_btn'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view3) {
                t.onViewClicked(view3);
            }
        });
        // The divider stays a plain View, so it needs no cast.
        t.line_view = (View) finder.findRequiredView(obj, R.id.line_view, "field 'line_view'");
    }

    @Override // butterknife.ButterKnife.ViewBinder
    public void unbind(T t) {
        t.titleTv = null;
        t.msgTv = null;
        t.cancel_btn = null;
        t.confirm_btn = null;
        t.line_view = null;
    }
}
